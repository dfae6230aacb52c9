package es.telvaro.gazzanet.fragments;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;
import com.ue.projects.framework.uemenu.fragments.TabsFragment;

import java.util.ArrayList;
import java.util.List;

/** The app's tabbed sections (the home): the parent's children, then team and affiliate tabs. */
public class EMTabsFragment extends TabsFragment {

    public static EMTabsFragment newInstance(MenuItem parent, List<MenuItem> extraTabs) {
        EMTabsFragment fragment = new EMTabsFragment();
        fragment.setArguments(createArguments(parent, new ArrayList<>(extraTabs)));
        return fragment;
    }
}
