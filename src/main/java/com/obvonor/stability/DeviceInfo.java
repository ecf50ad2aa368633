/*
 * Shows hardware component descriptions as preference summaries on a screen that stays on. Each
 * onResume creates an engfetch object and asks it for seven descriptions: LCD, touch panel, back
 * camera, front camera, Bluetooth, Wi-Fi and FM. Each call fills a fresh 2048-byte buffer and
 * returns how many bytes are valid. A nonzero count is decoded and set as the summary of the
 * matching key from device_info. A zero count leaves that summary unchanged.
 */
package com.obvonor.stability;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

public class DeviceInfo  extends PreferenceActivity {
	private static String TAG = "DeviceInfo";
	private engfetch mEf = null;
	private String mLcdInfos = null;
	private String mTpInfos = null;
	private String mBackCameraInfos = null;
	private String mFrontCameraInfos = null;
	private String mBTInfos = null;
	private String mWifiInfos = null;
	private String mFmInfos = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.device_info);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	
	/**
	 * Empty or null text is replaced by the dev_default string. If the first attempt throws a
	 * RuntimeException, the default string is set instead.
	 */
	private void setStringSummary(String preference, String value) {
		try {
			findPreference(preference).setSummary(
					TextUtils.isEmpty(value) ? getResources().getString(R.string.dev_default) : value);
		} catch (RuntimeException e) {
			findPreference(preference).setSummary(
					getResources().getString(R.string.dev_default));
		}
	}	

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		mEf = new engfetch();
	    // Each buffer has this size, and the same size is passed as the limit. The String
	    // constructor below needs the returned count to lie between 0 and 2048; a negative or
	    // larger count throws.
	    int dataSize=2048;
	    byte[] lcdBytes = new byte[dataSize];
		Log.v(TAG, "onResume1");
		int showlen = mEf.engGetLcdInfo(lcdBytes,dataSize);
		Log.v(TAG, "showlen = "+showlen);
	    if(showlen != 0){
		   // Only the first showlen bytes are decoded, using the platform default charset. The
		   // rest of the buffer is ignored.
		   mLcdInfos = new String(lcdBytes,0,showlen);
		   Log.d(TAG,"get_lcd_info_is:"+mLcdInfos.length()+"StringIs:"+mLcdInfos);
		   setStringSummary("device_lcd", mLcdInfos);
	   }
	    
	    byte[] tpBytes = new byte[dataSize];
	    showlen = mEf.engGetTpInfo(tpBytes,dataSize);
	    if(showlen != 0){
			   mTpInfos = new String(tpBytes,0,showlen);
			   Log.d(TAG,"get_tp_info_is:"+mTpInfos.length()+"StringIs:"+mTpInfos);
			   setStringSummary("device_tp", mTpInfos);
	    }
		   
	    byte[] backCameraBytes = new byte[dataSize];
        showlen = mEf.engBackCameraInfo(backCameraBytes, dataSize);
	    if(showlen != 0){
			   mBackCameraInfos = new String(backCameraBytes, 0, showlen);
			   Log.d(TAG,"get_backcamera_info_is:"+mBackCameraInfos.length()+"StringIs:"+mBackCameraInfos);
			   setStringSummary("device_camera_back", mBackCameraInfos);
	    }
	    
		byte[] frontCameraBytes = new byte[dataSize];
		showlen = mEf.engFrontCameraInfo(frontCameraBytes, dataSize);
	    if(showlen != 0){
			   mFrontCameraInfos = new String(frontCameraBytes, 0, showlen);
			   Log.d(TAG,"get_frontcamera_info_is:"+mFrontCameraInfos.length()+"StringIs:"+mFrontCameraInfos);
			   setStringSummary("device_camera_front", mFrontCameraInfos);
	    }
		
		byte[] btBytes = new byte[dataSize];
		showlen = mEf.engBTInfo(btBytes, dataSize);
		if(showlen != 0){
			   mBTInfos = new String(btBytes, 0, showlen);
			   Log.d(TAG,"get_bt_info_is:"+mBTInfos.length()+"StringIs:"+mBTInfos);
			   setStringSummary("device_bt", mBTInfos);
		}
		
		byte[] wifiBytes = new byte[dataSize];
		showlen = mEf.engWifiInfo(wifiBytes, dataSize);
		if(showlen != 0){
			   mWifiInfos = new String(wifiBytes, 0, showlen);
			   Log.d(TAG,"get_wifi_info_is:"+mWifiInfos.length()+"StringIs:"+mWifiInfos);
			   setStringSummary("device_wifi", mWifiInfos);
		}
		
		byte[] fmBytes = new byte[dataSize];
		showlen = mEf.engFmInfo(fmBytes, dataSize);
		if(showlen != 0){
			   mFmInfos = new String(fmBytes, 0, showlen);
			   Log.d(TAG,"get_fm_info_is:"+mFmInfos.length()+"StringIs:"+mFmInfos);
			   setStringSummary("device_fm", mFmInfos);
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
