package com.valletro.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.Constants;
import com.valletro.net.Request;
import com.valletro.trading.PositionResponse;

/**
 * The order screen, opened from the trading menu or from a bid or ask button (bundle "symbol",
 * "is_buy"). The side is the checked state of buyButton.
 */
public class EnterpriseTradingActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener {
	CompoundButton				buyButton;
	Dialog						orderDialog;
	String						orderRefNo;
	/**
	 * 2: orders go straight to the trading server and the order-received dialog shows the reference
	 * number; 1: while the trading service holds its own login, orders go through it and the
	 * order-sent dialog shows.
	 */
	int							tradeMode;
	boolean						keyboardShown;
	View						bottomLayout;
	private EditText			symbolInput;
	private EditText			priceInput;
	private EditText			quantityInput;
	private BroadcastReceiver	receiver	= new TradingActivityReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_trading);
		setupViews();
		setPageTitle(getString(R.string.home_menu_enterprise_trading));
		buyButton = (CompoundButton) findViewById(R.id.button_buy);
		bottomLayout = findViewById(R.id.layout_bottom);
		symbolInput = (EditText) findViewById(R.id.edit_text_symbol);
		priceInput = (EditText) findViewById(R.id.edit_text_price);
		quantityInput = (EditText) findViewById(R.id.layout_input_other);
		quantityInput.setOnKeyListener(new TradingInputKeyListener(this));
		findViewById(R.id.button_place).setOnClickListener(this);
		View root = findViewById(android.R.id.content);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root));
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null && bundle.containsKey("symbol")) {
			symbolInput.setText(String.valueOf(bundle.getInt("symbol")));
		}
		buyButton.setChecked(bundle == null || bundle.getBoolean("is_buy", true));
		tradeMode = TradingService.keepAliveRunning ? 1 : 2;
		getRequestManager().sendRequest((short) 518, getRequestManager().createRequest(new TradingStatusHandler(this)));
		requestPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listen(receiver, "EBROKER_POSITION_RESPONSE", "TOPTRADER_POSITION_RESPONSE", "EBROKER_ORDER_RESPONSE",
				"TOPTRADER_ORDER_RESPONSE");
	}

	private void requestPosition() {
		if (tradeMode == 2) {
			getRequestManager().sendRequest((short) 514, getRequestManager().createRequest(new TradingResponseHandler(this)));
		} else {
			request("EBROKER_POSITION_REQUEST");
		}
	}

	private void placeOrder() {
		String symbol = symbolInput.getText().toString();
		String side = buyButton.isChecked() ? "B" : "S";
		progressDialog.show();
		if (tradeMode == 2) {
			Request order = getRequestManager().createRequest(new TradingOrderHandler(this));
			order.put(3, symbol);
			order.put(4, side);
			order.put(5, priceInput.getText().toString());
			order.put(6, quantityInput.getText().toString());
			getRequestManager().sendRequest((short) 508, order);
		} else {
			sendBroadcast(tradingIntent("EBROKER_PLACE_ORDER").putExtra("stock_code", symbol).putExtra("is_buy", buyButton.isChecked())
					.putExtra("price", priceInput.getText().toString()).putExtra("quantity", quantityInput.getText().toString()));
		}
	}

	void updatePosition(PositionResponse position) {
		((TextView) findViewById(R.id.text_view_position)).setText(EnterprisePortfolioActivity.positionText(position));
	}

	void dismissLoadingDialog() {
		progressDialog.dismiss();
	}

	DialogInterface.OnDismissListener getOrderSentDismissListener() {
		return this;
	}

	DialogInterface.OnDismissListener getOrderReceivedDismissListener() {
		return this;
	}

	/**
	 * An order dialog was closed: the positions are requested again.
	 */
	public void onDismiss(DialogInterface dialog) {
		requestPosition();
	}

	/**
	 * Shows the amount of the order: price times quantity.
	 */
	void onOtherInputEntered() {
		TextView amount = (TextView) findViewById(R.id.text_view_amount);
		try {
			amount.setText(getString(R.string.enterprise_trading_amount) + ": " + Constants.DECIMAL_FORMAT.format(
					Double.parseDouble(priceInput.getText().toString()) * Long.parseLong(quantityInput.getText().toString())));
		} catch (NumberFormatException e) {
			amount.setText(R.string.enterprise_invalid_input);
		}
	}

	void onOrderError(String code, String message) {
		showError(code, message);
	}

	/**
	 * No holdings (130) is shown as the position itself.
	 */
	void onPositionError(String code, String message) {
		if (!code.equals("130")) {
			showError(code, message);
		}
	}

	void onPositionException(Exception e) {
		showNetworkError();
	}

	void onStatusError(String code, String message) {
		showError(code, message);
	}

	void onStatusException(Exception e) {
		showNetworkError();
	}

	void onStatusReceived() {
		((TextView) findViewById(R.id.text_view_status)).setText(R.string.enterprise_trading_ready);
	}

	/**
	 * The order button, and the order dialog's buttons: left closes it, right also opens the order
	 * status.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_place:
			placeOrder();
			break;
		case R.id.button_right:
			startActivity(new Intent(this, EnterpriseOrderStatusActivity.class));
			// No break: the dialog closes too
		case R.id.button_left:
			orderDialog.dismiss();
			break;
		default:
			super.onClick(view);
		}
	}
}
