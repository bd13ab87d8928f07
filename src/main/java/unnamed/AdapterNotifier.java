/*
 * Wraps the held adapter's notifyDataSetChanged call in a Runnable so it can be run later.
 */
package unnamed;

class AdapterNotifier implements Runnable {

	final UserListAdapter adapter;

	AdapterNotifier(final UserListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void run() {
		this.adapter.notifyDataSetChanged();
	}

}
