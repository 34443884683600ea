package com.ralrovan.dummy.sdk;

import com.ralrovan.dummy.EnumConst;

/**
 * One payment as the game asks for it in JniUtils.dopay. The price is in the game's unit until a
 * tool converts it.
 */
public class PayInfo
{
	private int payType;
	private String productId;
	private String productName;
	private int price;
	private String productDesc;
	private String thirdId;
	private String orderId;
	private String url;

	/**
	 * Maps an AppConst pay type to the EnumConst type of the tool that serves it, or -1 when no
	 * tool does.
	 */
	public int getSDKType(int payType)
	{
		switch (payType)
		{
			case AppConst.PAY_BLUEPAY_SMS:
				return EnumConst.PAYTYPE_BLUEPAY_SMS;
			case AppConst.PAY_BLUEPAY_12CALL:
			case AppConst.PAY_BLUEPAY_TRUEMONEY:
			case AppConst.PAY_BLUEPAY_BLUECOINS:
				return EnumConst.PAYTYPE_BLUEPAY_CARD;
			case AppConst.PAY_APPSTORE:
				return EnumConst.PAYTYPE_APPSTORE;
			case AppConst.PAY_GOOGLE:
				return EnumConst.PAYTYPE_GOOGLE;
			default:
				return -1;
		}
	}

	public int getPayType() { return payType; }

	public void setPayType(int payType) { this.payType = payType; }

	public String getProductId() { return productId; }

	public void setProductId(String productId) { this.productId = productId; }

	public String getProductName() { return productName; }

	public void setProductName(String productName) { this.productName = productName; }

	public int getPrice() { return price; }

	public void setPrice(int price) { this.price = price; }

	public String getProductDesc() { return productDesc; }

	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }

	public String getThirdId() { return thirdId; }

	public void setThirdId(String thirdId) { this.thirdId = thirdId; }

	public String getOrderId() { return orderId; }

	public void setOrderId(String orderId) { this.orderId = orderId; }

	public String getUrl() { return url; }

	public void setUrl(String url) { this.url = url; }
}
