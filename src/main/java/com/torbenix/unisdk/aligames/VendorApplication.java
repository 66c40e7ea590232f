package com.torbenix.unisdk.aligames;

import android.app.Application;

/**
 * Application class of the channel layer; the push vendor's application builds on it.
 */
public class VendorApplication extends Application {
}
