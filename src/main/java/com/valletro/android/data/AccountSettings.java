/*
 * A plain mutable holder for one account's login state, where each accessor reads or writes one
 * field with no checks.
 */
package com.valletro.android.data;

/**
 * The data login's account: credentials set before command "13", the rest filled from its reply.
 */
public class AccountSettings {
    private String valid;
    private String accountId;
    private String sessionId;
    private String pg;
    /**
     * The interval and timeout ints stay 0 until a reply sets them; this class fixes no unit for
     * them.
     */
    private int loginCheckInterval;
    private int streamUpdateInterval;
    private int soTimeout;
    private String ts;
    private String errorCode;
    private int accessLevel;
    private int future;
    /**
     * Read through isTenDepth but written through setTenDepthEnabled; both names refer to this one
     * field.
     */
    private boolean tenDepth;
    private String email;
    /**
     * The user id and password start null, unlike LoginAccount and AccountInfo, whose strings
     * start empty, so callers reading them before they are set must handle null.
     */
    private String userId;
    private String password;

    public String getValid() { return valid; }
    public void setValid(String valid) { this.valid = valid; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setPg(String pg) { this.pg = pg; }
    public void setLoginCheckInterval(int interval) { loginCheckInterval = interval; }
    public void setStreamUpdateInterval(int interval) { streamUpdateInterval = interval; }
    public void setSoTimeout(int soTimeout) { this.soTimeout = soTimeout; }
    public void setTs(String ts) { this.ts = ts; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public int getAccessLevel() { return accessLevel; }
    public void setAccessLevel(int accessLevel) { this.accessLevel = accessLevel; }
    public void setFuture(int future) { this.future = future; }
    public boolean isTenDepth() { return tenDepth; }
    public void setTenDepthEnabled(boolean tenDepth) { this.tenDepth = tenDepth; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
