/*
 * Plain field bag with no logic; DeliverService.buildOrderData copies most fields into the
 * delivery order but takes the open key from its own argument instead of openKey.
 */
package com.kj.usdk.ysdk.v1_6_0;

// 充值和发货的订单参数
public class UnipayGameRequest {
    public String sessionId;
    public String sessionType;
    public String offerId;
    public String openId;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String openKey;
    // 账户类型
    public String acctType;
    // 需充值的游戏币数量
    public String saveValue;
    // 是否允许修改充值数额
    public boolean isCanChange;
    public String ip;
    public String imei;
    public String mac;
    public String model;
    public String os_version;
}
