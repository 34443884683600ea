/*
 * Covers the Facebook paths of JniUtils: login with and without a current access token, logout,
 * loading friends with their pictures, and the game-request invite. logIn sets a current token and
 * registers Graph answers for the user, the user's picture and an empty friend list. Each test
 * then overrides those answers before it calls JniUtils. Results reach the native side through
 * ShadowJniNativeUtils, and their arrival can be delayed, so awaitCalls polls for them.
 */
package com.ralrovan.dummy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.ralrovan.dummy.AppTestBase;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lua.jni.JniUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookTest extends AppTestBase {

    private static void logIn() {
        // The token grants public_profile and user_friends for user 42, which matches the /me and
        // /42/picture paths answered below.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", FacebookSdk.getApplicationId(), "42",
                Arrays.asList("public_profile", "user_friends"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null));
        FacebookGraphStandIn.answer("/me", "{\"id\":\"42\",\"name\":\"Somchai\",\"gender\":\"male\"}");
        FacebookGraphStandIn.answer("/42/picture", "{\"data\":{\"url\":\"https://pic.example.com/42.jpg\"}}");
        FacebookGraphStandIn.answer("/me/friends", "{\"data\":[]}");
    }

    @Test
    public void loginWithoutATokenShowsFacebookAndWithOneReportsTheUser() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        JniUtils.sdkLogin("facebook");
        // With no token, login does not report anything yet; it opens FacebookActivity for a
        // result.
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());

        logIn();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id and READ_PHONE_STATE are set so that getImei returns this id for the imei
        // field of the user JSON.
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        JniUtils.sdkLogin("facebook");
        // The success callback's first argument is 0. The second is the user JSON, built from /me,
        // the picture answer and the token.
        assertEquals(0, awaitCalls("sdkLoginSuccessCallback", 1).get(0).get(0));
        JSONObject user = new JSONObject((String) calls("sdkLoginSuccessCallback").get(0).get(1));
        assertEquals("42", user.getString("userId"));
        assertEquals("Somchai", user.getString("nickname"));
        assertEquals("https://pic.example.com/42.jpg", user.getString("headimg"));
        assertEquals("token-1", user.getString("token"));
        assertEquals("356938035643809", user.getString("imei"));

        JniUtils.sdkLogout();
        // Logout clears the current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginThatCannotFinishReportsFailureOnce() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        JniUtils.sdkLogin("facebook");
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the login dialog reports exactly one failure.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, awaitCalls("sdkLoginFailCallback", 1).size());

        logIn();
        // A picture answer without data.url makes a logged-in attempt fail. A fresh start with no
        // answers makes the /me request fail. Neither attempt ever reports success.
        FacebookGraphStandIn.answer("/42/picture", "{}");
        JniUtils.sdkLogin("facebook");
        assertEquals(2, awaitCalls("sdkLoginFailCallback", 2).size());

        FacebookGraphStandIn.start(); // no answers: the profile request fails
        JniUtils.sdkLogin("facebook");
        assertEquals(3, awaitCalls("sdkLoginFailCallback", 3).size());
        assertEquals(0, calls("sdkLoginSuccessCallback").size());
    }

    @Test
    public void profileListsEachFriendOnceWithItsPicture() throws Exception {
        logIn();
        FacebookGraphStandIn.answer("/me/friends", "{\"data\":[{\"id\":\"7\",\"name\":\"Anong\"},{\"id\":\"8\",\"name\":\"Boon\"}]}");
        FacebookGraphStandIn.answer("/7/picture", "{\"data\":{\"url\":\"https://pic.example.com/7.jpg\"}}");
        FacebookGraphStandIn.answer("/8/picture", "{\"data\":{\"url\":\"https://pic.example.com/8.jpg\"}}");
        // Loading the profile twice must not duplicate friends. The list stays at two entries,
        // each with the picture URL registered for its id.
        for (int round = 1; round <= 2; round++) {
            JniUtils.facebookProfile();
            awaitCalls("loadFriendsFinish", round);
        }
        JSONArray friends = new JSONArray(JniUtils.getFacebookFriends());
        assertEquals(2, friends.length());
        for (int i = 0; i < 2; i++) {
            JSONObject friend = friends.getJSONObject(i);
            assertEquals("https://pic.example.com/" + friend.getString("id") + ".jpg", friend.getString("headimg"));
        }

        // A login after the profile lists only the friends that it fetched.
        FacebookGraphStandIn.answer("/me/friends", "{\"data\":[{\"id\":\"9\",\"name\":\"Chai\"}]}");
        FacebookGraphStandIn.answer("/9/picture", "{\"data\":{\"url\":\"https://pic.example.com/9.jpg\"}}");
        // Login fetches friends again in the background, so the loop polls for up to five seconds
        // until friend 9's picture appears. The two earlier friends are then gone from the list.
        JniUtils.sdkLogin("facebook");
        awaitCalls("sdkLoginSuccessCallback", 1);
        for (int i = 0; i < 100 && !JniUtils.getFacebookFriends().contains("9.jpg"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("9", new JSONArray(JniUtils.getFacebookFriends()).getJSONObject(0).getString("id"));
        assertEquals(1, new JSONArray(JniUtils.getFacebookFriends()).length());
    }

    @Test
    public void profileFinishesWhenAFriendRequestFails() throws Exception {
        logIn();
        // A Graph error on the friends request still ends with loadFriendsFinish.
        FacebookGraphStandIn.answer("/me/friends", "{\"error\":{\"message\":\"Unknown error\",\"type\":\"FacebookApiException\",\"code\":1}}");
        JniUtils.facebookProfile();
        assertEquals(1, awaitCalls("loadFriendsFinish", 1).size());

        FacebookGraphStandIn.answer("/me/friends", "{\"data\":[{\"id\":\"7\",\"name\":\"Anong\"},{\"id\":\"8\",\"name\":\"Boon\"}]}");
        // Only friend 8 has a picture answer, and friend 7's unanswered picture request does not
        // stop the load from finishing. Friend 8 is the first entry listed.
        FacebookGraphStandIn.answer("/8/picture", "{\"data\":{\"url\":\"https://pic.example.com/8.jpg\"}}");
        JniUtils.facebookProfile();
        assertEquals(2, awaitCalls("loadFriendsFinish", 2).size());
        assertEquals("8", new JSONArray(JniUtils.getFacebookFriends()).getJSONObject(0).getString("id"));
    }

    @Test
    public void profileWithNoFriendsFinishesAtOnce() throws Exception {
        logIn();
        JniUtils.facebookProfile();
        assertEquals(1, awaitCalls("loadFriendsFinish", 1).size());
        // An empty friend list finishes at once and serializes as [].
        assertEquals("[]", JniUtils.getFacebookFriends());
    }

    @Test
    public void inviteShowsTheGameRequestAndItsResultComesBackThroughTheActivity() throws Exception {
        logIn();
        // The comma-separated friend ids become the request's to parameter unchanged.
        JniUtils.inviteFriend("Come and play", "https://img.example.com/invite.png", "7,8");
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), request.intent.getComponent().getClassName());
        Bundle params = NativeProtocol.getMethodArgumentsFromIntent(request.intent).getBundle("params");
        assertEquals("7,8", params.getString("to"));

        Bundle sent = new Bundle();
        sent.putString("request", "req-1");
        sent.putString("to[0]", "7");
        sent.putString("to[1]", "8");
        // A result built with NativeProtocol, carrying the request id and two recipients, is fed
        // back through the activity. The game then gets inviteSuccess once, with the ids joined
        // again as 7,8.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(request.intent, sent, null));
        idle();
        assertEquals(Collections.singletonList(Collections.<Object>singletonList("7,8")), calls("inviteSuccess"));
    }
}
