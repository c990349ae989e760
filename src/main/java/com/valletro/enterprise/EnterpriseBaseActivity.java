package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.valletro.abci.R;
import com.valletro.android.settings.EnterpriseSettings;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.net.Request;
import com.valletro.trading.AccountInfo;
import com.valletro.trading.EBrokerCheckUserResult;
import com.valletro.trading.client.TradingClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the trading screens: one request manager for all of them, the trading login's settings
 * and the error reports of the callbacks and of the trading service (TOPTRADER_ERROR, received
 * while the screen is resumed).
 */
public class EnterpriseBaseActivity extends BaseActivity {
	static EBrokerCheckUserResult	checkUserResult;
	static AccountInfo				accountInfo;
	private static TradingClient	requestManager;

	EnterpriseSettings				enterpriseSettings;
	DialogInterface.OnDismissListener	loginDismissListener;
	private List<BroadcastReceiver>	receivers	= new ArrayList<BroadcastReceiver>();

	private BroadcastReceiver		errorReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			showError(intent.getStringExtra("error_code"), intent.getStringExtra("error_message"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a new manager, as it reads the session of the application it was made for
		requestManager = new TradingClient(getApplicationContext());
		enterpriseSettings = ((MWinner) getApplication()).getEnterpriseSettings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listen(errorReceiver, "TOPTRADER_ERROR");
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		receivers.clear();
	}

	public static TradingClient getRequestManager() {
		return requestManager;
	}

	/**
	 * The two arrays are parallel; the requests go out in order.
	 */
	void sendRequests(short[] actions, Request[] requests) {
		for (int i = 0; i < actions.length; i++) {
			getRequestManager().sendRequest(actions[i], requests[i]);
		}
	}

	/**
	 * Registers a receiver for the given actions of this app until onPause.
	 */
	void listen(BroadcastReceiver receiver, String... actions) {
		registerReceiver(receiver, filter(actions));
		receivers.add(receiver);
	}

	static IntentFilter filter(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction("com.valletro.abci.action." + action);
		}
		return filter;
	}

	/**
	 * A request to the trading service, for extras to be added before it is sent.
	 */
	Intent tradingIntent(String action) {
		return new Intent("com.valletro.abci.action." + action).setPackage(getPackageName());
	}

	void request(String action) {
		sendBroadcast(tradingIntent(action));
	}

	String getLoginId() {
		return ((MWinner) getApplication()).getAccount().getUserId();
	}

	String getLoginPassword() {
		return ((MWinner) getApplication()).getAccount().getPassword();
	}

	void showProgress(int messageId) {
		progressDialog.setMessage(getString(messageId));
		progressDialog.show();
	}

	void setLoginDismissListener(DialogInterface.OnDismissListener listener) {
		loginDismissListener = listener;
	}

	void cleanUp() {
		progressDialog.dismiss();
	}

	void doDisconnection() {
		request("EBROKER_LOGOUT");
	}

	/**
	 * Closes the progress dialog and shows the message, or the code when there is no message.
	 */
	void showError(String code, String message) {
		progressDialog.dismiss();
		showMessageDialog(getString(R.string.error), message == null || message.length() == 0 ? code : message);
	}

	void showNetworkError() {
		progressDialog.dismiss();
		showMessageDialog(getString(R.string.network_error_title), getString(R.string.network_error));
	}

	void onEBrokerCheckUserFailed(String code, String message) {
		showError(code, message);
	}

	void onEBrokerCheckUserError(Exception e) {
		showNetworkError();
	}

	void onTopTraderCheckUserFailed(String code, String message) {
		showError(code, message);
	}

	void onTopTraderCheckUserError(Exception e) {
		showNetworkError();
	}

	void onRequestError(Exception e) {
		showNetworkError();
	}
}
