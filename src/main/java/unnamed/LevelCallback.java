/*
 * Receives the user record that BarrageHandler requests after the current user's level-up, and
 * stores score, joinTime and lastActive in both the live config and the session user. An error, or
 * any code other than 200, sets config.lastActive to -1. The next own gift then drives it negative
 * again and sends a new request. Both handlers cast the tag to Long, so the request tag must be a
 * Long or null.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

class LevelCallback implements ResultCallback {
    final BarrageHandler handler;

    LevelCallback(BarrageHandler barrageHandler) {
        this.handler = barrageHandler;
    }

    public void onErr(Object msg, String error) {
        handleError((Long) msg, error);
    }

    public void onSuc(Object tag, ApiResult result) {
        handleResult((Long) tag, result);
    }

    public void handleError(Long tag, String error) {
        LivePlayerActivity.getLiveInfo(handler.activity).config.lastActive = -1;
    }

    public void handleResult(Long tag, ApiResult newResult) {
        if (newResult.code == 200) {
            User user = (User) newResult.data;
            // Config is written first and then copied to UserSession, so both end with the
            // server's values.
            LivePlayerActivity.getLiveInfo(handler.activity).config.score = user.getScore();
            LivePlayerActivity.getLiveInfo(handler.activity).config.joinTime = user.getJoinTime();
            LivePlayerActivity.getLiveInfo(handler.activity).config.lastActive = user.getLastActive();
            UserSession.getUser().setLastActive(LivePlayerActivity.getLiveInfo(handler.activity).config.lastActive);
            UserSession.getUser().setJoinTime(LivePlayerActivity.getLiveInfo(handler.activity).config.joinTime);
            UserSession.getUser().setScore(LivePlayerActivity.getLiveInfo(handler.activity).config.score);
            Logger.log("live_player", "level return =" + LivePlayerActivity.getLiveInfo(handler.activity).config.lastActive + ":" + LivePlayerActivity.getLiveInfo(handler.activity).config.joinTime + ":" + LivePlayerActivity.getLiveInfo(handler.activity).config.score);
            return;
        }
        LivePlayerActivity.getLiveInfo(handler.activity).config.lastActive = -1;
    }
}
