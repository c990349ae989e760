/*
 * Reply to action 500 with session and account values, each null when absent; TradingService's
 * Relay takes getSessionId as the new session after a login success.
 */
package com.valletro.trading;

public class TEOCheckUserResult extends TEOResponse {

    public String getSessionId() {
        return get("session_id");
    }

    public String getUserId() {
        return get("user_id");
    }

    public String getPassword() {
        return get("password");
    }

    public String getClientId() {
        return get("client_id");
    }

    public String getAccountName() {
        return get("account_name");
    }

    public String getStatus() {
        return get("status");
    }
}
