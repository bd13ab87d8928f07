/*
 * Shows or hides the title from list scrolling. At the top, the title is always shown. During a
 * fling, moving further down the list hides it and moving back up shows it, while touch scrolling
 * leaves it as it is. Every callback is also forwarded to the external listener when one is set.
 */
package unnamed;

import android.widget.AbsListView;

import com.dorvelio.widgets.TitleView;

public class TitleScrollListener implements AbsListView.OnScrollListener{
	
	final TitleView titleView;
	public TitleScrollListener(TitleView view)
	{
		this.titleView = view;
		lastFirstVisibleItem = 0;
		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;		
	}

	int lastFirstVisibleItem;


	int scrollState; //记录滚动状态， 0：空闲； 1：触摸； 2：抛滚

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (TitleView.getExternalScrollListener(titleView) != null) {
			TitleView.getExternalScrollListener(titleView).onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (firstVisibleItem == 0) {
			TitleView.showTitle(titleView);
		}
		
		// For example, last 3 and now 5 while flinging hides the title; the same change during a
		// touch scroll does nothing.
		if (firstVisibleItem > 0) {
			if (firstVisibleItem > lastFirstVisibleItem
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				TitleView.hideTitle(titleView);
			}
			if (firstVisibleItem < lastFirstVisibleItem 
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				TitleView.showTitle(titleView);
			}
		}
		// Updated on every call, including at the top, so the next comparison uses this position.
		lastFirstVisibleItem = firstVisibleItem;
		if (TitleView.getExternalScrollListener(titleView) != null) {
			TitleView.getExternalScrollListener(titleView).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
