/*
 * Builds a horizontal strip of text tabs above a ViewPager2. The tabs are the parent MenuItem's
 * selectable children followed by the extra tabs, both read from the arguments that
 * createArguments fills. Tapping a tab moves the pager. Each page change recolours the strip,
 * scrolls it to the chosen tab and reports the item to the host activity. The host supplies each
 * page through OnTabsFragmentPageLoad, and an empty Fragment is used when it gives none. The host
 * is held as listener only between onAttach and onDetach, so callbacks outside that window reach
 * nobody.
 */
package com.ue.projects.framework.uemenu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import java.util.ArrayList;
import java.util.List;

import es.telvaro.gazzanet.R;

/** Tabs (the parent's selectable children, then the extra tabs) over a pager; the host builds the pages. */
public class TabsFragment extends Fragment {

    protected static final String ARG_PARENT = "arg_parent_item";
    protected static final String ARG_EXTRA_TABS = "arg_extra_tabs";

    /**
     * Callbacks for the activity this fragment is attached to; only an activity context
     * implementing this interface becomes the listener.
     */
    public interface OnTabsFragmentListener {
        void onTabSelected(MenuItem selectedItem, boolean fromFragmentSelection);

        void onTabsFragmentAttached(MenuItem selection);

        Fragment OnTabsFragmentPageLoad(MenuItem selectedItem);
    }

    private OnTabsFragmentListener mListener;

    /**
     * Both keys are read back in onCreateView; the extra tabs are appended after the selectable
     * children, so they always come last in the strip.
     */
    protected static Bundle createArguments(MenuItem parent, ArrayList<MenuItem> extraTabs) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARENT, parent);
        args.putParcelableArrayList(ARG_EXTRA_TABS, extraTabs);
        return args;
    }

    /**
     * requireArguments throws IllegalStateException when no arguments were set, so instances must
     * be built with createArguments.
     */
    protected MenuItem getMenuItem() {
        return requireArguments().getParcelable(ARG_PARENT);
    }

    /**
     * Compares ids with TextUtils.equals, so two null ids count as the same item; a null item
     * gives false.
     */
    public boolean isTheSameItem(MenuItem item) {
        return item != null && TextUtils.equals(getMenuItem().getId(), item.getId());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnTabsFragmentListener) {
            mListener = (OnTabsFragmentListener) context;
            // The host learns the parent item as soon as the fragment attaches, before any view or
            // page exists.
            mListener.onTabsFragmentAttached(getMenuItem());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, page requests and selection reports made after detach skip
        // the host.
        mListener = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ue_fragment_tabs, container, false);
        final HorizontalScrollView scroll = root.findViewById(R.id.ue_tabs_scroll);
        final LinearLayout strip = root.findViewById(R.id.ue_tabs_strip);
        final ViewPager2 pager = root.findViewById(R.id.ue_tabs_pager);
        // Example: children A (selectable), B (not selectable) and C (selectable) plus extra tab X
        // give [A, C, X]; an index in this list is both the strip child index and the pager
        // position.
        final List<MenuItem> tabs = new ArrayList<>();
        for (MenuItem child : getMenuItem().getChildren()) {
            if (child.isSelectable()) {
                tabs.add(child);
            }
        }
        tabs.addAll(requireArguments().getParcelableArrayList(ARG_EXTRA_TABS));

        // 16dp converted to pixels; at density 2.0 each side gets 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(inflater.getContext());
            tab.setText(tabs.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // A per-iteration copy of i, because the click lambda needs an effectively final
            // value.
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            strip.addView(tab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Passing this ties the pages to this fragment's child fragment manager and lifecycle
        // rather than the activity's.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The listener is read when the page is created, so a page built while no host is
                // attached becomes an empty Fragment.
                Fragment page = mListener != null ? mListener.OnTabsFragmentPageLoad(tabs.get(position)) : null;
                // The host gives no page for item types it can't show.
                return page != null ? page : new Fragment();
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Strip children and tabs share indexes, so exactly the child at the selected
                // position gets the selected colour.
                for (int i = 0; i < strip.getChildCount(); i++) {
                    ((TextView) strip.getChildAt(i)).setTextColor(ContextCompat.getColor(requireContext(),
                            i == position ? R.color.ue_tab_selected : R.color.ue_tab_text));
                }
                // Brings the selected tab's left edge to the start of the visible strip, as far as
                // the scroll view can scroll.
                scroll.smoothScrollTo(strip.getChildAt(position).getLeft(), 0);
                if (mListener != null) {
                    // Passes true to mark that the selection came from this fragment's pager.
                    mListener.onTabSelected(tabs.get(position), true);
                }
            }
        });

        // The first tab whose id equals the parent's initial tab is shown without animation; if
        // none matches, the pager stays on position 0.
        String initialTab = getMenuItem().getInitialTabSelected();
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).getId(), initialTab)) {
                pager.setCurrentItem(i, false);
                break;
            }
        }
        return root;
    }
}
