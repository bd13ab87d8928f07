/*
 * Runs AppInitializer.execute on CacheCleaner.instance; the stored owner is not used.
 */
package unnamed;

class DelayedTask implements Runnable {

    final CacheCleaner owner;

    DelayedTask(CacheCleaner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppInitializer.execute(CacheCleaner.instance);
    }
}
