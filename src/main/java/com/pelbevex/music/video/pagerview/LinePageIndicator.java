/*
 * Draws a row of round-capped lines, one per page of the attached ViewPager, with the current
 * page's line in colorAccent and the rest in translucent white. Nothing is drawn until
 * setViewPager is called. That call hooks a page-change listener that redraws on each selection.
 * Sizes are dp values converted to pixels once in the constructor, and onMeasure asks only for the
 * stroke's height plus padding.
 */
package com.pelbevex.music.video.pagerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.pelbevex.music.video.R;

/**
 * One short line per page of a ViewPager, centred; the current page's line in colorAccent.
 */
public class LinePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth, gap, stroke;
    private ViewPager viewPager;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 16 * density;
        gap = 6 * density;
        stroke = 3 * density;
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is the stroke thickness plus padding: 3dp at density 2 gives 6px.
        // resolveSize lets an exact or at-most spec from the parent override it.
        int height = (int) Math.ceil(stroke) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until setViewPager is called and the pager has an adapter.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int current = viewPager.getCurrentItem();
        // The start x centres the whole row of count lines plus count-1 gaps. For example, width
        // 300px, density 2 and 3 pages give (300 - 96 - 24) / 2 = 90. Round caps make each visible
        // end stick out by half the stroke past this span.
        float x = (getWidth() - count * lineWidth - (count - 1) * gap) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int accent = ContextCompat.getColor(getContext(), R.color.colorAccent);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? accent : 0x88FFFFFF);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
            x += lineWidth + gap;
        }
    }
}
