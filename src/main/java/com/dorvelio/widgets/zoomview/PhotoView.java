/*
 * Shows a drawable through a matrix made of two parts: baseMatrix fits the picture centred in the
 * padded view and is rebuilt by resetMatrix whenever the drawable or frame changes, while
 * suppMatrix holds the user's zoom and pan. currentMatrix multiplies them into drawMatrix. Pinch,
 * double tap and scroll gestures change suppMatrix through zoomBy or postTranslate, and each
 * change ends in checkAndApply, which centres the picture or pins it to the view edges, sets the
 * image matrix and reports the drawn rectangle. getScale reads only suppMatrix, so 1 means fitted.
 */
package com.dorvelio.widgets.zoomview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.PhotoViewCallbacks;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Image view that fits its picture to the view and lets it be zoomed (pinch or double tap, from
 * {@link #MIN_SCALE} to {@link #MAX_SCALE}) and moved. A single tap on the picture and every
 * change of where the picture is drawn are reported to the listeners.
 */
public class PhotoView extends ImageView {

    /**
     * Double tap steps through MID_SCALE and MAX_SCALE, then back to MIN_SCALE.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Reused buffer for reading matrix entries in getScale.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PhotoViewCallbacks.OnPhotoTapListener photoTapListener;
    private PhotoViewCallbacks.OnMatrixChangeListener matrixChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scrolls are ignored during a pinch so panning does not fight the focal-point
                // zoom.
                if (!scaleDetector.isInProgress()) {
                    // dx and dy are distance scrolled, the opposite of finger motion, hence the
                    // negation.
                    suppMatrix.postTranslate(-dx, -dy);
                    checkAndApply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Tap position as a 0..1 fraction of the drawn picture, e.g. left 100, width
                    // 400 and a tap at x 300 give 0.5.
                    float x = (e.getX() - rect.left) / rect.width();
                    float y = (e.getY() - rect.top) / rect.height();
                    photoTapListener.onPhotoTap(PhotoView.this, x, y);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2 goes to 2, below 3 to 3, otherwise back to 1; the factor is relative,
                // e.g. scale 3 gives 1/3.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(PhotoViewCallbacks.OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    /** Zoom relative to the fitted picture: 1 is fitted. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Reads only the x scale; zoomBy always scales both axes equally and translations leave it
        // unchanged.
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        // Zooms about the view centre; zoomBy clamps the result.
        zoomBy(scale / getScale(), getWidth() / 2f, getHeight() / 2f);
    }

    /** Where the picture is drawn now, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the intrinsic bounds through the current matrix into a shared rectangle that the
        // next call overwrites, so callers that keep it must copy it.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        currentMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws with its own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) {
            // Null only while the ImageView constructor runs.
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new size or position rebuilds the fit and drops the user's zoom and pan.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, parents may not intercept, so drags pan the picture.
        if (getScale() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        // A pinch can end below 1, down to 0.75; lifting the fingers springs it back to 1 about
        // the centre.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            zoomBy(MIN_SCALE / getScale(), getWidth() / 2f, getHeight() / 2f);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the final scale to 0.75..3, then turns it back into a relative factor, e.g. scale
        // 2.5 times 1.5 clamps to 3, so f is 1.2.
        float target = Math.max(MIN_SCALE * 0.75f, Math.min(MAX_SCALE, scale * factor));
        float f = target / scale;
        suppMatrix.postScale(f, f, focusX, focusY);
        checkAndApply();
    }

    private Matrix currentMatrix() {
        // Base first, then supp, so zoom and pan act in view coordinates after fitting.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void resetMatrix() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Pictures without a positive intrinsic size, or a view with no inner area, leave
        // baseMatrix as the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndApply();
    }

    /** Keeps the picture from leaving gaps at the edges, then draws and reports it. */
    private void checkAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float vw = getWidth();
            float vh = getHeight();
            float dx = 0;
            float dy = 0;
            // Narrower than the view: centred, e.g. view 1000, width 600, left 50 gives dx 150.
            // Wider: a gap at the left or right edge is closed; the vertical check works the same
            // way.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(currentMatrix());
        RectF shown = getDisplayRect();
        if (matrixChangeListener != null && shown != null) {
            // Sends a copy because displayRect is reused by every getDisplayRect call.
            matrixChangeListener.onMatrixChanged(new RectF(shown));
        }
    }
}
