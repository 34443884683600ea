package com.ralrovan.dummy.sdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralrovan.dummy.MainActivity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.jni.JniNativeUtils;

/**
 * Google Play: the game's store page for rating it, and in-app purchases through Play billing.
 */
public class GoogleSDKTool extends BaseSDKTool implements BillingClient.PurchasesUpdatedListener
{
	private static final String TAG = "GoogleSDKTool";
	private BillingClient billingClient;
	private String payOrderId;
	// The purchase from the last paid answer, kept until the game confirms it in googlePayCheckResult.
	private Purchase heldPurchase;
	private boolean isGoodGame = false;

	@Override
	public void init()
	{
		billingClient = new BillingClient(MainActivity.STATIC_ACTIVITY, this);
	}

	@Override
	public void doPay(PayInfo payInfo)
	{
		payOrderId = payInfo.getOrderId();
		billingClient.launchBillingFlow(MainActivity.STATIC_ACTIVITY, payInfo.getProductId());
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
	{
		Log.i(TAG, "onPurchasesUpdated code=" + responseCode);
		int payResult = AppConst.PAY_RESULT_FAIL;
		if (responseCode == BillingClient.OK && purchases != null && !purchases.isEmpty())
		{
			heldPurchase = purchases.get(0);
			payResult = AppConst.PAY_RESULT_SUCCESS;
		} else if (responseCode == BillingClient.USER_CANCELED)
		{
			payResult = AppConst.PAY_RESULT_CANCEL;
		}
		payCallback(AppConst.PAY_GOOGLE, payResult, payOrderId, responseCode, "");
	}

	/**
	 * The game calls this once it has handled a paid result. Only a success consumes the held
	 * purchase; any other answer keeps it.
	 */
	@Override
	public void googlePayCheckResult(int param)
	{
		if (param == AppConst.PAY_RESULT_SUCCESS && heldPurchase != null)
		{
			billingClient.consumeAsync(heldPurchase.getPurchaseToken(), new BillingClient.ConsumeResponseListener()
			{
				@Override
				public void onConsumeResponse(int responseCode, String purchaseToken)
				{
					Log.i(TAG, "consumed " + purchaseToken + " code=" + responseCode);
				}
			});
			heldPurchase = null;
		}
	}

	@Override
	public void goodGame()
	{
		Uri uri = Uri.parse("market://details?id=" + MainActivity.STATIC_ACTIVITY.getPackageName());
		MainActivity.STATIC_ACTIVITY.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		// Records that the player left for the store page, so onResume tells native code once.
		isGoodGame = true;
	}

	@Override
	public void onResume()
	{
		if (isGoodGame)
		{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					JniNativeUtils.goodGameResult();
				}
			});
			isGoodGame = false;
		}
	}
}
