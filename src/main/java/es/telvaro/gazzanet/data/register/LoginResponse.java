package es.telvaro.gazzanet.data.register;

/**
 * Answer of a successful login: status 0 with the session id, user id and e-mail.
 */
public class LoginResponse {

    private int status;
    private String sessionId;
    private String userId;
    private String email;

    public int getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
