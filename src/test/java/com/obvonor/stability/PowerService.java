package com.obvonor.stability;

import android.os.Binder;
import android.os.IInterface;
import android.os.IPowerManager;
import android.os.ServiceManager;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The host's power service, answering setTemporaryScreenBrightnessSettingOverride by keeping the
 * value, and handing every other call on to the host's own service.
 */
public class PowerService implements InvocationHandler {
    private static final String DESCRIPTOR = "android.os.IPowerManager";
    /** The last temporary brightness set, -1 before any. */
    public static int brightness;

    private final IInterface host;

    private PowerService(IInterface host) {
        this.host = host;
    }

    public static void install() {
        brightness = -1;
        Binder binder = (Binder) ServiceManager.getService("power");
        IInterface current = binder.queryLocalInterface(DESCRIPTOR);
        if (!Proxy.isProxyClass(current.getClass())
                || !(Proxy.getInvocationHandler(current) instanceof PowerService)) {
            binder.attachInterface((IInterface) Proxy.newProxyInstance(IPowerManager.class.getClassLoader(),
                    new Class<?>[] {IPowerManager.class}, new PowerService(current)), DESCRIPTOR);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("setTemporaryScreenBrightnessSettingOverride")) {
            brightness = (Integer) args[0];
            return null;
        }
        try {
            return method.invoke(host, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
