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

import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.listeners.NotificationListener;
import es.telvaro.gazzanet.parser.GazzanetParse;

import java.util.List;

/**
 * Push topics: one switch per topic of the edition's notification services. A switch asks the
 * host to (un)subscribe; its state is stored ("NOTIFICATIONS" preferences, topic -> boolean) only
 * when that succeeds, and put back when it fails.
 */
public class NotificationFragment extends Fragment {

    /**
     * Implemented by the host activity, which talks to the push service.
     */
    public interface OnSubscribeListener {
        void notificationSubscribe(String topicId, NotificationListener listener);

        void notificationUnsubscribe(String topicId, NotificationListener listener);
    }

    private static final String PREFS_NOTIFICATIONS = "NOTIFICATIONS";

    private OnSubscribeListener mListener;
    private LinearLayout mContainer;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnSubscribeListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.notification_title);
        mContainer = view.findViewById(R.id.selection_container);
        UEMaster master = UEMaster.getMaster(inflater.getContext());
        if (master != null) {
            SquadraSelectionFragment.download(inflater.getContext(), master.getEdition().getUrlNotifServices(),
                    new ConnectionResult() {
                        @Override
                        public void onConnectionSuccess(String response) {
                            showTopics(GazzanetParse.parseFirebaseTopics(response));
                        }

                        @Override
                        public void onConnectionError(int retCode) {
                        }
                    });
        }
        return view;
    }

    private void showTopics(List<String> topics) {
        SharedPreferences prefs = mContainer.getContext().getSharedPreferences(PREFS_NOTIFICATIONS, Context.MODE_PRIVATE);
        mContainer.removeAllViews();
        for (String topic : topics) {
            SwitchCompat topicSwitch = new SwitchCompat(mContainer.getContext());
            topicSwitch.setMinHeight((int) (48 * mContainer.getResources().getDisplayMetrics().density));
            topicSwitch.setText(topic);
            topicSwitch.setTag(topic);
            topicSwitch.setChecked(prefs.getBoolean(topic, false));
            topicSwitch.setOnCheckedChangeListener(mToggleListener);
            mContainer.addView(topicSwitch);
        }
    }

    private final CompoundButton.OnCheckedChangeListener mToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
            final String topic = (String) button.getTag();
            final CompoundButton.OnCheckedChangeListener toggleListener = this;
            NotificationListener result = new NotificationListener() {
                @Override
                public void onSuccess() {
                    button.getContext().getSharedPreferences(PREFS_NOTIFICATIONS, Context.MODE_PRIVATE)
                            .edit().putBoolean(topic, isChecked).apply();
                }

                @Override
                public void onFailure(String message) {
                    // Put the switch back without asking the host again.
                    button.setOnCheckedChangeListener(null);
                    button.setChecked(!isChecked);
                    button.setOnCheckedChangeListener(toggleListener);
                    Toast.makeText(button.getContext(), message, Toast.LENGTH_LONG).show();
                }
            };
            if (isChecked) {
                mListener.notificationSubscribe(topic, result);
            } else {
                mListener.notificationUnsubscribe(topic, result);
            }
        }
    };
}
