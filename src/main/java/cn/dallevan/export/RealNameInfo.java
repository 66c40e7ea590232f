/*
 * Immutable snapshot of three status integers. FTSdkCore.getRealNameInfo fills each one from a
 * persisted value, or with 0 when nothing was stored.
 */
package cn.dallevan.export;

/**
 * The player's real-name state as the FT server last told it: 0 unknown or no.
 */
public class RealNameInfo {
    public final int realNameStatus;
    public final int adultStatus;
    public final int antiAddictionStatus;

    public RealNameInfo(int realNameStatus, int adultStatus, int antiAddictionStatus) {
        this.realNameStatus = realNameStatus;
        this.adultStatus = adultStatus;
        this.antiAddictionStatus = antiAddictionStatus;
    }
}
