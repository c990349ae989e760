/*
 * Runs the trading session as a started Android service. onCreate registers a response listener
 * per action code on a TradingClient, then registers a receiver for both the EBROKER_ and
 * TOPTRADER_ form of each request action. onStartCommand reloads the stored session and runs a
 * TradingSessionTask; the static helpers build requests through send, and the client posts each
 * one on a new thread. Relay wraps some listeners so a successful connect or login also
 * broadcasts, and login success starts a SessionKeepAliveRunnable thread guarded by
 * keepAliveRunning. logout and onDestroy both clear that flag, cancel the pending session check
 * and disconnect the client.
 */
package com.valletro.enterprise;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.valletro.android.AppStorage;
import com.valletro.android.Constants;
import com.valletro.android.settings.EnterpriseSettings;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;
import com.valletro.trading.ResponseListener;
import com.valletro.trading.TEOCheckUserResult;
import com.valletro.trading.client.TradingClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The trading session behind the enterprise screens: requests arrive as broadcasts
 * (TradingServiceReceiver), replies leave as broadcasts from the listeners set per action.
 */
public class TradingService extends Service {

	/**
	 * The receiver's filter and every reply broadcast build their action names from this prefix,
	 * so both sides must use the same string.
	 */
	private static final String ACTION = "com.valletro.abci.action.";

	/**
	 * Static and volatile because Relay sets it on a request thread while logout, onDestroy and
	 * markLoginInterrupted clear it; while true, a further login success starts no second
	 * keep-alive thread.
	 */
	static volatile boolean keepAliveRunning;

