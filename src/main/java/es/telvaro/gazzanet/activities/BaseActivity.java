/*
 * Abstract base for the main screen. It inflates the subclass layout, installs its toolbar as the
 * action bar, and calls refreshData whenever the activity returns from being stopped. On the first
 * resume after UEMaster is initialized, it reads the "vc_*" config attributes once and hands any
 * matching rule to onVersionControlMatch. refreshDataChildren walks the whole fragment tree to
 * reload every news list.
 */
package es.telvaro.gazzanet.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ue.projects.framework.uecoreeditorial.datatype.master.UEConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uecoreeditorial.noticias.UECMSListFragment;
import com.ue.projects.framework.ueversioncontrol.datatypes.UEAccessRule;

import java.util.Map;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.utils.Utils;

/**
 * Base of the main screen: layout + toolbar, refresh on return, the master's version rule once.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    /**
     * Set only when a config is available, so if the master is not initialized yet the check waits
     * for a later resume.
     */
    private boolean mVersionChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain a Toolbar with id toolbar; it becomes the support
        // action bar.
        setContentView(getMainLayout());
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so data is refreshed on coming back, not on the first
        // start.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UEConfig config = UEMaster.isInitialized() ? UEMaster.getMaster(this).getmConfig() : null;
        if (!mVersionChecked && config != null) {
            mVersionChecked = true;
            checkVersionControl(config);
        }
    }

    /** The rule ("vc_*" config attributes) covers builds up to "vc_version_code"; "vc_bloqued" "true" blocks. */
    private void checkVersionControl(UEConfig config) {
        Map<String, String> attributes = config.getAttributes();
        // A missing attribute map or an empty or missing "vc_version_code" means no rule applies.
        String maxVersion = attributes != null ? attributes.get("vc_version_code") : null;
        if (TextUtils.isEmpty(maxVersion)) return;
        try {
            // Example: app version 41 with " 42 " trims to 42, and 41 <= 42 matches; version 43
            // does not. A value like "4.2" throws NumberFormatException, which is logged, and no
            // rule applies. parseBoolean is true only for "true" in any case, and false for null.
            if (Utils.getAppVersionCode(this) <= Integer.parseInt(maxVersion.trim())) {
                onVersionControlMatch(new UEAccessRule(attributes.get("vc_message"), attributes.get("vc_url"),
                        Boolean.parseBoolean(attributes.get("vc_bloqued"))));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** Reloads every news list on screen, nested tab pages included. */
    protected void refreshDataChildren() {
        refreshLists(getSupportFragmentManager());
    }

    /**
     * Depth-first: each fragment's child manager is searched too, so lists inside tab pages are
     * reached.
     */
    private void refreshLists(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof UECMSListFragment) {
                ((UECMSListFragment) fragment).refreshData();
            }
            refreshLists(fragment.getChildFragmentManager());
        }
    }

    protected abstract int getMainLayout();

    public abstract void refreshData();

    /** Loads the master (if needed) and the drawer menu. */
    public abstract void getMenuInformation();

    /**
     * Called at most once per activity instance, from onResume; message and url are null when
     * their attributes are missing.
     */
    public abstract void onVersionControlMatch(UEAccessRule rule);
}
