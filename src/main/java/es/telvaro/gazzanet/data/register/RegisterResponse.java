package es.telvaro.gazzanet.data.register;

/** {"status":0,"userId":"..."}: nobody reads it. */
public class RegisterResponse {
}
