package es.telvaro.gazzanet.data.register;

/** Status 0: the session was closed. */
public class LogoutResponse {

    private int status;

    public int getStatus() {
        return status;
    }
}
