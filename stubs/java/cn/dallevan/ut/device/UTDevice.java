/*
 * Stand-in for the FT copy of the Alibaba UT device-id library, which is not part of this
 * repository: the same per-install id as the other copy.
 */
package cn.dallevan.ut.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.torbenix.ut.device.UTDevice.getUtdid(context);
    }
}
