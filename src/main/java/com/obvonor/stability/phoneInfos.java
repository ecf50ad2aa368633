/*
 * Shows device identity details once, in onCreate, with no later refresh. It fills a text view for
 * each of: a hard-coded software version, the device IDs of SIM slots 0 and 1 from
 * MSimTelephonyManager, two factory serial numbers from system properties, the Wi-Fi MAC address,
 * and a fixed hardware label. A missing device ID or MAC shows the no_test_report string, while a
 * missing serial shows the property default. The back button finishes the activity.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.telephony.MSimTelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class phoneInfos  extends Activity implements View.OnClickListener{
	public TextView soft_version_str = null ;
	public TextView barcode_str = null;
	public TextView phonesn_str = null;
	private TextView imei_str = null;
	private TextView imei2_str = null;
	private TextView hardwareinfo_str = null;
	private TextView phoneSn_title = null;
	private Button back_button = null;
	private engfetch mEf = null;
	private String mText = null;
	private String mDeviceIdstr = null;
	private String snStr = null;
	private WifiManager mWifiManager;
	private TextView mac_str = null;
	/**
	 * Stays null unless getConnectionInfo returns info, and a null value selects the fallback text
	 * below.
	 */
	private String macAddress = null;
	private WifiInfo wifiInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneinfo);
		// Keeps the display awake while the details are on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        soft_version_str = (TextView)findViewById(R.id.soft_version_str);
		imei_str = (TextView)findViewById(R.id.imei_str);
		imei2_str = (TextView)findViewById(R.id.imei2_str);
		barcode_str = (TextView)findViewById(R.id.barcode_str);
		phoneSn_title = (TextView)findViewById(R.id.phonesn_title);
		phonesn_str = (TextView)findViewById(R.id.phonesn_str);
		mac_str = (TextView)findViewById(R.id.macadr_str);
		hardwareinfo_str = (TextView)findViewById(R.id.hardwareInfo_str);
		back_button = (Button)findViewById(R.id.test_report_back_button);
		back_button.setOnClickListener(this);
		
		// The version text is a fixed literal, not read from the build.
		soft_version_str.setText("SW_S88047A1_V060_M22_MP_XM");
		// Slots 0 and 1 are read independently, and getDeviceId gives null when no ID is
		// available, so each line falls back on its own.
		String imeiStr1 = MSimTelephonyManager.getDefault().getDeviceId(0);
		String imeiStr2 = MSimTelephonyManager.getDefault().getDeviceId(1);
		if(imeiStr1 != null)
			imei_str.setText(imeiStr1);
		else
			imei_str.setText(R.string.no_test_report);
			
		if(imeiStr2 != null)
			imei2_str.setText(imeiStr2);
		else
			imei2_str.setText(R.string.no_test_report);
		
		// SystemProperties.get returns the second argument when the property is unset, so unset
		// serials show "unknow".
		String Sn = SystemProperties.get("persist.radio.factory_sn","unknow");
		String Pn = SystemProperties.get("persist.radio.factory_phone_sn","unknow");

		barcode_str.setText(Sn);

		phonesn_str.setText(Pn);
		
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();		
		if(wifiInfo != null)
			macAddress = wifiInfo.getMacAddress();
		
		if(macAddress != null)
		    mac_str.setText(macAddress);
		else
			mac_str.setText(R.string.no_test_report);
		// Fixed label, like the version string above.
		hardwareinfo_str.setText("M22");
		
	}

	public void onClick(View v) {
		if(v.equals(back_button))
		{
			finish();
		}
	}

}
