package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.fragments.IntstImgsFragment;
import com.dorvelio.fragments.NewPicsFragment;

/**
 * Pager with two tabs; remembers the fragment made for each position so refresh can forward
 * to the visible one.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter implements Refreshable {
	
	private SparseArray<Refreshable> fragments;
	private ViewPager viewPager;
	public TabPagerAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm);
		this.viewPager = viewPager;
		fragments = new SparseArray<Refreshable>();
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = NewPicsFragment.create();
			break;

		default:
			fragment = IntstImgsFragment.newInstance();
			break;
		}
		
		// Every fragment created here must implement Refreshable or this cast throws. A restored
		// fragment that did not pass through getItem is recorded in instantiateItem.
		fragments.put(position, (Refreshable) fragment);
		
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		fragments.put(position, (Refreshable) object);
		return object;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {
		case 0:
			title = GuangQuanApplication.getInstance().getString(R.string.friends);
			break;

		default:
			title = GuangQuanApplication.getInstance().getString(R.string.photo);
			break;
		}
		return title;
	}
	
	@Override
	public void refresh() {
		// Does nothing when the current tab has no recorded fragment.
		Refreshable callback = fragments.get(viewPager.getCurrentItem());
		if (callback != null)
			callback.refresh();
	}

}
