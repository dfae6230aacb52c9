package es.telvaro.gazzanet.data.register;

/**
 * Answer of the logout call: status 0 means the session was closed.
 */
public class LogoutResponse {

    private int status;

    public int getStatus() {
        return status;
    }
}
