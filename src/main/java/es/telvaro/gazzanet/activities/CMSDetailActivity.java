/*
 * Hosts the article screen. It sets up a toolbar with a back icon and a title from the section,
 * and on first creation places createContent's fragment in detail_content. It answers the video
 * callbacks: it gives the fullscreen container, toggles the toolbar and the window's fullscreen
 * flag, and tracks the video holder now in fullscreen. Back and up therefore leave fullscreen
 * video first. DetailPagerFragment reads the list, start position and section from the intent and
 * asks for an interstitial on each page change after the first.
 */
package es.telvaro.gazzanet.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.fragments.CMSPagerAdapter;
import es.telvaro.gazzanet.holders.noticias.DailymotionViewHolder;
import es.telvaro.gazzanet.interfaces.DailymotionVideoListener;
import es.telvaro.gazzanet.interfaces.ToggleStatusBarListener;
import es.telvaro.gazzanet.interfaces.VideoFullscreenListener;

/**
 * Swipeable articles of the tapped list ("arg_cms_list", from "arg_initial_position", section
 * "arg_selection_selected"). Each swipe counts towards the interstitial; back leaves a fullscreen video first.
 */
public class CMSDetailActivity extends AppCompatActivity implements VideoFullscreenListener,
        ToggleStatusBarListener, DailymotionVideoListener {

    /**
     * Set by the video holder through setCurrentFullscreenDailymotion and cleared by
     * leaveFullscreen.
     */
    private DailymotionViewHolder mCurrentFullscreenDailymotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The window title, so a detail page can set it later (CMSSingleDetailActivity).
        MenuItem section = getIntent().getParcelableExtra("arg_selection_selected");
        // A missing section gives an empty title.
        setTitle(section != null ? section.getName() : "");
        // After recreation the fragment manager restores the existing content, so a new one is
        // added only when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_content, createContent()).commit();
        }
    }

    /** The article pager here, one article in CMSSingleDetailActivity. */
    protected Fragment createContent() {
        return new DetailPagerFragment();
    }

    @Override
    public ViewGroup getFullscreenContainer() {
        return findViewById(R.id.fullscreen_container);
    }

    @Override
    public void toggleStatusBar(boolean fullscreen, boolean b) {
        // setFlags with FLAG_FULLSCREEN as mask changes only that flag: it is set when entering
        // fullscreen and cleared when leaving.
        findViewById(R.id.toolbar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(fullscreen ? flag : 0, flag);
    }

    @Override
    public DailymotionViewHolder getCurrentFullscreenDailymotion() {
        return mCurrentFullscreenDailymotion;
    }

    @Override
    public void setCurrentFullscreenDailymotion(DailymotionViewHolder holder) {
        mCurrentFullscreenDailymotion = holder;
    }

    /** Takes the fullscreen video back to its cell; false when no video is fullscreen. */
    protected boolean leaveFullscreen() {
        // Both checks are needed: a remembered holder whose container is not visible is not in
        // fullscreen.
        if (mCurrentFullscreenDailymotion == null || getFullscreenContainer().getVisibility() != View.VISIBLE) {
            return false;
        }
        mCurrentFullscreenDailymotion.switchFullscreen(this, this);
        // Cleared so the next back press closes the screen normally.
        mCurrentFullscreenDailymotion = null;
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!leaveFullscreen()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Up goes through onBackPressed, so it also leaves fullscreen first and follows any
        // subclass override of back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The articles' ViewPager2 (CMSPagerAdapter needs a Fragment host); page changes after the first are swipes. */
    public static class DetailPagerFragment extends Fragment {

        private ViewPager2 mPager;
        /**
         * The position last seen by the page callback; -1 means none is known yet.
         */
        private int mLastPosition;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            CMSDetailActivity activity = (CMSDetailActivity) requireActivity();
            CMSList list = activity.getIntent().getParcelableExtra("arg_cms_list");
            MenuItem section = activity.getIntent().getParcelableExtra("arg_selection_selected");
            // A missing section or id gives "" to both the adapter and the ad request.
            String idSection = section != null && section.getId() != null ? section.getId() : "";
            mPager = new ViewPager2(inflater.getContext());
            // The id lets the view hierarchy save and restore the pager's current page.
            mPager.setId(R.id.detail_pager);
            mPager.setAdapter(new CMSPagerAdapter(activity, this, list, idSection));
            // After a restore the pager brings back its own page; -1 = not known yet.
            mLastPosition = -1;
            if (savedInstanceState == null) {
                // Example: opened at 5, the pager jumps to 5 without animation and mLastPosition
                // is already 5, so this jump is not counted as a swipe.
                mLastPosition = activity.getIntent().getIntExtra("arg_initial_position", 0);
                mPager.setCurrentItem(mLastPosition, false);
            }
            mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Example: from 5 a swipe to 6 requests an interstitial for item 6's link,
                    // then records 6. After a restore (-1), the first callback only records the
                    // position.
                    if (mLastPosition != -1 && position != mLastPosition) {
                        AdHelper.getInstance().requestFullScreenAds(activity, idSection, "portada", list.get(position).getLink());
                    }
                    mLastPosition = position;
                }
            });
            return mPager;
        }

        /**
         * Negative deltas go back. ViewPager2 clamps the target to the page range and animates the
         * move, and the page callback then counts it like a swipe.
         */
        public void move(int delta) {
            mPager.setCurrentItem(mPager.getCurrentItem() + delta);
        }
    }
}
