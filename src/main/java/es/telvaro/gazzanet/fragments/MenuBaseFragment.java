/*
 * Shared drawer behaviour for menu fragments. The host activity, which must implement
 * MenuCallbacks, is captured on attach and released on detach. After the host calls setUp, the
 * toolbar toggle reports opening and closing to the host and refreshes the options menu.
 * Subclasses call selectItem, which closes the drawer before passing the item on. Until setUp has
 * run, isDrawerOpen returns false and closeDrawer does nothing, because the drawer layout is still
 * null.
 */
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

/** Navigation drawer base: the host calls setUp; selections go to the host's MenuCallbacks. */
public abstract class MenuBaseFragment extends Fragment {

    public interface MenuCallbacks {
        void onMenuItemSelected(MenuItem item);

        void onMenuOpened();

        void onMenuClosed();

        /** Asks the activity to load the menu (and the master). */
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
        // The cast happens at attach time, so an activity lacking MenuCallbacks fails here with
        // ClassCastException rather than later on a tap.
        mCallbacks = (MenuCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach mCallbacks is null; selectItem checks for that, and onDrawerChanged relies
        // on isAdded instead.
        mCallbacks = null;
    }

    /** fragmentId: the drawer's container view in the activity layout. */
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
                onDrawerChanged(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                onDrawerChanged(false);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the toggle's indicator in line with the drawer's current open or closed state at
        // setup time.
        mDrawerToggle.syncState();
    }

    private void onDrawerChanged(boolean open) {
        // Drawer events can arrive while the fragment is not added; returning early keeps
        // mCallbacks, which may be null, and requireActivity from being used then.
        if (!isAdded()) return;
        if (open) mCallbacks.onMenuOpened(); else mCallbacks.onMenuClosed();
        requireActivity().invalidateOptionsMenu();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /** Closes the drawer and hands the item to the activity. */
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
            // The toggle is told about configuration changes so its indicator stays consistent;
            // before setUp there is no toggle to update.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }
}
