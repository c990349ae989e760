/*
 * Sets up a cash list and adapter on create; each resume registers the response and connection
 * receivers, shows the progress dialog and starts TradingService. Once the service broadcasts that
 * it is connected, positions and cash are requested, and the responses come back through
 * EnterprisePortfolioReceiver into updatePosition, showCashInfo and the currency list.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.adapter.CurrencyCashAdapter;
import com.valletro.trading.PositionResponse;

import java.util.List;
import java.util.Vector;

/**
 * Positions, cash and the cash of each currency, requested from the trading service once it
 * reports that it is connected.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity {
	String						eBrokerCashTitle;
	String						topTraderCashTitle;
	/**
	 * Shared with currencyCashAdapter, so changes here show after the adapter is notified.
	 */
	List						currencyCashList	= new Vector();
	CurrencyCashAdapter			currencyCashAdapter;
	private BroadcastReceiver	receiver			= new EnterprisePortfolioReceiver(this);
	private BroadcastReceiver	connectedReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			request("EBROKER_POSITION_REQUEST");
			request("EBROKER_CASH_REQUEST");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_portfolio);
		setupViews();
		setPageTitle(getString(R.string.home_menu_enterprise_portfolio));
		// Both logins start with the same cash title.
		eBrokerCashTitle = topTraderCashTitle = getString(R.string.enterprise_portfolio_cash);
		currencyCashAdapter = new CurrencyCashAdapter(this, currencyCashList);
		((ListView) findViewById(R.id.list_view_currency_cash)).setAdapter(currencyCashAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		listen(receiver, "EBROKER_POSITION_RESPONSE", "TOPTRADER_POSITION_RESPONSE", "EBROKER_CASH_RESPONSE",
				"TOPTRADER_CASH_RESPONSE", "TOPTRADER_CURRENCY_CASH_RESPONSE");
		// Registered before the service starts, so its connected broadcast is heard.
		listen(connectedReceiver, "EBROKER_CONNTECTED", "TOPTRADER_CONNTECTED");
		progressDialog.show();
		startService(new Intent(this, TradingService.class));
	}

	void updatePosition(PositionResponse position) {
		((TextView) findViewById(R.id.text_view_position)).setText(positionText(position));
	}

	/**
	 * One line per holding: code, name, quantity, average price and market value; the message when
	 * there is none.
	 */
	static String positionText(PositionResponse position) {
		// An error response yields its message instead of rows.
		if (position.isError()) {
			return position.getErrorMessage();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < position.getRowCount(); i++) {
			// The response is a cursor: each row must be selected before its getters are read.
			position.moveTo(i);
			text.append(position.getStockCode()).append(' ').append(position.getStockName()).append("  ")
					.append(position.getQuantity()).append(" @ ").append(position.getAveragePrice()).append(" = ")
					.append(position.getMarketValue()).append('\n');
		}
		// Trim drops the final newline, so two rows give "A…\nB…", and no rows give an empty
		// string.
		return text.toString().trim();
	}

	/**
	 * Rows: the title, then two values.
	 */
	void showCashInfo(List<String> rows) {
		((TextView) findViewById(R.id.text_view_cash)).setText(rows.get(0) + "\n" + rows.get(1) + " / " + rows.get(2));
	}
}
