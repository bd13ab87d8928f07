package unnamed;

import android.widget.AbsListView;

import com.dorvelio.fragments.FeedDetailFragment;

/** Closes the comment input panel when the user starts scrolling the detail list. */
public class FeedDetailScrollListener implements AbsListView.OnScrollListener {

	final FeedDetailFragment fragment;

	public FeedDetailScrollListener(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a finger drag closes the panel. The idle and fling states leave it as
		// it is.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			fragment.resetInputPanel();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
