/*
 * Body of the logout POST, filled through setters with the app id, provider id and the session to
 * close. By default Gson leaves unset null fields out of the JSON.
 */
package es.telvaro.gazzanet.data.register;

public class LogoutRequest {

    private String applicationId;
    private String providerId;
    private String sessionId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
