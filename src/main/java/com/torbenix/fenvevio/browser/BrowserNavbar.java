/*
 * The two calls an implementing bar must support: showing a title and reporting close-button
 * clicks.
 */
package com.torbenix.fenvevio.browser;

import android.view.View;

/**
 * The bar above or over the in-game browser's page: a title and a close button.
 */
public interface BrowserNavbar {
    void setOnCloseButtonClickListener(View.OnClickListener clickListener);

    void setTitle(String title);
}
