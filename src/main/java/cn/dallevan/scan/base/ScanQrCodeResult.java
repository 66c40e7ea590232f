/*
 * Holds a decoded scan: the scene, the remaining fields map stored without copying, and the raw
 * scanned text.
 */
package cn.dallevan.scan.base;

import java.util.Map;

/**
 * A scanned FT code: its scene ("auth" or "order") and its other fields.
 */
public class ScanQrCodeResult {
    public final String scene;
    public final Map<String, String> fields;
    public final String raw;

    public ScanQrCodeResult(String scene, Map<String, String> fields, String raw) {
        this.scene = scene;
        this.fields = fields;
        this.raw = raw;
    }
}
