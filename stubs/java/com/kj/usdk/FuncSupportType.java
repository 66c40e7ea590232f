/* Stand-in for the KJ unified-SDK host (com.kj.usdk): the functions a plug-in may support. */
package com.kj.usdk;

public class FuncSupportType {
    public static final int ANTIADDICT_SUPPORT = 1;
}
