/* Stand-in for the KJ unified-SDK host (com.kj.usdk): a plug-in's state as it reports it. */
package com.kj.usdk;

public enum SDKState {
    Default, Initing, Inited, Login, Logined
}
