package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Repeats an engfetch vibrate/stop pair about every 2 seconds until the back button is pressed
 * or the activity is destroyed; the wake lock is held for that whole time.
 */
public class VibratorContinuedActivity extends Activity implements OnClickListener{
	
	public static final String TAG = "Vibrator_Activity";	
	public static final int START = 2000;
	private static final int  STOP  = 1000;
	   
	private Button vibrator_back_button = null;

	private engfetch mEf;
	private int isstart; //是否持续震动

	protected WakeLock mWakeLock;


    @Override  
    protected void onCreate(Bundle savedInstanceState)
    {
	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG); 
        mWakeLock.acquire();
        super.onCreate(savedInstanceState);
        mEf = new engfetch();
        
        setContentView(R.layout.vibratecontinue);
        vibrator_back_button = (Button) findViewById(R.id.vibrator_back_button);
        vibrator_back_button.setOnClickListener(this);
        mEf.vibratortest(1);
        isstart=1;
        // START is used as the delay in milliseconds as well as a message code, so the first stop
        // comes 2000 ms after start.
        mHandler.sendEmptyMessageDelayed(STOP, START);
    }
	public void onClick(View v) {
		if (v.equals(vibrator_back_button)) {
			mEf.vibratorstop(0);
			isstart = 0;
			mHandler.removeMessages(START);
			mHandler.removeMessages(STOP);
			mWakeLock.release();
			finish();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Left without the back button: stop as back does.
		if (isstart == 1) {
			mEf.vibratorstop(0);
			isstart = 0;
			mHandler.removeMessages(START);
			mHandler.removeMessages(STOP);
			mWakeLock.release();
		}
		super.onDestroy();
	}

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
		mEf.vibratortest(1);
		if (isstart == 1) {
			mHandler.sendEmptyMessageDelayed(STOP, START);
		}
	}

	protected void vstop() {
		mEf.vibratorstop(0);
		if (isstart == 1) {
			// Restart is queued with no delay, so the vibrator is off only for one pass of the
			// message loop.
			mHandler.sendEmptyMessageDelayed(START, 0);
		}
    }
}
