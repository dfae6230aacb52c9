/*
 * Hosts the main screen: a navigation drawer plus one content fragment, tagged TAG_CONTENT, that
 * drawer and tab selections swap in. On resume it makes sure the remote master configuration is
 * loaded; after that, loadMenu fetches the menu JSON (falling back to a cached copy),
 * ParseMenuTask parses it off the main thread, and onMenuTaskPostExecute hands the result to the
 * drawer fragment. Drawer selections either launch other activities, dialogs or external apps, or
 * go through getFragmentFromMenuItem, which keeps the current content fragment when it already
 * shows the same item. The INITIAL_TAB, SQUADRA_CUORE and AFFILIATI_SELECTED entries in the
 * INIT_CONFIGURATION preferences are written by the selection callbacks and read back when
 * tabs-portada and tab lists are built. The activity also saves short news lists reported by the
 * portada fragments, relays notification topic subscriptions, and keeps a version-control dialog
 * for onResume when it cannot be shown at once.
 */
package es.telvaro.gazzanet.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.Taboola;
import com.ue.projects.framework.ueanalitica.manager.UETrackingManager;
import com.ue.projects.framework.ueanalitica.omniture.UEOmnitureTracker;
import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.ueconnectivity.VolleyConnection;
import com.ue.projects.framework.ueconnectivity.interfaces.VolleyConnectionListener;
import com.ue.projects.framework.uecoreeditorial.UEMenuObserver;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UETaboolaConfig;
import com.ue.projects.framework.uecoreeditorial.fragments.UEAppsFragment;
import com.ue.projects.framework.uecoreeditorial.noticias.UECMSListFragment;
import com.ue.projects.framework.uecoreeditorial.utils.LanguageHelper;
import com.ue.projects.framework.uemenu.datatypes.MenuConfiguration;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;
import com.ue.projects.framework.uemenu.fragments.TabsFragment;
import com.ue.projects.framework.uemenu.fragments.WebFragment;
import com.ue.projects.framework.ueversioncontrol.datatypes.UEAccessRule;
import com.ue.projects.framework.ueversioncontrol.fragments.VersionControlFragmentDialog;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.analitica.GazzanetOmnitureTracker;
import es.telvaro.gazzanet.configuration.MainApplication;
import es.telvaro.gazzanet.data.Affiliati;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.data.Squadra;
import es.telvaro.gazzanet.data.register.LogoutRequest;
import es.telvaro.gazzanet.data.register.LogoutResponse;
import es.telvaro.gazzanet.data.remote.ApiUtils;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.fragments.AffiliatiSelectionFragment;
import es.telvaro.gazzanet.fragments.BlankFragment;
import es.telvaro.gazzanet.fragments.EMTabsFragment;
import es.telvaro.gazzanet.fragments.FavoritosFragment;
import es.telvaro.gazzanet.fragments.InitialTabItemFragment;
import es.telvaro.gazzanet.fragments.MatchCenterWebViewFragment;
import es.telvaro.gazzanet.fragments.MenuBaseFragment;
import es.telvaro.gazzanet.fragments.MenuFragment;
import es.telvaro.gazzanet.fragments.NotificationFragment;
import es.telvaro.gazzanet.fragments.PortadaFragment;
import es.telvaro.gazzanet.fragments.PortadillaListFragment;
import es.telvaro.gazzanet.fragments.SquadraSelectionFragment;
import es.telvaro.gazzanet.fragments.web.EmbeddedWebView;
import es.telvaro.gazzanet.listeners.NotificationListener;
import es.telvaro.gazzanet.parser.ParseMenuTask;
import es.telvaro.gazzanet.utils.DeleteAccountUtils;
import es.telvaro.gazzanet.utils.DidomiUtils;
import es.telvaro.gazzanet.utils.EmailUtils;
import es.telvaro.gazzanet.utils.UEImageLoader;
import es.telvaro.gazzanet.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the callback interfaces of the drawer, the menu parser, the version-control dialog
 * and the content fragments, so each of those reports back to this activity.
 */
