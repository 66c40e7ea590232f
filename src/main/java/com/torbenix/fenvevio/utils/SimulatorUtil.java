/*
 * Returns true on the first signal that matches, checking QEMU first and then the Build fields.
 * The string tests are case-sensitive, which is why "emulator" and "Emulator" appear as separate
 * checks.
 */
package com.torbenix.fenvevio.utils;

import android.os.Build;

/**
 * Tells an emulator from a device: QEMU files, or the build names emulators use.
 */
public class SimulatorUtil {
    public static boolean isSimulator() {
        return DeviceInfoUtil.isQemu()
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
