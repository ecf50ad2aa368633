/*
 * Cycles the screen through four brightness levels on a white background, showing a label for the
 * current level. A CountDownTimer with a near-unbounded duration ticks every 2 seconds. Each tick
 * passes mcurLevel to changeBrightnessLevel, which sets a temporary brightness override through
 * the power manager service. onDestroy stops the timer and removes the override, and the back
 * button finishes the activity.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class EnvirLightThresholdTestItemsActivity  extends Activity implements View.OnClickListener {
	private int  mcurLevel = 0;
	private int  actionDownNum = 0;
	private int mBrightness;
	private View mlayout = null;
	private TextView mLevelText = null;
	private CountDownTimer cTimer = null;
	private long  mtimeOut = 0;
	private Button mbtn_back = null;
	private IPowerManager mpower = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lcd_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The power manager's binder interface is taken directly from ServiceManager because the
		// temporary-override call used below is available only on IPowerManager.
		mpower = IPowerManager.Stub.asInterface(ServiceManager
				.getService(Context.POWER_SERVICE));
		
		mlayout=findViewById(R.id.layout_id);
		mLevelText = (TextView)findViewById(R.id.viewlcd_text);
		mlayout.setBackgroundColor(Color.WHITE);
		mbtn_back = (Button) findViewById(R.id.btn_back);
		mbtn_back.setOnClickListener(this);
		// The duration is so large that the timer effectively never finishes. Only the 2-second
		// ticks matter.
		mtimeOut = Long.MAX_VALUE-10;
		Log.d("lcdtest","timeoutis_max="+mtimeOut);
		cTimer = new CountDownTimer(mtimeOut, 2000){
		@Override
		public void onTick(long millisUntilFinished){
			// The level is wrapped before it is used, so ticks pass 0, 1, 2, 3, 0 and so on,
			// giving brightness 0, 64, 128, 255 and back to 0 every 8 seconds. The timer never
			// reaches the default branch of changeBrightnessLevel.
			if (mcurLevel >= 4)
				mcurLevel = 0;
			changeBrightnessLevel(mcurLevel);
			mcurLevel++;
		}
		
		@Override
		public void onFinish(){
							
			// Restarting from onFinish keeps the cycle going even if the long countdown ever ends.
			mtimeOut = Long.MAX_VALUE-10;
			cTimer.start();	
		}
		}.start();
	}
	
	private void changeBrightnessLevel(int level)
	{
		Log.d("lighttest", "BrightnessLevel="+level);
		switch (level) {
		case 0:
			mBrightness = 0;
			mLevelText.setText(R.string.brightness_level_1);
			break;
		case 1:
			mBrightness = 64;
			mLevelText.setText(R.string.brightness_level_2);
			break;
		case 2:
			mBrightness = 128;
			mLevelText.setText(R.string.brightness_level_3);
			break;
		case 3:
			mBrightness = 255;
			mLevelText.setText(R.string.brightness_level_4);
			break;
		default:
			mBrightness = 0;
			break;
		}

		try {
			// The override takes a value from 0 to 255 and replaces the user's brightness setting
			// until it is cleared with -1 in onDestroy.
			mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Each ACTION_DOWN restarts the countdown. Once two presses have been counted, the restart is
	 * cancelled immediately, so the third and later presses leave the cycle stopped. Other touch
	 * actions are not consumed.
	 */
	View.OnTouchListener mListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				cTimer.start();
				if (actionDownNum > 1) {				
					cTimer.cancel();
				}
				actionDownNum++;
				return true;			}

			else
				return false;
		}
	};
	@Override
	protected void onDestroy() {
		// Stops the cycle so ticks do not reach views after destruction, and clears the
		// temporary override (-1) so the display returns to its own brightness setting.
		if (cTimer != null) {
			cTimer.cancel();
		}
		try {
			mpower.setTemporaryScreenBrightnessSettingOverride(-1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mbtn_back)) {
			finish();
		}

	}
	
}
