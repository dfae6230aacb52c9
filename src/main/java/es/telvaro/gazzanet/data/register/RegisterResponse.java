package es.telvaro.gazzanet.data.register;

/**
 * Answer of a successful register call: {"status":0,"userId":"..."}.
 */
public class RegisterResponse {

    private int status;
    private String userId;
}
