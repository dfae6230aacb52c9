package com.ue.projects.framework.uecoreeditorial.fragments;

import androidx.fragment.app.Fragment;

/**
 * Section of the maker's other apps.
 */
public class UEAppsFragment extends Fragment {

    /**
     * Reloads the content by re-creating this fragment's view.
     */
    public void reloadData() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }
}
