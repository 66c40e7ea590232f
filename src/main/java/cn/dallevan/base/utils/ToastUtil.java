/*
 * Posts the toast's creation to the main thread so it can be shown from any thread, using the
 * application context.
 */
package cn.dallevan.base.utils;

import android.widget.Toast;

/**
 * Shows a toast on the main thread; LENGTH_LONG is long, anything else short.
 */
public class ToastUtil {
    public static void show(final String msg, final int duration) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), msg,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
