/*
 * Scrolls the comments over 500 ms so that row 0's top lands one feed view height above the list.
 */
package unnamed;

import com.dorvelio.fragments.FeedDetailFragment;

/**
 * 动态详情滚动动画
 */
public class FeedScrollTask implements Runnable {

	
	
	final FeedDetailFragment fragment;

	public FeedScrollTask(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int height = FeedDetailFragment.getFeedItem(fragment).getHeight();
		// A zero height skips the scroll; a height of 300 gives an offset of -300.
		if(height > 0){
			FeedDetailFragment.getCommentList(fragment).smoothScrollToPositionFromTop(
					0, -height, 500);
		}
	}

}
