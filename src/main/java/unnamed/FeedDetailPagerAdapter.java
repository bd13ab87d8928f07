/*
 * Pages through feed items, creating a FeedDetailFragment for each position with the shared
 * feedId, timestamp and source. Only the page first selected is meant to keep the passed sortType.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Parcelable;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.dorvelio.fragments.FeedDetailFragment;

import java.util.List;

public class FeedDetailPagerAdapter extends FragmentStatePagerAdapter {

	private List<FeedItem> items;
	private Context context;
	private int sortType, selectedPosition;
	private final String feedId;
	private final long timestamp;
	private final String source;

	public FeedDetailPagerAdapter(FragmentManager fm, Context context,
			List<FeedItem> items, int position, int sortType, String feedId,
			long timestamp, String source) {
		super(fm);
		this.items = items;
		this.context = context;
		this.selectedPosition = position;
		this.sortType = sortType;
		this.feedId = feedId;
		this.timestamp = timestamp;
		this.source = source;
	}

	/**
	 * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 每次都重新创建页面
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Fragment getItem(int position) {
		return getFragmentAt(position);
	}

	private Fragment getFragmentAt(int position) {
		Fragment fragment = null;

		// Positions past the end return null instead of throwing.
		if (position >= items.size())
			return null;

		FeedItem item = items.get(position);
		
		// sortType is a field, so once any other page is built it stays 0. With a selected page 3
		// and sortType 2, page 3 gets 2 first, but after page 4 is built a rebuilt page 3 gets 0.
		if (selectedPosition != position) {
			sortType = 0;
		}

		fragment = FeedDetailFragment.newInstance(item, sortType, feedId,
				timestamp, source);

		return fragment;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

}
