/*
 * Maps a looping pager's page events to real item positions and forwards them to pager.a when it
 * is non-null.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.view.CBLoopViewPager;

public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

	final CBLoopViewPager pager;
	private float lastPosition;

	public LoopPageChangeListener(CBLoopViewPager pager){
		this.pager=pager;
		lastPosition=-1;
	}

	@Override
	public void onPageSelected(int position) {
		int realposition = CBLoopViewPager.a(pager).getRealPosition(position);
		// Drops reselection of the same real item, and the initial -1 lets the first selection
		// through. With 4 items, virtual pages 5 and 9 both map to 1.
		if(lastPosition==realposition)return;
		lastPosition=realposition;
		if(pager.a!=null){

			pager.a.onPageSelected(realposition);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		if(pager.a!=null){
			if(position!=CBLoopViewPager.a(pager).getRealCount()-1){
				pager.a.onPageScrolled(position,positionOffset,positionOffsetPixels);
			}else {
				// At position realCount-1, a scroll past halfway is reported as page 0 with no
				// offset, otherwise as this position with no offset.
				if(positionOffset> 0.5){
					pager.a.onPageScrolled(0,0.0f,0);
				}else {

					pager.a.onPageScrolled(position,0.0f,0);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(pager.a!=null){
			pager.a.onPageScrollStateChanged(state);
		}
	}
}
