// Stand-in for SuperTextView (not served here): a TextView drawn over a rounded solid fill with an optional
// stroke and an optional drawable (centred, or filling the view as a background image clipped to the
// corners). setUrlImage loads the drawable through the Engine installed with ImageEngine.install.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clipPath = new Path();

    private float corner;
    private int solid = Color.TRANSPARENT;
    private float strokeWidth;
    private int strokeColor = Color.BLACK;
    private Drawable drawable;
    private float drawableWidth;
    private float drawableHeight;
    private boolean isShowState;
    private boolean drawableAsBackground;
    private String urlImage;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSolid() {
        return solid;
    }

    public void setSolid(int solid) {
        this.solid = solid;
        invalidate();
    }

    /** Loads url through the installed Engine and shows the result as this view's drawable. */
    public void setUrlImage(String url) {
        urlImage = url;
        ImageEngine.load(url, loaded -> {
            // A recycled row may have asked for another url since; only the latest request is shown.
            if (url == null ? urlImage != null : !url.equals(urlImage)) return;
            drawable = loaded;
            isShowState = true;
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = strokeWidth / 2f;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (solid != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solid);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        if (drawable != null && isShowState) {
            if (drawableAsBackground) {
                drawBackgroundImage(canvas);
            } else {
                int w = drawableWidth > 0 ? (int) drawableWidth : drawable.getIntrinsicWidth();
                int h = drawableHeight > 0 ? (int) drawableHeight : drawable.getIntrinsicHeight();
                if (w <= 0) w = getWidth();
                if (h <= 0) h = getHeight();
                int left = (getWidth() - w) / 2;
                int top = (getHeight() - h) / 2;
                drawable.setBounds(left, top, left + w, top + h);
                drawable.draw(canvas);
            }
        }
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        super.onDraw(canvas);
    }

    /** Scales the drawable to cover the view (centre crop) and clips it to the rounded corners. */
    private void drawBackgroundImage(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        if (iw > 0 && ih > 0) {
            float scale = Math.max(width / (float) iw, height / (float) ih);
            int w = Math.round(iw * scale);
            int h = Math.round(ih * scale);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
        } else {
            drawable.setBounds(0, 0, width, height);
        }
        int save = canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, width, height), corner, corner, Path.Direction.CW);
        canvas.clipPath(clipPath);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
