/*
 * Fakes rounded corners on an AspectRatioImageView by painting wedge-shaped corner masks in a
 * solid colour over the drawn image. Corner sizes and colour come from the RoundImageView
 * styleable, or, when the view is built in code, from dp defaults scaled by the screen density.
 * The four corner paths are built on the first draw from the view's size at that moment. draw then
 * fills the top-left and top-right paths.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dorvelio.R;

public class RoundImageView extends AspectRatioImageView {

    private int cornerX = 5;
    private int cornerY = 5;
    private boolean pathsReady = false;
    private Path topLeftPath;
    private Path topRightPath;
    private Path bottomLeftPath;
    private Path bottomRightPath;
    private Paint paint;
    private int borderColor = 0xFFFFFFFF;

    public RoundImageView(Context context) {
        super(context);
        // A null AttributeSet takes the density branch of readAttributes.
        readAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        if ( attrs != null ) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

            // Indices 0 and 1 give the horizontal and vertical corner radii in pixels, keeping 5
            // px as the default; index 2 is the mask colour, white by default.
            cornerX = a.getDimensionPixelSize(0, cornerX);
            cornerY = a.getDimensionPixelSize(1, cornerY);
            borderColor = a.getColor(2, 0xFFFFFFFF);

            a.recycle();

        }else{
            // the density is for width and height conversion into pixel from dp.
            final float density = context.getResources().getDisplayMetrics().density;
            // E.g. at a density of 2.0, the default 5 becomes 10 px.
            cornerX = (int)(density * cornerX);
            cornerY = (int)(density * cornerY);
        }

        // Fills with the mask colour; the same paint is used for every corner.
        paint = new Paint();
        paint.setColor( borderColor );
        paint.setAntiAlias(true);

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(0);

        super.draw(canvas);

        // The paths are built once, after the first super.draw, from getWidth and getHeight at
        // that time.
        if ( !pathsReady )
            buildPaths();

        canvas.save();

        // Covers the top corners outside the curve with the mask colour, so against a matching
        // background they look rounded.
        canvas.drawPath(topLeftPath, paint);
        canvas.drawPath(topRightPath, paint);


    }

    /**
     * Each path runs along the two view edges that meet at a corner, then closes with a quarter
     * arc of an oval 2*cornerX by 2*cornerY, so it encloses only the area outside the rounded
     * curve.
     */
    private void buildPaths()
    {
        /** Top-Left rounder */
        topLeftPath = new Path();
        topLeftPath.moveTo(0, cornerY);
        topLeftPath.lineTo(0, 0);
        topLeftPath.lineTo(cornerX, 0);
        // Starting at -90 degrees, the top of the oval at (cornerX, 0), and sweeping -90 ends at
        // its left point (0, cornerY), where the path began.
        topLeftPath.arcTo(new RectF(0, 0, cornerX * 2, cornerY * 2), -90, -90);
        topLeftPath.close();

        /** bottom-left round */
        bottomLeftPath = new Path();
        bottomLeftPath.moveTo(0, getHeight() - cornerY);
        bottomLeftPath.lineTo(0, getHeight());
        bottomLeftPath.lineTo(cornerX, getHeight());
        bottomLeftPath.arcTo(
                new RectF(0, getHeight()-(cornerY*2), 0+ (cornerX*2), getHeight()),90,90 );
        bottomLeftPath.close();

        bottomRightPath = new Path();
        bottomRightPath.moveTo(getWidth() - cornerX, getHeight());
        bottomRightPath.lineTo(getWidth(),getHeight());
        bottomRightPath.lineTo(getWidth(), getHeight() -cornerY);
        bottomRightPath.arcTo(new RectF(
                getWidth()-(cornerX*2), getHeight()-(cornerY*2), getWidth(), getHeight()
        ),0,90);
        bottomRightPath.close();

        topRightPath = new Path();
        topRightPath.moveTo(getWidth(), cornerY);
        topRightPath.lineTo(getWidth(), 0);
        topRightPath.lineTo(getWidth() - cornerX, 0);
        topRightPath.arcTo(
                new RectF(getWidth()-(cornerX*2), 0, getWidth(), 0 + (cornerY*2))
                ,-90,90
        );
        topRightPath.close();
        pathsReady = true;
    }



}
