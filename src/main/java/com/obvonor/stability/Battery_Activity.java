/*
 * Displays the device's battery readings while the screen is in the foreground. A BattryBroadcast
 * receiver is registered for battery-changed broadcasts in onResume and unregistered in onPause,
 * so updates stop while the activity is paused. The receiver casts its context to this activity
 * and writes into views looked up in onCreate. Those lookups must therefore finish before the
 * first registration, which the lifecycle order guarantees.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows battery readings pushed by BattryBroadcast, which writes straight into the public views
 * and the reading fields below.
 */
public class Battery_Activity extends Activity {

	private Button correct_button = null;
	private Button wrong_button = null;
	private Button back_button = null;
	/**
	 * Created once in onCreate and reused for every resume/pause pair. The instance passed to
	 * unregisterReceiver must be the one that was registered.
	 */
	BattryBroadcast mBatteryInfo = null; 
	private CountDownTimer mtimer = null;

	public TextView pStatus ;
	public TextView pHealth ;
	public TextView pLevel ;
	public TextView pScale ;
	public TextView pVoltage ;
	public TextView pTechnoligy ;
	public TextView pTemperatur ;
	public TextView pTestResult ;
	public TextView pPlugUsbPrompt;
	
	/**
	 * These hold the last raw values copied in by the receiver. They stay at zero, or null for the
	 * technology, until the first broadcast arrives.
	 */
	int batStatus = 0;
	int batPlugged = 0;
	int batHealth = 0;
	int batLevel = 0;
	int batScale = 0;
	int batVoltage = 0;
	String batTechnology = null;
	int batTemperature = 0;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery_layout);

		mBatteryInfo = new BattryBroadcast();
		pStatus = (TextView) findViewById(R.id.battery_status_param);
		pHealth = (TextView) findViewById(R.id.battery_health_param);
		pLevel = (TextView) findViewById(R.id.battery_lever_param);
		pScale = (TextView) findViewById(R.id.battery_scale_param);
		pVoltage = (TextView) findViewById(R.id.battery_voltage_param);
		pTechnoligy = (TextView) findViewById(R.id.battery_technology_param);
		pTemperatur = (TextView) findViewById(R.id.battery_temperature_param);
		pTestResult = (TextView) findViewById(R.id.test_result_value);
		pPlugUsbPrompt = (TextView) findViewById(R.id.battery_plug_usb_prompt);

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		unregisterReceiver(mBatteryInfo);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		IntentFilter battery_info=new IntentFilter();
		battery_info.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once. The screen fills without waiting for the next change.
		registerReceiver(mBatteryInfo , battery_info);
	}
	
	@Override
	protected void onDestroy() {
		if (mtimer != null) {
			mtimer.cancel();
		}
		super.onDestroy();
	}

}
