package es.telvaro.gazzanet.listeners;

/**
 * Result of a push-topic subscribe or unsubscribe call.
 */
public interface NotificationListener {

    void onSuccess();

    void onFailure(String message);
}
