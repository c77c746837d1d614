/*
 * Draws a button's left icon and text as one block centred in its width by shifting the canvas
 * before the normal draw.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 图标和文字一起居中的按钮。
 */
public class CenterDrawableButton extends Button {
    public CenterDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The block is the text width plus the icon width plus the padding; with a width of
            // 300, a block of 100 and a left padding of 20, the canvas moves (300-100)/2-20 = 80.
            // Without a left icon the button draws normally.
            float bodyWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