public class MainContainerActivity extends BaseActivity
        implements
        MenuBaseFragment.MenuCallbacks,
        ParseMenuTask.OnGetMenuTaskListener,
        VersionControlFragmentDialog.VersionControlDialogListener,
        UECMSListFragment.OnUECMSIndexInteractionListener,
        PortadillaListFragment.OnFavoritosClickListener,
        TabsFragment.OnTabsFragmentListener,
        WebFragment.OnWebFragmentListener,
        InitialTabItemFragment.OnListFragmentInteractionListener,
        PortadillaListFragment.OnPortadaDataLoadedListener,
        NotificationFragment.OnSubscribeListener,
        SquadraSelectionFragment.OnSquadraCoreListener,
        AffiliatiSelectionFragment.OnAffiliatiListener {

    /**
     * Key in the "Gazzanet" preferences; it reads false until the first launch stores true, so
     * GuideActivity opens only on the very first start.
     */
    public static final String FIRST_TIME_LAUNCH = "FirstTimeLaunch";
    /**
     * Request code used when LoginActivity is started for a result from the drawer;
     * onActivityResult here does nothing beyond the superclass.
     */
    public static final int LOGIN_ACTIVITY = 517;
    public static final String INITIAL_TAB = "INITIAL_TAB";
    public static final String ARG_CURRENT_SELECTED_ITEM = "current_selected_item";
    public static final int DETAIL_ACTIVITY = 3741;
    public static final String SWIPES_TO_INTERSTITIAL = "SWIPES_TO_INTERSTITIAL";
    /**
     * Tag of the single content fragment in R.id.container; every lookup and replacement of the
     * main content uses it.
     */
    private static final String TAG_CONTENT = "tag_content";
    private static final String TAG_GET_MENU_TASK = "tag_get_menu_task";
    /**
     * Drawer fragment found in onCreate; onResume, onBackPressed, logout and onMenuTaskPostExecute
     * dereference it without a null check, so the layout must contain R.id.navigation_drawer.
     */
    private MenuFragment mMenuFragment;
    /**
     * Title pushed to both the action bar and mToolbar; set by onSectionAttached and
     * restoreActionBar.
     */
    private CharSequence mTitle;
    /**
     * Drawer item whose content is shown; saved in onSaveInstanceState and restored in onCreate,
     * it drives the logo or title choice and back navigation. link_app and mSuscribete items never
     * become this value.
     */
    private MenuItem currentSelectedItem = null;
    /**
     * Last item passed through getFragmentFromMenuItem or onTabSelected; onStart replays it
     * through onTabSelected so the action bar matches it after a restart.
     */
    private MenuItem currentSelectedTab = null;
    /**
     * Together with mLastRule, records a version-control rule whose dialog could not be shown yet;
     * onResume shows it and both dialog callbacks clear the pair.
     */
    private boolean hasToShowVCDialog = false;
    private UEAccessRule mLastRule = null;
    /**
     * Set while a master load started from scratch waits for its answer.
     */
    private boolean loadingFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.getInstance();

        // Restores the selection saved under the same key by onSaveInstanceState, so title and
        // back behaviour survive recreation.
        if (savedInstanceState != null) {
            currentSelectedItem = savedInstanceState.getParcelable(ARG_CURRENT_SELECTED_ITEM);
        }

        mMenuFragment = (MenuFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // mTitle is null on a fresh instance, so the activity title is the starting value.
        if (mTitle == null)
            mTitle = getTitle();
        // Set up the drawer.
        if (mMenuFragment != null) {
            mMenuFragment.setUp(
                    R.id.navigation_drawer_container,
                    findViewById(R.id.drawer_layout));
        }
        SharedPreferences prefs = getSharedPreferences("Gazzanet", MODE_PRIVATE);
        boolean firstTime = prefs.getBoolean(FIRST_TIME_LAUNCH, false);

        // The flag is written before the guide is started, so even if the guide is closed at once
        // it is not shown again on the next launch.
        if (!firstTime) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(FIRST_TIME_LAUNCH, true);
            editor.apply();

            Intent i = new Intent(this, GuideActivity.class);
            startActivity(i);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (mMenuFragment != null && !mMenuFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Favorites require a session and send logged-out users to LoginActivity; search opens
        // directly. Handled ids return false and unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_edit_fav:
                if (SessionData.isLoged(this)) {
                    Intent favIntent = new Intent(this, FavoritosActivity.class);
                    startActivity(favIntent);
                } else {
                    Intent startIntent = new Intent(this, LoginActivity.class);
                    startActivity(startIntent);
                    return false;
                }
                break;
            case R.id.action_edit_search:
                Intent i = new Intent(this, SearchActivity.class);
                startActivity(i);
                return false;

            case android.R.id.home:
                break;

            default: return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored as a Parcelable so onCreate can read it back with getParcelable under the same
        // key.
        outState.putParcelable(ARG_CURRENT_SELECTED_ITEM, currentSelectedItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshData() {
        // A missing menu configuration means the menu never loaded, so a refresh first retries the
        // whole master and menu chain before reloading content.
        if (mMenuFragment != null && mMenuFragment.getCurrentMenuConfiguration() == null) {
            getMenuInformation();
        }
        Fragment mCurrentFragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);

        // UEAppsFragment reloads itself; any other content is refreshed through the base class.
        if (mCurrentFragment != null && mCurrentFragment instanceof UEAppsFragment)
            ((UEAppsFragment) mCurrentFragment).reloadData();
        else
            super.refreshDataChildren();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // currentSelectedTab outlives a stop, so on restart onTabSelected rebuilds the action bar
        // for it.
        if(currentSelectedTab != null){
            onTabSelected(currentSelectedTab, true);
        }
    }

    protected void onResume() {
        super.onResume();
        // While getMenuInformation waits for the master, a second load is not started; otherwise a
        // missing master starts one, and an existing master only has its ad structure rechecked.
        if(!loadingFirstTime) {
            if (!UEMaster.isInitialized()) {
                getMenuInformation();
            } else if (!AdHelper.isDFPStructureAvailable()) {
                AdHelper.checkAdsStructure(this);
            }
        }
        // Shows a rule deferred by onVersionControlMatch now that the activity is resumed and can
        // show dialogs.
        if (hasToShowVCDialog) {
            showVersionControlDialog(mLastRule);
        }
        overridePendingTransition(R.anim.no_move, R.anim.slide_out_down);

        //refresh menu
        if(SessionData.isLoged(this) && SessionData.pendingRefresh){
            mMenuFragment.refreshData();
            SessionData.pendingRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any full-screen ad still pending so none appears after the screen is left.
        AdHelper.getInstance().cancelPendingFullAds();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses the section title: empty for portada or titleNav "logo", the name for conoce-apps
     * and favoritos, otherwise titleNav, then name; when both are empty the previous title stays.
     * Example: an item with titleNav "logo" gives "", and restoreActionBar then decides whether a
     * logo view is shown instead.
     */
    public void onSectionAttached(MenuItem clickedItem) {
        if (clickedItem.getId().equals("portada") ||
                (clickedItem.getTitleNav() != null && clickedItem.getTitleNav().equals("logo"))) {
            mTitle = "";
        } else if (clickedItem.getId().equals("conoce-apps")) {
            mTitle = clickedItem.getName();
        } else if (clickedItem.getId().equals("favoritos")) {
            mTitle = clickedItem.getName();
        } else if (!TextUtils.isEmpty(clickedItem.getTitleNav())) {
            mTitle = clickedItem.getTitleNav();
        } else if (!TextUtils.isEmpty(clickedItem.getName()))  {
            mTitle = clickedItem.getName();
        }

        restoreActionBar();
    }

    /**
     * Draws either a logo header or the text title. The logo is used when the current item is
     * tabs-portada or has titleNav "logo"; otherwise the title is taken from the current item's
     * titleNav, then its name, and else mTitle is kept.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (currentSelectedItem != null && (currentSelectedItem.getId().equals("tabs-portada") ||
                    (currentSelectedItem.getTitleNav() != null && currentSelectedItem.getTitleNav().equals("logo")))) {
                View logo = View.inflate(this, R.layout.action_bar_logo, null);
                ImageView mLogoCabecera = logo.findViewById(R.id.logo_cabecera);
                // Logo source order: with no logo name, load the master's logo URL into the view
                // (nothing if that URL is empty too); with a name, look it up as a drawable, then
                // as a mipmap, and use R.drawable.ic_header_logo when getIdentifier returns 0 for
                // both.
                String logoName = UEMaster.getLogoName();
                if (TextUtils.isEmpty(logoName)) {
                    String logourl = UEMaster.getLogoUrl(this);
                    if (!TextUtils.isEmpty(logourl)) {
                        UEImageLoader.loadImage(this, logourl, mLogoCabecera);
                    }
                } else {
                    int id = 0;
                    if (!TextUtils.isEmpty(logoName)) {
                        id = getResources().getIdentifier(logoName, "drawable", getPackageName());
                        if (id == 0) {
                            id = getResources().getIdentifier(logoName, "mipmap", getPackageName());
                        }
                    }
                    if (id == 0) {
                        id = R.drawable.ic_header_logo;
                    }
                    mLogoCabecera.setImageResource(id);
                }
                getSupportActionBar().setCustomView(logo);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            } else {
                if (currentSelectedItem != null) {
                    if (!TextUtils.isEmpty(currentSelectedItem.getTitleNav())) {
                        mTitle = currentSelectedItem.getTitleNav();
                    } else if (!TextUtils.isEmpty(currentSelectedItem.getName())) {
                        mTitle = currentSelectedItem.getName();
                    }
                }
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayShowCustomEnabled(false);
            }
            // The title is set in logo mode too, but it is not displayed there because title
            // display was just disabled.
            actionBar.setTitle(mTitle);
            mToolbar.setTitle(mTitle);
        }
    }

    /**
     * Dispatches a drawer selection. Branches are tested in order, first by item id (resena,
     * nielsen-opt-out, privacidad), then by action type, and only the final else changes the
     * content fragment. Because the logged-out check comes before the login and delete-account
     * branches, a logged-out delete-account pick goes to LoginActivity for a result, and the
     * delete-account branch runs only with a session. Nothing happens when mMenuFragment is null.
     */
    @Override
    public void onMenuItemSelected(final MenuItem selectedItem) {
        if (mMenuFragment != null) {
            if (TextUtils.equals(selectedItem.getId(), "resena")) {
                final String appName = getPackageName();
                // Opens this package's store page through the market scheme; when no activity
                // handles that scheme, the web store page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
            } else if (TextUtils.equals(selectedItem.getId(), "nielsen-opt-out")) {
                // The opt-out page is opened only when the tracker returns a URL.
                String optOutUrl = UETrackingManager.getInstance().getNielsenTracker().getOptOutURL();
                if (optOutUrl != null) {
                    Intent optOutIntent = new Intent(Intent.ACTION_VIEW);
                    optOutIntent.setData(Uri.parse(optOutUrl));
                    this.startActivity(optOutIntent);
                }
            } else if (TextUtils.equals(selectedItem.getId(), "privacidad")) {
                    // Non-cancelable chooser: index 0 tracks the selection and opens the item in
                    // GazzanetWebViewActivity, index 1 opens the consent preferences through
                    // DidomiUtils.showPreferences; the negative button just closes it.
                    new AlertDialog.Builder(this).setTitle(R.string.privacy_dialog_title)
                            .setItems(new String[] {getString(R.string.privacy_dialog_policy_item), getString(R.string.privacy_dialog_privacy_settings_item)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int index) {
                                    switch (index){
                                        case 1:
                                            DidomiUtils.showPreferences(MainContainerActivity.this);
                                            break;
                                        case 0:
                                            UETrackingManager manager = UETrackingManager.getInstance();
                                            UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                                            if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                                                GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                                                gazzanetOmnitureTracker.trackMainMenuSelectedState(MainContainerActivity.this, selectedItem.getIdAnalitica());
                                            }
                                            Intent intent = new Intent(MainContainerActivity.this, GazzanetWebViewActivity.class);
                                            intent.putExtra(ARG_CURRENT_SELECTED_ITEM, selectedItem);
                                            MainContainerActivity.this.startActivity(intent);
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.privacy_dialog_cancel_item, null)
                            .setCancelable(false)
                            .create()
                            .show();

            } else if (TextUtils.equals(selectedItem.getActionType(), "web")) {
                // web items from the drawer open in GazzanetWebViewActivity here, so the web case
                // of getFragmentFromMenuItem is reached only through OnTabsFragmentPageLoad.
                UETrackingManager manager = UETrackingManager.getInstance();
                UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                    GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                    gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                }
                Intent intent = new Intent(this, GazzanetWebViewActivity.class);
                intent.putExtra(ARG_CURRENT_SELECTED_ITEM, selectedItem);
                startActivity(intent);
            } else if (TextUtils.equals(selectedItem.getActionType(), "guia")) {
                UETrackingManager manager = UETrackingManager.getInstance();
                UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                    GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                    gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                }
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
            } else if (!SessionData.isLoged(this) &&
                    (TextUtils.equals(selectedItem.getActionType(), "notificaciones") ||
                    TextUtils.equals(selectedItem.getActionType(), "seleccion-homepage") ||
                    TextUtils.equals(selectedItem.getActionType(), "seleccion-squadra") ||
                    TextUtils.equals(selectedItem.getActionType(), "seleccion-afiliado") ||
                    TextUtils.equals(selectedItem.getActionType(), "delete-account"))) {
                    // These action types require a session; the selected item travels as an extra
                    // on the login request.
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra(ARG_CURRENT_SELECTED_ITEM, selectedItem);
                    startActivityForResult(intent, LOGIN_ACTIVITY);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_move);
            } else if (TextUtils.equals(selectedItem.getActionType(), "contacto")) {
                UETrackingManager manager = UETrackingManager.getInstance();
                UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                    GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                    gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                }
                // Builds the contact email from the item and shows a chooser titled with the
                // item's titleNav.
                Intent email = EmailUtils.INSTANCE.getContactEmailIntent(this, selectedItem);
                startActivity(Intent.createChooser(email, selectedItem.getTitleNav()));
            } else if (TextUtils.equals(selectedItem.getActionType(), "login")) {
                // Logged out: open login for a result. Logged in: ask for confirmation, then
                // logout() ends the session on the server.
                if (!SessionData.isLoged(this)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra(ARG_CURRENT_SELECTED_ITEM, selectedItem);
                    startActivityForResult(intent, LOGIN_ACTIVITY);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_move);
                } else {
                    Utils.createSimpleAlert(this, R.string.logout_title, R.string.areusure)
                            .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .create().show();
                }
            } else if (TextUtils.equals(selectedItem.getActionType(), "delete-account")) {
                // With valid account data the item's URL is overwritten with the deletion URL and
                // shown in the web activity; otherwise the user is sent to log in without a
                // result.
                if(DeleteAccountUtils.Companion.areDataValidForDeletingAccount(this)) {
                    Intent intent = new Intent(this, GazzanetWebViewActivity.class);
                    selectedItem.setUrl(DeleteAccountUtils.Companion.getDeleteAccountUrl(this));
                    intent.putExtra(ARG_CURRENT_SELECTED_ITEM, selectedItem);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment mCurrentFragment = fragmentManager.findFragmentByTag(TAG_CONTENT);
                // Choosing a different item, compared by reference, ends any FavoritosFragment
                // action mode before content changes.
                if (currentSelectedItem != selectedItem) {
                    finishActionMode(mCurrentFragment);
                }

                // link_app and mSuscribete do not replace the content, so they are not recorded as
                // the current selection.
                if (!selectedItem.getActionType().equals("link_app") && !selectedItem.getActionType().equals("mSuscribete")) {
                    currentSelectedItem = selectedItem;
                }

                // update the main content by replacing fragments
                Fragment newContentFragment = getFragmentFromMenuItem(mCurrentFragment, selectedItem);
                // Refreshes the action bar for PortadaFragment content, using the selection just
                // recorded.
                if (newContentFragment instanceof PortadaFragment) {
                    restoreActionBar();
                }

                // Whatever comes back, a new fragment or the current one, goes through a replace
                // under TAG_CONTENT; a null result removes the current content instead.
                if (newContentFragment != null) {
                    putInContentContainer(newContentFragment);
                    if (selectedItem.getActionType().equals("conoce-apps")) {
                        onSectionAttached(selectedItem);
                    }
                } else {
                    if (mCurrentFragment != null)
                        fragmentManager.beginTransaction().remove(mCurrentFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Asks the server to close the stored user's session. Only a successful HTTP answer whose body
     * has status 0 clears the local session and redraws the menu; any other answer or a network
     * failure leaves the user logged in, and the failure is only logged.
     */
    private void logout() {
        final LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.setApplicationId(getString(R.string.appId));
        logoutRequest.setProviderId(getString(R.string.providerId));
        logoutRequest.setSessionId(SessionData.getSessionId(this));
        ApiUtils.getSslService().logoutPost(SessionData.getUserId(this), logoutRequest).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                if(response.isSuccessful()){
                    LogoutResponse logoutResponse = response.body();
                    if(logoutResponse != null && logoutResponse.getStatus() == 0){
                        SessionData.logout(getApplicationContext());
                        mMenuFragment.refreshData();
                    }
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                Log.d("MainContainer", "onFailure: ");
            }
        });
    }


    /**
     * Maps an item's action type to a content fragment. A new fragment is returned only when the
     * shown one is of another class or, for noticias, web, match-center and tab types, shows a
     * different item; otherwise currentContentFragment comes back unchanged, including for
     * link_app and unknown types. As a side effect the item becomes currentSelectedTab.
     */
    private Fragment getFragmentFromMenuItem(Fragment currentContentFragment, MenuItem selectedItem) {
        final String actionType = selectedItem.getActionType();
        currentSelectedTab = selectedItem;
        switch (actionType) {
            // A portada item gets a fresh PortadillaListFragment unless a PortadaFragment is
            // already shown.
            case "portada":
                if (currentContentFragment == null || !(currentContentFragment instanceof PortadaFragment)) {
                    return PortadillaListFragment.newInstance(selectedItem, true);
                }
                break;
            case "noticias":
                if (currentContentFragment == null || !(currentContentFragment instanceof PortadillaListFragment) || !((PortadillaListFragment) currentContentFragment).isTheSameItem(selectedItem)) {
                    return PortadillaListFragment.newInstance(selectedItem, true);
                }
                break;
            case "link_app":
                // Launches the app or its store page and keeps the current content.
                openApp(selectedItem);
                break;
            case "web": {
                // Tracks and opens the URL in a Chrome custom tab; the case then also yields an
                // EmbeddedWebView for the same item.
                UETrackingManager manager = UETrackingManager.getInstance();
                UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                    GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                    gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                }
                Utils.openOnChromeCustomTab(this, selectedItem.getUrl());
            }
            // falls through to embeddedWebview
            case "embeddedWebview":
                if (currentContentFragment == null || !(currentContentFragment instanceof EmbeddedWebView) || !((EmbeddedWebView) currentContentFragment).isTheSameItem(selectedItem)) {
                    // The second argument is true when some content was already shown before this
                    // one.
                    return EmbeddedWebView.newInstance(selectedItem, currentContentFragment != null);
                }
                break;
            case "MatchCenterWebView":
                if (currentContentFragment == null || !(currentContentFragment instanceof MatchCenterWebViewFragment) || !((MatchCenterWebViewFragment) currentContentFragment).isTheSameItem(selectedItem)) {
                    return MatchCenterWebViewFragment.newInstance(selectedItem, currentContentFragment != null);
                }
                break;
            case "tabs":
            case "tabs_android":
                if (currentContentFragment == null || !(currentContentFragment instanceof EMTabsFragment) || !((EMTabsFragment) currentContentFragment).isTheSameItem(selectedItem)) {

                    // Extra tabs come from two ';'-separated id lists in INIT_CONFIGURATION,
                    // squadra ids first and affiliati ids after. Example: SQUADRA_CUORE "12;34"
                    // and AFFILIATI_SELECTED "7" add three tabs with ids 12, 34 and 7, in that
                    // order.
                    SharedPreferences config = getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);
                    String squadras = config.getString("SQUADRA_CUORE", "");

                    List<MenuItem> extraTabs = new ArrayList<>();
                    // Empty strings are skipped because splitting "" would still yield one empty
                    // id.
                    if(!TextUtils.isEmpty(squadras)) {
                        for (String squadra : Arrays.asList(squadras.split(";"))) {
                            MenuItem squadraMenuItem = createMenuItemFromSquadra(squadra, selectedItem);
                            extraTabs.add(squadraMenuItem);
                        }
                    }

                    String affiliateAdded = config.getString("AFFILIATI_SELECTED", "");

                    if(!TextUtils.isEmpty(affiliateAdded)) {
                        for (String affiliati : Arrays.asList(affiliateAdded.split(";"))) {
                            MenuItem affiliatiMenuItem = createMenuItemFromAffiliati(affiliati, selectedItem);
                            extraTabs.add(affiliatiMenuItem);
                        }
                    }

                    return EMTabsFragment.newInstance(selectedItem, extraTabs);
                }
                break;
            case "conoce-apps":
                if (currentContentFragment == null || !(currentContentFragment instanceof UEAppsFragment)) {
                    return new UEAppsFragment();
                }
                break;
            // Each selection screen is built, and tracked, only when a fragment of its class is
            // not already shown; selecting it again keeps the existing one.
            case "seleccion-homepage":
                if (currentContentFragment == null || !(currentContentFragment instanceof InitialTabItemFragment)) {
                    UETrackingManager manager = UETrackingManager.getInstance();
                    UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                    if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                        GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                        gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                    }
                    return InitialTabItemFragment.newInstance();
                }
                break;
            case "seleccion-squadra":
                if (currentContentFragment == null || !(currentContentFragment instanceof SquadraSelectionFragment)) {
                    UETrackingManager manager = UETrackingManager.getInstance();
                    UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                    if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                        GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                        gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                    }
                    return SquadraSelectionFragment.newInstance();
                }
                break;
            case "guia":
                if (currentContentFragment == null || !(currentContentFragment instanceof BlankFragment)) {
                    UETrackingManager manager = UETrackingManager.getInstance();
                    UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                    if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                        GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                        gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                    }
                    // guia content is a BlankFragment carrying the item's name and titleNav.
                    return BlankFragment.newInstance(selectedItem.getName(), selectedItem.getTitleNav());
                }
                break;
            case "seleccion-afiliado":
                if (currentContentFragment == null || !(currentContentFragment instanceof AffiliatiSelectionFragment)) {
                    UETrackingManager manager = UETrackingManager.getInstance();
                    UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                    if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                        GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                        gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                    }
                    return AffiliatiSelectionFragment.newInstance();
                }
                break;
            case "notificaciones":
                if (currentContentFragment == null || !(currentContentFragment instanceof NotificationFragment)) {
                    UETrackingManager manager = UETrackingManager.getInstance();
                    UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
                    if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                        GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                        gazzanetOmnitureTracker.trackMainMenuSelectedState(this, selectedItem.getIdAnalitica());
                    }
                    return NotificationFragment.newInstance();
                }
                break;
            default:
                break;
        }
        // Reached by every case that did not return a new fragment, so the caller gets the current
        // fragment or null.
        return currentContentFragment;
    }

    /**
     * Builds a noticias tab for an affiliate id; the feed URL embeds the id, and name, analytics
     * id and icon come from the persisted affiliati entry with the same blog id. Without a list or
     * a match those stay unset, and if several entries match the last one wins.
     */
    private MenuItem createMenuItemFromAffiliati(String affiliatiId, MenuItem parent) {
        MenuItem extraTab = new MenuItem();
        extraTab.setId(affiliatiId);
        extraTab.setActionType("noticias");
        extraTab.setElementType(15);
        extraTab.setAdModel("portadilla");
        extraTab.setUrlJSON(String.format("http://feeds.example/fragments/network.example/j/json/affiliati/affiliato%s.json", affiliatiId));
        extraTab.setParent(parent);
        extraTab.setTitleNav("logo");
        extraTab.setLevel(1);
        List<Affiliati> affiliatiList = PersistentData.getAffiliatiList(this);
        if(affiliatiList != null) {
            for (Affiliati affiliati : affiliatiList) {
                if (affiliati.getBlogId().equals(affiliatiId)) {

                    extraTab.setName(affiliati.getBlogname());
                    extraTab.setIdAnalitica(affiliati.getBlogname());
                    extraTab.setIcono(affiliati.getLogo());
                }
            }
        }
        return extraTab;
    }

    /**
     * Same construction for a squadra id: a matching term id supplies name and analytics id, no
     * icon is set, and the feed URL embeds the id directly.
     */
    private MenuItem createMenuItemFromSquadra(String squadraId, MenuItem parent) {
        MenuItem extraTab = new MenuItem();
        extraTab.setId(squadraId);
        extraTab.setActionType("noticias");
        extraTab.setElementType(15);
        extraTab.setAdModel("portadilla");
        extraTab.setUrlJSON(String.format("http://feeds.example/fragments/network.example/j/json/%s.json", squadraId));
        extraTab.setParent(parent);
        extraTab.setTitleNav("logo");
        extraTab.setLevel(1);
        List<Squadra> squadraList = PersistentData.getSquadraList(this);
        if(squadraList != null) {
            for (Squadra squadra : squadraList) {
                if (squadra.getTermId().equals(squadraId)) {
                    extraTab.setName(squadra.getName());
                    extraTab.setIdAnalitica(squadra.getName());
                }
            }
        }
        return extraTab;
    }

    private void finishActionMode(Fragment currentContentFragment) {
        // instanceof is false for null, so a missing content fragment is simply ignored.
        if (currentContentFragment instanceof FavoritosFragment) {
            ((FavoritosFragment) currentContentFragment).finishActionMode();
        }
    }

    /**
     * commitAllowingStateLoss lets the swap run even after state is saved, at the cost that the
     * change can be lost if the activity is then recreated.
     */
    private void putInContentContainer(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, TAG_CONTENT)
                .commitAllowingStateLoss();
    }

    /**
     * Reuses the master when it is loaded for the current language; otherwise initializes it from
     * the remote file with the app version code and language. Both paths end in loadMenu and
     * setParserRules, while initTaboola runs only after a fresh master load succeeds.
     */
    @Override
    public void getMenuInformation() {

        final String locale = LanguageHelper.getLanguage(this);
        final int version = Utils.getAppVersionCode(this);
        // Example: a master loaded for edition "it" while LanguageHelper returns "en" is loaded
        // again with locale "en".
        if (UEMaster.isInitialized() && UEMaster.getMaster(this).getEdition().getCountryCode().equals(locale)) {
            loadMenu();
            setParserRules();
        } else {
            // While set, onResume skips its own master and ad checks and leaves initialization to
            // this callback path. Either answer clears it, so a failed load is retried on resume.
            loadingFirstTime = true;
            UEMaster.init(this, "https://cdn.example/apps/master-android.json", version, locale, new UEMaster.MasterInterface() {
                @Override
                public void onMasterInitialized() {
                    Log.d("MainContainer", "onMasterInitialized: ");
                    loadingFirstTime = false;
                    loadMenu();
                    setParserRules();
                    initTaboola();
                }

                @Override
                public void onMasterError(String message) {
                    Log.d("MainContainer", "onMasterError: " + message);
                    loadingFirstTime = false;
                }
            });
        }
    }

    /**
     * Initializes Taboola with the publisher from the master config, only when AdHelper reports it
     * enabled and the config has a Taboola block.
     */
    private void initTaboola() {
        if(AdHelper.isTaboolaEnable(getApplicationContext())) {
            UEMaster master = UEMaster.getMaster(getApplicationContext());
            final UETaboolaConfig ueTaboolaConfig = master.getmConfig().getTaboolaConfig();
            if (ueTaboolaConfig != null) {
                Taboola.init(new TBLPublisherInfo(ueTaboolaConfig.getPublisher()));
            }
        }
    }

    /**
     * Reads the reglas-gazzanet.json resource through the parser library's helper and registers it
     * with MainApplication.
     */
    private void setParserRules() {
        String parseRules = com.ue.projects.framework.uecmsparser.utils.Utils.getResourceFromTestAssets(this.getClass(), "reglas-gazzanet.json");

        MainApplication.setParseJsonRules(this, parseRules);
    }

    /**
     * Rechecks the ad structure, then requests the edition's menu URL. Success caches the raw JSON
     * under MENU_JSON before parsing; an error parses the last cached copy, and with no cache the
     * drawer keeps what it had.
     */
    private void loadMenu() {

        AdHelper.checkAdsStructure(this);
        Log.d("LOADING_INIT_CONF", "LOADING MENU");
        String menuUrl = UEMaster.getMaster(this).getEdition().getUrlMenu();
        VolleyConnection.Companion.getInstance(this).createGetRequest(menuUrl, true, new VolleyConnectionListener() {
            @Override
            public void onSuccess(String response) {
                PersistentData.setString(MainContainerActivity.this, "MENU_JSON", response);
                parseJsonMenu(response);
                Log.d("LOADING_INIT_CONF", "LOADED MENU");
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("LOADING_INIT_CONF", "Error loading MENU -" + error.getMessage());
                String menuJson = PersistentData.getString(MainContainerActivity.this, "MENU_JSON");
                if(!TextUtils.isEmpty(menuJson)){
                    parseJsonMenu(menuJson);
                }
            }
        });
    }

    /**
     * Runs the parse on the thread pool; ParseMenuTask reports back through onMenuTaskPreExecute
     * and onMenuTaskPostExecute on this activity.
     */
    private void parseJsonMenu(String responseSaved) {
        ParseMenuTask task = new ParseMenuTask(responseSaved, getWhiteList(), getNoSelectableList(), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Action types handed to ParseMenuTask as its white list; anidado and info are listed even
     * though this class does not branch on them.
     */
    private ArrayList<String> getWhiteList() {
        ArrayList<String> array = new ArrayList<>();
        array.add("portada");
        array.add("noticias");
        array.add("anidado");
        array.add("link_app");
        array.add("conoce-apps");
        array.add("tabs");
        array.add("tabs_android");
        array.add("web");
        array.add("info");
        array.add("login");
        array.add("delete-account");
        array.add("seleccion-homepage");
        array.add("seleccion-squadra");
        array.add("seleccion-afiliado");
        array.add("notificaciones");
        array.add("guia");
        array.add("contacto");
        array.add("embeddedWebview");
        array.add("MatchCenterWebView");
        return array;
    }

    /**
     * Second list for ParseMenuTask: the empty action type and link_app.
     */
    private ArrayList<String> getNoSelectableList() {
        ArrayList<String> array = new ArrayList<>();
        array.add("");
        array.add("link_app");
        return array;
    }

    @Override
    public void onMenuOpened() {
        // Open and close events reach the content only when a selection exists and the content
        // fragment implements UEMenuObserver.
        if(currentSelectedItem != null) {
            Fragment currentContentFragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);

            if (currentContentFragment instanceof UEMenuObserver)
                ((UEMenuObserver) currentContentFragment).onMenuOpened();
        }
    }

    @Override
    public void onMenuClosed() {
        if(currentSelectedItem != null) {
            Fragment currentContentFragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);

            if (currentContentFragment instanceof UEMenuObserver)
                ((UEMenuObserver) currentContentFragment).onMenuClosed();
        }
    }

    @Override
    public void onMenuTaskPreExecute() {
        if (mMenuFragment != null) {
            mMenuFragment.showProgress();
        }
    }

    @Override
    public void onMenuTaskPostExecute(MenuConfiguration mMenuConfiguration) {
        // Applies the stored initial tab, appends an app version row, then hands the configuration
        // to the drawer; a null configuration is still passed on.
        updateInitialTab(mMenuConfiguration);
        String version = Utils.getAppVersionName(this) + " (" + Utils.getAppVersionCode(this) + ")";
        MenuItem infoItem = new MenuItem("info", MenuFragment.VERSION_ELEMENT_TYPE, version, -1, -1, -1, null, "appVersion", null, null, "", "", "", "", null, false);
        // The version row reads "versionName (versionCode)" and is added only to a non-empty list
        // whose last item is not already an info row, so reparsing the same configuration does not
        // add it twice.
        if(mMenuConfiguration != null && mMenuConfiguration.getItems() != null && !mMenuConfiguration.getItems().isEmpty() && !TextUtils.equals(mMenuConfiguration.getItems().get(mMenuConfiguration.size()-1).getId(), infoItem.getId())) {
            mMenuConfiguration.getItems().add(infoItem);
        }


        mMenuFragment.setMenuConfiguration(mMenuConfiguration);
        mMenuFragment.showContent();
    }

    /**
     * For every tabs-portada item, sets the selected tab from INITIAL_TAB, defaulting to portada;
     * the item's own initial tab survives only if reading the preference throws a
     * NullPointerException.
     */
    private void updateInitialTab(MenuConfiguration mMenuConfiguration) {
        if(mMenuConfiguration == null) return;

        ArrayList<MenuItem> items = mMenuConfiguration.getItems();
        for (MenuItem item : items) {
            if (item.getId().equals("tabs-portada")){
                String initialTab = item.getInitialTabSelected();
                try {
                    SharedPreferences config = getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);
                    initialTab = config.getString(INITIAL_TAB, "portada");
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                item.setTabSelected(initialTab);
            }
        }
        mMenuConfiguration.setItems(items);
    }

    /**
     * If showing fails with IllegalStateException, as fragment transactions do once state is
     * saved, the rule is kept for onResume.
     */
    @Override
    public void onVersionControlMatch(UEAccessRule vcRule) {
        try {
            showVersionControlDialog(vcRule);
        } catch (IllegalStateException e) {
            hasToShowVCDialog = true;
            this.mLastRule = vcRule;
        }
    }

    /**
     * A null rule shows nothing.
     */
    private void showVersionControlDialog(UEAccessRule rule) {
        //Show version control fragment
        if (rule != null) {
            VersionControlFragmentDialog vcfd = VersionControlFragmentDialog.getInstance(rule);
            vcfd.show(getSupportFragmentManager(), "versioncontroldiglogtag");
        }
    }

    /**
     * Clears the deferred dialog; a blocking rule closes the activity.
     */
    @Override
    public void onVCDialogClosed(UEAccessRule mAccessRule) {
        hasToShowVCDialog = false;
        mLastRule = null;
        if (mAccessRule.isBloqued()) {
            finish();
        }
    }

    /**
     * Opens the rule's URL when it has one, then closes the activity if the rule blocks.
     */
    @Override
    public void onVCDialogURLClicked(UEAccessRule mAccessRule) {
        hasToShowVCDialog = false;
        mLastRule = null;
        if (!TextUtils.isEmpty(mAccessRule.getUrl())) {
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAccessRule.getUrl()));
            startActivity(urlIntent);
        }
        if (mAccessRule.isBloqued()) {
            finish();
        }
    }

    @Override
    public void onCMSIndexAttached(MenuItem selection) {
        onSectionAttached(selection);
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which calls restoreActionBar
        // with the new title.
        invalidateOptionsMenu();
    }

    /**
     * Opens a clicked list entry. The view's tag gives the menu item, else the current selection
     * is used. An entry whose redirect link is set and differs from its own link opens externally;
     * otherwise, or when reading the entry throws, CMSDetailActivity receives the whole list and
     * position and scales up from the clicked view.
     */
    @Override
    public void onCMSIndexClicked(CMSList clickedList, int selectedPosition, View view) {

        MenuItem menuItem = (MenuItem) view.getTag();
        if (menuItem == null) {
            menuItem = currentSelectedItem;
        }

        //If CMSItem has a redirection link, open it externally
        try {
            CMSItem cmsItem = clickedList.get(selectedPosition);
            if (!TextUtils.isEmpty(cmsItem.getLinkRedireccion()) && !TextUtils.equals(cmsItem.getLinkRedireccion(), cmsItem.getLink())) {
                Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cmsItem.getLinkRedireccion()));
                startActivity(externalIntent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent detailIntent = new Intent(this, CMSDetailActivity.class);
        detailIntent.putExtra("arg_cms_list", clickedList);
        detailIntent.putExtra("arg_initial_position", selectedPosition);
        detailIntent.putExtra("arg_selection_selected", menuItem);
        ActivityCompat.startActivity(this, detailIntent, ActivityOptionsCompat
                .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }

    /**
     * Back closes an open drawer first, then returns to tabs-portada from any other section, and
     * only leaves the activity from tabs-portada or with no selection.
     */
    @Override
    public void onBackPressed() {
        if (mMenuFragment.isDrawerOpen()) {
            mMenuFragment.closeDrawer();
        } else if (currentSelectedItem != null && !currentSelectedItem.getId().equals("tabs-portada")) {
            mMenuFragment.selectFirstItemWithId("tabs-portada");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTabSelected(MenuItem selectedItem, boolean fromFragmentSelection) {
        // Every tab is remembered for onStart, but only selectable tabs update the action bar.
        currentSelectedTab = selectedItem;
        if (selectedItem.isSelectable()) {
            restoreActionBar();
        }
    }

    @Override
    public void onTabsFragmentAttached(MenuItem selection) {
        onSectionAttached(selection);
    }

    @Override
    public Fragment OnTabsFragmentPageLoad(MenuItem selectedItem) {
        // Passing null as the current fragment means every known type gets a fresh fragment;
        // unknown types and link_app yield null.
        Fragment fragment = getFragmentFromMenuItem(null, selectedItem);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0f);
        }

        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onWebFragmentAttached(MenuItem current) {
        // Items of element type 21 don't update the section title
        if (current.getElementType() != 21) {
            onSectionAttached(current);
        }
    }

    /**
     * Starts the package named by androidScheme when it has a launch intent, else opens its store
     * page through the market scheme; items without a scheme do nothing and are not tracked.
     */
    public void openApp(MenuItem element) {
        if (element != null && !TextUtils.isEmpty(element.getAndroidScheme())) {
            UETrackingManager manager = UETrackingManager.getInstance();
            UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
            if(omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                gazzanetOmnitureTracker.trackMainMenuSelectedState(this, element.getIdAnalitica());
            }
            Intent mIntent;
            PackageManager packageManager = getPackageManager();
            mIntent = packageManager.getLaunchIntentForPackage(element.getAndroidScheme());
            if (mIntent != null) {
                startActivity(mIntent);
            } else {
                //Open on google play
                mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse("market://details?id=" + element.getAndroidScheme()));
                startActivity(mIntent);
            }

        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_main;
    }

    @Override
    public List<MenuItem> getPossibleMenuItemInitialTabs() {
        // Candidates are the children of every tabs-portada item; the menu configuration must
        // already be loaded because it is dereferenced without a check.
        ArrayList<MenuItem> items = mMenuFragment.getCurrentMenuConfiguration().getItems();

        List<MenuItem> possibleItems = new ArrayList<>();

        for (MenuItem item : items) {
            if (item.getId().equals("tabs-portada")){
                possibleItems.addAll(item.getChildren());
            }
        }
        return possibleItems;
    }

    @Override
    public void onListFragmentInteraction(MenuItem menuItem) {

        // Tracks the customization, stores the chosen id as INITIAL_TAB and reapplies it to the
        // loaded menu; a NullPointerException is caught and printed, and one thrown after apply()
        // leaves the preference written.
        try {
            UETrackingManager manager = UETrackingManager.getInstance();
            UEOmnitureTracker omnitureTracker = manager.getOmnitureTracker();
            if (omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                GazzanetOmnitureTracker gazzanetOmnitureTracker = (GazzanetOmnitureTracker) omnitureTracker;
                gazzanetOmnitureTracker.trackCustomizeAction(this, "home", menuItem.getIdAnalitica());
            }

            SharedPreferences config = getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString(INITIAL_TAB, menuItem.getId());
            editor.apply();

            if (mMenuFragment != null) {
                updateInitialTab(mMenuFragment.getCurrentMenuConfiguration());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuLoaded(MenuConfiguration menuConfiguration) {
    }

    @Override
    public void onFavoritoClick(View clickedView, int position, CMSItem cmsItem) {
        //no action for favorito click
    }

    /**
     * Persists up to five NoticiaItem entries, skipping other types, under DestacadasList.
     * Example: a list of eight whose second entry is not a NoticiaItem saves entries 1, 3, 4, 5
     * and 6. A null or empty list leaves the stored copy untouched.
     */
    @Override
    public void onDestacadasLoaded(List<CMSItem> itemList) {
        if (itemList == null || itemList.isEmpty()) return;
        ArrayList<NoticiaItem> liteList = new ArrayList<>();
        int i = 0;
        final int MAX_LITE_LIST_COUNT = 5;
        for (CMSItem item : itemList) {
            if (!(item instanceof NoticiaItem)) continue;
            liteList.add((NoticiaItem) item);
            i++;
            // i counts kept entries only, so the loop stops right after the fifth NoticiaItem.
            if (i > MAX_LITE_LIST_COUNT-1) break;
        }
        PersistentData.saveLiteCMSList(this, liteList, "DestacadasList");
    }

    /**
     * Same five-item rule as onDestacadasLoaded, stored under PortadaNewsList.
     */
    @Override
    public void onItemsLoaded(List<CMSItem> itemList) {
        if (itemList == null || itemList.isEmpty()) return;
        ArrayList<NoticiaItem> liteList = new ArrayList<>();
        int i = 0;
        final int MAX_LITE_LIST_COUNT = 5;
        for (CMSItem item : itemList) {
            if (!(item instanceof NoticiaItem)) continue;
            liteList.add((NoticiaItem) item);
            i++;
            if (i > MAX_LITE_LIST_COUNT-1) break;
        }
        PersistentData.saveLiteCMSList(this, liteList, "PortadaNewsList");
    }

    @Override
    public void onVideosLoaded(List<CMSItem> itemList) {
        if (itemList == null || itemList.isEmpty()) return;
        ArrayList<NoticiaItem> liteList = new ArrayList<>();
        // Only the first item matters; when it is not a NoticiaItem an empty list is saved,
        // replacing the previous video.
        CMSItem video = itemList.get(0);
        if ((video instanceof NoticiaItem))
                liteList.add((NoticiaItem) video);
        PersistentData.saveLiteCMSList(this, liteList, "PortadaVideoList");
    }

    @Override
    public void notificationSubscribe(String topicId, final NotificationListener subscribeListener) {
        Log.d("OnSubscribeListener", "notificationSubscribe: " + topicId);
        // Subscribes through Firebase Cloud Messaging and reports the outcome to the listener,
        // passing the exception message on failure; nothing is reported when getInstance returns
        // null.
        if (FirebaseMessaging.getInstance()
                != null) {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic(topicId)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            subscribeListener.onSuccess();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            subscribeListener.onFailure(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void notificationUnsubscribe(String topicId, final NotificationListener unSubscribeListener) {
        Log.d("OnSubscribeListener", "notificationUnsubscribe: " + topicId);
        // Mirror of notificationSubscribe for leaving a topic, with the same listener contract.
        if (FirebaseMessaging.getInstance() != null) {
            FirebaseMessaging.getInstance()
                    .unsubscribeFromTopic(topicId)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            unSubscribeListener.onSuccess();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            unSubscribeListener.onFailure(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onSquadrasChangeListener(List<String> lastSelectedItems) {
        // Saves the new squadra selection in SQUADRA_CUORE. If INITIAL_TAB was one of the old
        // squadras and is no longer selected, it is removed so tabs-portada falls back to portada.
        // Example: stored "12;34", INITIAL_TAB "34", new selection [12] clears INITIAL_TAB and
        // saves "12". With neither key stored both read "", the split gives [""], and the removal
        // just clears an absent key unless the new list holds an empty id.
        SharedPreferences config = getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);
        String currentInitialTab = config.getString(INITIAL_TAB, "");
        List<String> squadrasCuore = Arrays.asList(config.getString("SQUADRA_CUORE","").split(";"));

        boolean hasChanged = false;
        if(squadrasCuore.contains(currentInitialTab)){
            if(!lastSelectedItems.contains(currentInitialTab)) {
                hasChanged = true;
            }
        }

        if(hasChanged) {
            SharedPreferences.Editor editor = config.edit();
            editor.remove(INITIAL_TAB);
            editor.apply();
            if (mMenuFragment != null) {
                updateInitialTab(mMenuFragment.getCurrentMenuConfiguration());
            }
        }

        // An empty selection is stored as "", which getFragmentFromMenuItem skips when building
        // tabs.
        String items = "";
        if(! lastSelectedItems.isEmpty()) {
            items = TextUtils.join(";", lastSelectedItems);
        }

        SharedPreferences.Editor configEditor = config.edit();
        configEditor.putString("SQUADRA_CUORE", items);
        configEditor.apply();
    }

    @Override
    public void onAffiliatiChangeListener(List<String> lastSelectedItems) {
        // Same bookkeeping as onSquadrasChangeListener for affiliati, using AFFILIATI_SELECTED: a
        // removed affiliate that was the initial tab clears INITIAL_TAB before the new ';'-joined
        // list is saved.
        SharedPreferences config = getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);
        String currentInitialTab = config.getString(INITIAL_TAB, "");
        List<String> affiliati = Arrays.asList(config.getString("AFFILIATI_SELECTED","").split(";"));

        boolean hasChanged = false;
        if(affiliati.contains(currentInitialTab)){
            if(!lastSelectedItems.contains(currentInitialTab)) {
                hasChanged = true;
            }
        }

        if(hasChanged) {
            SharedPreferences.Editor editor = config.edit();
            editor.remove(INITIAL_TAB);
            editor.apply();
            if (mMenuFragment != null) {
                updateInitialTab(mMenuFragment.getCurrentMenuConfiguration());
            }
        }

        String items = "";
        if(! lastSelectedItems.isEmpty()) {
            items = TextUtils.join(";", lastSelectedItems);
        }

        SharedPreferences.Editor configEditor = config.edit();
        configEditor.putString("AFFILIATI_SELECTED", items);
        configEditor.apply();
    }
}
