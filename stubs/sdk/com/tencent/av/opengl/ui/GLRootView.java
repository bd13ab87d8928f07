// Stand-in for the Tencent AV SDK's GLRootView: a plain View (no GL surface) hosting a GLViewGroup.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GLRootView extends View {
    private GLViewGroup contentPane;
    private boolean paused;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentPane(GLViewGroup pane) {
        if (contentPane == pane) {
            return;
        }
        if (contentPane != null) {
            contentPane.attachToRoot(null);
        }
        contentPane = pane;
        if (pane != null) {
            pane.attachToRoot(this);
            if (getWidth() > 0 && getHeight() > 0) {
                pane.layout(0, 0, getWidth(), getHeight());
            }
        }
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentPane != null) {
            contentPane.layout(0, 0, w, h);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    public void requestRender() {
        if (!paused) {
            postInvalidate();
        }
    }
}
