/*
 * Shadows the platform ContextImpl so that a receiver registered through it is recorded against
 * the activity that the ContextImpl stands behind, and that activity reaches the receiver.
 */
package com.obvonor.stability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's ContextImpl as the device has it: a receiver registered through an activity gets
 * that activity in onReceive, where Robolectric hands it the ContextImpl behind it.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {
    /**
     * The ContextImpl instance this shadow acts for.
     */
    @RealObject private Object realContext;

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The activity that AppStart.open set with setOuterContext before setup.
        Context outer = ReflectionHelpers.callInstanceMethod(realContext, "getOuterContext");
        // Registers through ShadowInstrumentation's overload that takes flags and a context,
        // called by reflection, with flags 0 and the outer context.
        return ReflectionHelpers.callInstanceMethod(ShadowInstrumentation.class,
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "registerReceiver",
                ClassParameter.from(BroadcastReceiver.class, receiver),
                ClassParameter.from(IntentFilter.class, filter), ClassParameter.from(int.class, 0),
                ClassParameter.from(Context.class, outer));
    }
}
