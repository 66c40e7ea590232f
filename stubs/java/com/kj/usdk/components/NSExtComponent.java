/*
 * Stand-in for the KJ unified-SDK host (com.kj.usdk): a plug-in's extra functions, none of which
 * the base supports.
 */
package com.kj.usdk.components;

import android.app.Activity;

import com.kj.usdk.bean.GameAntiAddictResult;
import com.kj.usdk.bean.NSRoleInfo;

public class NSExtComponent {
    public String getCurrentAppId() {
        return null;
    }

    public void submitLoginGameRole(Activity context, NSRoleInfo roleInfo) {
    }

    public boolean isFuncSupported(int funcType) {
        return false;
    }

    public void reportAntiAddictExecute(GameAntiAddictResult result) {
    }

    public void setAntiAddictGameEnd() {
    }

    public void setAntiAddictGameStart() {
    }

    public void vipinfo(Activity context, String queryRole) {
    }
}
