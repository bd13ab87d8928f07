/*
 * Wraps a UserAdapter so that its notifyDataSetChanged can be posted to a Handler and run later on
 * that Handler's thread.
 */
package unnamed;

class NotifyChangedRunnable implements Runnable {
    final UserAdapter adapter;

    NotifyChangedRunnable(UserAdapter userAdapter) {
        adapter = userAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
