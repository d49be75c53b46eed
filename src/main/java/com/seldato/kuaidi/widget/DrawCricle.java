/*
 * Draws an outline circle sized only from the view's width, so a view taller than it is wide
 * leaves empty space below.
 */
package com.seldato.kuaidi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a green outline circle as wide as the view less its horizontal padding, using a 2-pixel
 * anti-aliased stroke.
 */
public class DrawCricle extends View
{
    private Paint mPaint = new Paint();

    private RectF oval;

    public DrawCricle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Stroke width, anti-aliasing and style are set once here; onDraw changes only the colour.
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mPaint.setColor(Color.GREEN);
        // Right and bottom both come from the width. For width 100 with 10 px padding on each
        // side, the oval spans (2,2) to (78,78). The left and top stay at 2 whatever the padding
        // is.
        oval =
            new RectF(2, 2, getWidth() - getPaddingLeft() - getPaddingRight() - 2, getWidth() - getPaddingLeft()
                - getPaddingRight() - 2);
        canvas.drawArc(oval, 0, 360, false, mPaint);
    }
}
