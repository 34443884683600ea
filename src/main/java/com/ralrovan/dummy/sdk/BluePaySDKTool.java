/*
 * Routes in-game purchases to the BluePay SDK and reports each outcome through the base class's
 * payCallback. init and doPay hop onto the GL thread via MainActivity before touching the SDK.
 * doPaySDK then picks, by pay type constant, either the SMS path or one of three cash-card paths,
 * and each SDK callback ends in payResult, which turns the SDK code into a PAY_RESULT constant.
 * The SMS path may open a browser page instead and set isWebSms, which onResume consumes once to
 * tell native code the user came back. mBluePay is filled when SDK init completes and is fetched
 * again before each payment if still null.
 */
package com.ralrovan.dummy.sdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.IPayCallback;
import com.ralrovan.dummy.MainActivity;
import com.ralrovan.dummy.util.SimInfo;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.jni.JniNativeUtils;

/**
 * 
 * 调用BluePay SDK
 *
 */
public class BluePaySDKTool extends BaseSDKTool
{
    private static final String TAG = "BluePaySDKTool";
    private BluePay mBluePay;
    /**
     * Set only when SMS payment is handed to the browser; onResume clears it so the native return
     * hook fires once per web payment.
     */
    private boolean isWebSms=false;
    
	public BluePaySDKTool()
	{ 
		
	}
	
