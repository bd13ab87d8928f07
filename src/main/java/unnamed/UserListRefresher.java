package unnamed;

class UserListRefresher implements Runnable {

    final UserListAdapter2 adapter;

    UserListRefresher(final UserListAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }

}
