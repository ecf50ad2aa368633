package com.obvonor.stability;

/** The host's power service, as far as the app uses it: it keeps the last temporary brightness. */
public final class PowerService {
    /** The last temporary brightness set, -1 before any. */
    public static int brightness = -1;

    private PowerService() {
    }

    /**
     * Ignores the power manager and only records the value, so tests can read it back.
     */
    public static void setTemporaryScreenBrightnessSettingOverride(Object powerManager, int value) {
        brightness = value;
    }
}
