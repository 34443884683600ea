package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the web page whose address JniUtils.openWebView puts in the "url" extra. */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
