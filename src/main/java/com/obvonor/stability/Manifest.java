package com.obvonor.stability;

/**
 * Permission name constants used by this package.
 */
public final class Manifest {
    /**
     * These strings must match the permission names declared for the package, or checks against
     * them will never match.
     */
    public static final class permission {
        /**
          * Permission guarding the stability test.<br>
          * Constant Value: "wt.protect.stability"
          */
        public static final java.lang.String stability="wt.protect.stability";
        
        /**
         * Allows an application to reboot the device.<br>
         * Constant Value: "android.permission.REBOOT"
          */
          public static final String REBOOT = "android.permission.REBOOT";
       
    };
}
