/*
 * Re-creates its own view by detaching and re-attaching itself in one transaction, but only while
 * added, since getParentFragmentManager throws when unattached.
 */
package com.ue.projects.framework.uecoreeditorial.fragments;

import androidx.fragment.app.Fragment;

public class UEAppsFragment extends Fragment {

    /** Re-creates this fragment's view. */
    public void reloadData() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }
}
