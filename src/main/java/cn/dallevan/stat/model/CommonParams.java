/*
 * Builds fresh maps of the parameters shared by stat lines. getBase reads the game and channel ids
 * from PersistStore and adds the package name and version when an application context exists.
 * getAll extends that map with the user id, device model and SDK level, and with a context also
 * the Android id and network type. Each call returns a new mutable HashMap, so callers may add to
 * it.
 */
package cn.dallevan.stat.model;

import android.os.Build;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.persist.PersistStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters every stat line carries: the base ones when an item is made, and the device and
 * user facts added to each line when a batch is uploaded.
 */
public class CommonParams {
    public static Map<String, String> getBase() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        // A missing game id is written as "0" through String.valueOf.
        params.put("gameId", String.valueOf(PersistStore.getOrDefault("ft_game_id", 0)));
        params.put("channelId", String.valueOf(PersistStore.getOrDefault("ft_channel_id", "")));
        // Without an application context the package facts are left out instead of failing.
        if (AppContextHelper.appContext() != null) {
            params.put("pkg", PackageUtil.getPackageName());
            params.put("ver", PackageUtil.getVersionName());
        }
        return params;
    }

    public static Map<String, String> getAll() {
        Map<String, String> params = getBase();
        params.put("userId", String.valueOf(PersistStore.getOrDefault("ft_user_id", "")));
        params.put("model", Build.MODEL);
        params.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        if (AppContextHelper.appContext() != null) {
            params.put("deviceId", DeviceUtil.getAndroidId());
            params.put("net", NetworkUtil.getNetworkType().getName());
        }
        return params;
    }
}
