/*
 * Extends EditText so that, while the field is empty and unfocused, the left icon and hint are
 * drawn centred. On Enter it hands focus to a view set through setFoucusedView.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 搜索框：空时图标和提示居中；搜索后把焦点交给指定控件，键盘随之收起。
 */
public class CenterDrawableEdittext extends EditText {
    private android.view.View focusedView;

    public CenterDrawableEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that takes the focus once a search is entered.
     */
    public void setFoucusedView(android.view.View view) {
        focusedView = view;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && focusedView != null) {
            // The target is first made focusable in touch mode, because requestFocus does nothing
            // on a view that can't take focus in touch mode.
            focusedView.setFocusableInTouchMode(true);
            focusedView.requestFocus();
        }
        // The key still goes to super, so EditText's own Enter handling runs too.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        // Once there is text or focus, nothing is shifted, so typing starts at the normal left
        // edge.
        if (getText().length() == 0 && !isFocused()) {
            // A null hint is measured as "", so only the icon is centred.
            float textWidth = getPaint().measureText(getHint() == null ? "" : getHint().toString());
            float bodyWidth = textWidth + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
