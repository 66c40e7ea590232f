/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: the floating center icon, shown or hidden. */
package com.tencent.ysdk.module.icon;

import android.util.Log;

public class IconApi {
    private static final IconApi INSTANCE = new IconApi();

    public static IconApi getInstance() {
        return INSTANCE;
    }

    public void loadIcon() {
        Log.i("YSDK", "icon shown");
    }

    public void hideIcon() {
        Log.i("YSDK", "icon hidden");
    }
}
