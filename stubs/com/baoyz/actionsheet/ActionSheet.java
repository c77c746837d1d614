/*
 * Stand-in for the ActionSheet library (com.baoyz.actionsheet), which no registry serves: a sheet of
 * the given buttons over the screen, with only the members this app calls. The listener gets the
 * tapped button's index and the dismiss.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private Dialog dialog;
    private boolean isCancel = true;

    /**
     * The fragment manager argument is ignored in this stub and the sheet is a plain dialog,
     * whereas the library's ActionSheet is a Fragment that is shown through that manager.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle = "";
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet();
            sheet.dialog = new Dialog(context);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < otherButtonTitles.length; i++) {
                final int index = i;
                panel.addView(button(otherButtonTitles[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.isCancel = false;
                        sheet.dialog.dismiss();
                        if (listener != null) {
                            listener.onOtherButtonClick(sheet, index);
                        }
                    }
                }));
            }
            panel.addView(button(cancelButtonTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dialog.dismiss();
                }
            }));
            sheet.dialog.setContentView(panel);
            sheet.dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            sheet.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onDismiss(sheet, sheet.isCancel);
                    }
                }
            });
            sheet.dialog.getWindow().setGravity(Gravity.BOTTOM);
            sheet.dialog.show();
            return sheet;
        }

        private Button button(String title, View.OnClickListener click) {
            Button button = new Button(context);
            button.setText(title);
            button.setOnClickListener(click);
            button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return button;
        }
    }
}
