package com.gallevex.login.bean;

/**
 * The signed-in user as the sign-in answers: the user with the session's token, and after switching into a
 * care account, the user who switched (assistUid, to switch back).
 */
public class LoginResponseBean extends UserInfoBean {
    public String token;
    /**
     * Starts empty rather than null, so it stays empty when the answer has no such field.
     */
    public String assistUid = "";

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAssistUid() { return assistUid; }
    public void setAssistUid(String assistUid) { this.assistUid = assistUid; }
}
