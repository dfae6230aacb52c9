/*
 * Lists the saved articles from PersistentData in a RecyclerView through an inline adapter over
 * mFavoritos, with an empty view when none remain. A tap opens the article in
 * CMSSingleDetailActivity unless an action mode is running. A long press starts this fragment's
 * action mode and toggles the row, and mSelected drives both the row highlight and the mode title.
 * Delete removes the selection, saves the rest and finishes the mode; onDestroyActionMode then
 * clears the selection and refreshes the rows and the empty view.
 */
package es.telvaro.gazzanet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.CMSSingleDetailActivity;
import es.telvaro.gazzanet.data.PersistentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved articles. A tap opens one; a long press starts an action mode where taps
 * select rows and its only action deletes them.
 */
public class FavoritosFragment extends Fragment implements ActionMode.Callback {

    /**
     * Loaded on each view creation and changed only by delete, which writes it back to storage.
     */
    private List<NoticiaItem> mFavoritos;
    /**
     * Items are matched with equals through contains and remove; a row counts as selected while
     * its item is in here.
     */
    private final List<NoticiaItem> mSelected = new ArrayList<>();
    /**
     * Non-null exactly while the action mode runs: set by a long press and cleared in
     * onDestroyActionMode.
     */
    private ActionMode mActionMode;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private View mEmptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        mEmptyView = view.findViewById(R.id.favoritos_empty);
        // getFavoritos never returns null, so getItemCount and isEmpty need no null check.
        mFavoritos = PersistentData.getFavoritos(inflater.getContext());
        RecyclerView list = view.findViewById(R.id.favoritos_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; all
                // filling happens in onBindViewHolder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_favorito, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                NoticiaItem item = mFavoritos.get(position);
                View row = holder.itemView;
                ((TextView) row.findViewById(R.id.favorito_title)).setText(item.getTitulo());
                ((TextView) row.findViewById(R.id.favorito_section)).setText(item.getCintillo());
                // The highlight is recomputed on every bind, which is why selection changes call
                // notifyDataSetChanged.
                row.setBackgroundResource(mSelected.contains(item)
                        ? R.color.conditions_buttons_selected : R.color.ue_white);
                // Each bind sets fresh listeners that capture this position's item, replacing
                // those from an earlier use of the recycled row.
                row.setOnClickListener(v -> {
                    if (mActionMode != null) {
                        toggleSelection(item);
                    } else {
                        startActivity(new Intent(v.getContext(), CMSSingleDetailActivity.class)
                                .putExtra("arg_cms_item", item));
                    }
                });
                row.setOnLongClickListener(v -> {
                    // A long press during a running mode does not start another one; it only
                    // toggles its row.
                    if (mActionMode == null) {
                        mActionMode = ((AppCompatActivity) requireActivity())
                                .startSupportActionMode(FavoritosFragment.this);
                    }
                    // Because the toggle follows the start, the first long press selects its row
                    // and the title becomes "1".
                    toggleSelection(item);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return mFavoritos.size();
            }
        };
        list.setAdapter(mAdapter);
        mEmptyView.setVisibility(mFavoritos.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private void toggleSelection(NoticiaItem item) {
        // remove returns false when the item was not selected, so one call both deselects and
        // detects; a false result adds it instead.
        if (!mSelected.remove(item)) {
            mSelected.add(item);
        }
        // Deselecting the last row ends the mode, and onDestroyActionMode refreshes the rows, so
        // only the other branch notifies here.
        if (mSelected.isEmpty()) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(mSelected.size()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends a running mode from outside the fragment; does nothing when none is running.
     */
    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(R.string.favoritos_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes after onCreateActionMode, so it is reported as not updated.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The mode has a single menu entry, so the clicked item is not checked; removeAll drops
        // every selected item by equals.
        mFavoritos.removeAll(mSelected);
        PersistentData.setFavoritos(requireContext(), mFavoritos);
        // Finishing calls onDestroyActionMode, which clears the selection and refreshes the list
        // and empty view.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mActionMode = null;
        // Cleared before notifying, so the rebind draws every row unselected.
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mFavoritos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
