/*
 * Integer codes for payment channels, which MainActivity passes to SDKUtils.getInstance to select
 * a payment SDK wrapper.
 */
package com.ralrovan.dummy;

public class EnumConst {
	public static final int PAYTYPE_GOOGLE = 1;
	public static final int PAYTYPE_APPSTORE = 2;
	public static final int PAYTYPE_BLUEPAY_SMS = 3;
	public static final int PAYTYPE_BLUEPAY_CARD = 4;
}
