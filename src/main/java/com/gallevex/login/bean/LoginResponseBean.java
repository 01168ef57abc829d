package com.gallevex.login.bean;

/**
 * The signed-in user as the sign-in answers: the user with the session's token.
 */
public class LoginResponseBean extends UserInfoBean {
    public String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
