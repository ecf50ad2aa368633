package com.obvonor.stability;

import android.util.Log;

/**
 * Engineering info and vibrator calls of the device library stabilityjni. Each info call fills
 * buf with at most size bytes and returns the length used, 0 where the device has none.
 */
public class engfetch {
	static {
		// A failed load is only logged, so the class still loads. The first native call then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("stabilityjni");
		} catch (UnsatisfiedLinkError e) {
			Log.e("JNI", "engfetch jni load fail");
		}
	}

	public native int engGetLcdInfo(byte[] buf, int size);

	public native int engGetTpInfo(byte[] buf, int size);

	public native int engBackCameraInfo(byte[] buf, int size);

	public native int engFrontCameraInfo(byte[] buf, int size);

	public native int engBTInfo(byte[] buf, int size);

	public native int engWifiInfo(byte[] buf, int size);

	public native int engFmInfo(byte[] buf, int size);

	public native int vibratortest(int value);

	public native int vibratorstop(int value);
}
