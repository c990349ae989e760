/*
 * A plain holder whose user id and password start as empty strings rather than null and whose
 * remember flag starts false; the setters store any value, null included.
 */
package com.valletro.android.model;

/**
 * The user id and password the login screen remembers (AccountStorage).
 */
public class AccountInfo {
    private String userId = "";
    private String password = "";
    private boolean rememberUser;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isRememberUser() { return rememberUser; }
    public void setRememberUser(boolean rememberUser) { this.rememberUser = rememberUser; }
}
