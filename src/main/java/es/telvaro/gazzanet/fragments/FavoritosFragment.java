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
 * select rows and the delete action removes them.
 */
public class FavoritosFragment extends Fragment {

    private static final int ACTION_DELETE = 1;

    private List<NoticiaItem> mFavoritos;
    private final List<NoticiaItem> mSelected = new ArrayList<>();
    private ActionMode mActionMode;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private TextView mEmptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        mEmptyView = view.findViewById(R.id.favoritos_empty);
        mFavoritos = PersistentData.getFavoritos(inflater.getContext());
        RecyclerView list = view.findViewById(R.id.favoritos_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorito, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final NoticiaItem item = mFavoritos.get(position);
                ((TextView) holder.itemView.findViewById(R.id.favorito_title)).setText(item.getTitulo());
                ((TextView) holder.itemView.findViewById(R.id.favorito_section)).setText(item.getCintillo());
                holder.itemView.setBackgroundResource(mSelected.contains(item)
                        ? R.color.conditions_buttons_selected : R.color.ue_white);
                holder.itemView.setOnClickListener(v -> {
                    if (mActionMode != null) {
                        toggleSelection(item);
                    } else {
                        Intent intent = new Intent(v.getContext(), CMSSingleDetailActivity.class);
                        intent.putExtra("arg_cms_item", item);
                        startActivity(intent);
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    if (mActionMode == null) {
                        mActionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(mActionModeCallback);
                    }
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
        if (!mSelected.remove(item)) {
            mSelected.add(item);
        }
        if (mSelected.isEmpty()) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(mSelected.size()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the selection mode, if it is on.
     */
    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, ACTION_DELETE, Menu.NONE, R.string.favoritos_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == ACTION_DELETE) {
                mFavoritos.removeAll(mSelected);
                PersistentData.setFavoritos(requireContext(), mFavoritos);
                mEmptyView.setVisibility(mFavoritos.isEmpty() ? View.VISIBLE : View.GONE);
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            mSelected.clear();
            mAdapter.notifyDataSetChanged();
        }
    };
}
