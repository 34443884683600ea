/*
 * Bridges Facebook login, profile and friend lookups, and game-request invites to the Cocos2d-x
 * Lua side. login() and facebookProfile() set the onlyProfile mode and then call profile(). With a
 * current access token, profile() fetches the user at once: Graph /me, then /{id}/picture. It also
 * fetches the friends: /me/friends, then each friend's picture. Without a token it opens the login
 * dialog, and the callback registered in registerLogin resumes the same chain. Results reach
 * native code through queueEvent, so JniNativeUtils calls run on the GL thread. init must run
 * first so callbackManager exists, and activity results must be forwarded through
 * onActivityResult.
 */
package com.ralrovan.dummy.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralrovan.dummy.MainActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.AndroidUtils;
import org.cocos2dx.lua.jni.JniNativeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment, level, guide and purchase hooks below have empty bodies. This tool only acts on
 * login, profile, friends, invites, app activation and a logged like.
 */
public class FacebookSDKTool extends BaseSDKTool {

	/**
	 * Created by registerLogin during init, and shared by the login callback and invite dialogs.
	 * If init fails it stays null: profile() then never opens the dialog, and onActivityResult
	 * forwards nothing.
	 */
	private CallbackManager	callbackManager;

	/**
	 * Read by the invite success callback when it runs, so it reports the ids of the most recent
	 * inviteFriend call.
	 */
	private String curInviteIds;

	private AppEventsLogger facebookLogger = null;

	/**
	 * Expected friend count from /me/friends, lowered by friendHeadFail. Loading is done when
	 * friendsJson.length() equals it. For example, with 3 friends where 1 picture fails, it drops
	 * to 2, and 2 successful pictures then trigger the finish.
	 */
	private int friendsLen;

	/**
	 * Collected {name, headimg, id} objects, in the order picture responses arrive;
	 * getFacebookFriends returns them as text.
	 */
	private JSONArray friendsJson = new JSONArray();

