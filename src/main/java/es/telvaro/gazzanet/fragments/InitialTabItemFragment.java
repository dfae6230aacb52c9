package es.telvaro.gazzanet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;

import java.util.List;

/**
 * Lets the user pick the home tab among the host's candidates; the stored choice
 * (INIT_CONFIGURATION / INITIAL_TAB, "portada" by default) is marked.
 */
public class InitialTabItemFragment extends Fragment {

    /**
     * Implemented by the host activity, which stores the choice.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MenuItem item);

        List<MenuItem> getPossibleMenuItemInitialTabs();
    }

    private OnListFragmentInteractionListener mListener;

    public static InitialTabItemFragment newInstance() {
        return new InitialTabItemFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.initial_tab_title);
        final LinearLayout list = view.findViewById(R.id.selection_container);
        String selectedId = inflater.getContext().getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE)
                .getString("INITIAL_TAB", "portada");
        for (final MenuItem item : mListener.getPossibleMenuItemInitialTabs()) {
            CheckedTextView row = (CheckedTextView) inflater.inflate(R.layout.row_initial_tab, list, false);
            row.setText(item.getName());
            row.setChecked(item.getId().equals(selectedId));
            row.setOnClickListener(v -> {
                mListener.onListFragmentInteraction(item);
                for (int i = 0; i < list.getChildCount(); i++) {
                    ((CheckedTextView) list.getChildAt(i)).setChecked(list.getChildAt(i) == v);
                }
            });
            list.addView(row);
        }
        return view;
    }
}
