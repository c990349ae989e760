/*
 * Holds a username and an account number as plain strings, null until set.
 */
package com.valletro.android.model;

public class UserPreferences {
    private String username;
    private String accountNo;

    public void setUsername(String username) { this.username = username; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
}
