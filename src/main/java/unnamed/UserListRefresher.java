/*
 * Wraps notifyDataSetChanged on the held friends adapter in a Runnable so it can run later.
 */
package unnamed;

class UserListRefresher implements Runnable {

    final WeiboFriendsAdapter adapter;

    UserListRefresher(final WeiboFriendsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }

}
