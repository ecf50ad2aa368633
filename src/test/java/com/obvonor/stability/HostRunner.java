package com.obvonor.stability;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MutableClass;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.inject.Injector;

/**
 * The host: Robolectric, with the Android 4.x power service's brightness call that SDK 35 lacks.
 * The app's calls of IPowerManager.setTemporaryScreenBrightnessSettingOverride(int) are handed to
 * PowerService, which keeps the last value given. The app's classes are otherwise loaded as they
 * are, so that those holding natives of stabilityjni keep them.
 */
public class HostRunner extends RobolectricTestRunner {
    /**
     * Built once and shared by every test class run with this runner.
     */
    private static final Injector INJECTOR =
            defaultInjector().bind(ClassInstrumentor.class, new PowerCallInstrumentor()).build();

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        // -1 before each test, so a test can tell a level that was set from none.
        PowerService.brightness = -1;
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.obvonor.stability")
                .doNotAcquireClass(PowerService.class.getName())
                .build();
    }

    /** Points the app's brightness calls at PowerService and leaves the rest of the app alone. */
    static class PowerCallInstrumentor extends ClassInstrumentor {
        @Override
        public void instrument(MutableClass mutableClass) {
            // Classes outside the app get Robolectric's usual instrumentation.
            if (!mutableClass.getName().startsWith("com.obvonor.stability.")) {
                super.instrument(mutableClass);
                return;
            }
            // App classes skip super.instrument, so their native methods stay native and bind to
            // stabilityjni.
            for (MethodNode method : mutableClass.getMethods()) {
                for (AbstractInsnNode node : method.instructions) {
                    if (node instanceof MethodInsnNode call && call.owner.equals("android/os/IPowerManager")
                            && call.name.equals("setTemporaryScreenBrightnessSettingOverride")) {
                        // The receiver stays on the stack as the Object argument, so the static
                        // descriptor is (Object, int) returning void.
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner = "com/obvonor/stability/PowerService";
                        call.desc = "(Ljava/lang/Object;I)V";
                        // False because PowerService is a class, not an interface.
                        call.itf = false;
                    }
                }
            }
        }
    }
}