	/**
	 * Tells native code that profile-mode friend loading ended. queueEvent moves the call from the
	 * Facebook callback thread onto the GL render thread.
	 */
	private void loadFriendsFinish(){
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				JniNativeUtils.loadFriendsFinish();
			}
		});
	}

	/**
	 * Ends a login() that cannot finish. As in backToLua, at most one login callback is sent per
	 * call.
	 */
	private void loginFail(){
		// The guard means a failure in profile mode, or any failure after backToLua or an earlier
		// loginFail already cleared logining, sends nothing.
		if(!onlyProfile && logining){
			logining = false;
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					JniNativeUtils.sdkLoginFailCallback();
				}
			});
		}
	}

	@Override
	public void init(){
		Log.i("FacebookSDKTool", "init");
		// Exceptions here are swallowed. callbackManager may then stay null, which profile() and
		// onActivityResult check for.
		try {
			FacebookSdk.sdkInitialize(MainActivity.STATIC_ACTIVITY);
			// Kept separate so a failure while registering the login callback still lets the app
			// events logger be created.
			try {
				registerLogin();
			} catch (Exception e) {
			}
			facebookLogger = AppEventsLogger.newLogger(MainActivity.STATIC_ACTIVITY);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		} catch (Exception e) {
		}

	}
	@Override
	public void doPay(final PayInfo payInfo) {

	}

	public void googlePayCheckResult(){

	}

	public void payLevle(){

	}

	public void achiveLevle(){

	}

	public void finishGuide(){

	}

	@Override
	public void onResume(){
		// Reports app activation to Facebook app events each time the activity resumes.
		AppEventsLogger.activateApp(MainActivity.STATIC_ACTIVITY.getApplication());
	}

	public void PurchaseState(){

	}

	@Override
	public void login() {
		Log.i("FacebookSDKTool", "login!111" );
		// Login mode: the flow ends in sdkLoginSuccessCallback or sdkLoginFailCallback and not in
		// loadFriendsFinish.
		onlyProfile = false;
		// Clears friends from earlier calls so this login's list and duplicate check start empty.
		friendsIds  = "";
		friendsJson = new JSONArray();
		profile();
	}

	@Override
	public void facebookProfile() {
		onlyProfile = true;
		// Zeroed here; getFriendList sets the real count once /me/friends answers.
		friendsLen = 0;
		friendsIds = "";
		try {
			friendsJson = new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		profile();

	}

	@Override
	public void logout() {
		// Dropping the current token makes the next profile() open the login dialog instead of
		// reusing the session.
		AccessToken.setCurrentAccessToken(null);
		onlyProfile = false;
		logining = false;
	}

	/**
	 * logining lets backToLua and loginFail send at most one login callback per login() or
	 * profile() call.
	 */
	private boolean onlyProfile = false;
	private boolean logining = false;
	public void profile() {
		// Set before either branch so the first result of this call can pass the guards in
		// backToLua and loginFail. With no token and no callbackManager, neither branch runs and
		// no callback is sent.
		logining = true;
		if(!isHaveToken() && callbackManager != null){
			// The dialog's outcome arrives through onActivityResult, then callbackManager, then
			// the callback registered in registerLogin.
			LoginManager.getInstance().logInWithReadPermissions(MainActivity.STATIC_ACTIVITY,
					Arrays.asList("public_profile", "email","user_status","user_friends","user_likes"));
		}
	}

	/**
	 * Has side effects: with a token it starts both Graph fetches before returning true.
	 * Exceptions while starting them are swallowed and the result is still true.
	 */
	private boolean isHaveToken(){
		boolean isAuthorised = false;
		if (AccessToken.getCurrentAccessToken() != null){
			isAuthorised = true;
			try {
				loginSuccess();//获取用户基本信息
				getFriendList();//获取朋友列表
			} catch (Exception e) {
			}
		}
		return isAuthorised;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Both the login dialog and GameRequestDialog results are delivered only through this
		// forwarding.
		if(callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void registerLogin() {
		callbackManager = CallbackManager.Factory.create();
	
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				Log.i("FacebookSDKTool", "onCancel" );
				// In profile mode, a cancel still ends the chain with the finish signal; in login
				// mode it reports a failed login.
				if(onlyProfile) loadFriendsFinish(); else loginFail();
			}

			@Override
			public void onError(FacebookException error) {
				Log.i("FacebookSDKTool", "onError.--" + error.toString());
				// Clearing the token means the next profile() retries the dialog rather than using
				// a token that errored.
				AccessToken.setCurrentAccessToken(null);
				if(onlyProfile) loadFriendsFinish(); else loginFail();
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.i("FacebookSDKTool", "onSuccess! loginResult=" + loginResult.toString() );
				// Rechecks the SDK's current token instead of reading it from loginResult.
				// loginSuccess and getFriendList both read the current token.
				boolean hasToken = (AccessToken.getCurrentAccessToken() != null);
				if (hasToken) {
					loginSuccess();
					getFriendList();
				} else {
					// No callback is sent on this path, so the Lua side gets neither success nor
					// failure.
					Log.i("FacebookSDKTool", "onSuccess! but get info error." );
				}
			}
		});
	}

	private void loginSuccess() {
		// Requires a current token, which both callers check first. The token string is passed
		// along to backToLua.
		final String token = AccessToken.getCurrentAccessToken().getToken();
		Log.i("FacebookSDKTool", "loginSuccess");

		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						if (response == null) {
							Log.i("FacebookSDKTool", "无法获取用户基本信息");
							loginFail();
						} else {
							Log.i("FacebookSDKTool", "获取用户基本信息完毕" );
							JSONObject responseJsonObject = response.getJSONObject();
							if (responseJsonObject == null) {
								// A response with no JSON body carries an error; its type and
								// message are logged before failing.
								Log.e("FacebookSDKTool", "无法获取用户基本信息2" + response.getError().getErrorType() +"   "+response.getError().getErrorMessage());
								loginFail();
							} else {
								// Missing fields come back as "" from
								// getFacebookGraphResponseString rather than throwing.
								final String id = getFacebookGraphResponseString(responseJsonObject, "id");
								final String userName = getFacebookGraphResponseString(responseJsonObject, "name");
								final String gender = getFacebookGraphResponseString(responseJsonObject, "gender");

								// The same id is passed twice: once as the picture owner and once
								// as the id reported to Lua.
								getFacebookUserPictureAsync(id, token, id, userName, gender);
							}
						}
					}
				});

		Bundle parameters = new Bundle();
		// Only id, name and gender are read from the result.
		parameters.putString("fields", "id,name,link,email,first_name,last_name,gender,locale,timezone,updated_time,verified");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Returns "" when the object is null or the key is absent. Android's org.json getString turns
	 * a non-string value, such as an array, into its JSON text, which getFriendList relies on for
	 * "data".
	 */
	private String getFacebookGraphResponseString(JSONObject graphResponse, String flag) {
		String value = "";

		if (graphResponse != null) {
			try {
				value = graphResponse.getString(flag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public void getFacebookUserPictureAsync(final String facebookUserId, final String token, final String id, final String userName, final String gender) {
		Log.i("FacebookSDKTool", "准备获取用户头像");
		Bundle parameters = new Bundle();
		// With redirect=false, Graph returns JSON with data.url instead of the image itself; the
		// callback reads that url.
		parameters.putBoolean("redirect", false);
		parameters.putString("height", "60");
		parameters.putString("type", "normal");
		parameters.putString("width", "60");

		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + facebookUserId + "/picture", parameters, HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						// A null response ends the chain with no callback at all.
						if (response != null) {
							if (response.getError() != null) {
								FacebookRequestError facebookRequestError = response.getError();
								Log.i("FacebookSDKTool", "获取用户facebook头像失败2：："+ facebookRequestError.getErrorMessage());
								loginFail();
							} else {
								JSONObject responseJsonObject = response.getJSONObject();
								if (responseJsonObject == null) {
									Log.i("FacebookSDKTool", "获取用户facebook头像失败3");
									loginFail();
								} else {
									try {
										final String head_url = responseJsonObject.getJSONObject("data").getString("url");
										backToLua(token, head_url, id, userName, gender);
									} catch (Exception e) {
										Log.i("FacebookSDKTool", "获取用户facebook头像失败4", e);
										loginFail();
									}
								}
							}
						}
					}
				});
		Log.i("FacebookSDKTool", "version:" + graphRequest.getVersion());//版本

		graphRequest.executeAsync();
	}

	private void backToLua(String token, String head_url, String id, String userName, String gender){
		if(!onlyProfile && logining){
			logining = false;
			// The same Facebook id is sent as unionid, openid and userId.
			final JSONObject json = new JSONObject();
			try {
				json.put("unionid", id);
				json.put("nickname", userName);
				json.put("headimg", head_url);
				json.put("openid", id);
				json.put("userId", id);
				json.put("sex", gender);
				json.put("token", token);
				// The device IMEI from AndroidUtils is added to the login parameters.
				json.put("imei", AndroidUtils.getImei(MainActivity.STATIC_ACTIVITY));
				final String loginParams = json.toString();
				Log.i("FacebookSDKTool", "loginParams ready");
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						JniNativeUtils.sdkLoginSuccessCallback(0, loginParams);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void getFriendList(){
		Log.i("FacebookSDKTool", "getFriendList-------");
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/friends",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						JSONObject responseJsonObject = response.getJSONObject();
						// A missing data field gives "". Parsing that throws JSONException, which
						// is caught, and in profile mode the finish signal is sent.
						String data = getFacebookGraphResponseString(responseJsonObject, "data");
						try {								
							JSONArray jsArr = new JSONArray(data);
							// Only this response's data array is read; friendsLen counts its
							// entries.
							friendsLen = jsArr.length();
							Log.i("FacebookSDKTool", "friendsLen: " + friendsLen);
							// With zero friends no picture callback would ever fire, so profile
							// mode finishes here.
							if(friendsLen == 0 && onlyProfile) {
								loadFriendsFinish();
								return;
							}
							for (int i = 0; i < jsArr.length(); i++) {
								JSONObject js = jsArr.getJSONObject(i);
								final String name = js.getString("name");
								final String id = js.getString("id");
								// One picture request per friend. Replies arrive in any order and
								// are gathered by setFriendHead or counted off by friendHeadFail.
								getFriendsUserPictureAsync(id, name);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A missing name or id stops the loop; in profile mode, finish is
							// signalled at once.
							if(onlyProfile) loadFriendsFinish();
						}

					}
				}).executeAsync();
	}

	public void getFriendsUserPictureAsync(final String facebookUserId, final String userName) {
		Log.i("FacebookSDKTool", "准备获取用户头像");
		Bundle parameters = new Bundle();
		parameters.putBoolean("redirect", false);
		parameters.putString("height", "60");
		parameters.putString("type", "normal");
		parameters.putString("width", "60");

		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + facebookUserId + "/picture", parameters, HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						// A null response neither adds the friend nor lowers friendsLen.
						if (response != null) {
							if (response.getError() != null) {
								FacebookRequestError facebookRequestError = response.getError();
								Log.i("FacebookSDKTool", "获取用户facebook头像失败2：："+ facebookRequestError.getErrorMessage());
								friendHeadFail();
							} else {
								JSONObject responseJsonObject = response.getJSONObject();
								if (responseJsonObject == null) {
									Log.i("FacebookSDKTool", "获取用户facebook头像失败3");
									friendHeadFail();
								} else {
									try {
										final String head_url = responseJsonObject.getJSONObject("data").getString("url");
										setFriendHead(facebookUserId, userName, head_url);
									} catch (Exception e) {
										Log.i("FacebookSDKTool", "获取用户facebook头像失败4", e);
										friendHeadFail();
									}
								}
							}
						}
					}
				});
		Log.i("FacebookSDKTool", "version:" + graphRequest.getVersion());//版本

		graphRequest.executeAsync();
	}

	private String friendsIds = "";
	/**
	 * Adds one friend as {name, headimg, id}, skipping ids already recorded.
	 */
	private void setFriendHead(String id, String name, String headUrl){
		final JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("headimg", headUrl);
			json.put("id", id);
			// Padding with commas matches whole ids only. With friendsIds ",12,345", id "34" gives
			// ",12,345," containing ",34,", which is false, while "345" is true.
			boolean ishas = (friendsIds + ",").contains("," + id + ",");
			Log.i("FacebookSDKTool", "ishas=" + ishas + "***id=" + id + "***ids=" + friendsIds);
			if(!ishas){
				friendsJson.put(json);
				friendsIds += ","+id;
				// Finish fires only on the add that makes the count equal friendsLen.
				if(onlyProfile && friendsJson.length() == friendsLen) {
					Log.i("FacebookSDKTool", "loadFriendsFinish" );
					loadFriendsFinish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * A friend whose picture request fails is left out, so the count in setFriendHead can still
	 * reach friendsLen.
	 */
	private void friendHeadFail(){
		// Decrements first, then compares. With friendsLen 3, 2 friends added and the third
		// failing, it becomes 2 == 2 and finishes.
		friendsLen--;
		if(onlyProfile && friendsJson.length() == friendsLen) {
			loadFriendsFinish();
		}
	}

	@Override
	public String getFacebookFriends(){
		String strFriends = "";
		// friendsJson is never set to null in this class, so this returns at least "[]".
		if(friendsJson != null) strFriends = friendsJson.toString();
		Log.i("FacebookSDKTool", "********getFacebookFriends:" + strFriends);
		return strFriends;
	}

	@Override
	public void inviteFriend(String linkUrl , String imgUrl, String friendIds){
		curInviteIds = friendIds;
		// Comma-separated ids become the recipient list of the game request.
		String[] idsArr = friendIds.split(",");
		List<String> idsList = Arrays.asList(idsArr);

		GameRequestDialog requestDialog = new GameRequestDialog(MainActivity.STATIC_ACTIVITY);
		requestDialog.registerCallback(callbackManager,
		new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				Log.i("FacebookSDKTool", "invite success !" + result.toString());

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						// Reads curInviteIds when the runnable runs, not when the dialog
						// succeeded.
						JniNativeUtils.inviteSuccess(curInviteIds);
					}
				});
			}
			// Cancel and error are only logged; native code is not told.
			public void onCancel() {
				Log.i("FacebookSDKTool", " invite onCancel");
			}			
			public void onError(FacebookException error) {
				Log.i("FacebookSDKTool", error.getMessage());
				error.printStackTrace();
			}
		});
		// linkUrl is used as the request's message text.
		GameRequestContent content = new GameRequestContent.Builder().setMessage(linkUrl).setRecipients(idsList).build();
		requestDialog.show(content);
	}

	@Override
	public void facebookLike() {
		// Only logs; no like request is made.
		Log.i("FacebookSDKTool", "********facebookLikes begin");
	}
}
