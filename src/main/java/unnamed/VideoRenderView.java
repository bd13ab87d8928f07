package unnamed;

import android.content.Context;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.texture.YUVTexture;
import com.tencent.av.opengl.ui.GLView;

/**
 * One video picture inside a StreamingView: the YUV texture of one member's stream, registered
 * with the renderer manager under the member's id while it is shown.
 */
public class VideoRenderView extends GLView {
    final GraphicRendererMgr rendererMgr;
    final StreamingView owner;
    final YUVTexture texture;
    /**
     * Created once, so release can remove the same instance from the root view's callbacks.
     */
    final Runnable redrawTask = new RedrawTask(this);
    private String renderKey;
    private boolean loading;
    private boolean mirror;
    private boolean overlayVisible;
    private boolean stopped;
    private int videoWidth;
    private int videoHeight;
    private int rotation;

    public VideoRenderView(Context context, GraphicRendererMgr rendererMgr, StreamingView owner) {
        super(context);
        this.rendererMgr = rendererMgr;
        this.owner = owner;
        this.texture = new YUVTexture(context);
        this.texture.setGLRenderListener(new TextureRenderListener(this));
    }

    /**
     * Shows the stream of identifier (type 1 = camera). The previous source is let go first.
     */
    public void setRenderSource(String identifier, int type) {
        // For example, member "42" with type 1 gives the key "42_1".
        String key = identifier + "_" + type;
        // The old registration is dropped only when the key changes.
        if (renderKey != null && !renderKey.equals(key)) {
            rendererMgr.unregisterRender(renderKey);
        }
        renderKey = key;
        // A new source clears the stopped flag.
        stopped = false;
        rendererMgr.registerRender(key, texture);
        invalidate();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
        invalidate();
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        invalidate();
    }

    /**
     * The size and rotation of the incoming picture, as the room reports it.
     */
    public void setVideoSize(int rotation, int width, int height, boolean redraw) {
        this.rotation = rotation;
        this.videoWidth = width;
        this.videoHeight = height;
        texture.setTextureSize(width, height);
        // With redraw false the new size is stored without a repaint.
        if (redraw) {
            invalidate();
        }
    }

    public void reset() {
        loading = false;
        // The render registration is kept here; only release drops it.
        texture.setTextureSize(0, 0);
    }

    public void release() {
        // A second call finds renderKey null and unregisters nothing.
        if (renderKey != null) {
            rendererMgr.unregisterRender(renderKey);
            renderKey = null;
        }
        // Callbacks are only removed when a root view exists.
        if (getGLRootView() != null) {
            getGLRootView().removeCallbacks(redrawTask);
        }
    }
}
