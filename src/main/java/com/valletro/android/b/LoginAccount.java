/*
 * Holds a user id, a password and an auto-login flag; both strings start empty rather than null,
 * and the flag starts false.
 */
package com.valletro.android.b;

public class LoginAccount {
    private String userId = "";
    private String password = "";
    private boolean autoLogin;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isAutoLogin() { return autoLogin; }
    public void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }
}
