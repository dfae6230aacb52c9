/*
 * Builds a single-choice list of the home tabs that the host activity offers. Each candidate
 * becomes a checkable row, and the row whose id matches the stored preference starts checked. A
 * tap reports the item to the host and moves the check mark. The host activity must implement
 * OnListFragmentInteractionListener, because it both supplies the candidates and receives the
 * choice; this code never writes the preference.
 */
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

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MenuItem item);

        List<MenuItem> getPossibleMenuItemInitialTabs();
    }

    public static InitialTabItemFragment newInstance() {
        return new InitialTabItemFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.initial_tab_title);
        LinearLayout rows = view.findViewById(R.id.selection_container);
        // The cast throws ClassCastException if the hosting activity does not implement the
        // listener.
        OnListFragmentInteractionListener listener = (OnListFragmentInteractionListener) requireActivity();
        String selectedId = inflater.getContext().getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE)
                .getString("INITIAL_TAB", "portada");
        for (MenuItem item : listener.getPossibleMenuItemInitialTabs()) {
            CheckedTextView row = (CheckedTextView) inflater.inflate(R.layout.row_initial_tab, rows, false);
            row.setText(item.getName());
            // Ids are compared exactly, so if no candidate matches the stored id, no row starts
            // checked.
            row.setChecked(item.getId().equals(selectedId));
            row.setOnClickListener(v -> {
                listener.onListFragmentInteraction(item);
                // The check mark is moved by hand over every child: the tapped row is checked and
                // all the others are cleared.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    ((CheckedTextView) rows.getChildAt(i)).setChecked(rows.getChildAt(i) == v);
                }
            });
            rows.addView(row);
        }
        return view;
    }
}
