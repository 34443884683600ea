/*
 * Wraps the TelephonyManager taken from the static main activity and exposes SIM and network
 * queries, most as one-line pass-throughs. getSimStates turns the SIM state into a Chinese status
 * text. The public getters feed the summary string built in JniUtils.getSimInfo.
 */
package com.ralrovan.dummy.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.ralrovan.dummy.MainActivity;

public class SimInfo {

    /**
     * Set once in the constructor and never reassigned, so each getter reads from the same
     * manager.
     */
    private TelephonyManager telMgr;

    public SimInfo() {
        // MainActivity.STATIC_ACTIVITY must already be set, or this dereference throws
        // NullPointerException; JniUtils.getSimInfo catches that and returns an empty string.
        telMgr = (TelephonyManager) MainActivity.STATIC_ACTIVITY.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Maps the state to three texts: READY gives "SIM card good" and ABSENT gives "no SIM card".
     * Every other state, such as PIN-locked, PUK-locked or unknown, gives the locked-or-unknown
     * text.
     */
    public String getSimStates() {
        String ret = "";
        if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
            ret = "SIM卡良好";
        } else if (telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            ret = "无SIM卡";
        } else {
            ret = "SIM卡被锁定或未知的状态";
        }
        return ret;
    }

    private int getCallState(){
        return telMgr.getCallState();
    }
    private CellLocation getCellLocation(){
        return telMgr.getCellLocation();
    }
    private String getDeviceId() {
        return telMgr.getDeviceId();
    }
    private String getDeviceSoftwareVersion() {
        return telMgr.getDeviceSoftwareVersion();
    }
    public String getLine1Number() {
        return telMgr.getLine1Number();
    }
    private String getNetworkCountryIso() {
        return telMgr.getNetworkCountryIso();
    }
    private String getNetworkOperator(){
        return telMgr.getNetworkOperator();
    }
    private String getNetworkOperatorName() {
        return telMgr.getNetworkOperatorName();
    }
    private int getNetworkType(){
        return telMgr.getNetworkType();
    }
    private int getPhoneType(){
        return telMgr.getPhoneType();
    }
    public String getSimCountryIso() {
        return telMgr.getSimCountryIso();
    }
    private String getSimOperator(){
        return telMgr.getSimOperator();
    }

   public String getSimOperatorName() {
        return telMgr.getSimOperatorName();
    }
    /**
     * Any exception from the platform call, such as the SecurityException raised without
     * phone-state permission, is swallowed and the empty string is returned.
     */
    public  String getSimSerialNumber() {
        String serial="";
        try{
            serial = telMgr.getSimSerialNumber();
        }catch (Exception e){

        }
        return serial;
    }
    private int getSimState(){
        return telMgr.getSimState();
    }
    private String getSubscriberId(){
        return telMgr.getSubscriberId();
    }
    private String getVoiceMailAlphaTag(){
        return telMgr.getVoiceMailAlphaTag();
    }
    private String getVoiceMailNumber(){
        return telMgr.getVoiceMailNumber();
    }
    private boolean hasIccCard(){
        return telMgr.hasIccCard();
    }
    private boolean isNetworkRoaming(){
        return telMgr.isNetworkRoaming();
    }
    private int getDataActivity(){
        return telMgr.getDataActivity();
    }
    private int getDataState(){
        return telMgr.getDataState();
    }
}
