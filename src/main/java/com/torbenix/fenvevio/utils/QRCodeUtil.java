/*
 * Renders text into a QR code bitmap with ZXing and shows it in a dialog with one OK button.
 * encode has no UI part and can be used on its own.
 */
package com.torbenix.fenvevio.utils;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbenix.fenvevio.FenveVio;

import org.json.JSONObject;

/**
 * SHOW_QRCODE: shows params' "text" as a QR code in a dialog, "size" pixels square (default 600),
 * with params' "title" above it.
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";

    public static Bitmap encode(String text, int size) throws WriterException {
        // The writer scales the code, quiet margin included, to fill size by size. A size of 0 or
        // less ends in an exception here or in createBitmap.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // One setPixel per pixel: the default 600 means 360,000 calls on the calling thread.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public static void showQRCode(JSONObject params) {
        try {
            ImageView image = new ImageView(FenveVio.getInstance().getCtx());
            // getString throws when "text" is missing, so no dialog appears and the exception is
            // logged below.
            image.setImageBitmap(encode(params.getString("text"), params.optInt("size", 600)));
            // Showing the dialog needs an activity context and the main thread. Any failure here
            // is caught and logged like the others.
            new AlertDialog.Builder(FenveVio.getInstance().getCtx())
                    .setTitle(params.optString("title", null))
                    .setView(image)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception e) {
            LogUtil.e(TAG, "showQRCode: " + e);
        }
    }
}
