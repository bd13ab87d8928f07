/*
 * Backs a ViewPager of sticker categories: the page count follows the list size, and page titles
 * come from entry names. FragmentPagerAdapter calls getItem only for positions whose fragment it
 * has not yet created.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dorvelio.fragments.StickerCtgFragment;

import java.util.List;

/**
 * One StickerCtgFragment page per sticker entry, keyed by the entry id.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {

    private List<StickerEntry> stickers;

    public StickerPagerAdapter(FragmentManager fm, List<StickerEntry> stickers) {
        super(fm);
        this.stickers = stickers;
    }

    @Override
    public Fragment getItem(int position) {
        return StickerCtgFragment.newInstance(stickers.get(position).getId());
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stickers.get(position).getName();
    }
}
