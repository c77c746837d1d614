/*
 * Scales a bitmap to an exact width and height with filtering, and returns null for null.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class BitmapHelper {
    public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
