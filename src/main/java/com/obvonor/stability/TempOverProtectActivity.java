/*
 * Switch for over-temperature protection through native calls. The static block loads
 * "stabilityjni", onCreate reads the current state with GetStatus and checks the matching radio
 * button, and the group listener calls TempOverOn or TempOverOff when the selection changes.
 * mOnOffType is a static copy of the last known state, 1 for on and 0 for off.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class TempOverProtectActivity extends Activity {
	// log信息输出的标签
	public static final String TAG = "TempOverProtect_Activity";
	// on或者off
	private RadioGroup mTempProtGroup = null;
	private RadioButton mProtectOn = null;
	private RadioButton mProtectOff = null;
	public static int mOnOffType = 1;

	static {
		// A load failure is only logged, so a later native call will throw UnsatisfiedLinkError.
		try {
			Log.i("JNI", "Trying to load libled.so");
			System.loadLibrary("stabilityjni");
		} catch (UnsatisfiedLinkError e) {
			Log.e("JNI", "Led  jni load fail");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_over_onoff);

		mTempProtGroup = (RadioGroup) findViewById(R.id.temp_over_group);
		mProtectOn = (RadioButton) findViewById(R.id.temp_over_on);
		mProtectOff = (RadioButton) findViewById(R.id.temp_over_off);

		mOnOffType = GetStatus();
		Log.d(TAG, "mOnOffType = " + mOnOffType);
		// A status other than 0 or 1 leaves both buttons unchecked.
		if (mOnOffType == 0) {
			mProtectOff.setChecked(true);
			mProtectOn.setChecked(false);
		} else if (mOnOffType == 1) {
			mProtectOn.setChecked(true);
			mProtectOff.setChecked(false);
		}

		// The listener is attached after the initial setChecked calls, so showing the current
		// state does not call the native switch.
		mTempProtGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == mProtectOn.getId()) {
							mOnOffType = 1;
							TempOverOn();
						} else if (checkedId == mProtectOff.getId()) {
							mOnOffType = 0;
							TempOverOff();
						}
					}
				});
	}

	/**
	 * The int results of the native calls are not read by the listener.
	 */
	public static native int TempOverOn();

	public static native int TempOverOff();

	public static native int GetStatus();

}
