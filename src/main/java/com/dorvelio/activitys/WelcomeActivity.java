/*
 * Shows a one-page guide pager whose image ends the welcome flow when tapped. The tap stores a
 * fixed version code in preferences, then opens sign-in when the session needs a login or the main
 * screen at page 0 otherwise, and finishes with a fade. The back key does nothing on this screen.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvelio.R;

import java.util.ArrayList;

import unnamed.SharedPrefs;
import unnamed.UserSession;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    private View guideHint;
    private Animation fadeAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        fadeAnim = AnimationUtils.loadAnimation(this, R.anim.activity_fade_in);
        ArrayList<View> guidePages = new ArrayList<View>();
        ImageView p = new ImageView(this);
        p.setImageResource(R.drawable.start_1);
        p.setScaleType(ImageView.ScaleType.CENTER_CROP);
        p.setOnClickListener(this);
        guidePages.add(p);
        pager.setAdapter(new GuidePagerAdapter(guidePages));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page index 3 restarts the fade animation from its beginning and shows the hint. Any
        // other page stops the animation and hides the hint while keeping its layout space.
        if (position == 3) {
            fadeAnim.cancel();
            fadeAnim.reset();
            guideHint.setAnimation(fadeAnim);
            guideHint.setVisibility(View.VISIBLE);
            fadeAnim.startNow();
        } else {
            fadeAnim.cancel();
            guideHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Serves prebuilt views. instantiateItem adds the list's view to the pager and returns it as
     * the key, so isViewFromObject is an identity check and destroyItem removes that same view.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public GuidePagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.pages.get(position));
            return this.pages.get(position);
        }

    }

    @Override
    public void onBackPressed() {
        //disable default back key handling action by adding empty method
    }

    @Override
    public void onClick(View view) {
        // The value 500001 is stored under the server versionCode key in the prefs_file store
        // before leaving.
        SharedPrefs.put("prefs_file", SharedPrefs.ServerKeys.versionCode.key, 500001);
        if (UserSession.needLogin()) {
            startActivity(new Intent(this, SignInActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("init_page_id", 0);
            startActivity(intent);
        }
        // Finishing removes the welcome screen from the back stack, and the transition override
        // that follows applies the fade pair.
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