	TradingClient tradingClient;
	/**
	 * Taken from settings on each start command and replaced by a login reply's session_id; send
	 * copies the value current at call time into each request.
	 */
	String session;
	Handler handler;
	Runnable sessionCheckRunnable;
	boolean stopOnLogout;
	boolean waitingForAck;
	TEOCheckUserResult lastCheckUserResult;
	DateFormat orderDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	DateFormat orderTimeFormat = new SimpleDateFormat("HH:mm:ss");
	private TradingServiceReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The Handler binds to the thread running onCreate, so scheduled session checks run on
		// that thread.
		handler = new Handler();
		sessionCheckRunnable = new SessionCheckRunnable(this);
		tradingClient = new TradingClient(this);
		ResponseListener errors = new ErrorBroadcastHandler(this);
		ResponseListener data = new TradingDataCallback(this);
		ResponseListener orders = new OrderResponseHandler(this);
		// Action 519 is what TradingClient.connect sends; a null Relay action means success
		// broadcasts EBROKER_CONNTECTED.
		tradingClient.setListener(519, new Relay(errors, null));
		tradingClient.setListener(501, new EncryptedLoginHandler(this));
		// With no callback, a 500 reply is built as TEOCheckUserResult (REPLIES[0]), so Relay
		// takes its session_id before broadcasting EBROKER_LOGIN_SUCCESS.
		tradingClient.setListener(500, new Relay(new LastResponseHandler(this), "EBROKER_LOGIN_SUCCESS"));
		tradingClient.setListener(502, errors);
		tradingClient.setListener(503, new NoOpTradingCallback(this));
		tradingClient.setListener(504, new ServiceLoginCallback(this));
		tradingClient.setListener(505, new PasswordChangeHandler(this));
		tradingClient.setListener(507, errors);
		tradingClient.setListener(508, orders);
		tradingClient.setListener(509, orders);
		tradingClient.setListener(510, orders);
		tradingClient.setListener(511, data);
		tradingClient.setListener(512, data);
		tradingClient.setListener(514, new ServiceBroadcastCallback(this));
		tradingClient.setListener(515, data);
		// A 516 reply is an AccountInfo, so Relay keeps the old session, but it still starts the
		// keep-alive and broadcasts TOPTRADER_LOGIN_SUCCESS.
		tradingClient.setListener(516, new Relay(data, "TOPTRADER_LOGIN_SUCCESS"));
		tradingClient.setListener(517, data);
		IntentFilter filter = new IntentFilter();
		// Each name yields two filter entries, e.g. "com.valletro.abci.action.EBROKER_LOGIN" and
		// "com.valletro.abci.action.TOPTRADER_LOGIN", 26 in all.
		String[] actions = { "LOGIN", "GETSESSION", "LOGOUT", "PLACE_ORDER", "CANCEL_ORDER", "UPDATE_ORDER", "ORDER_STATUS_REQUEST",
				"POSITION_REQUEST", "CASH_REQUEST", "ORDER_DETAILS_REQUEST", "CHANGE_PASSWORD_REQUEST", "ACK", "CHANGE_LANGUAGE" };
		for (String action : actions) {
			filter.addAction(ACTION + "EBROKER_" + action);
			filter.addAction(ACTION + "TOPTRADER_" + action);
		}
		receiver = new TradingServiceReceiver(this);
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The session is read before the task starts, so requests it sends carry the stored id.
		session = settings(this).getSessionId();
		new TradingSessionTask(this).execute();
		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops new request broadcasts from arriving while the client is torn
		// down.
		unregisterReceiver(receiver);
		keepAliveRunning = false;
		cancelSessionCheck(this);
		tradingClient.disconnect();
		super.onDestroy();
	}

	void logout() {
		// The client captures its open state when the request is sent, so this logout still goes
		// out even though disconnect follows at once.
		send(this, 502);
		keepAliveRunning = false;
		cancelSessionCheck(this);
		tradingClient.disconnect();
		// "flag" true also ends the service
		if (stopOnLogout) {
			stopSelf();
		}
	}

	static void login(TradingService s) {
		send(s, 501, 54, settings(s).getClientId());
	}

	static void requestSession(TradingService s) {
		send(s, 504);
	}

	static void requestOrderStatus(TradingService s) {
		send(s, 511);
	}

	static void placeOrder(TradingService s, Intent i) {
		// A missing is_buy extra counts as a buy, so the side sent is "B".
		send(s, 508, 3, i.getStringExtra("stock_code"), 4, i.getBooleanExtra("is_buy", true) ? "B" : "S", 5, i.getStringExtra("price"),
				6, i.getStringExtra("quantity"));
	}

	static void cancelOrder(TradingService s, Intent i) {
		send(s, 509, 7, i.getStringExtra("order_no"));
	}

	static void updateOrder(TradingService s, Intent i) {
		send(s, 510, 7, i.getStringExtra("order_no"), 5, i.getStringExtra("price"), 6, i.getStringExtra("quantity"));
	}

	static void requestOrderDetails(TradingService s, Intent i) {
		send(s, 512, 7, i.getStringExtra("order_no"));
	}

	static void requestPosition(TradingService s) {
		send(s, 514);
	}

	static void requestCash(TradingService s) {
		send(s, 515);
		// Two separate requests on separate threads, so the 515 and 517 replies can reach their
		// listener in either order.
		send(s, 517);
	}

	static void changePassword(TradingService s, Intent i) {
		send(s, 505, 54, settings(s).getClientId(), 55, settings(s).getPassword(), 56, i.getStringExtra("message"));
	}

	static void changeLanguage(TradingService s) {
		send(s, 507, 2, Constants.LANGUAGE_CODES[AppStorage.loadAppSettings(s).getLanguage()].toUpperCase());
	}

	static void keepAlive(TradingService s) {
		send(s, 503);
	}

	static void scheduleSessionCheck(TradingService s) {
		// Posts one check 10000 ms from now; cancelSessionCheck removes every pending post of the
		// same runnable.
		s.handler.postDelayed(s.sessionCheckRunnable, 10000);
	}

	static void cancelSessionCheck(TradingService s) {
		s.handler.removeCallbacks(s.sessionCheckRunnable);
	}

	/**
	 * Clearing the flag lets the next login success start a fresh keep-alive thread.
	 */
	static void markLoginInterrupted() {
		keepAliveRunning = false;
	}

	private static EnterpriseSettings settings(TradingService s) {
		return ((MWinner) s.getApplication()).getEnterpriseSettings();
	}

	// fields: key, value, key, value...
	private static void send(TradingService s, int action, Object... fields) {
		Request request = s.tradingClient.createRequest(s.session);
		// Fields must come in Integer key and String value pairs; an odd count reads past the
		// array end and throws.
		for (int i = 0; i < fields.length; i += 2) {
			request.put((Integer) fields[i], (String) fields[i + 1]);
		}
		// The action is narrowed to short, and the client indexes its tables with action - 500.
		s.tradingClient.sendRequest((short) action, request);
	}

	// Hands each reply on, then on success broadcasts the action (null: EBROKER_CONNTECTED); a login
	// success also takes the new session and starts the keep-alive.
	private final class Relay extends ResponseListener {

		final ResponseListener next;
		final String action;

		Relay(ResponseListener next, String action) {
			this.next = next;
			this.action = action;
		}

		@Override
		public void onResponse(Object response) {
			// The wrapped listener runs before any broadcast, so its own handling is done when
			// receivers hear of success.
			next.onResponse(response);
			if (action == null) {
				sendBroadcast(new Intent(ACTION + "EBROKER_CONNTECTED").setPackage(getPackageName()));
				return;
			}
			if (response instanceof TEOCheckUserResult) {
				session = ((TEOCheckUserResult) response).getSessionId();
			}
			if (!keepAliveRunning) {
				keepAliveRunning = true;
				new Thread(new SessionKeepAliveRunnable(TradingService.this)).start();
			}
			sendBroadcast(new Intent(ACTION + action).setPackage(getPackageName()));
		}

		@Override
		public void onError(Object error) {
			// Errors are only passed on; no success broadcast or keep-alive follows.
			next.onError(error);
		}
	}
}
