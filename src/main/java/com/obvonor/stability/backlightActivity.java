/*
 * Sets screen brightness through the platform power service's temporary override. Three buttons
 * set fixed levels of 20, 128 and 255. The cycle button starts a one-second CountDownTimer that
 * steps through an off phase and then the three levels, timed from two edit fields. The brightness
 * read from settings at creation is put back by the back button, onDestroy and the timer's
 * onFinish, while onPause and onStop only halt the cycle. A radio group keeps or drops a screen
 * dim wake lock stored in GlobalVariableApp, so its state carries over to other screens.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class backlightActivity extends Activity implements OnClickListener
{
    private Button btn_min = null;
    private Button btn_max = null;
    private Button btn_half = null;
    private Button btn_back = null;
    private Button btn_cycle = null;
    private RadioGroup rg_screen_keep = null;
    private RadioButton rb_screen_on = null;
    private RadioButton rb_screen_off = null;
    private EditText mBacklightOnTimeEdit = null;
    private EditText mBacklightOffTimeEdit = null;
    private long mBlOnTime;
    private long mBlOffTime;
    /**
     * countTime is the phase index: 0 for the off span, 1 to 3 for the three levels, and any
     * higher value wraps back to 0 on the next tick.
     */
    private int countTime = 0;
    /**
     * secCountTime counts ticks in the current phase; isTimeout marks that the phase has just
     * ended and is consumed at the end of the same tick.
     */
    private int secCountTime = 0;
    private boolean isTimeout = false;

    private int mOldBrightness;

    private int mBrightness;
    private IPowerManager mpower = null;

    private CountDownTimer mtimer = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backlight_layout);
        // Every brightness call below is skipped if this lookup yields null.
        mpower = IPowerManager.Stub.asInterface(ServiceManager.getService(Context.POWER_SERVICE));
        try {
            mOldBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException snfe) {
            // With no stored setting, this fixed fallback is the level restored later.
            mOldBrightness = 102;
        }

        btn_min = (Button) findViewById(R.id.backlight_test_min);
        btn_half = (Button) findViewById(R.id.backlight_test_half);
        btn_max = (Button) findViewById(R.id.backlight_test_max);
        btn_back = (Button) findViewById(R.id.backlight_test_back);
        btn_cycle = (Button) findViewById(R.id.cycle_btn);
        rg_screen_keep = (RadioGroup) findViewById(R.id.radioGroup);
        rb_screen_on = (RadioButton) findViewById(R.id.radioScreenOn);
        rb_screen_off = (RadioButton) findViewById(R.id.radioScreenOff);
        mBacklightOnTimeEdit = (EditText) findViewById(R.id.Backlight_On_Edit);
        mBacklightOffTimeEdit = (EditText) findViewById(R.id.Backlight_Off_Edit);
        // The listener is attached before the saved choice is checked below, so restoring that
        // choice also runs the listener.
        rg_screen_keep.setOnCheckedChangeListener(new OnCheckChange());
        btn_cycle.setOnClickListener(this);
        btn_min.setOnClickListener(this);
        btn_half.setOnClickListener(this);
        btn_max.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        if (!((GlobalVariableApp) getApplication()).isScreen_keep_flag()) {
            rb_screen_off.setChecked(true);
        } else {
            rb_screen_on.setChecked(true);
        }
    }

    public void onClick(View v)
    {
        if (v.equals(btn_cycle)) {
            cycleStart();
        }
        if (v.equals(btn_min)) {
            // Each fixed level first ends a running cycle, or the next tick would overwrite it.
            cycleEnd();
            if (mpower != null) {
                mBrightness = 20;
                try {
                    mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else if (v.equals(btn_max)) {
            cycleEnd();
            if (mpower != null) {
                mBrightness = 255;
                try {
                    mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else if (v.equals(btn_half))

        {
            cycleEnd();
            if (mpower != null) {
                mBrightness = 128;
                try {
                    mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.equals(btn_back)) {
            cycleEnd();
            if (mpower != null) {
                try {
                    // The override goes back to the level saved in onCreate before the screen
                    // closes.
                    mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mtimer != null) {
            mtimer.cancel();
            countTime = 0;
        }
        if (mpower != null) {
            try {
                mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
        finish();
    }

    public void cycleStart()
    {
        // An empty or non-numeric time field starts no new cycle.
        try {
            mBlOnTime = Long.parseLong(mBacklightOnTimeEdit.getText().toString());
            mBlOffTime = Long.parseLong(mBacklightOffTimeEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // A running cycle is stopped first, so a second press does not leave two timers; this also
        // clears the phase's tick count and timeout.
        cycleEnd();
        // A tick comes every 1000 ms; the cycle stops when cycleEnd cancels the timer or when the
        // fixed span runs out and onFinish is called.
        mtimer = new CountDownTimer(889032704L, 1000) {
            public void onTick(long millisUntilFinished)
            {
                if (mpower != null) {
                    switch (countTime) {
                    case 0:
                        mBrightness = 0;
                        secCountTime++;
                        // Trace with off 2 and on 3: phase 0 ends on its 2nd tick and phases 1 to
                        // 3 each end on their 3rd. The tick after phase 3 hits default, so one
                        // full cycle takes 2 + 3 + 3 + 3 + 1 = 12 ticks.
                        if (secCountTime >= mBlOffTime) {
                            isTimeout = true;
                            secCountTime = 0;
                        }
                        break;
                    case 1:
                        secCountTime++;
                        if (secCountTime >= mBlOnTime) {
                            isTimeout = true;
                            secCountTime = 0;
                        }
                        mBrightness = 20;
                        break;

                    case 2:
                        secCountTime++;
                        if (secCountTime >= mBlOnTime) {
                            isTimeout = true;
                            secCountTime = 0;
                        }
                        mBrightness = 128;
                        break;

                    case 3:
                        secCountTime++;
                        if (secCountTime >= mBlOnTime) {
                            isTimeout = true;
                            secCountTime = 0;
                        }
                        mBrightness = 255;
                        break;
                    default:
                        // Reached after phase 3 ends; this tick only resets the state, and no
                        // brightness is sent because countTime is now 0.
                        countTime = 0;
                        mBrightness = 0;
                        isTimeout = false;
                        secCountTime = 0;
                        break;
                    }
                    try {
                        // Brightness is sent only on the first tick of a phase, so one call per
                        // phase; with an on time of 1 that tick also ends the phase. Phase 0 never
                        // sends anything.
                        if ((countTime > 0) && ((!isTimeout && secCountTime == 1) || mBlOnTime <= 1)) {
                            mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
                        } else if ((countTime == 0) && (!isTimeout) && (secCountTime == 0)) {
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Advancing here, after the send, means the last tick of a phase still belongs to
                // that phase, and the next level is sent on the following tick.
                if (isTimeout) {
                    countTime++;
                    isTimeout = false;
                    secCountTime = 0;
                }
            }

            public void onFinish()
            {
                if (mpower != null) {
                    try {
                        mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // countTime is reset only here and in onDestroy; cycleEnd leaves it as is, so
                // starting again after a stop resumes at the phase already reached.
                countTime = 0;
            };
        }.start();
    }

    public void cycleEnd()
    {
        secCountTime = 0;
        isTimeout = false;
        if (mtimer != null) {
            mtimer.cancel();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the foreground halts the cycle but keeps the last brightness override until back
        // or onDestroy.
        cycleEnd();
    }

    protected void onStop()
    {
        super.onStop();
        cycleEnd();
    }

    private class OnCheckChange implements RadioGroup.OnCheckedChangeListener
    {
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (checkedId == rb_screen_on.getId()) {

                // The lock is created once with the application context and kept in
                // GlobalVariableApp. Later checks reacquire that same object if it is not held,
                // and when it is held only the flag is set, so this path does not acquire it
                // twice.
                if (((GlobalVariableApp) getApplication()).getWakeLock() == null) {
                    PowerManager pm = (PowerManager) getApplicationContext().getSystemService(
                            Context.POWER_SERVICE);
                    ((GlobalVariableApp) getApplication()).setPowerManager(pm);
                    ((GlobalVariableApp) getApplication()).setWakeLock(pm.newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK, "screen"));
                    ((GlobalVariableApp) getApplication()).getWakeLock().acquire();
                    ((GlobalVariableApp) getApplication()).setScreen_keep_flag(true);
                } else if (((GlobalVariableApp) getApplication()).getWakeLock() != null
                        && !((GlobalVariableApp) getApplication()).getWakeLock().isHeld()) {
                    ((GlobalVariableApp) getApplication()).getWakeLock().acquire();
                    ((GlobalVariableApp) getApplication()).setScreen_keep_flag(true);
                } else {
                    ((GlobalVariableApp) getApplication()).setScreen_keep_flag(true);
                }
            } else if (checkedId == rb_screen_off.getId()) {
                // release is called only while the lock is held, so choosing off twice does
                // nothing more than clear the flag.
                if (((GlobalVariableApp) getApplication()).getWakeLock() != null
                        && ((GlobalVariableApp) getApplication()).getWakeLock().isHeld()) {
                    ((GlobalVariableApp) getApplication()).getWakeLock().release();
                    ((GlobalVariableApp) getApplication()).setScreen_keep_flag(false);
                } else {
                    ((GlobalVariableApp) getApplication()).setScreen_keep_flag(false);
                }
            }

        }
    }
}
