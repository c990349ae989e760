/*
 * Gets a session request's parsed reply on the sending thread: onError when error_code isn't "0",
 * otherwise onResponse.
 */
package com.valletro.trading;

public abstract class ResponseListener {

    public abstract void onResponse(Object response);

    public abstract void onError(Object error);
}
