/*
 * Lists push topics as switches. The topic list is downloaded from the edition's notification
 * services URL and parsed into names, and each name becomes a switch whose initial state comes
 * from the NOTIFICATIONS preferences. Toggling a switch asks the host activity, which must
 * implement OnSubscribeListener, to subscribe or unsubscribe. The stored state changes only on
 * success, and a failure puts the switch back. Downloading and row building use shared static
 * helpers of SquadraSelectionFragment.
 */
package es.telvaro.gazzanet.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.listeners.NotificationListener;
import es.telvaro.gazzanet.parser.GazzanetParse;

/** Push topics: a switch's state is stored ("NOTIFICATIONS" prefs) when the host's (un)subscribe succeeds. */
public class NotificationFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public interface OnSubscribeListener {
        void notificationSubscribe(String topicId, NotificationListener listener);

        void notificationUnsubscribe(String topicId, NotificationListener listener);
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.notification_title);
        LinearLayout rows = view.findViewById(R.id.selection_container);
        UEMaster master = UEMaster.getMaster(inflater.getContext());
        // Without a master the URL stays null and is passed on as is; the failure callback is
        // empty, so a failed download adds no rows.
        String url = master != null ? master.getEdition().getUrlNotifServices() : null;
        SquadraSelectionFragment.download(inflater.getContext(), url, response -> {
            SharedPreferences prefs = rows.getContext().getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE);
            // The container is cleared first, so a repeated response does not duplicate rows.
            rows.removeAllViews();
            for (String topic : GazzanetParse.parseFirebaseTopics(response)) {
                // The topic serves as both label and tag, and onCheckedChanged reads it back from
                // the tag; a topic with no stored value starts off.
                SquadraSelectionFragment.addRow(rows, new SwitchCompat(rows.getContext()), topic, topic,
                        prefs.getBoolean(topic, false), this);
            }
        }, () -> { });
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String topic = (String) button.getTag();
        NotificationListener result = new NotificationListener() {
            @Override
            public void onSuccess() {
                // Written only on success, so the preferences follow what the host confirmed;
                // apply saves in the background.
                button.getContext().getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE)
                        .edit().putBoolean(topic, isChecked).apply();
            }

            @Override
            public void onFailure(String message) {
                // Put the switch back without asking the host again.
                button.setOnCheckedChangeListener(null);
                button.setChecked(!isChecked);
                button.setOnCheckedChangeListener(NotificationFragment.this);
                // The host's failure message is shown as given.
                Toast.makeText(button.getContext(), message, Toast.LENGTH_LONG).show();
            }
        };
        // The host is looked up on each toggle; the result callbacks use the button's own context
        // rather than the fragment's.
        OnSubscribeListener host = (OnSubscribeListener) requireActivity();
        if (isChecked) {
            host.notificationSubscribe(topic, result);
        } else {
            host.notificationUnsubscribe(topic, result);
        }
    }
}
