package es.telvaro.gazzanet.fragments;

import androidx.fragment.app.Fragment;

/** Marker type only checked with instanceof; the "portada" item is shown by PortadillaListFragment. */
public class PortadaFragment extends Fragment {
}
