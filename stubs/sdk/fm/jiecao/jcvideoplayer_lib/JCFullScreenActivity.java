// Stand-in for JCVideoPlayer's JCFullScreenActivity (the library is not served): a full-screen
// activity holding one player of the given class that plays the URL at once and ends when it does.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class JCFullScreenActivity extends Activity {
    static final String EXTRA_URL = "jc_url";
    static final String EXTRA_TITLE = "jc_title";
    static final String EXTRA_PLAYER_CLASS = "jc_player_class";

    private JCVideoPlayerStandard player;

    public static void startActivity(Context context, String url, Class<? extends JCVideoPlayerStandard> playerClass,
            String title) {
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PLAYER_CLASS, playerClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        player = createPlayer(intent.getSerializableExtra(EXTRA_PLAYER_CLASS));
        setContentView(player);
        player.setUp(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE));
        player.getVideoView().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        player.startPlay();
    }

    private JCVideoPlayerStandard createPlayer(Object playerClass) {
        if (playerClass instanceof Class && JCVideoPlayerStandard.class.isAssignableFrom((Class<?>) playerClass)) {
            try {
                return (JCVideoPlayerStandard) ((Class<?>) playerClass).getConstructor(Context.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                // falls back to the standard player
            }
        }
        return new JCVideoPlayerStandard(this);
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
