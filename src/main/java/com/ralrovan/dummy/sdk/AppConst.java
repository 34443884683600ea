package com.ralrovan.dummy.sdk;

/**
 * Result and pay type values are sent to native code in the payment result JSON, so both sides
 * must use the same numbers.
 */
public class AppConst
{
		//////PAY RESULT//////
        public static final int PAY_RESULT_SUCCESS = 1;
        public static final int PAY_RESULT_CANCEL = 2;
        public static final int PAY_RESULT_FAIL =3;
        
        
        //////PAY TYPE//////
        public static final int PAY_BLUEPAY_SMS = 10;  //直接SMS支付
        public static final int PAY_BLUEPAY_12CALL= 11; //12call
        public static final int PAY_BLUEPAY_TRUEMONEY = 12;  //True Money
        public static final int PAY_BLUEPAY_BLUECOINS = 13;// Blue Coins
    
        public static final int PAY_APPSTORE= 20; //appstore 支付
        public static final int PAY_GOOGLE=30; //Google Play 支付
}
