/*
 * Gives each SDK tool do-nothing defaults for every lifecycle, login, social and payment hook, so
 * callers can invoke any hook on whichever tool SDKUtils returns. payCallback is the shared path
 * that turns a payment outcome into JSON for native code.
 */
package com.ralrovan.dummy.sdk;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.jni.JniNativeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the SDK tools that SDKUtils hands out. Each hook does nothing unless a tool
 * overrides it.
 */
public abstract class BaseSDKTool
{
	public void init() {}

	public void doPay(PayInfo payInfo) {}

	public void onResume() {}

	public void onPause() {}

	public void onStart() {}

	public void onRestart() {}

	public void onStop() {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void login() {}

	public void logout() {}

	public void facebookProfile() {}

	/**
	 * Tools without a friends list answer an empty string rather than null.
	 */
	public String getFacebookFriends() { return ""; }

	public void inviteFriend(String linkUrl, String imgUrl, String friendIds) {}

	public void facebookLike() {}

	public void goodGame() {}

	public void googlePayCheckResult(int param) {}

	public void exitGame() {}

	protected void payCallback( int payType,int payResult,String orderId,int errCode,String msg )
	{
		JSONObject json= new JSONObject();
		try
		{
			json.put("payType", payType);
			json.put("payResult", payResult);
			// A null orderId removes the key, so native code then gets no orderId field at all.
			json.put("orderId", orderId);
			json.put("errCode", errCode);
			json.put("payMsg", msg);
			String resultStr=json.toString();
			// Native code is reached on the GL thread, so the result arrives after payCallback
			// returns.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
		    {
        		@Override
        		public void run()
        		{
        			JniNativeUtils.payResult(resultStr);
        			
        		}

		    });
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
