/*
 * Runnable whose run empties the static CacheCleaner.cache; the owner field is only stored.
 */
package unnamed;

/**
 * 负责清除缓存任务
 */
class CacheClearTask implements Runnable {
    final CacheCleaner owner;

    CacheClearTask(CacheCleaner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CacheCleaner.cache.clear();
    }
}
