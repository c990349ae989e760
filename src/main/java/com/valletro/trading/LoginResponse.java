/*
 * Reply to action 504 requests made without a callback; exposes the username value.
 */
package com.valletro.trading;

public class LoginResponse extends TEOResponse {

    public String getUsername() {
        return get("username");
    }
}
