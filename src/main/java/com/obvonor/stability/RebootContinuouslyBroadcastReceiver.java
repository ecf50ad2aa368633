/*
 * When a broadcast arrives, starts the reboot test activity in a new task if the stored
 * "reboot_enable" count is non-zero; otherwise does nothing.
 */
package com.obvonor.stability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts RebootContinuouslyActivity while reboot test runs remain.
 */
public class RebootContinuouslyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (context.getSharedPreferences("reboot_pref",
		    Context.MODE_PRIVATE).getInt(
		    "reboot_enable", 0) != 0) {
		Intent i = new Intent(context, RebootContinuouslyActivity.class);
		// NEW_TASK is set because the receiver starts the activity from a context outside any
		// activity task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	    }
	}

}
