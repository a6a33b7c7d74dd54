/*
 * Stand-in for com.mus.ArcSeekBar (not served by any registry): a small working arc seek bar.
 * It draws a 270-degree track, the progress arc over it, optional ticks, the progress as a label
 * in the middle and a button at the end of the progress; when dragging is enabled, a touch sets
 * the progress from its angle. Colours are given as "#aarrggbb" strings.
 */
package com.mus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class ArcSeekBar extends View {
    private static final float START = 135;
    private static final float SWEEP = 270;
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.LTGRAY;
    private int buttonColor = Color.BLUE;
    private int progressColor = Color.BLUE;
    private int labelTextColor = Color.BLACK;
    private int labelTextSize = 14;
    private boolean enabledDrag = true;
    private boolean showTick;
    private int progress;

    public ArcSeekBar(Context context) {
        super(context);
    }

    public void setNormalColor(String color) {
        normalColor = Color.parseColor(color);
        invalidate();
    }

    public void setButtonColor(String color) {
        buttonColor = Color.parseColor(color);
        invalidate();
    }

    public void setProgressColor(String color) {
        progressColor = Color.parseColor(color);
        invalidate();
    }

    public void setLabelTextSize(int size) {
        labelTextSize = size;
        invalidate();
    }

    public void setLabelTextColor(String color) {
        labelTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setEnabledDrag(boolean enabled) {
        enabledDrag = enabled;
    }

    public void setShowTick(boolean show) {
        showTick = show;
        invalidate();
    }

    public void setProgress(int value) {
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(normalColor);
        canvas.drawArc(arc, START, SWEEP, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(arc, START, SWEEP * progress / MAX, false, paint);
        if (showTick) {
            paint.setStrokeWidth(stroke / 4);
            for (int i = 0; i <= 10; i++) {
                double angle = Math.toRadians(START + SWEEP * i / 10);
                float inner = radius - stroke;
                canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
                        cx + (inner - stroke / 2) * (float) Math.cos(angle),
                        cy + (inner - stroke / 2) * (float) Math.sin(angle), paint);
            }
        }
        double end = Math.toRadians(START + SWEEP * progress / MAX);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(buttonColor);
        canvas.drawCircle(cx + radius * (float) Math.cos(end), cy + radius * (float) Math.sin(end), stroke, paint);
        paint.setColor(labelTextColor);
        paint.setTextSize(labelTextSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(progress), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabledDrag) {
            return false;
        }
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        double fromStart = ((angle - START) % 360 + 360) % 360;
        if (fromStart <= SWEEP) {
            setProgress((int) Math.round(fromStart * MAX / SWEEP));
        }
        return true;
    }
}
