/*
 * Draws outlined text by painting the same text twice in onDraw. The first pass uses the stroke
 * colour, a 4 px stroke and a bold italic face, and the second pass lays the text colour with no
 * stroke and an italic face on top. Each pass writes its colour into TextView's own current-colour
 * field by reflection as well as into the paint. With stroking off, only the single normal pass
 * runs.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvelio.R;

import java.lang.reflect.Field;

/**
 * @title 带边框的TextView<br>
 */
public class StrokeTextView extends TextView {

    private TextPaint textPaint;
    //边框属性
    private boolean strokeEnabled = false;
    private int strokeColor;
    private int textColor;
    //边框和内容字体
    private Typeface strokeTypeface, fillTypeface;

    /**
     * <p>子控件继承自父控件构造器，在xml中调用必须实现 参数有Context和AttributeSet</p>
     */
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            // 0x00FFFFFF has zero alpha, so a stroke or text colour left unset draws invisibly.
            int defaultColor = 0x00FFFFFF;
            strokeColor = typedArray.getInt(0, defaultColor);
            strokeEnabled = typedArray.getBoolean(1, false);
            typedArray.recycle();
            //获取系统默认color
            int[] attSet = {android.R.attr.textColor};
            TypedArray ta = context.obtainStyledAttributes(attrs, attSet);
            textColor = ta.getColor(0, defaultColor);
        }
        initPaint();
    }

    /**
     * Without attributes, stroking stays off and both colours stay 0.
     */
    public StrokeTextView(Context context) {
        this(context, null);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Widens the measurement by a fixed 10 px and keeps the height; e.g. 120 becomes 130.
        width += 10;
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    private void initPaint() {
        textPaint = this.getPaint();
        strokeTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        fillTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled) {
            //先绘制边框
            applyTextColor(strokeColor);
            textPaint.setStrokeWidth(4);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setTypeface(strokeTypeface);
            super.onDraw(canvas);
            //绘制内容
            applyTextColor(textColor);
            textPaint.setTypeface(fillTypeface);
            textPaint.setStrokeWidth(0f);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        }
        //draw text
        super.onDraw(canvas);
    }

    private void applyTextColor(int color) {
        try {
            //通过反射，获取mCurTextColor，利用系统自带取色方式
            Class<?> c = TextView.class;
            Field f = c.getDeclaredField("mCurTextColor");
            f.setAccessible(true);
            f.setInt(this, color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        textPaint.setColor(color);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public void setTextColor(int color) {
        // Stored so that the fill pass in onDraw can restore this colour after the stroke pass has
        // overwritten the current one.
        this.textColor = color;
        super.setTextColor(color);
    }
}
