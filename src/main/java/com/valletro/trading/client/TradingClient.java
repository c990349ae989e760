/*
 * Turns each request into a form-encoded HTTP POST and parses the body into a reply object chosen
 * by action code. sendRequest notes whether the client is open at the moment of the call and does
 * the work on a new thread, so disconnect only affects requests made after it. send picks the
 * reply class from RESULTS when the request has a callback and from REPLIES otherwise. It then
 * posts the outcome to the main looper or calls the listener set for the action. Any failure in
 * sending or reading becomes an error reply with error_code -1.
 */
package com.valletro.trading.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valletro.abci.R;
import com.valletro.android.BaseCallback;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;
import com.valletro.trade.CancelOrderResult;
import com.valletro.trade.OrderActionResult;
import com.valletro.trade.OrderDetailsActionResult;
import com.valletro.trade.OrderDetailsResult;
import com.valletro.trade.OrderStatusResult;
import com.valletro.trading.AccountInfo;
import com.valletro.trading.CashInfo;
import com.valletro.trading.CurrencyCashInfo;
import com.valletro.trading.EBrokerCheckUserResult;
import com.valletro.trading.LoginResponse;
import com.valletro.trading.OrderDetails;
import com.valletro.trading.OrderResponse;
import com.valletro.trading.OrderStatusResponse;
import com.valletro.trading.PositionResponse;
import com.valletro.trading.ResponseListener;
import com.valletro.trading.StatusResponse;
import com.valletro.trading.TEOCheckUserResult;
import com.valletro.trading.TEOLoginChallenge;
import com.valletro.trading.TEOResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends trading requests (actions 500-519) as HTTP POSTs to R.string.server_url + "trade". A request
 * made for a BaseCallback gets its reply on the main thread; a request made for a session goes to
 * the ResponseListener set for its action, on the request's own thread.
 */
public class TradingClient {

    // Reply classes by action - 500, for the screens' callbacks and for the service's listeners;
    // null means a plain TEOResponse.
    private static final Class<?>[] RESULTS = { TEOCheckUserResult.class, null, null, null, null, null,
            EBrokerCheckUserResult.class, null, OrderResponse.class, CancelOrderResult.class, OrderActionResult.class,
            OrderStatusResult.class, OrderDetailsResult.class, OrderDetailsActionResult.class, PositionResponse.class,
            CashInfo.class, null, CurrencyCashInfo.class, StatusResponse.class, null };
    /**
     * Used for session requests; the index is action - 500, e.g. 511 gives index 11,
     * OrderStatusResult. Both tables have 20 entries, so only actions 500 to 519 are valid.
     */
    private static final Class<?>[] REPLIES = { TEOCheckUserResult.class, TEOLoginChallenge.class, null, null,
            LoginResponse.class, null, null, null, OrderResponse.class, OrderStatusResponse.class,
            OrderStatusResponse.class, OrderStatusResult.class, OrderDetails.class, null, PositionResponse.class,
            CashInfo.class, AccountInfo.class, CurrencyCashInfo.class, StatusResponse.class, null };

    private final MWinner app;
    /**
     * Bound to the main looper whatever thread builds the client, so callbacks always run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One slot per action 500 to 519; a later setListener for the same action replaces the earlier
     * one.
     */
    private final ResponseListener[] listeners = new ResponseListener[20];
    /**
     * Volatile because connect and disconnect write it on one thread while sendRequest reads it on
     * others.
     */
    private volatile boolean closed;

    public TradingClient(Context context) {
        app = (MWinner) context.getApplicationContext();
    }

    public void setListener(int action, ResponseListener listener) {
        // An action outside 500 to 519 throws ArrayIndexOutOfBoundsException.
        listeners[action - 500] = listener;
    }

    public Request createRequest(BaseCallback callback) {
        // Callback requests use the session saved in settings when the request is created, not the
        // service's session.
        return new Request(callback, app.getEnterpriseSettings().getSessionId());
    }

    public Request createRequest(String session) {
        return new Request(null, session);
    }

    // Called on a background thread; the reply to action 519 tells the service it is connected.
    public void connect() {
        closed = false;
        // Runs on the calling thread with open forced true, and sends no session or fields.
        send((short) 519, new Request(null, null), true);
    }

    public void disconnect() {
        // Only marks the client closed: threads already started keep running, and later
        // sendRequest calls fail with "not connected".
        closed = true;
    }

    public void sendRequest(final short action, final Request request) {
        // Captured before the thread starts, so the open state is the one at the time of the call.
        final boolean open = !closed;
        new Thread() {
            public void run() {
                send(action, request, open);
            }
        }.start();
    }

    void send(short action, Request request, boolean open) {
        final BaseCallback callback = request.callback;
        Class<?> type = (callback != null ? RESULTS : REPLIES)[action - 500];
        TEOResponse reply;
        Exception error = null;
        try {
            // The reply class needs a public no-argument constructor; a failure here throws on the
            // sending thread and reaches neither callback nor listener.
            reply = type == null ? new TEOResponse() : (TEOResponse) type.newInstance();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            if (!open) {
                // A closed client fails through the same path as a network error.
                throw new IOException("not connected");
            }
            reply.read(post(action, request));
        }
        catch (Exception e) {
            error = e;
            // An IOException "HTTP 500" gives error_code -1 and error_message
            // "java.io.IOException: HTTP 500", so isError returns true.
            reply.read("error_code=-1\nerror_message=" + e);
        }
        if (callback != null) {
            final Exception failure = error;
            final TEOResponse result = reply;
            handler.post(new Runnable() {
                public void run() {
                    // Callbacks get the raw exception on failure; a reply whose server error_code
                    // is not "0" still goes to onResult.
                    if (failure != null) {
                        callback.onError(failure);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else if (listeners[action - 500] != null) {
            // Listeners see server error codes as errors too, and they run on the sending thread,
            // not the main thread.
            if (reply.isError()) {
                listeners[action - 500].onError(reply);
            } else {
                listeners[action - 500].onResponse(reply);
            }
        }
    }

    private String post(short action, Request request) throws IOException {
        // For example, action 509 with session "abc" and field 7 "123" posts
        // "action=509&session=abc&f7=123".
        StringBuilder form = new StringBuilder("action=" + action);
        if (request.session != null) {
            form.append("&session=").append(URLEncoder.encode(request.session, "UTF-8"));
        }
        for (Map.Entry<Integer, String> field : request.fields.entrySet()) {
            // Null values, such as a missing intent extra, are left out of the form entirely.
            if (field.getValue() != null) {
                form.append("&f").append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        // "trade" is appended to server_url directly, with no separator added.
        HttpURLConnection conn = (HttpURLConnection) new URL(app.getString(R.string.server_url) + "trade").openConnection();
        // Waits up to 10 s to connect and 20 s for each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 becomes an IOException, which send turns into error_code
            // -1.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return new String(conn.getInputStream().readAllBytes(), "UTF-8");
        }
        finally {
            // Runs after both success and failure, so each request uses a fresh connection.
            conn.disconnect();
        }
    }
}
