/*
 * Shows a short status in a small dialog, with white text on a dark background and a symbol for
 * error, info or success. The dialog closes by itself after DISMISS_DELAY milliseconds. The
 * optional listener runs whenever that dialog is dismissed, whether by the timer or otherwise.
 */
package com.zalvafen.daqsoft.agritainment.view.huddialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 提示框：显示一条状态，片刻后自行消失，消失后再回调监听。
 */
public class SVProgressHUD {
    /**
     * How long a status stays on screen.
     */
    public static final long DISMISS_DELAY = 1500;

    public interface OnSVHUDdismissListener {
        void onHudDismiss();
    }

    public static void showErrorWithStatus(Context context, String status) {
        show(context, "✕ " + status, null);
    }

    public static void showInfoWithStatus(Context context, String status) {
        show(context, "ⓘ " + status, null);
    }

    public static void showSuccessWithStatus(Context context, String status) {
        show(context, "✓ " + status, null);
    }

    public static void showSuccessWithStatus(Context context, String status, OnSVHUDdismissListener listener) {
        show(context, "✓ " + status, listener);
    }

    private static void show(Context context, String text, final OnSVHUDdismissListener listener) {
        // A finishing activity gets no dialog, and its listener is never called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // Alpha 204 of 255 makes the background 80 percent opaque black.
        textView.setBackgroundColor(Color.argb(204, 0, 0, 0));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(48, 36, 48, 36);
        dialog.setContentView(textView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onHudDismiss();
                }
            }
        });
        dialog.show();
        // The timer is posted to the main looper, and the showing check passes over a dialog that
        // has already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, DISMISS_DELAY);
    }
}
