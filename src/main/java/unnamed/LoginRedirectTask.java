/*
 * Sends the app to the sign-in screen. It clears the stored user, schedules QavImManager.closeIm
 * one second later through ImCloseTask, resets the chat server config and chat messages, and
 * finishes every tracked activity before starting SignInActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvelio.activitys.SignInActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.message.ChatUtil;

final class LoginRedirectTask implements Runnable {

    final Context context;

    LoginRedirectTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void run() {
        UserSession.logout();
        GuangQuanApplication.getInstance().postToMainThreadDelayed(
                new ImCloseTask(this), 1000);// delay 1s

        // reset the chat server config to its default
        SharedPrefs.put("chat_server_config", SharedPrefs.NotifyKeys.configStr.key, SharedPrefs.NotifyKeys.configStr
                .defaultValue);
        ChatUtil.adilSetAllMessage(200003);
        ActivityTracker.finishAll();
        Intent intent = new Intent(context, SignInActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
