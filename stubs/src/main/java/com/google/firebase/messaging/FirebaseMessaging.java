// Stand-in for Firebase Cloud Messaging's topic calls (com.google.firebase.messaging.FirebaseMessaging): no Play services here.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** A topic name is checked as the push service does; the task completes on the main thread. */
public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9_.~%-]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /** The topics this device is subscribed to. */
    private final Set<String> mTopics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return update(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return update(topic, false);
    }

    /** No push service here: only the name check can fail. */
    private Task<Void> update(String topic, boolean subscribe) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
                result.setException(new IllegalArgumentException("Invalid topic name: " + topic));
            } else {
                if (subscribe) {
                    mTopics.add(topic);
                } else {
                    mTopics.remove(topic);
                }
                result.setResult(null);
            }
        });
        return result.getTask();
    }
}
