/*
 * StatBuilder.commit passes a constant's bizId and bizType to the collector; every constant shown
 * uses type 1, and the ids in the 3000s belong to the QR code points.
 */
package cn.dallevan.base.log;

/**
 * Business points counted through LogHelper.stat; each carries the id and type it is reported
 * under.
 */
public enum BizStat {
    INIT(1001, 1),
    QRCODE_HAS_CAMERA_PERMISSION(3001, 1),
    QRCODE_SCAN_RESULT(3002, 1),
    QRCODE_SCENE_SCAN(3003, 1);

    public final int bizId;
    public final int bizType;

    BizStat(int bizId, int bizType) {
        this.bizId = bizId;
        this.bizType = bizType;
    }
}
