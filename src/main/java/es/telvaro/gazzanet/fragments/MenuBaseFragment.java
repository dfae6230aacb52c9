package es.telvaro.gazzanet.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ue.projects.framework.uemenu.datatypes.MenuConfiguration;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;

/**
 * Navigation drawer base (the Android Studio NavigationDrawer template): the host activity calls
 * setUp with the drawer, the toolbar's toggle opens and closes it, and item selections go to the
 * activity through MenuCallbacks.
 */
public abstract class MenuBaseFragment extends Fragment {

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface MenuCallbacks {
        void onMenuItemSelected(MenuItem item);

        void onMenuOpened();

        void onMenuClosed();

        /**
         * Asks the activity to load the menu (and the master it comes from).
         */
        void getMenuInformation();

        void onMenuLoaded(MenuConfiguration menuConfiguration);
    }

    protected MenuCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallbacks = (MenuCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Wires the drawer: fragmentId is the drawer's container view in the activity layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        final FragmentActivity activity = requireActivity();
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) return;
                mCallbacks.onMenuOpened();
                activity.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) return;
                mCallbacks.onMenuClosed();
                activity.invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Closes the drawer and hands the item to the activity.
     */
    protected void selectItem(MenuItem item) {
        closeDrawer();
        if (mCallbacks != null) {
            mCallbacks.onMenuItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }
}
