package es.telvaro.gazzanet.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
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
 * Swipeable article reader over the list that was tapped ("arg_cms_list", starting at
 * "arg_initial_position", section "arg_selection_selected"). Every swipe counts towards the
 * interstitial; a video cell can go fullscreen over the whole screen and back leaves it first.
 */
public class CMSDetailActivity extends AppCompatActivity implements VideoFullscreenListener,
        ToggleStatusBarListener, DailymotionVideoListener {

    protected Toolbar mToolbar;
    private FrameLayout mFullscreenContainer;
    private DailymotionViewHolder mCurrentFullscreenDailymotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mToolbar = findViewById(R.id.toolbar);
        mFullscreenContainer = findViewById(R.id.fullscreen_container);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The window title, so a detail page can set it later (CMSSingleDetailActivity).
        MenuItem section = getSection();
        setTitle(section != null ? section.getName() : "");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_content, createContent()).commit();
        }
    }

    /** The screen's content: the article pager here, one article in CMSSingleDetailActivity. */
    protected Fragment createContent() {
        return new DetailPagerFragment();
    }

    private MenuItem getSection() {
        return getIntent().getParcelableExtra("arg_selection_selected");
    }

    /** The section's menu id, "" without a section. */
    private String getIdSection() {
        MenuItem section = getSection();
        return section != null && section.getId() != null ? section.getId() : "";
    }

    /** A swipe to another article: counts towards the interstitial of the section. */
    void onPageSwiped(CMSItem item) {
        AdHelper.getInstance().requestFullScreenAds(this, getIdSection(), "portada", item != null ? item.getLink() : null);
    }

    @Override
    public ViewGroup getFullscreenContainer() {
        return mFullscreenContainer;
    }

    /** Fullscreen video hides the toolbar and the status bar. */
    @Override
    public void toggleStatusBar(boolean fullscreen, boolean b) {
        mToolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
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
        if (mCurrentFullscreenDailymotion == null || mFullscreenContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        mCurrentFullscreenDailymotion.switchFullscreen(this, this);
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
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the ViewPager2 of the articles (CMSPagerAdapter needs a Fragment host). The first page
     * shown is not a swipe; each later page change is.
     */
    public static class DetailPagerFragment extends Fragment {

        private ViewPager2 mPager;
        private int mLastPosition;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final CMSDetailActivity activity = (CMSDetailActivity) requireActivity();
            final CMSList list = activity.getIntent().getParcelableExtra("arg_cms_list");
            mPager = new ViewPager2(inflater.getContext());
            mPager.setId(R.id.detail_pager);
            mPager.setAdapter(new CMSPagerAdapter(activity, this, list, activity.getIdSection()));
            // After a restore the pager brings back its own page; -1 = not known yet.
            mLastPosition = -1;
            if (savedInstanceState == null) {
                mLastPosition = activity.getIntent().getIntExtra("arg_initial_position", 0);
                mPager.setCurrentItem(mLastPosition, false);
            }
            mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (mLastPosition != -1 && position != mLastPosition) {
                        activity.onPageSwiped(list.get(position));
                    }
                    mLastPosition = position;
                }
            });
            return mPager;
        }

        /** Goes to the previous (-1) or next (+1) article. */
        public void move(int delta) {
            mPager.setCurrentItem(mPager.getCurrentItem() + delta);
        }
    }
}
