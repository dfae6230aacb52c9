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
 * The drawer's menu: a progress view until a configuration arrives, then one row per item.
 * Children are indented under their parent ("anidado" groups are plain headers); a tab
 * container's children are its pages and are not listed. The version row (element type 17) is
 * plain small text.
 */
public class MenuFragment extends MenuBaseFragment {

    private static final String STATE_SELECTED_ID = "menu_selected_id";
    private static final int VERSION_ELEMENT_TYPE = 17;

    private MenuConfiguration mMenuConfiguration;
    /** Id of the highlighted item; selected when the first configuration arrives. */
    private String mSelectedId = "tabs-portada";
    private boolean mMenuRequested = false;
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
        if (mMenuConfiguration != null) {
            renderRows();
            showContent();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the splash has already loaded the master the activity does not ask for the menu,
        // so the drawer asks for it the first time it starts without one.
        if (mMenuConfiguration == null && !mMenuRequested) {
            mMenuRequested = true;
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

    /**
     * Shows the configuration's rows. The first configuration is reported to the activity and its
     * highlighted item (by default "tabs-portada") is selected. A null configuration is ignored.
     */
    public void setMenuConfiguration(MenuConfiguration configuration) {
        if (configuration == null) return;
        boolean first = mMenuConfiguration == null;
        mMenuConfiguration = configuration;
        renderRows();
        if (first) {
            mCallbacks.onMenuLoaded(configuration);
            selectFirstItemWithId(mSelectedId);
        }
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    /**
     * Shows the rows; without a configuration the progress stays.
     */
    public void showContent() {
        if (mMenuConfiguration == null) return;
        mProgress.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the rows again, e.g. after login or logout.
     */
    public void refreshData() {
        if (mMenuConfiguration != null) {
            renderRows();
        }
    }

    /**
     * Selects the first item with that id (depth-first), as if the user had tapped it.
     */
    public void selectFirstItemWithId(String id) {
        if (mMenuConfiguration == null) return;
        MenuItem item = mMenuConfiguration.findFirstItemWithId(id);
        if (item != null) {
            onItemClicked(item);
        }
    }

    /**
     * Selectable items take the highlight; others (link_app) are only handed to the activity.
     */
    private void onItemClicked(MenuItem item) {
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
        boolean header = TextUtils.equals(item.getActionType(), "anidado");
        boolean version = item.getElementType() == VERSION_ELEMENT_TYPE;
        int layout = version ? R.layout.row_menu_info : header ? R.layout.row_menu_header : R.layout.row_menu;
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(layout, mList, false);

        boolean logout = TextUtils.equals(item.getActionType(), "login") && SessionData.isLoged(requireContext());
        row.setText(logout ? getString(R.string.menu_logout) : item.getName());
        if (item.getLevel() > 0) {
            int indent = item.getLevel() * getResources().getDimensionPixelSize(R.dimen.menu_indent);
            row.setPaddingRelative(row.getPaddingStart() + indent, row.getPaddingTop(), row.getPaddingEnd(), row.getPaddingBottom());
        }
        if (!header && !version && (item.isSelectable() || TextUtils.equals(item.getActionType(), "link_app"))) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(item);
                }
            });
            if (item.isSelectable() && TextUtils.equals(item.getId(), mSelectedId)) {
                row.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.menu_selected));
            }
        }
        mList.addView(row);

        boolean tabs = TextUtils.equals(item.getActionType(), "tabs") || TextUtils.equals(item.getActionType(), "tabs_android");
        if (!tabs) {
            for (MenuItem child : item.getChildren()) {
                addRow(child);
            }
        }
    }
}
