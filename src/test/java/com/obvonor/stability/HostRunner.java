package com.obvonor.stability;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.inject.Injector;

/**
 * The host: Robolectric, with the Android 4.x power service's brightness call that SDK 35 lacks.
 * The host's android.os.IPowerManager gets the call back, and PowerService, put in front of the
 * host's power service before each test, keeps the last value given.
 */
public class HostRunner extends RobolectricTestRunner {
    private static final Injector INJECTOR =
            defaultInjector().bind(ClassInstrumentor.class, new PowerManagerInstrumentor()).build();

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(PowerService.class).getMethod("install").invoke(null);
    }

    static class PowerManagerInstrumentor extends ClassInstrumentor {
        @Override
        public void instrument(MutableClass mutableClass) {
            super.instrument(mutableClass);
            if (mutableClass.getName().equals("android.os.IPowerManager")) {
                mutableClass.addMethod(new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT,
                        "setTemporaryScreenBrightnessSettingOverride", "(I)V", null,
                        new String[] {"android/os/RemoteException"}));
            }
        }
    }
}
