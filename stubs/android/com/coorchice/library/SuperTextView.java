// Stand-in for SuperTextView (not served here): a TextView drawn over a rounded solid fill with an optional
// stroke and an optional drawable (centred, or filling the view as a background image clipped to the
// corners). setUrlImage loads the drawable through the Engine installed with ImageEngine.install.
// Layout attributes read when the app declares them: stv_corner, stv_solid, stv_stroke_width,
// stv_stroke_color, stv_state_drawable, stv_state_drawable_width, stv_state_drawable_height,
// stv_isShowState, stv_drawableAsBackground.
package com.coorchice.library;

import android.content.Context;
import android.content.res.TypedArray;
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
        if (attrs != null) {
            corner = dimension(attrs, "stv_corner", 0);
            solid = color(attrs, "stv_solid", Color.TRANSPARENT);
            strokeWidth = dimension(attrs, "stv_stroke_width", 0);
            strokeColor = color(attrs, "stv_stroke_color", Color.BLACK);
            drawableWidth = dimension(attrs, "stv_state_drawable_width", 0);
            drawableHeight = dimension(attrs, "stv_state_drawable_height", 0);
            isShowState = bool(attrs, "stv_isShowState", false);
            drawableAsBackground = bool(attrs, "stv_drawableAsBackground", false);
            TypedArray a = obtain(attrs, "stv_state_drawable");
            if (a != null) {
                drawable = a.getDrawable(0);
                a.recycle();
            }
        }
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

    // The attributes are looked up by name in the app's resources, so the layouts may use them
    // once the app declares them (res/values/attrs.xml).
    private TypedArray obtain(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0) return null;
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        return a;
    }

    private float dimension(AttributeSet attrs, String name, float defValue) {
        TypedArray a = obtain(attrs, name);
        if (a == null) return defValue;
        float value = a.getDimension(0, defValue);
        a.recycle();
        return value;
    }

    private int color(AttributeSet attrs, String name, int defValue) {
        TypedArray a = obtain(attrs, name);
        if (a == null) return defValue;
        int value = a.getColor(0, defValue);
        a.recycle();
        return value;
    }

    private boolean bool(AttributeSet attrs, String name, boolean defValue) {
        TypedArray a = obtain(attrs, name);
        if (a == null) return defValue;
        boolean value = a.getBoolean(0, defValue);
        a.recycle();
        return value;
    }
}
