/*
 * Drives a repeated reboot stress test from one activity. onClick stores the requested count in
 * the "reboot_pref" preferences and starts a worker thread. The worker switches Wifi, Bluetooth,
 * GPS and, with a headset, FM on and off with pauses, then keeps sending reboot broadcasts. On a
 * later launch, onCreate finds a positive "reboot_enable", starts the same worker, shows done,
 * remaining and total counts, and decrements the counter. The receiver registered in onResume and
 * the GPS status listener paint each radio's state into the status views. The volatile isCancel
 * flag is set by the stop button, Home, Back or onDestroy, and is the only thing the worker checks
 * between stages.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileReader;

/**
 * Runs a repeated reboot test: toggles Wifi, Bluetooth, GPS and FM, then
 * requests a reboot. The remaining number of runs is kept in the
 * "reboot_pref" preferences.
 */
public class RebootContinuouslyActivity extends Activity implements
		View.OnClickListener {
	private final static String TAG = "RebootContinuouslyActivity";

	/**
	 * Initial value of mRepeatTimes, so pressing start without editing the field requests 200
	 * runs.
	 */
	public static final int DefaultTestTimes = 200;

	// GPS
	private LocationManager mLocationMgr = null;
	/**
	 * Kept, with the status listener below, so onDestroy can unregister the same instances that
	 * onCreate registered.
	 */
	private LocationListener mLocationListener = null;
	private GpsStatus.Listener mGpsStatusListener = null;

	private TextView rebootHardwareList;
	private TextView rebootHardwareWifi;
	private TextView rebootHardwareBluetooth;
	private TextView rebootHardwareGPS;
	private TextView rebootHardwareFM;
	/**
	 * Written on the UI thread and read by the worker thread; volatile makes each write visible to
	 * the worker at its next check.
	 */
	private volatile boolean isCancel = false;
	/**
	 * Used from the worker thread to switch Bluetooth on and off.
	 */
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private Button rebootBackButton;
	private Button stoprebootBackButton;
	private EditText mtestTimes;
	private WifiManager wifimanager;
	/**
	 * Raw text of the repeat field, replaced on every edit; it may be empty or non-numeric and is
	 * parsed only in onClick.
	 */
	private String mRepeatTimes = String.valueOf(DefaultTestTimes);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.reboot_continuously);
		// Keeping the screen on, together with dismissing the keyguard and turning the screen on,
		// keeps the test visible after an unattended reboot.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Must run before the GPS listener and the preference block below, because both use views
		// that initUI looks up.
		initUI();
		wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		Log.d(TAG, "lzq,onCreate 11");
		// GPS
		mLocationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (null != mLocationMgr) {
			// Asks for updates at most every 1000 ms or 10 m; the location listener ignores all
			// its callbacks, so GPS state reaches the screen only through the status listener.
			mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 10, mLocationListener = new LocationListener() {
						public void onLocationChanged(Location location) {
						}

						@Override
						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}

					});

			// Maps GPS events to the GPS label: started, first fix and satellite status show
			// green, while stopped and any other event show red.
			mLocationMgr.addGpsStatusListener(mGpsStatusListener = new GpsStatus.Listener() {
				public void onGpsStatusChanged(int event) {
					GpsStatus status;
					switch (event) {
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						Log.d(TAG, "GPS_EVENT_FIRST_FIX");
						// The first-fix time is only logged, and the label changes only when a
						// status object comes back.
						status = mLocationMgr.getGpsStatus(null);
						if (status != null) {
							Log.d(TAG,
									"GPS_EVENT_FIRST_FIX_TIME"
											+ status.getTimeToFirstFix());
							rebootHardwareGPS.setText(getString(R.string.reboot_hardware_item_GPS)
									+ getString(R.string.GPS_search_satellite));
							rebootHardwareGPS.setTextColor(Color.GREEN);
						}
						break;
					case GpsStatus.GPS_EVENT_STARTED:
						Log.d(TAG, "GPS_EVENT_STARTED");
						rebootHardwareGPS.setText(getString(R.string.reboot_hardware_item_GPS)
								+ getString(R.string.GPS_on));
						rebootHardwareGPS.setTextColor(Color.GREEN);
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						rebootHardwareGPS.setText(getString(R.string.reboot_hardware_item_GPS)
								+ getString(R.string.GPS_search_ok));
						rebootHardwareGPS.setTextColor(Color.GREEN);
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						Log.d(TAG, "GPS_EVENT_STOPPED");
						rebootHardwareGPS.setText(getString(R.string.reboot_hardware_item_GPS)
								+ getString(R.string.GPS_off));
						rebootHardwareGPS.setTextColor(Color.RED);
						break;
					default:
						Log.e(TAG, "onGpsStatusChanged: unknown event:" + event);
						rebootHardwareGPS.setText(getString(R.string.reboot_hardware_item_GPS)
								+ getString(R.string.GPS_state_unknown));
						rebootHardwareGPS.setTextColor(Color.RED);
						break;
					}

				}
			});
		}

		// Test preferences
		SharedPreferences mPrefs = this.getSharedPreferences("reboot_pref",
				Context.MODE_PRIVATE);
		// Every write in this class stores false under "first_in", so the !firstIn test below
		// passes whenever runs remain.
		boolean firstIn = mPrefs.getBoolean("first_in", false);
		Log.d(TAG, "lzq,onCreate 22");
		// A positive "reboot_enable" means this launch continues a test started before a reboot.
		if (mPrefs.getInt("reboot_enable", 0) > 0) {
			if (!firstIn) {
				Log.d(TAG, "lzq,onCreate 33");
				rebootBackButton.setEnabled(false);
				Thread rebootThread = new Thread(runnable);
				rebootThread.start();
				// With total 200 and remaining 150 the hint reads done 50, then remaining 150,
				// then total 200.
				String pstr = getString(R.string.repeat_test_times)
						+ (mPrefs.getInt("reboot_total_times", 0)
								- mPrefs.getInt("reboot_enable", 0) + " / "
								+ getString(R.string.repeat_remain_times))
						+ mPrefs.getInt("reboot_enable", 0) + " / "
						+ getString(R.string.repeat_total_times)
						+ mPrefs.getInt("reboot_total_times", 0);
				Log.d(TAG, "baal,onCreate:" + pstr);
				mtestTimes.setHint(pstr);
				// commit writes synchronously, long before the worker's first reboot broadcast,
				// which follows about 53 seconds of toggling; remaining 150 becomes 149.
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putInt("reboot_enable", mPrefs.getInt("reboot_enable", 0)
						- 1);
				ed.commit();
				Log.d(TAG, "lzq,onCreate 44");
			}
		}

	}

	@Override
	protected void onResume() {
		Log.d(TAG, "lzq,onResume 11");
		super.onResume();
		// BroadcastReceiver about Wifi and BlueTooth State
		IntentFilter intentFilter = new IntentFilter();
		// One receiver handles both actions; onReceive tells them apart by the intent action.
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered here and unregistered in onPause, so labels update only while the activity is
		// in the foreground; the two calls must stay paired.
		registerReceiver(hardwareStateChangeBroadcastReceiver, intentFilter);
		Log.d(TAG, "lzq,onResume 22");

	}

	@Override
	protected void onDestroy() {

		// Set first so the worker exits at its next check instead of reaching the reboot loop.
		isCancel = true;
		super.onDestroy();
		// GPS
		if (mLocationMgr != null) {
			// Removes the exact listener instances stored in onCreate.
			mLocationMgr.removeGpsStatusListener(mGpsStatusListener);
			mLocationMgr.removeUpdates(mLocationListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(hardwareStateChangeBroadcastReceiver);
	}

	private void initUI() {
		mtestTimes = (EditText) findViewById(R.id.repeat_times);
		mtestTimes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies the field on each change; onClick validates it.
				mRepeatTimes = mtestTimes.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		rebootHardwareList = (TextView) findViewById(R.id.rebootHardwareListTextView);
		rebootHardwareList.setTextColor(Color.WHITE);

		rebootHardwareWifi = (TextView) findViewById(R.id.rebootHardwareWifiTextView);
		rebootHardwareBluetooth = (TextView) findViewById(R.id.rebootHardwareBluetoothTextView);
		rebootHardwareGPS = (TextView) findViewById(R.id.rebootHardwareGPSTextView);
		rebootHardwareGPS.setText("");
		rebootHardwareFM = (TextView) findViewById(R.id.rebootHardwareFMTextView);
		// Headset state is read once here for the initial label; the worker checks it again before
		// the FM stage.
		if (checkHeadset() == false) {
			rebootHardwareFM
					.setText(getString(R.string.reboot_hardware_item_fm_need_earphone));
			rebootHardwareFM.setTextColor(Color.RED);
		} else {
			rebootHardwareFM
					.setText(getString(R.string.reboot_hardware_item_fm_startup));
			rebootHardwareFM.setTextColor(Color.GREEN);
		}
		rebootBackButton = (Button) findViewById(R.id.rebootBackButton);
		stoprebootBackButton = (Button) findViewById(R.id.stoprebootBackButton);

		rebootBackButton.setOnClickListener(this);
		stoprebootBackButton.setOnClickListener(this);

		rebootBackButton.setText(R.string.Reboot_test);
		stoprebootBackButton.setText(R.string.stop_reboot_and_back);
	}

	private void rebootBroadcast() {
		// Sends ACTION_REBOOT with the extras shown; the worker calls this repeatedly until
		// isCancel is set.
		Intent intent = new Intent(Intent.ACTION_REBOOT);
		intent.putExtra("nowait", 1);
		intent.putExtra("interval", 1);
		intent.putExtra("window", 0);
		sendBroadcast(intent);
	}

	/**
	 * Worker body. The fixed sleeps add up to 53 s without a headset and 73 s with one. An
	 * InterruptedException is only logged, which cuts that pause short while the sequence
	 * continues.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Log.d(TAG, "baal,Runnable start");
			// Each stage switches a device on, holds it, then switches it off before checking
			// isCancel.
			wifimanager.setWifiEnabled(true);
			Log.d(TAG, "baal,Runnable wifi enable");
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			wifimanager.setWifiEnabled(false);
			Log.d(TAG, "baal,Runnable wifi disable");
			// Checked after the off call, so a cancelled run never leaves Wifi switched on.
			if (isCancel)
				return;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "baal,Runnable bluetooth start");
			adapter.enable();
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			adapter.disable();
			Log.d(TAG, "baal,Runnable bluetooth end");
			if (isCancel)
				return;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "baal,Runnable open GPS");
			openGPS(); // open gps
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			closeGPS(); // close gps
			Log.d(TAG, "baal,Runnable close GPS");
			if (isCancel)
				return;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// FM
			Log.d(TAG, "baal,Runnable FM check");
			// Skips the FM stage and its two 10 s pauses when no headset is found.
			if (checkHeadset() == true) {
				FmStart(); // play fm
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FmStop(); // stop fm
				if (isCancel)
					return;
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			Log.d(TAG, "baal,Runnable FM stop");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Sends the reboot broadcast again and again with no pause; the loop ends only when
			// isCancel is set or the device goes down.
			while (!isCancel) {
				Log.d(TAG, "baal,Runnable reboot");
				rebootBroadcast();
				Log.d(TAG, "baal,Runnable start");
			}
		}

	};

	// Wifi and Bluetooth BroadcastReceiver
	private BroadcastReceiver hardwareStateChangeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "onReceive");
			String action = intent.getAction();
			// Wifi state is read from WifiManager on every broadcast, but the label changes only
			// for the Wifi action, so Bluetooth broadcasts leave it alone.
			int wifistatus = wifimanager.getWifiState();
			switch (wifistatus) {
			case WifiManager.WIFI_STATE_DISABLING:
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					rebootHardwareWifi
							.setText(getString(R.string.reboot_hardware_item_wifi)
									+ getString(R.string.wifiDisabling));
					rebootHardwareWifi.setTextColor(Color.RED);
				}
				break;

			case WifiManager.WIFI_STATE_DISABLED:
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					rebootHardwareWifi
							.setText(getString(R.string.reboot_hardware_item_wifi)
									+ getString(R.string.wifiDisabled));
					rebootHardwareWifi.setTextColor(Color.RED);
				}
				break;

			case WifiManager.WIFI_STATE_ENABLING:
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					rebootHardwareWifi
							.setText(getString(R.string.reboot_hardware_item_wifi)
									+ getString(R.string.wifiEnabling));
					rebootHardwareWifi.setTextColor(Color.GREEN);
				}
				break;

			case WifiManager.WIFI_STATE_ENABLED:
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					rebootHardwareWifi
							.setText(getString(R.string.reboot_hardware_item_wifi)
									+ getString(R.string.wifiEnable));
					rebootHardwareWifi.setTextColor(Color.GREEN);
				}
				break;

			case WifiManager.WIFI_STATE_UNKNOWN:
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					rebootHardwareWifi
							.setText(getString(R.string.reboot_hardware_item_wifi)
									+ getString(R.string.wifiUnknown));
					rebootHardwareWifi.setTextColor(Color.RED);
				}
				break;
			}

			// Defaults to ERROR when the extra is absent, which lands in the unknown branch and
			// shows red.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR);
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				if (state == BluetoothAdapter.STATE_ON) {
					rebootHardwareBluetooth
							.setText(getString(R.string.reboot_hardware_item_bluetooth)
									+ getString(R.string.bluetooth_on));
					rebootHardwareBluetooth.setTextColor(Color.GREEN);
				} else if (state == BluetoothAdapter.STATE_OFF) {
					rebootHardwareBluetooth
							.setText(getString(R.string.reboot_hardware_item_bluetooth)
									+ getString(R.string.bluetooth_off));
					rebootHardwareBluetooth.setTextColor(Color.RED);
				} else if (state == BluetoothAdapter.STATE_TURNING_ON) {
					rebootHardwareBluetooth
							.setText(getString(R.string.reboot_hardware_item_bluetooth)
									+ getString(R.string.bluetooth_turning_on));
					rebootHardwareBluetooth.setTextColor(Color.GREEN);
				} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
					rebootHardwareBluetooth
							.setText(getString(R.string.reboot_hardware_item_bluetooth)
									+ getString(R.string.bluetooth_turning_off));
					rebootHardwareBluetooth.setTextColor(Color.RED);
				} else {
					rebootHardwareBluetooth
							.setText(getString(R.string.reboot_hardware_item_bluetooth)
									+ getString(R.string.bluetooth_state_unknown));
					rebootHardwareBluetooth.setTextColor(Color.RED);
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Any view other than the start button, in practice the stop button, takes the cancel
		// branch.
		if (v.equals(rebootBackButton)) {
			// An empty or non-numeric repeat field starts nothing.
			int repeatTimes;
			try {
				// An empty or non-numeric field such as "abc" returns here before the button or
				// preferences change.
				repeatTimes = Integer.parseInt(mRepeatTimes);
			} catch (NumberFormatException e) {
				return;
			}
			rebootBackButton.setEnabled(false);
			Thread rebootThread = new Thread(runnable);
			rebootThread.start();
			SharedPreferences mPrefs = this.getSharedPreferences("reboot_pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = mPrefs.edit();
			// Entering 3 stores total 3 and remaining 2, since this run counts as the first. Later
			// launches of onCreate take remaining from 2 to 1, then 1 to 0. At 0, neither the
			// receiver nor onCreate starts another run, so 3 runs occur.
			ed.putInt("reboot_total_times", repeatTimes);
			ed.putInt("reboot_enable", repeatTimes - 1);
			ed.putBoolean("first_in", false);
			ed.commit();
		} else {
			// Stops the worker and zeroes both counters, so neither the receiver nor onCreate
			// resumes the test, then closes.
			isCancel = true;
			SharedPreferences mPrefs = this.getSharedPreferences("reboot_pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putInt("reboot_total_times", 0);
			ed.putInt("reboot_enable", 0);
			ed.putBoolean("first_in", false);
			ed.commit();
			Log.v(TAG, "isCancel = " + isCancel);
			Toast.makeText(this, R.string.usr_cancel_reboot, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	// GPS
	private void openGPS() {
		// Switches the GPS provider through the secure settings; closeGPS writes the same setting
		// with false.
		Settings.Secure.setLocationProviderEnabled(getContentResolver(),
				LocationManager.GPS_PROVIDER, true);
	}

	private void closeGPS() {
		Settings.Secure.setLocationProviderEnabled(getContentResolver(),
				LocationManager.GPS_PROVIDER, false);
	}

	// FM
	private boolean checkHeadset() {
		boolean bHasHeadset = false;
		try {
			// Any non-zero integer in this switch file counts as a headset. A missing file, an
			// empty read or non-numeric text throws, is logged, and yields false.
			FileReader h2wFile = new FileReader("/sys/class/switch/h2w/state");
			char[] buffer = new char[1024];
			int len = h2wFile.read(buffer, 0, 1024);
			if (0 != Integer.valueOf((new String(buffer, 0, len).trim()))) {
				bHasHeadset = true;
			}
			h2wFile.close();
		} catch (Exception e) {
			Log.e(TAG, "failed to get headset state");
		}
		return bHasHeadset;
	}

	private void fmPlayStart() {
		try {
			Intent iBrcmFm = new Intent();
			// Launches the FM radio activity by explicit class name with the extra shown; any
			// failure is only logged.
			iBrcmFm.setClassName("com.mediatek.FMRadio",
					"com.mediatek.FMRadio.FMRadioActivity");
			iBrcmFm.putExtra("EngFm", "EngFactory");
			startActivity(iBrcmFm);
		} catch (Exception e) {
			Log.e(TAG, "failed to start fm");
		}
	}

	private void fmPlayStop() {
		try {
			// Stops FM by broadcasting this action string; any failure is only logged.
			Intent i = new Intent(
					"com.mediatek.FMRadio.FMRadioService.ACTION_SHUTDOWN_IPO");
			sendBroadcast(i);
		} catch (Exception e) {
			Log.e(TAG, "failed to stop fm");
		}
	}

	private void FmStart() {
		// Checks the headset again, so FM is not started if it was unplugged after the worker's
		// check.
		if (checkHeadset() == true) {
			fmPlayStart();
		}
	}

	private void FmStop() {
		fmPlayStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown keyCode: " + keyCode);
		SharedPreferences mPrefs = this.getSharedPreferences("reboot_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mPrefs.edit();
		// Home and Back run the same cancellation as the stop button: set isCancel, zero the
		// counters, show the toast and finish.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			isCancel = true;
			ed.putInt("reboot_total_times", 0);
			ed.putInt("reboot_enable", 0);
			ed.putBoolean("first_in", false);
			ed.commit();
			Log.v(TAG, "isCancel = " + isCancel);
			Toast.makeText(this, R.string.usr_cancel_reboot, Toast.LENGTH_SHORT)
					.show();
			finish();
			break;
		case KeyEvent.KEYCODE_BACK:
			isCancel = true;
			ed.putInt("reboot_total_times", 0);
			ed.putInt("reboot_enable", 0);
			ed.putBoolean("first_in", false);
			ed.commit();
			Log.v(TAG, "isCancel = " + isCancel);
			Toast.makeText(this, R.string.usr_cancel_reboot, Toast.LENGTH_SHORT)
					.show();
			finish();
			break;

		}
		// Returning false leaves every key unconsumed, so the default handling still runs after
		// the cancellation.
		return false;
	}
}
