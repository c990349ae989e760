/*
 * Reply to action 501 requests made without a callback, giving its challenge and pin_key values.
 */
package com.valletro.trading;

public class TEOLoginChallenge extends TEOResponse {

    public String getChallenge() {
        return get("challenge");
    }

    public String getPinKey() {
        return get("pin_key");
    }
}
