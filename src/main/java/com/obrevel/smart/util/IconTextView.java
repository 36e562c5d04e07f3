/*
 * Draws a bitmap icon centered in the view with a text label below it, and blends in a version of
 * the icon tinted with iconColor whose strength follows iconAlpha. onMeasure must run first, since
 * it fixes the square icon bounds that the drawing and text placement use. On each draw the plain
 * icon is painted, then the label twice, fading from textColor to iconColor, then the tinted
 * overlay. The alpha set through setIconAlpha survives state save and restore in a Bundle.
 */
package com.obrevel.smart.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrevan.view.R;
import com.garrevan.view.util.font.TypefaceLoader;

public class IconTextView extends View {
    /**
     * 自定义图标
     */
    private Bitmap icon;

    /**
     * 绘制的图标范围
     */
    private Rect iconBounds;

    /**
     * 图标颜色
     */
    private int iconColor = 0xFF45C01A;

    /**
     * 文本颜色
     */
    private int textColor = 0xff333333;

    /**
     * 图标的alpha (0.0 ~ 1.0)
     */
    private float iconAlpha = 0.0f;

    /**
     * 文本内容
     */
    private String text = "";

    /**
     * 文本大小
     */
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
        .getDisplayMetrics());

    /**
     * 绘制text的范围
     */
    private Rect textBounds = new Rect();

    private String fontName;

    /**
     * 绘制文本的画笔
     */
    private Paint textPaint;

    /**
     * 绘制图标的画布
     */
    private Canvas targetCanvas;

    /**
     * 绘制图标的位图
     */
    private Bitmap targetBitmap;

    /**
     * 绘制图标的画笔
     */
    private Paint maskPaint;

    /**
     * Bundle key under which the superclass state is wrapped.
     */
    private static final String KEY_INSTANCE_STATE = "instance_state";

    /**
     * Bundle key for the saved iconAlpha.
     */
    private static final String KEY_STATE_ALPHA = "state_alpha";

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 获得自定义属性值
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);

        // Loops only over attributes actually set; unset ones keep the field defaults above.
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.IconTextView_icon) {
                // The cast requires the icon attribute to be a bitmap resource.
                BitmapDrawable drawable = (BitmapDrawable) a.getDrawable(attr);
                icon = drawable.getBitmap();
            } else if (attr == R.styleable.IconTextView_icon_color) {
                iconColor = a.getColor(attr, 0x45C01A);
            } else if (attr == R.styleable.IconTextView_text) {
                text = a.getString(attr);
            } else if (attr == R.styleable.IconTextView_text_size) {
                textSize = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                    getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.IconTextView_text_color) {
                textColor = a.getColor(attr, 0x333333);
            } else if (attr == R.styleable.IconTextView_font_name) {
                fontName = a.getString(attr);
            }

        }
        a.recycle();

        /**
         * 绘制text的画笔
         */
        textPaint = new Paint();
        // The system face is the default and is replaced below when a font name was given.
        textPaint.setTypeface(Typeface.create("System", Typeface.NORMAL));
        textPaint.setTextSize(textSize);
        // Placeholder color; each text draw method sets its own color and alpha before drawing.
        textPaint.setColor(0xff555555);
        textPaint.setAntiAlias(true);
        if (fontName != null) {
            textPaint.setTypeface(TypefaceLoader.getTypeface(context, fontName));
        }
        // Measured once here from the initial text; onMeasure and both text draws rely on these
        // bounds.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    private void postRedraw() {
        // invalidate may only be called on the main thread; postInvalidate queues the redraw from
        // any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }

    }

    /**
     * 设置图标
     *
     * @param resId
     */
    public void setIcon(int resId) {
        icon = BitmapFactory.decodeResource(getResources(), resId);
        // Before the first measure there are no bounds to draw into, so the redraw is skipped; the
        // new bitmap is used at the next draw, scaled into the existing bounds.
        if (iconBounds == null)
            return;

        postRedraw();
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
        if (iconBounds == null)
            return;

        postRedraw();
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    public void setIconAlpha(float alpha) {
        this.iconAlpha = alpha;
        postRedraw();
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        postRedraw();
    }

    /**
     * 用文本颜色绘制文本, 透明度为 255 - alpha
     *
     * @param canvas
     * @param alpha
     */
    private void drawFadedText(Canvas canvas, int alpha) {
        textPaint.setColor(textColor);
        // With alpha 0 the label shows fully in textColor; at 255 this layer is invisible.
        textPaint.setAlpha(255 - alpha);

        // x centers the text under the icon; y is the baseline, text height plus 5 px below the
        // icon's bottom edge.
        canvas.drawText(text, iconBounds.left + iconBounds.width() / 2 - textBounds.width() / 2,
            iconBounds.bottom + textBounds.height() + 5, textPaint);
    }

    /**
     * 用图标颜色绘制文本, 透明度为 alpha
     *
     * @param canvas
     * @param alpha
     */
    private void drawTintedText(Canvas canvas, int alpha) {
        textPaint.setColor(iconColor);
        // Paired with the faded draw, the two layers cross-fade: at alpha 128 each is roughly half
        // visible.
        textPaint.setAlpha(alpha);

        canvas.drawText(text, iconBounds.left + iconBounds.width() / 2 - textBounds.width() / 2,
            iconBounds.bottom + textBounds.height() + 5, textPaint);
    }

    /**
     * 设置图标绘制的范围 ( 对于icon颜色变化部位 )
     *
     * @param alpha
     */
    private void setupTargetBitmap(int alpha) {
        // A full-size bitmap and canvas are allocated on every draw call.
        targetBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        targetCanvas = new Canvas(targetBitmap);

        maskPaint = new Paint();
        maskPaint.setColor(iconColor);
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setAlpha(alpha);
        // First fills the icon area with iconColor at the given alpha.
        targetCanvas.drawRect(iconBounds, maskPaint);

        // DST_IN keeps the colored fill only where the icon's pixels are opaque, leaving an
        // icon-shaped tint.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAlpha(255);
        targetCanvas.drawBitmap(icon, null, iconBounds, maskPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps 0.0–1.0 to 0–255, rounding up: 0.5 gives ceil(127.5) = 128.
        int alpha = (int) Math.ceil((255 * iconAlpha));

        // The plain icon goes underneath; the tinted overlay is drawn last over it.
        canvas.drawBitmap(icon, null, iconBounds, null);

        /**
         * 设置alpha值，作用于icon颜色
         */
        setupTargetBitmap(alpha);

        drawFadedText(canvas, alpha);
        drawTintedText(canvas, alpha);
        canvas.drawBitmap(targetBitmap, 0, 0, null);

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 设置图标
         */
        int min = Math.min(icon.getWidth(), icon.getHeight());
        int left = getMeasuredWidth() / 2 - min / 2;
        // Centers the icon in the height left after the text: height 100, text 20, min 40 gives
        // top (100 − 20) / 2 − 20 = 20, so the text baseline lands at 60 + 20 + 5 = 85.
        int top = (getMeasuredHeight() - textBounds.height()) / 2 - min / 2;
        iconBounds = new Rect(left, top, left + min, top + min);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries the alpha; other states go straight to
        // the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            iconAlpha = bundle.getFloat(KEY_STATE_ALPHA);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested so it can be unwrapped and handed back on restore.
        bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putFloat(KEY_STATE_ALPHA, iconAlpha);
        return bundle;
    }
}
