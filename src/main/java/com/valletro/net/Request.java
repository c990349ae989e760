/*
 * Carries one trading request: the screen callback to answer (null for service requests), its
 * session, and numbered fields kept in put order.
 */
package com.valletro.net;

import com.valletro.android.BaseCallback;

import java.util.LinkedHashMap;

public class Request {

    public final BaseCallback callback;
    public final String session;
    public final LinkedHashMap<Integer, String> fields = new LinkedHashMap<Integer, String>();

    public Request(BaseCallback callback, String session) {
        this.callback = callback;
        this.session = session;
    }

    public void put(int key, String value) {
        fields.put(key, value);
    }
}
