package com.ralrovan.dummy.sdk;

import android.util.SparseArray;

import com.ralrovan.dummy.EnumConst;

/**
 * Hands out one SDK tool per EnumConst type, made on first use. Both BluePay types share one
 * tool; an unknown type gives null.
 */
public class SDKUtils
{
	private static final SparseArray<BaseSDKTool> tools = new SparseArray<BaseSDKTool>();

	public static synchronized BaseSDKTool getInstance(int type)
	{
		if (type == EnumConst.PAYTYPE_BLUEPAY_CARD)
		{
			type = EnumConst.PAYTYPE_BLUEPAY_SMS;
		}
		BaseSDKTool tool = tools.get(type);
		if (tool == null)
		{
			if (type == EnumConst.PAYTYPE_GOOGLE)
			{
				tool = new GoogleSDKTool();
			} else if (type == EnumConst.PAYTYPE_APPSTORE)
			{
				tool = new FacebookSDKTool();
			} else if (type == EnumConst.PAYTYPE_BLUEPAY_SMS)
			{
				tool = new BluePaySDKTool();
			} else
			{
				return null;
			}
			tools.put(type, tool);
		}
		return tool;
	}
}
