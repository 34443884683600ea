/*
 * Static helpers for the native game layer that read device, package and SIM facts, open a web
 * view and report script crashes. They forward login, pay and social requests to SDKUtils
 * instances chosen by an EnumConst pay type. Most readers swallow any exception and return a
 * default of "1", "1.0" or an empty string. Context access goes through
 * MainActivity.STATIC_ACTIVITY, which must be set first.
 */
package org.cocos2dx.lua.jni;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ralrovan.dummy.EnumConst;
import com.ralrovan.dummy.MainActivity;
import com.ralrovan.dummy.sdk.PayInfo;
import com.ralrovan.dummy.sdk.SDKUtils;
import com.ralrovan.dummy.util.SimInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.AndroidUtils;
import org.cocos2dx.lua.WebViewActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class JniUtils {
    public static final String TAG = "JniUtils";
    /**
     * Returns "1" when STATIC_ACTIVITY is null, because the NullPointerException is caught. If the
     * UUID field itself is null, null is returned.
     */
    public static String getDeviceUUID()
    {
        String ret = "1";
        try 
        {
        	ret = MainActivity.STATIC_ACTIVITY.UUID;
        }
        catch(Exception e)
        {
        }
        return ret;
    }
    
    /**
     * Reads versionCode from this package's own PackageInfo; it falls back to "1" if the lookup
     * fails or the activity is null.
     */
    public static String getVersionCode()
    {
        String ret = "1";
        
        try 
        {

            PackageManager pm = MainActivity.STATIC_ACTIVITY.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(MainActivity.STATIC_ACTIVITY.getPackageName(), 0);
            ret = String.valueOf(packageInfo.versionCode);
            
        }
        catch(Exception e)
        {
        }
        return ret;
    }
    
    public static String getVersionName()
    {
        String ret =  "1.0";
        try
        {
            PackageManager pm = MainActivity.STATIC_ACTIVITY.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(MainActivity.STATIC_ACTIVITY.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", not the "1.0"
            // fallback.
            ret = String.valueOf(packageInfo.versionName);
        }
        catch(Exception e)
        {
        }
        return ret;
    }

    public static void showToast(String text)
    {
    	return;
    }
    
    public static void sdkLogout()
    {
    	SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).logout();
    }

    public static void sdkLogin(String platform)
    {

    	// The platform argument is not read; login always goes to the APPSTORE pay-type instance.
    	SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).login();
    }

    public static String getSystemVersion()
    {
        String ret = "";
        try 
        {
            ret = android.os.Build.VERSION.RELEASE;
        }
        catch(Exception e)
        {
        }
        return  ret;
    }
    
    public static String getSystemModel()
    {
        String ret = "";
        try 
        {
            ret = android.os.Build.MODEL; 
        }
        catch(Exception e)
        {
        }
        return  ret;
    }

	public static void facebookLogEvent(String eventName, String parameters){
	}
	
	public static void facebookProfile()
	{
		SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).facebookProfile();
	}

	public static void updatePushData(String data){
	}
	
    /**
     * Only the url is placed in the bundle, under the key "url". Nothing happens when the activity
     * is null.
     */
    public static void openWebView(String eventId,String url)
    {
        if (MainActivity.STATIC_ACTIVITY != null)
        {
            Log.i(TAG, "GM url=" + url);
            Intent intent = new Intent(MainActivity.STATIC_ACTIVITY, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            MainActivity.STATIC_ACTIVITY.startActivity(intent);
        }
    }
    
    public static String getMachine()
    {
        String machine = "";
        try 
        {
            machine = android.os.Build.BRAND;
        }
        catch(Exception e)
        {
        }
        return  machine;
    }
    
    public static String getIMEI()
    {
        //获取IMEI
        return AndroidUtils.getImei(MainActivity.STATIC_ACTIVITY);
    }

    /**
     * Expects a JSON object with the keys payMode, goodsID, name, price, orderId, descr, thirdId
     * and url. payMode and price are read as strings and parsed as ints, so
     * "payMode":"3","price":"600" yields 3 and 600. A non-numeric value throws
     * NumberFormatException, which the JSONException handler does not catch.
     */
    public static void dopay(String payinfostring){
		Log.i(TAG, "dopay , payInfos = " + payinfostring);	

    	PayInfo payInfo = new PayInfo();
    	int payMode = 0;
    	String goodsID = "";
    	String goodsName = "";
    	int price = 0;

    	String orderId = "";
    	String url = "";
    	String desc = "";
        String thirdId = "";

		try {
			JSONObject jsonObj = new JSONObject(payinfostring);

			payMode = Integer.parseInt(jsonObj.getString("payMode"));
			goodsID = jsonObj.getString("goodsID");  
			goodsName = jsonObj.getString("name");
			price = Integer.parseInt(jsonObj.getString("price"));
			orderId = jsonObj.getString("orderId");
			desc = jsonObj.getString("descr");

			thirdId  = jsonObj.getString("thirdId");

			url = jsonObj.getString("url");
			
			Log.i(TAG, "payMode = "+payMode+" ,goodsID="+goodsID+" ,goodsName="+goodsName+" ,price="+price+" ,thirdId="+thirdId
				+",orderId="+orderId+",url="+url);	

			// These setters run only after every key has been read. A missing key jumps to the
			// catch with none of them applied, leaving payInfo at its defaults.
			payInfo.setPayType(payMode);
			payInfo.setProductId(goodsID);
			payInfo.setProductName(goodsName);
			payInfo.setPrice(price);
			payInfo.setProductDesc(desc);
			payInfo.setThirdId(thirdId);



			payInfo.setOrderId(orderId);
			payInfo.setUrl(url);


		} catch (JSONException e) {
			Log.i(TAG, "dopay error="+e.toString());	
		}
		
    	// The SDK instance is picked by mapping the pay type through getSDKType. Any exception
    	// from doPay is swallowed.
    	int sdkType = payInfo.getSDKType(payInfo.getPayType());
		try { 
        	SDKUtils.getInstance(sdkType).doPay(payInfo);
        }
        catch(Exception e)
        {
        }
        
	}
	public static void share(String shareTitle, String shareContent, String shareImagePath, int type,int url_hash) {
	}
		

	/**
	 * Builds "SimState:...,Country:...,OperatorName:...,PhoneNumber:...,SimSerial:..." step by
	 * step. If a step throws, the part built so far is returned; if SimInfo construction fails,
	 * that is "".
	 */
	public static String getSimInfo(){
		String simInfoStr ="";
		try {
	        SimInfo siminfo = new SimInfo();
	        simInfoStr+= "SimState:"+siminfo.getSimStates()+",";
	        simInfoStr+= "Country:"+siminfo.getSimCountryIso()+","; 
	        simInfoStr+= "OperatorName:"+siminfo.getSimOperatorName()+",";
	        simInfoStr+= "PhoneNumber:"+siminfo.getLine1Number()+",";
	        simInfoStr+= "SimSerial:"+siminfo.getSimSerialNumber();
		} catch (Exception e) {
		}
		return simInfoStr;
	}

	public static  void goodGame() {
    	// Unlike the login and social calls, this goes to the GOOGLE pay-type instance.
    	SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).goodGame();
	}

	public static  void facebookLike() {
        SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).facebookLike();
	}

	public static void inviteFriend(String linkUrl, String imgUrl, String friendIds) {
	    SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).inviteFriend(linkUrl, imgUrl, friendIds);
	}

	public static String getFacebookFriends() {
	    return SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).getFacebookFriends();
	}

	public static void luaCrash(String errstr){
		// For "3##attempt to index nil", res is "3" and errMsg is "attempt to index nil". Without
		// "##", res stays "0" and the whole string is the message. Only the first two parts are
		// used.
		String[] str = errstr.split("##");
		String errMsg = errstr;
		String res = "0";
		if(str.length>1){
			res = str[0];
			errMsg = str[1];
		}
		String logcatTag = "LuaCrash(res:"+res+")";
		Log.i("bugly","str.length="+str.length);
		Throwable t =new Throwable(logcatTag);
		StackTraceElement[] s=new StackTraceElement[1];
		// The message is put in the class-name slot of a single fake frame, so the crash report
		// shows it as the stack.
		s[0]= new StackTraceElement(errMsg,"", "", 0);
		t.setStackTrace(s);
		CrashReport.postCatchedException(t); // bugly
	}

	public static void setClipboardContent(String text) {
		AndroidUtils.setClipboardContent(MainActivity.STATIC_ACTIVITY, text);
	}

	public static String getClipboardContent(int type) {
		return AndroidUtils.getClipboardContent(MainActivity.STATIC_ACTIVITY, type);
	}

	public static void googlePayCheckResult(int param)
	{
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).googlePayCheckResult(param);
	}

	public static String checkSMSPermission() {
		String str = "1";
		// Below API 23 there are no runtime permissions, so "1" is returned without asking the
		// activity.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
		    str = "1";
		} else {
			if (MainActivity.STATIC_ACTIVITY.checkSMSPermission()){
				str = "1";
			} else {
				str = "0";
			}
		}
		return str;
	}


    public static void setSmsPayPermission() {
		MainActivity.STATIC_ACTIVITY.setSmsPayPermission();
    }

}
