package unnamed;

import android.content.Context;

/**
 * Maps a user level to its badge picture, the drawable named "level_<n>"; 0 when the app has no
 * picture for that level (callers then leave the current image).
 */
public class LevelHelper {

    private static final LevelHelper INSTANCE = new LevelHelper();

    private LevelHelper() {
    }

    public static LevelHelper getInstance() {
        return INSTANCE;
    }

    public int getLevelIcon(Context context, int level) {
        // A null context or a level below 1 returns 0 without any lookup.
        if (context == null || level < 1) {
            return 0;
        }
        // Level 3 looks up drawable level_3. getIdentifier returns 0 when no drawable has that
        // name.
        return context.getResources().getIdentifier("level_" + level, "drawable", context.getPackageName());
    }
}
