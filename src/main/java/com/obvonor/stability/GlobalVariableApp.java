package com.obvonor.stability;

import android.app.Application;
import android.os.PowerManager;

/**
 * Holds the app-wide screen wake lock that backlightActivity and OpticalActivity share, and
 * whether the screen is kept on.
 */
public class GlobalVariableApp extends Application {
	private PowerManager mPowerManager = null;
	/**
	 * Null until setWakeLock is called. Callers that read the lock here must handle that.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Only records the choice. Setting it takes or releases no lock here.
	 */
	private boolean screen_keep_flag = false;

	public PowerManager.WakeLock getWakeLock() {
		return mWakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		mWakeLock = wakeLock;
	}

	public void setPowerManager(PowerManager powerManager) {
		mPowerManager = powerManager;
	}

	public boolean isScreen_keep_flag() {
		return screen_keep_flag;
	}

	public void setScreen_keep_flag(boolean flag) {
		screen_keep_flag = flag;
	}
}
