/*
 * Shows a selectable list of affiliate sites by handing the work to SquadraSelectionFragment's
 * load and showChoices helpers. load is given the configuration key "url_affiliati", the name
 * "affiliati", a JSON reader and setAffiliatiList as the saver. The callback then reads the stored
 * list back and shows it keyed by blog id and labelled by blog name, with "AFFILIATI_SELECTED" as
 * the selection key. Changes are reported to the host activity.
 */
package es.telvaro.gazzanet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.Affiliati;
import es.telvaro.gazzanet.data.PersistentData;

import java.util.List;

/**
 * The affiliate sites the user follows (master conf "url_affiliati"), checked from
 * INIT_CONFIGURATION / AFFILIATI_SELECTED.
 */
public class AffiliatiSelectionFragment extends Fragment {

    public interface OnAffiliatiListener {
        void onAffiliatiChangeListener(List<String> selectedBlogIds);
    }

    public static AffiliatiSelectionFragment newInstance() {
        return new AffiliatiSelectionFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.affiliati_title);
        LinearLayout rows = view.findViewById(R.id.selection_container);
        // The cast happens before loading starts, so a host that doesn't implement
        // OnAffiliatiListener fails with ClassCastException while the view is created.
        OnAffiliatiListener listener = (OnAffiliatiListener) requireActivity();
        // blogId and blogname use getString and so must be present, while a missing logo is
        // allowed. The list shown is the one read back from storage inside the callback.
        SquadraSelectionFragment.load(rows.getContext(), "url_affiliati", "affiliati",
                json -> new Affiliati(json.getString("blogId"), json.getString("blogname"),
                        json.optString("logo")),
                PersistentData::setAffiliatiList, () -> SquadraSelectionFragment.showChoices(rows,
                        PersistentData.getAffiliatiList(rows.getContext()), Affiliati::getBlogId, Affiliati::getBlogname,
                        "AFFILIATI_SELECTED", listener::onAffiliatiChangeListener));
        return view;
    }
}
