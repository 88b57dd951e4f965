/*
 * Fills its bounds with one paint colour, minus a triangle cut off at the bottom left. draw
 * rebuilds the outline from the current bounds each time. Alpha and colour filter changes go to
 * the same Paint and trigger a redraw.
 */
package com.fentazo.auctions.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A rectangle filled with one colour whose left edge is slanted; the slant takes
 * {@link #getLeftOffset()} pixels of the width.
 */
public class SlantedRectangleDrawable extends Drawable {
    public enum SlantType {
        /** The left edge runs from the top left corner down to the right. */
        SLANT_DOWNWARDS
    }

    /**
     * Fixed in pixels, not scaled by density, so the slant is physically narrower on denser
     * screens.
     */
    private static final int LEFT_OFFSET = 12;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final SlantType mSlantType;

    public SlantedRectangleDrawable(int color, SlantType slantType) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mSlantType = slantType;
    }

    public int getLeftOffset() {
        return LEFT_OFFSET;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Reset on every draw because the bounds may change between draws. Without it, outlines
        // would pile up in the path.
        mPath.reset();
        // For any other SlantType the path stays empty and nothing is drawn.
        if (mSlantType == SlantType.SLANT_DOWNWARDS) {
            mPath.moveTo(b.left, b.top);
            mPath.lineTo(b.right, b.top);
            mPath.lineTo(b.right, b.bottom);
            // For bounds 0 to 100 wide, the bottom edge runs from x=12 to 100, so the slant spans
            // 12 px.
            mPath.lineTo(b.left + LEFT_OFFSET, b.bottom);
            mPath.close();
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the cut-off corner leaves pixels uncovered and anti-aliasing blends
        // the edge.
        return PixelFormat.TRANSLUCENT;
    }
}
