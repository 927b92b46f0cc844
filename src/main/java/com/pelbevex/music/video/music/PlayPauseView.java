/*
 * Draws a play triangle or two pause bars centred in the padded area, sized to 60% of its smaller
 * side. Play and Pause flip one flag and call invalidate, so the next onDraw picks the shape.
 */
package com.pelbevex.music.video.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A clickable button drawing a play triangle while paused and two bars while playing.
 */
public class PlayPauseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean playing;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void Play() {
        playing = true;
        invalidate();
    }

    public void Pause() {
        playing = false;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The glyph side is 60% of the smaller padded side. For example, a 100x80 content area
        // gives s = 48, so each bar is 16 wide and they sit at cx-24..cx-8 and cx+8..cx+24,
        // leaving a gap of 16.
        float s = Math.min(w, h) * 0.6f;
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
        if (playing) {
            float bar = s / 3;
            canvas.drawRect(cx - s / 2, cy - s / 2, cx - s / 2 + bar, cy + s / 2, paint);
            canvas.drawRect(cx + s / 2 - bar, cy - s / 2, cx + s / 2, cy + s / 2, paint);
        } else {
            // The path is reused across draws, so it must be reset or the previous triangle would
            // stay in it. The left edge sits at cx - s/2.5: with s = 48 that is cx-19.2, and the
            // tip is at cx+24.
            path.reset();
            path.moveTo(cx - s / 2.5f, cy - s / 2);
            path.lineTo(cx + s / 2, cy);
            path.lineTo(cx - s / 2.5f, cy + s / 2);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
