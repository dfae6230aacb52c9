/*
 * Web fragment for a menu item; newInstance passes the item and the replacing flag to the
 * inherited createArguments and sets the result as its arguments.
 */
package es.telvaro.gazzanet.fragments;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;
import com.ue.projects.framework.uemenu.fragments.WebFragment;

public class MatchCenterWebViewFragment extends WebFragment {

    public static MatchCenterWebViewFragment newInstance(MenuItem item, boolean replacingExisting) {
        MatchCenterWebViewFragment fragment = new MatchCenterWebViewFragment();
        fragment.setArguments(createArguments(item, replacingExisting));
        return fragment;
    }
}
