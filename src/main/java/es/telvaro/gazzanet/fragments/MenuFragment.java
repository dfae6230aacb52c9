/*
 * Renders the drawer menu from a MenuConfiguration that the host supplies through
 * setMenuConfiguration. Until a configuration arrives the progress view shows, and onStart asks
 * the host for the menu only once. The first configuration triggers onMenuLoaded and the selection
 * of the remembered id. The highlighted id survives recreation through the saved state. Each
 * change of the highlight, and each refreshData after a login change, rebuilds the whole row list.
 * Taps and programmatic selections both go through onItemClicked and then the base class's
 * selectItem.
 */
package es.telvaro.gazzanet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ue.projects.framework.uemenu.datatypes.MenuConfiguration;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.SessionData;

/**
 * The drawer: a progress view until a configuration arrives, then a row per item, children indented
 * ("anidado" = header; a tab container's children are its pages, not listed).
 */
public class MenuFragment extends MenuBaseFragment {

    private static final String STATE_SELECTED_ID = "menu_selected_id";
    /**
     * Items with this element type get the info row layout and never receive a click listener.
     */
    public static final int VERSION_ELEMENT_TYPE = 17;

    private MenuConfiguration mMenuConfiguration;
    /** Highlighted item; selected when the first configuration arrives. */
    private String mSelectedId = "tabs-portada";
    /**
     * Stops onStart from requesting the menu again on later starts; it is never reset in this
     * class.
     */
    private boolean mMenuRequested;
    private View mProgress;
    private View mContent;
    private LinearLayout mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedId = savedInstanceState.getString(STATE_SELECTED_ID, mSelectedId);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        mProgress = view.findViewById(R.id.menu_progress);
        mContent = view.findViewById(R.id.menu_content);
        mList = view.findViewById(R.id.menu_list);
        // When the view is recreated while a configuration is held, the rows are rebuilt into the
        // new list and the progress view is hidden.
        if (mMenuConfiguration != null) {
            renderRows();
            showContent();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the splash loaded the master the activity doesn't ask for the menu: the drawer does.
        if (mMenuConfiguration == null && !mMenuRequested) {
            mMenuRequested = true;
            // mCallbacks was set in onAttach, which runs before onStart.
            mCallbacks.getMenuInformation();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SELECTED_ID, mSelectedId);
    }

    public MenuConfiguration getCurrentMenuConfiguration() {
        return mMenuConfiguration;
    }

    /** The first configuration is reported to the activity and its highlighted item selected; null is ignored. */
    public void setMenuConfiguration(MenuConfiguration configuration) {
        if (configuration == null) return;
        // Later configurations only redraw; the host is notified, and a selection made, just once,
        // for the first configuration.
        boolean first = mMenuConfiguration == null;
        mMenuConfiguration = configuration;
        renderRows();
        if (first) {
            mCallbacks.onMenuLoaded(configuration);
            // Runs through onItemClicked, so the drawer closes and the host gets
            // onMenuItemSelected as if the item had been tapped; an id that is not found selects
            // nothing.
            selectFirstItemWithId(mSelectedId);
        }
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    /** Without a configuration the progress stays. */
    public void showContent() {
        if (mMenuConfiguration == null) return;
        mProgress.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }

    /** Renders the rows again (after login or logout). */
    public void refreshData() {
        if (mMenuConfiguration != null) {
            renderRows();
        }
    }

    /** Selects the first item with that id (depth-first) as a tap would. */
    public void selectFirstItemWithId(String id) {
        if (mMenuConfiguration == null) return;
        MenuItem item = mMenuConfiguration.findFirstItemWithId(id);
        if (item != null) {
            onItemClicked(item);
        }
    }

    /** Selectable items take the highlight; others (link_app) only go to the activity. */
    private void onItemClicked(MenuItem item) {
        // A non-selectable item leaves mSelectedId unchanged, so the previous highlight stays.
        if (item.isSelectable()) {
            mSelectedId = item.getId();
            renderRows();
        }
        selectItem(item);
    }

    private void renderRows() {
        mList.removeAllViews();
        for (MenuItem item : mMenuConfiguration.getItems()) {
            addRow(item);
        }
    }

    private void addRow(final MenuItem item) {
        String action = item.getActionType();
        boolean header = TextUtils.equals(action, "anidado");
        boolean version = item.getElementType() == VERSION_ELEMENT_TYPE;
        // The version check wins over the header check, so an item that is both gets the info
        // layout.
        int layout = version ? R.layout.row_menu_info : header ? R.layout.row_menu_header : R.layout.row_menu;
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(layout, mList, false);

        // For a login item while logged in, only the label changes; a tap still passes the same
        // item on.
        boolean logout = TextUtils.equals(action, "login") && SessionData.isLoged(requireContext());
        row.setText(logout ? getString(R.string.menu_logout) : item.getName());
        if (item.getLevel() > 0) {
            // The indent grows linearly with depth. For example, level 2 with a menu_indent of
            // 16px adds 32px to the layout's own start padding.
            int indent = item.getLevel() * getResources().getDimensionPixelSize(R.dimen.menu_indent);
            row.setPaddingRelative(row.getPaddingStart() + indent, row.getPaddingTop(), row.getPaddingEnd(), row.getPaddingBottom());
        }
        // Headers and version rows never get a click listener. Among the other rows, only
        // selectable or link_app items do, and only selectable ones can carry the highlight.
        if (!header && !version && (item.isSelectable() || TextUtils.equals(action, "link_app"))) {
            row.setOnClickListener(v -> onItemClicked(item));
            if (item.isSelectable() && TextUtils.equals(item.getId(), mSelectedId)) {
                row.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.menu_selected));
            }
        }
        mList.addView(row);

        // The recursion puts each child directly after its parent, so a subtree stays contiguous
        // and in order.
        if (!TextUtils.equals(action, "tabs") && !TextUtils.equals(action, "tabs_android")) {
            for (MenuItem child : item.getChildren()) {
                addRow(child);
            }
        }
    }
}
