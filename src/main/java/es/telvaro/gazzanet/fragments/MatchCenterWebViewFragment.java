package es.telvaro.gazzanet.fragments;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;
import com.ue.projects.framework.uemenu.fragments.WebFragment;

/**
 * The match centre (live scores) web page shown inside the main screen.
 */
public class MatchCenterWebViewFragment extends WebFragment {

    /**
     * @param replacingExisting true when this replaces content already on screen
     */
    public static MatchCenterWebViewFragment newInstance(MenuItem item, boolean replacingExisting) {
        MatchCenterWebViewFragment fragment = new MatchCenterWebViewFragment();
        fragment.setArguments(createArguments(item, replacingExisting));
        return fragment;
    }
}
