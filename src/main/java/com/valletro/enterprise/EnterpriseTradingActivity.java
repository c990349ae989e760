package com.valletro.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.valletro.abci.R;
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
	 * 2 shows the order-received dialog with the reference number.
	 */
	int							tradeMode;
	boolean						keyboardShown;
	View						bottomLayout;
	private BroadcastReceiver	receiver	= new TradingActivityReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_trading);
		setupViews();
		setPageTitle(getString(R.string.home_menu_enterprise_trading));
		buyButton = (CompoundButton) findViewById(R.id.button_buy);
		bottomLayout = findViewById(R.id.layout_bottom);
		findViewById(R.id.layout_input_other).setOnKeyListener(new TradingInputKeyListener(this));
		View root = findViewById(android.R.id.content);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root));
		Bundle bundle = getIntent().getBundleExtra("bundle");
		buyButton.setChecked(bundle == null || bundle.getBoolean("is_buy", true));
		requestPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listen(receiver, "EBROKER_POSITION_RESPONSE", "TOPTRADER_POSITION_RESPONSE", "EBROKER_ORDER_RESPONSE",
				"TOPTRADER_ORDER_RESPONSE");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	private void requestPosition() {
		getRequestManager().sendRequest((short) 514, getRequestManager().createRequest(new TradingResponseHandler(this)));
	}

	void updatePosition(PositionResponse position) {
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

	void onOtherInputEntered() {
	}

	void onOrderError(String code, String message) {
		showError(code, message);
	}

	void onPositionError(String code, String message) {
		showError(code, message);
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
	}

	/**
	 * The order dialog's buttons: left closes it, right also opens the order status.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
