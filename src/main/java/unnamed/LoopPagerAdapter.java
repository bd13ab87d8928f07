/*
 * PagerAdapter that fakes endless paging: with looping on it reports 300 times the item count and
 * maps each virtual position back to a real item with modulo. Page views come from holders made by
 * the HolderCreator and kept in the view's tag. After each update the pager jumps without
 * animation to pager.a() or pager.b() when it sits on the first or last virtual page.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.view.CBLoopViewPager;
import com.dorvelio.R;

import java.util.List;

/**
 * 无限循环Adapter
 *
 */
public class LoopPagerAdapter<T> extends PagerAdapter {

	protected List<T> items;
	protected HolderCreator holderCreator;
	private boolean loopEnabled = true;
	private CBLoopViewPager pager;
	private final int MAX = 300;
	
	public LoopPagerAdapter(HolderCreator holderCreator,List<T> items) {
		this.holderCreator = holderCreator;
		this.items = items;
	}




	/**
	 * 获取真实实际位置
     */
	public int getRealPosition(int position) {
		int realCount = getRealCount();
		// With 3 items, position 7 gives 7 % 3 = 1; an empty or null list gives 0 instead of
		// dividing by zero.
		return realCount == 0 ? 0 : position % realCount;
	}




	@Override
	public int getCount() {
		// For example, 3 items give 900 pages with looping and 3 without.
		return loopEnabled ? getRealCount() * MAX : getRealCount();
	}

	public int getRealCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = getRealPosition(position);
		// A null view is passed, so each instantiated page builds a fresh holder and view.
		View view = this.getItemView(realPosition, null, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressWarnings("unchecked")
	public View getItemView(int position, View view, ViewGroup container) {
		BannerPageHolder holder;
		if (view==null) {

			holder =(BannerPageHolder) holderCreator.createHolder();
			view = holder.createView(container.getContext());
			view.setTag(R.id.cb_item_tag,holder);

		}else {

			holder = (BannerPageHolder) view.getTag(R.id.cb_item_tag);
		}
		// With no items, the view is returned unbound.
		if (items==null||items.isEmpty())return view;
		holder.bindView(container.getContext(),position,items.get(position));
		return view;
	}



	/**
	 * 设置是否循环
	 */
	public void setLoopEnabled(boolean loopEnabled) {
		this.loopEnabled = loopEnabled;
	}

	public void setViewPager(CBLoopViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// Requires setViewPager to have been called first, because pager is used without a null
		// check.
		int position = pager.getCurrentItem();
		if(position==0){
			position = pager.a();
		}else if(position==getCount()-1){
			position = pager.b();
		}
		try {
			// An IllegalStateException from setCurrentItem is ignored.
			pager.setCurrentItem(position,false);
		}catch (IllegalStateException e){
		}
	}
}
