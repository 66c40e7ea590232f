/*
 * Thin static pass-through to Play services' AdvertisingIdClient. Every call asks again, with
 * nothing cached here.
 */
package com.torbenix.fenvevio.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id through Play services' ad-id client. Blocks: call it off the
 * main thread. Throws when Play services can't answer.
 */
public class GoogleAdIdClient {
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
}
