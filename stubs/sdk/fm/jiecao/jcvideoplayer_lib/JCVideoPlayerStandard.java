// Stand-in for JCVideoPlayer's JCVideoPlayerStandard (the library is not served): a title over an
// android.widget.VideoView that plays the given URL with the platform media controls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class JCVideoPlayerStandard extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(View.GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
    }

    /** Sets the video and its title; playing starts with startPlay(). */
    public void setUp(String url, String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        videoView.setVideoURI(url == null ? null : Uri.parse(url));
    }

    public void startPlay() {
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
