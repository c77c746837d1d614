/*
 * Stand-in for the progresspercent library's LineProgress (com.natasa.progresspercent), which no
 * registry serves: a horizontal line progress view with only the members this app calls.
 */
package com.natasa.progresspercent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean roundEdge;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(12);
    }

    public void setRoundEdge(boolean roundEdge) {
        this.roundEdge = roundEdge;
        paint.setStrokeCap(roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setShadow(boolean shadow) {
        if (shadow) {
            paint.setShadowLayer(4, 0, 2, Color.GRAY);
        } else {
            paint.clearShadowLayer();
        }
        invalidate();
    }

    public void setProgress(float percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float inset = roundEdge ? paint.getStrokeWidth() / 2 : 0;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(inset, y, getWidth() - inset, y, paint);
        paint.setColor(Color.rgb(46, 125, 50));
        canvas.drawLine(inset, y, inset + (getWidth() - 2 * inset) * progress / 100f, y, paint);
    }
}
