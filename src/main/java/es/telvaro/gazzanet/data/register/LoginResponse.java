/*
 * Gson fills these fields by name from the login reply; a key absent from the JSON leaves its
 * field at 0 or null.
 */
package es.telvaro.gazzanet.data.register;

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