	/**
	 * 初始化SDK
	 */
	public void init()
	{
		MainActivity.STATIC_ACTIVITY.runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				initSDK();
			}
		});
	}
	
	private void initSDK()
	{
		// mBluePay stays null until initComplete runs, which is why every pay path calls
		// BluePay.getInstance again before use.
		Client.init(MainActivity.STATIC_ACTIVITY, new BlueInitCallback()
		{

			@Override
			public void initComplete(String environment, String code)
			{
				BluePay.setLandscape(false);
				BluePay.setShowCardLoading(false);
				BluePay.setShowResult(false);
				mBluePay=BluePay.getInstance();
				Log.i(TAG, "init successs!");
			}
		});

	}
	
    /**
     * SDK 要求金额是 satang ，是厘为单位
     */
	public void doPay(PayInfo payInfo)
	{
		// Scales the price in place on the caller's PayInfo, so 30 becomes 3000 before any SDK or
		// URL use.
		payInfo.setPrice(payInfo.getPrice()*100);
		final PayInfo fPayInfo=payInfo;
		MainActivity.STATIC_ACTIVITY.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				doPaySDK(fPayInfo);
			}
		});
	}

	public void doPaySDK(PayInfo payInfo)
	{
		Log.i(TAG, "doPay");
		// A pay type other than the four BluePay constants matches no branch, so no payment starts
		// and no callback is sent.
		int payType=payInfo.getPayType();
		// 短信支付
		if (payType==AppConst.PAY_BLUEPAY_SMS)
		{

			payBySMS(payInfo,payType);
		//12call	
		}else if(payType==AppConst.PAY_BLUEPAY_12CALL)
		{
			payBy12Call(payInfo,payType);
		//True Money	
		}else if(payType==AppConst.PAY_BLUEPAY_TRUEMONEY)
		{
			payByTrueMoney(payInfo,payType);
		//Blue Coins	
		}else if(payType==AppConst.PAY_BLUEPAY_BLUECOINS)
		{
			payByBlueCoins(payInfo,payType);
		}

	}

	//短信支付
	private void payBySMS(final PayInfo payInfo,final int payType)
	{
		Log.i(TAG, "payBySMS");
		if(mBluePay==null)mBluePay=BluePay.getInstance();
		// Uses the web page when SMS permission is missing, the instance is still null after the
		// retry, or the product description is exactly "WEB"; getProductDesc must not be null
		// here.
		if ( !MainActivity.STATIC_ACTIVITY.checkSMSPermission() || mBluePay==null  || payInfo.getProductDesc().equals("WEB"))
		{
			// 无短信权限或指定网页支付时，用浏览器打开网页短信支付
			String url=payInfo.getUrl();
			// The URL carries the order id and the already scaled price, e.g. a price of 30 is
			// sent as 3000.
			url=url+"/bluepay/index.php?productId="+1358+"&transactionId="+payInfo.getOrderId()+"&price="+payInfo.getPrice();
			final String telco=getTelco();
			// The provider parameter is added only when the SIM operator name matched one of the
			// names in getTelco.
			if(telco!=null)
			{
				url=url+"&provider="+telco;
			}
			Log.i(TAG, "url="+url);
		    final Uri uri = Uri.parse(url);		     
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    MainActivity.STATIC_ACTIVITY.startActivity(intent);
		    
		    // This path issues no payCallback; native code learns of the return only through
		    // onResume.
		    isWebSms=true;
		}else
		{
			// The amount goes to the SDK as a string of the scaled value, with currency "THB".
			mBluePay.payBySMS(MainActivity.STATIC_ACTIVITY, payInfo.getOrderId(), "THB", "" + payInfo.getPrice(),
					0, payInfo.getProductName(), false, new IPayCallback()
			{
				public String onPrepared()
				{
					Log.i(TAG, "pay onPrepared");
					return null;
				}

				public void onFinished(BlueMessage msg)
				{
					payResult(msg,payType);
				}

			});
		}
	}
	
	//12call
	private void payBy12Call(final PayInfo payInfo,final int payType)
	{
		if(isInitFinish(payType))
		{
			BluePay.setShowCardLoading(false);
			// A UUID string is 36 characters, so the check always cuts it to its first 10, e.g.
			// eight hex digits, a dash and one more digit.
			UUID uuid=UUID.randomUUID();
			String tmpid=uuid.toString();
			if(tmpid.length()>10)
			{
				tmpid=tmpid.substring(0,10);
			}  

			mBluePay.payByCashcard(MainActivity.STATIC_ACTIVITY, tmpid, payInfo.getOrderId(), 
					payInfo.getProductName(), "12call", payInfo.getThirdId(), null, new IPayCallback()
			{
				public String onPrepared()
				{
					return null;
				}
				public void onFinished(BlueMessage msg)
				{
					payResult(msg,payType);
				}
			});
		}
	}
	
	//True Money
	private void payByTrueMoney(final PayInfo payInfo,final int payType)
	{
		if(isInitFinish(payType))
		{
			BluePay.setShowCardLoading(false);
			UUID uuid=UUID.randomUUID();
			String tmpid=uuid.toString();
			if(tmpid.length()>10)
			{
				tmpid=tmpid.substring(0,10);
			}  

			mBluePay.payByCashcard(MainActivity.STATIC_ACTIVITY, tmpid, payInfo.getOrderId(), 
					payInfo.getProductName(), "truemoney", payInfo.getThirdId(), null, new IPayCallback()
			{
				public String onPrepared()
				{
					return null;
				}
				public void onFinished(BlueMessage msg)
				{
					payResult(msg,payType);
				}
			});	
		}
	}
	
	//Blue Coins
	private void payByBlueCoins(final PayInfo payInfo,final int payType)
	{ 
		if(isInitFinish(payType))
		{
			Log.i(TAG, "payByBlueCoins");
			BluePay.setShowCardLoading(false);
			UUID uuid=UUID.randomUUID();
			String tmpid=uuid.toString();
			if(tmpid.length()>10)
			{
				tmpid=tmpid.substring(0,10);
			}  

			mBluePay.payByCashcard(MainActivity.STATIC_ACTIVITY, tmpid, payInfo.getOrderId(), 
					payInfo.getProductName(), "bluecoins", payInfo.getThirdId(), null, new IPayCallback()
			{
				public String onPrepared()
				{
					return null;
				}
				public void onFinished(BlueMessage msg)
				{
					payResult(msg,payType);
				}
			});
		}
	}
	
	
	
    private boolean isInitFinish(int payType)
    {
    	boolean isOK = true;
    	if(mBluePay==null)mBluePay=BluePay.getInstance();
		if (mBluePay == null)
		{
			Log.i(TAG, "pay ..but mBluePay == null");
			isOK = false;
		}
		return isOK;
	}
    
	private void payResult(BlueMessage msg,int payType)
	{
		String resultStr = "result code:" + msg.getCode() + " message:" + msg.getDesc() + " code :" + msg.getCode()
				+ "   price:" + msg.getPrice() + " Payment channel:" + msg.getPublisher()+"orderId="+msg.getTransactionId();
		Log.i(TAG, "pay finish");
		Log.i(TAG, resultStr);
		String message = "";
		int payResult=AppConst.PAY_RESULT_FAIL;
		// Only 200 maps to success and 603 to cancel; 201 logs as in progress but still reports
		// PAY_RESULT_FAIL, as does any other code.
		if (msg.getCode() == 200)
		{
			message = "Success";
			payResult=AppConst.PAY_RESULT_SUCCESS;
		} else if (msg.getCode() == 201)
		{
			message = "Request success,in progressing...";
		} else if (msg.getCode() == 603)
		{
			message = "User cancel";
			payResult=AppConst.PAY_RESULT_CANCEL;
		} else
		{
			message = "Fail";
		}
		Log.i(TAG, message);
		// Passes the SDK message's transaction id, not the PayInfo order id, along with the raw
		// code and description.
		payCallback(payType, payResult, msg.getTransactionId(), msg.getCode(), msg.getDesc());
	}
	
	//完全退出游戏 Exit 用于关闭一些服务 
	public void exitGame()
	{
		// SDK shutdown runs before the base class's exit handling.
		Client.exit();
		super.exitGame();
	}
	
	private String getTelco()
	{
		String telco=null;
		try
		{
			SimInfo siminfo=new SimInfo();
			String operatorName=siminfo.getSimOperatorName();
			Log.i(TAG, "operatorName="+operatorName);
			// A null operator name or any other exception is caught silently and leaves telco
			// null, so the URL omits the provider.
			if(operatorName.contains("AIS"))
			{
				telco="ais";
			}else if(operatorName.contains("TRUE"))
			{
				telco="true";
			}else if(operatorName.contains("DTAC"))
			{
				telco="dtac";
			}
		}catch(Exception ex){
			
		}
		return telco;
	}
	
	@Override
	public void onResume()
	{
		if(isWebSms)
		{
	    	// Queued on the GL view so the native call runs on the GL thread; the flag is cleared
	    	// right after queuing, not after the call runs.
	    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
		    {
        		@Override
        		public void run()
        		{
        			JniNativeUtils.webSmsBack();
        			
        		}

		    });
	    	isWebSms=false;
		}
		
	}
	
}
