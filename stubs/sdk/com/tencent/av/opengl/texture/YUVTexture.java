// Stand-in for the Tencent AV SDK's YUVTexture: a video texture that never receives frames.
package com.tencent.av.opengl.texture;

import android.content.Context;

/**
 * Ignores the context and stores the size unused; only flush calls the listener.
 */
public class YUVTexture {
    public interface GLRenderListener {
        void onRenderFrame();

        void onRenderReset();

        void onRenderFlush();

        void onRenderInfoNotify(int width, int height, int rotation);
    }

    private GLRenderListener listener;
    private int width;
    private int height;

    public YUVTexture() {
    }

    public YUVTexture(Context context) {
    }

    public void setGLRenderListener(GLRenderListener listener) {
        this.listener = listener;
    }

    public void setTextureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void flush(boolean clear) {
        if (listener != null) {
            listener.onRenderFlush();
        }
    }

    public void recycle() {
        listener = null;
    }
}
