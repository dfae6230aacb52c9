/*
 * Reports that an operation succeeded, or failed with a message.
 */
package es.telvaro.gazzanet.listeners;

public interface NotificationListener {

    void onSuccess();

    void onFailure(String message);
}
