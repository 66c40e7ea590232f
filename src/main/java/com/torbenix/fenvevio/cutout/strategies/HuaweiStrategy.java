/*
 * Detects the notch through reflection on a vendor utility class, loaded by name through the
 * activity's class loader. That class supplies both the presence check and the notch size. A notch
 * counts only if the vendor class reports one and the secure display setting is at its default
 * value. A non-zero value there makes the notch count as absent. The inherited getCutoutInfo calls
 * these two methods and builds the result.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;
import android.provider.Settings;

import com.torbenix.fenvevio.cutout.utils.CutoutLog;

import java.lang.reflect.Method;

public class HuaweiStrategy extends LocalCutoutStrategy {

    //是否有刘海屏
    private static final int NOTCH_STATUS_DEFAULT = 0;
    //用于判断是否隐藏刘海，如果点击了隐藏显示的状态布，应用的界面中心下移，与状态栏同高
    private static final int NOTCH_STATUS_HIDE = 1;
    //获取用户刘海设置
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";


    @Override
    protected boolean hasNotchInScreen(Activity activity) {
        boolean ret = false;
        try {
            Class<?> cls = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored. Any reflection
            // failure is logged and leaves ret false.
            ret = (boolean) get.invoke(cls);

        } catch (ClassNotFoundException e) {
            CutoutLog.e(getTag(), "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            CutoutLog.e(getTag(), "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            CutoutLog.e(getTag(), "hasNotchInScreen Exception");
        }

        // The setting is only read when a notch is reported. A missing setting defaults to 0, and
        // a failed read also leaves 0, so the notch still counts.
        int notchStatus = 0;
        if (ret) {
            try {
                notchStatus = Settings.Secure.getInt(activity.getContentResolver(), DISPLAY_NOTCH_STATUS, NOTCH_STATUS_DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                CutoutLog.w(getTag(), "get notch status failed:" + e.getMessage());
            }
        }

        // For example, a reported notch with the setting at 1 gives false, and the caller then
        // returns no-cutout info.
        return ret && notchStatus == NOTCH_STATUS_DEFAULT;
    }

    @Override
    protected int[] getNotchSize(Activity activity) {
        // On any failure this {0, 0} is returned. Since it is not null, the caller still builds an
        // EXIST result with a zero-sized region.
        int[] ret = new int[]{0, 0};
        try {
            Class<?> cls = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("getNotchSize");
            // The array is returned as given. The caller reads its first two entries as the extent
            // along the edge and the depth.
            ret = (int[]) get.invoke(cls);

        } catch (ClassNotFoundException e) {
            CutoutLog.e(getTag(), "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            CutoutLog.e(getTag(), "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            CutoutLog.e(getTag(), "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    @Override
    public String getTag() {
        return "HuaweiStrategy";
    }
}
