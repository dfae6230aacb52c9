package es.telvaro.gazzanet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import es.telvaro.gazzanet.R;

/** A plain page showing a menu item's name (the "guia" tab page). */
public class BlankFragment extends Fragment {

    /** The host titles its own bar, so titleNav is not used. */
    public static BlankFragment newInstance(String name, String titleNav) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString("arg_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_blank, container, false);
        view.setText(requireArguments().getString("arg_name"));
        return view;
    }
}
