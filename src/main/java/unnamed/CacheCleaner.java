package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache shared by the process; CacheClearTask empties it. instance is the one
 * AppInitializer is given.
 */
public final class CacheCleaner {

    public static final CacheCleaner instance = new CacheCleaner();

    /**
     * ConcurrentHashMap, because CacheClearTask empties it off the main thread while others may
     * read it.
     */
    static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    /**
     * Private, so instance is the only one.
     */
    private CacheCleaner() {
    }
}
