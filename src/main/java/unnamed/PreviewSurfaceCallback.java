/*
 * Binds the hidden preview surface of a StreamingView to the AV context's renderer once the
 * surface exists, then tells the view's listener it is ready.
 */
package unnamed;

import android.view.SurfaceHolder;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final StreamingView owner;

    PreviewSurfaceCallback(StreamingView streamingView) {
        owner = streamingView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.log("live_stream", "surfaceCreated");
        // After StreamingView.destroy clears rendererMgr, a late surface creation does nothing and
        // onReady is not sent.
        if (owner.rendererMgr != null) {
            QavImManager.getInstance().getAVContext().setRenderMgrAndHolder(owner.rendererMgr, surfaceHolder);
            if (owner.listener != null) {
                owner.listener.onReady();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (surfaceHolder.getSurface() != null) {
            // Pins the surface buffer to the size just reported.
            surfaceHolder.setFixedSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
