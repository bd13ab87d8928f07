/*
 * Forwards YUV texture render events to a VideoRenderView. Each new frame repaints the view, reset
 * and flush events reset it and then repaint it, and size notices set the texture size before
 * repainting; the rotation value is not used.
 */
package unnamed;

import com.tencent.av.opengl.texture.YUVTexture;

class TextureRenderListener implements YUVTexture.GLRenderListener {
    final VideoRenderView view;

    TextureRenderListener(VideoRenderView videoRenderView) {
        view = videoRenderView;
    }

    @Override
    public void onRenderFrame() {
        view.invalidate();
    }

    @Override
    public void onRenderReset() {
        view.reset();
        view.invalidate();
    }

    @Override
    public void onRenderFlush() {
        view.reset();
        view.invalidate();
    }

    @Override
    public void onRenderInfoNotify(int w, int h, int rotate) {
        view.texture.setTextureSize(w, h);
        view.invalidate();
    }
}
