package es.telvaro.gazzanet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.Affiliati;
import es.telvaro.gazzanet.data.PersistentData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The affiliate sites the user follows: one CheckBox per site of the master's "url_affiliati"
 * list, checked from INIT_CONFIGURATION / AFFILIATI_SELECTED. Every change hands the checked ids
 * to the host.
 */
public class AffiliatiSelectionFragment extends Fragment {

    /**
     * Implemented by the host activity, which stores the choice.
     */
    public interface OnAffiliatiListener {
        void onAffiliatiChangeListener(List<String> selectedBlogIds);
    }

    private OnAffiliatiListener mListener;
    private LinearLayout mContainer;

    public static AffiliatiSelectionFragment newInstance() {
        return new AffiliatiSelectionFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnAffiliatiListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.affiliati_title);
        mContainer = view.findViewById(R.id.selection_container);
        String url = SquadraSelectionFragment.getConfigurationUrl(inflater.getContext(), "url_affiliati");
        if (url == null) {
            showAffiliati(PersistentData.getAffiliatiList(inflater.getContext()));
        } else {
            SquadraSelectionFragment.download(inflater.getContext(), url, new ConnectionResult() {
                @Override
                public void onConnectionSuccess(String response) {
                    try {
                        JSONArray array = new JSONObject(response).getJSONArray("affiliati");
                        List<Affiliati> affiliati = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            affiliati.add(new Affiliati(json.getString("blogId"), json.getString("blogname"),
                                    json.optString("logo")));
                        }
                        PersistentData.setAffiliatiList(mContainer.getContext(), affiliati);
                        showAffiliati(affiliati);
                    } catch (JSONException e) {
                        onConnectionError(0);
                    }
                }

                @Override
                public void onConnectionError(int retCode) {
                    showAffiliati(PersistentData.getAffiliatiList(mContainer.getContext()));
                }
            });
        }
        return view;
    }

    private void showAffiliati(List<Affiliati> affiliati) {
        if (affiliati == null) return;
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Affiliati site : affiliati) {
            ids.add(site.getBlogId());
            names.add(site.getBlogname());
        }
        SquadraSelectionFragment.showChoices(mContainer, ids, names, "AFFILIATI_SELECTED",
                () -> mListener.onAffiliatiChangeListener(SquadraSelectionFragment.getCheckedIds(mContainer)));
    }
}
