/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: a friend-relation query result. */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
