package com.ralrovan.dummy.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Facebook's Graph servers, inside the test JVM. Once started it answers every http
 * and https connection, so nothing leaves the machine: a Graph path (without its version prefix)
 * that the caller has given an answer for gets that JSON; anything else gets a 404 error.
 */
public class FacebookGraphStandIn {

    private static final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private static boolean started;

    /** Starts answering, with no answers given yet. */
    public static synchronized void start() {
        answers.clear();
        if (!started) {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return protocol.startsWith("http") ? new Handler() : null;
                }
            });
            started = true;
        }
    }

    /** Answers a GET of the Graph path, such as "/me" or "/42/picture", with the JSON. */
    public static void answer(String path, String json) {
        answers.put(path, json);
    }

    private static class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new Connection(url);
        }
    }

    private static class Connection extends HttpURLConnection {
        private byte[] body;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            if (connected) {
                return;
            }
            String json = null;
            if (url.getHost().equals("graph.facebook.com")) {
                json = answers.get(url.getPath().replaceFirst("^/v[0-9.]+/+", "/"));
            }
            responseCode = json == null ? HTTP_NOT_FOUND : HTTP_OK;
            if (json == null) {
                json = "{\"error\":{\"message\":\"no answer for " + url.getPath() + "\",\"type\":\"GraphMethodException\",\"code\":100}}";
            }
            body = json.getBytes(StandardCharsets.UTF_8);
            connected = true;
        }

        @Override
        public int getResponseCode() {
            connect();
            return responseCode;
        }

        @Override
        public String getContentType() {
            return "application/json";
        }

        @Override
        public InputStream getInputStream() throws FileNotFoundException {
            connect();
            if (responseCode != HTTP_OK) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            connect();
            return responseCode == HTTP_OK ? null : new ByteArrayInputStream(body);
        }

        @Override
        public OutputStream getOutputStream() {
            return new ByteArrayOutputStream();
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
