package es.telvaro.gazzanet.fragments;

import androidx.fragment.app.Fragment;

/**
 * Marker type for a front page. The app never builds one: MainContainerActivity only checks
 * {@code instanceof PortadaFragment}, and the "portada" item is shown by PortadillaListFragment.
 */
public class PortadaFragment extends Fragment {
}
