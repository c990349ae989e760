package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.adapter.CurrencyCashAdapter;
import com.valletro.trading.PositionResponse;

import java.util.List;
import java.util.Vector;

/**
 * Positions, cash and the cash of each currency, requested from the trading service.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity {
	String						eBrokerCashTitle;
	String						topTraderCashTitle;
	List						currencyCashList	= new Vector();
	CurrencyCashAdapter			currencyCashAdapter;
	private BroadcastReceiver	receiver			= new EnterprisePortfolioReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_portfolio);
		setupViews();
		setPageTitle(getString(R.string.home_menu_enterprise_portfolio));
		eBrokerCashTitle = topTraderCashTitle = getString(R.string.enterprise_portfolio_cash);
		currencyCashAdapter = new CurrencyCashAdapter(this, currencyCashList);
		((ListView) findViewById(R.id.list_view_currency_cash)).setAdapter(currencyCashAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		listen(receiver, "EBROKER_POSITION_RESPONSE", "TOPTRADER_POSITION_RESPONSE", "EBROKER_CASH_RESPONSE",
				"TOPTRADER_CASH_RESPONSE", "TOPTRADER_CURRENCY_CASH_RESPONSE");
		progressDialog.show();
		request("EBROKER_POSITION_REQUEST");
		request("EBROKER_CASH_REQUEST");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	void updatePosition(PositionResponse position) {
	}

	/**
	 * Rows: the title, then two values.
	 */
	void showCashInfo(List<String> rows) {
		StringBuilder text = new StringBuilder();
		for (String row : rows) {
			text.append(row).append('\n');
		}
		((TextView) findViewById(R.id.text_view_cash)).setText(text.toString().trim());
	}
}
