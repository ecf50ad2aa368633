/*
 * Alternates the vibrator between on and off spans, given in seconds in two edit fields, driven by
 * messages on one Handler. The start button sets isstart to 1 and calls vstart, which vibrates and
 * queues STOP. vstop cancels, clears queued messages and, while isstart is 1, queues START after
 * the pause, so the two methods hand control back and forth through handleMessage. Clearing
 * isstart before calling vstop ends the loop, and the handler drops any message that arrives once
 * isstart is 0.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Runs a repeating vibrate/pause cycle on seconds read from two edit fields, holding a partial
 * wake lock from creation until the back button is pressed or the activity is destroyed.
 */
public class VibratorActivity extends Activity implements OnClickListener {
	
	public static final String TAG = "Vibrator_Activity";
	
	/**
	 * START and STOP serve only as message codes for mHandler; their values are not used as delays
	 * here.
	 */
	public static final int START = 2000;
	private static final int  STOP  = 1000;
	   
	private Button vibrator_back_button = null;
	private Button vibrator_start_button = null;
	private Button vibrator_stop_button = null;
	private EditText mVibDurTime = null;
	private EditText mVibStopTime = null;
	private Vibrator mVibrator = null;
	private TextView tv = null;
	private engfetch mEf;
	/**
	 * 1 while the cycle runs and 0 otherwise; as a field it starts at 0, so the screen opens in
	 * the stopped state.
	 */
	private int isstart; //是否持续震动
	protected WakeLock mWakeLock;
	long vib_durtime;
	long vib_stoptime;

    public void onCreate(Bundle savedInstanceState) {
    	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG); 
        // The lock is taken before anything else and released by the back button or in onDestroy,
        // whichever comes first.
        mWakeLock.acquire();
        Log.i(TAG,"mWakeLock ");
        
        super.onCreate(savedInstanceState);
        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        mEf = new engfetch();
        setContentView(R.layout.vibrator_layout);
        
        tv = (TextView) findViewById(R.id.vibrator_note);
        vibrator_back_button = (Button) findViewById(R.id.vibrator_back_button);
        vibrator_start_button = (Button) findViewById(R.id.vibrator_start_button);
        vibrator_stop_button = (Button) findViewById(R.id.vibrator_stop_button);
        mVibDurTime = (EditText) findViewById(R.id.Vibrator_DurTime_Edit);
        mVibStopTime = (EditText) findViewById(R.id.Vibrator_StopTime_Edit);
        
        vibrator_back_button.setOnClickListener(this);
        vibrator_start_button.setOnClickListener(this);
        vibrator_stop_button.setOnClickListener(this);
        // The starting values come from the text the layout places in the two fields.
        vib_durtime = Long.parseLong(mVibDurTime.getText().toString());
        vib_stoptime = Long.parseLong(mVibStopTime.getText().toString());
        updateView();
    }

	public void onClick(View v) {
        // Values are reread on every click, so an edited duration takes effect on the next start
        // or the next scheduled step; an empty or non-numeric field keeps the last value.
        try {
            vib_durtime = Long.parseLong(mVibDurTime.getText().toString());
            vib_stoptime = Long.parseLong(mVibStopTime.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

		if (v.equals(vibrator_back_button)) {
			if (isstart == 1) {
                isstart = 0;
				vstop();
			}
			mHandler.removeMessages(START);
			mHandler.removeMessages(STOP);
			// Back releases the lock here; onDestroy checks isHeld afterwards, so the lock is not
			// released a second time.
			mWakeLock.release();
			finish();
		} else if (v.equals(vibrator_start_button)) {
			// isstart must be 1 before vstart runs, or no STOP would be queued and the pause would
			// never follow.
			isstart = 1;
			vstart();
			updateView();
		} else if (v.equals(vibrator_stop_button)) {
			isstart = 0;
			vstop();
			updateView();			
		}
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isstart == 1) {
            isstart = 0;
            vstop();
		}
		// Leaving by any other way than the back button releases the lock here.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mHandler = null;
	}

	public void updateView()
	{
		if (isstart == 1) {
			tv.setText(R.string.vibrator_testting);	
		} else if (isstart == 0) {
			tv.setText(R.string.vibrator_stop_testing );	
		}
	}
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that were already queued when the stop button cleared isstart are dropped
            // here.
            if (isstart != 0) {
                switch (msg.what) {
                case START:
                    vstart();
                    break;

                case STOP:
                    vstop();
                    break;

                default:
                    break;
                }                
            }
        };        
    };
    
    protected void vstart() {
        // Seconds become milliseconds: a duration field of 3 vibrates for 3000 ms and queues STOP
        // 3000 ms later, so the stop lands when the vibration ends.
        mVibrator.vibrate(vib_durtime * 1000);
        if (isstart == 1) {
            Log.d(TAG, "vstart, sendEmptyMessageDelayed");
            mHandler.sendEmptyMessageDelayed(STOP,vib_durtime * 1000);
        }
    }
    protected void vstop() {
        mVibrator.cancel();
        // Removing both codes keeps at most one step pending. Example with 3 and 2: vibrate from 0
        // to 3 s, quiet from 3 to 5 s, then START at 5 s begins the next round.
        mHandler.removeMessages(START);
        mHandler.removeMessages(STOP);
        if (isstart == 1) {
                mHandler.sendEmptyMessageDelayed(START,vib_stoptime * 1000);
        }
    }
}
