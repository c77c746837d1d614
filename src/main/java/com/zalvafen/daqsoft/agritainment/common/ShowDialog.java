/*
 * Builds platform and support-library v7 AlertDialog.Builder objects, each set up with a freshly
 * inflated custom layout, a title or none, a cancelable flag and click listeners. Every method is
 * static and keeps no state. Each one gets a LayoutInflater from the context's
 * LAYOUT_INFLATER_SERVICE, fills the views it finds by id, and returns the builder without calling
 * create or show, so the caller does both. The confirmation variants share dialog_tips, whose
 * sure, notsure and optional save views get the caller's View.OnClickListener directly. These
 * listeners are plain view clicks, not dialog buttons, so dismissing the dialog is up to the
 * listener.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.natasa.progresspercent.LineProgress;
import com.zalvafen.daqsoft.agritainment.R;

/**
 * 弹出窗
 */
public class ShowDialog {

    public static void hideLoadingDialog() {
    }

    /**
     * Not cancelable, so neither back press nor an outside tap closes it; the caller must keep the
     * created dialog and dismiss it. The layout is inflated with a null root, so layout params on
     * its root element are not applied until the dialog hosts it.
     */
    public static AlertDialog.Builder getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.please_wait_text));
        builder.setView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_loading, null));
        return builder;

    }

    /**
     * Uses the same dialog_loading layout as the one-argument overload, but the dialog is
     * cancelable and the caller's text goes into dialog_content. The cast requires
     * dialog_loading's root to be a LinearLayout; otherwise a ClassCastException is thrown here.
     */
    public static AlertDialog.Builder getDialog(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getString(R.string.please_wait_text));
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) layout.findViewById(R.id.dialog_content);
        tv.setText(text);
        builder.setView(layout);
        return builder;
    }

    /**
     * Support-library v7 counterpart of getDialog(Context, String), with the same cancelable flag,
     * title and text handling.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7Dialog(Context context, String text) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getString(R.string.please_wait_text));
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) layout.findViewById(R.id.dialog_content);
        tv.setText(text);
        builder.setView(layout);
        return builder;
    }
    /**
     * Same as getV7Dialog(Context, String) but no title is set, so only the inflated layout and
     * its text appear.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogMyTips(Context context, String text) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) layout.findViewById(R.id.dialog_content);
        tv.setText(text);
        builder.setView(layout);
        return builder;
    }

    /**
     * Here the title comes from tipText instead of the fixed wait string, and the dialog is not
     * cancelable, so the caller has to dismiss it.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7Dialog(Context context, String text,String tipText) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(tipText);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) layout.findViewById(R.id.dialog_content);
        tv.setText(text);
        builder.setView(layout);
        return builder;
    }

    /**
     * Inflates the separate dialog_loading_pregress layout and turns on rounded edges and a shadow
     * on its LineProgress view before handing the layout to the builder.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogProgress(Context context, String text) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getString(R.string.please_wait_text));
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_loading_pregress, null);
        LineProgress lineProgress= (LineProgress) layout.findViewById(R.id.line);
        lineProgress.setRoundEdge(true);
        lineProgress.setShadow(true);
        builder.setView(layout);
        return builder;
    }

    /**
     * Confirmation dialog on dialog_tips. It is not cancelable, so one of the supplied listeners
     * has to close it.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogTips(Context context, String text, View.OnClickListener sureclick, View.OnClickListener notsureclick, View.OnClickListener save) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView text_tips = (TextView) layout.findViewById(R.id.text_tips);
        text_tips.setText(text);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView notsure = (TextView) layout.findViewById(R.id.notsure);
        TextView tv_save = (TextView) layout.findViewById(R.id.save);
        View view_line = (View) layout.findViewById(R.id.view_line);
        // A null save listener hides both the divider and the save view, which leaves a two-choice
        // dialog. Any non-null listener shows both views.
        if (save != null) {
            view_line.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }
        // Listeners are wired after the visibility choice; in the null case the hidden save view
        // simply receives a null listener.
        tv_save.setOnClickListener(save);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        builder.setView(layout);
        return builder;
    }

    /**
     * Not cancelable and has no buttons, so the dialog stays up until the caller dismisses it, for
     * example when the save work ends.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogSaveing(Context context, String text) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_saveing, null);
        TextView text_tips = (TextView) layout.findViewById(R.id.text_tips);
        text_tips.setText(text);
        builder.setView(layout);
        return builder;
    }

    /**
     * Same dialog_tips layout and save-view visibility rule as getV7DialogTips, but the message is
     * a fixed prompt instead of the caller's text.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogSave(Context context, String text, View.OnClickListener sureclick, View.OnClickListener notsureclick, View.OnClickListener save) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView notsure = (TextView) layout.findViewById(R.id.notsure);
        TextView tv_save = (TextView) layout.findViewById(R.id.save);
        View view_line = (View) layout.findViewById(R.id.view_line);
        if (save != null) {
            view_line.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }
        TextView tv = (TextView) layout.findViewById(R.id.text_tips);
        // The leading spaces in the fixed prompt indent it inside text_tips.
        tv.setText("      亲，确定要保存吗？");
        tv_save.setOnClickListener(save);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        builder.setView(layout);
        return builder;
    }

    /**
     * Only the sure view gets a listener. Since the dialog is not cancelable, that listener is the
     * only way out.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogMapTips(Context context, View.OnClickListener sure, View.OnClickListener notsure) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_maptips, null);
        TextView sure_tv = (TextView) layout.findViewById(R.id.sure);
        sure_tv.setOnClickListener(sure);
        builder.setView(layout);
        return builder;
    }

    /**
     * The message comes from the msg_sureexit string resource. setText(int) resolves it in the
     * view's context, so the text argument does not reach the screen.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogExitLogin(Context context, String text, View.OnClickListener sureclick, View.OnClickListener notsureclick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView tv = (TextView) layout.findViewById(R.id.text_tips);
        tv.setText(R.string.msg_sureexit);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView notsure = (TextView) layout.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        builder.setView(layout);
        return builder;
    }

    /**
     * Built like getV7DialogExitLogin except that the message is the msg_WXUI string resource.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogWXUI(Context context, String text, View.OnClickListener sureclick, View.OnClickListener notsureclick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView tv = (TextView) layout.findViewById(R.id.text_tips);
        tv.setText(R.string.msg_WXUI);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView notsure = (TextView) layout.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        builder.setView(layout);
        return builder;
    }

    /**
     * Built like getV7DialogExitLogin except that the message is the msg_suredelete string
     * resource.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogDeleteData(Context context, String text, View.OnClickListener sureclick, View.OnClickListener notsureclick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView tv = (TextView) layout.findViewById(R.id.text_tips);
        tv.setText(R.string.msg_suredelete);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView notsure = (TextView) layout.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        builder.setView(layout);
        return builder;
    }

    /**
     * Same two-choice dialog_tips dialog, but it shows the caller's text aligned left rather than
     * with the layout's own gravity.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogTipsCustomType(Context context, String text, View.OnClickListener sureclick, View.OnClickListener notsureclick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView text_tips = (TextView) layout.findViewById(R.id.text_tips);
        // Gravity is set before the text, which matters for multi-line messages that would
        // otherwise follow the layout's gravity.
        text_tips.setGravity(Gravity.LEFT);
        text_tips.setText(text);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView notsure = (TextView) layout.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        builder.setView(layout);
        return builder;
    }

    /**
     * Cancelable notice with a single sure view. type picks the heading and text fills tv_info.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogTipsCheck(Context context,int type, String text, View.OnClickListener dismisslisner) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips_check, null);
        TextView title = (TextView) layout.findViewById(R.id.tv_check_title);
        // Only type 0 selects the first heading. Every other value, including negatives, falls
        // through to the second.
        if(type==0){
            title.setText("审核不通过原因");
        }else{
            title.setText("验证不通过原因");
        }
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView info = (TextView) layout.findViewById(R.id.tv_info);
        info.setText(text);
        sure.setOnClickListener(dismisslisner);
        builder.setView(layout);
        return builder;
    }

    /**
     * Not cancelable, so either the cancel or the ok listener must dismiss it.
     */
    public static android.support.v7.app.AlertDialog.Builder getV7DialogVoice(Context context, String text, View.OnClickListener cancel, View.OnClickListener ok) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_voice, null);
        TextView voice_cancel = (TextView) layout.findViewById(R.id.voice_cancel);
        TextView voice_ok = (TextView) layout.findViewById(R.id.voice_ok);
        voice_cancel.setOnClickListener(cancel);
        voice_ok.setOnClickListener(ok);
        builder.setView(layout);
        return builder;
    }
}
