/*
 * Plain holder for trading-login state with no validation or persistence. Credential and product
 * fields start as empty strings, so reading them before any setter yields "" rather than null. The
 * account name and session id start as null, and the status flag starts as false.
 */
package com.valletro.android.settings;

/**
 * The trading login: credentials, the reply of the check-user request and the chosen product.
 */
public class EnterpriseSettings {
    private String userId = "";
    private String password = "";
    private String clientId = "";
    private String accountName;
    private boolean statusFlag;
    /**
     * Null until setSessionId, unlike the credential fields, so callers must check it before use.
     */
    private String sessionId;
    /**
     * Product id and code start empty and are set together by whoever picks the product.
     */
    private String productId = "";
    private String productCode = "";

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setStatusFlag(boolean statusFlag) { this.statusFlag = statusFlag; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
}
