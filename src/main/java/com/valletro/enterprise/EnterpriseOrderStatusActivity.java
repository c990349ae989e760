package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.valletro.abci.R;
import com.valletro.android.adapter.OrderListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the orders, flagged ones first and then newest first. Closing a "request received" alert
 * reloads the list.
 */
public class EnterpriseOrderStatusActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener {
	List						orderList		= new ArrayList();
	/**
	 * Status code to label and to colour; a code without a label shows no text in the unknown colour.
	 */
	Map							statusLabels	= new HashMap();
	Map							statusColors	= new HashMap();
	DateFormat					dateFormat		= new SimpleDateFormat("yyyy-MM-dd");
	DateFormat					timeFormat		= new SimpleDateFormat("HH:mm:ss");
	private OrderListAdapter	adapter;
	private BroadcastReceiver	receiver		= new OrderStatusReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_order_status);
		setupViews();
		setPageTitle(getString(R.string.home_menu_enterprise_order_status));
		adapter = new OrderListAdapter(this, orderList);
		((ListView) findViewById(R.id.list_view_order_status)).setAdapter(adapter);
		refreshOrderList(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		listen(receiver, "EBROKER_ORDER_STATUS_RESPONSE", "TOPTRADER_ORDER_STATUS_RESPONSE", "EBROKER_ORDER_RESPONSE",
				"TOPTRADER_ORDER_RESPONSE");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	void refreshList() {
		Collections.sort(orderList, new OrderFlagTimeComparator());
		adapter.notifyDataSetChanged();
	}

	public void onDismiss(DialogInterface dialog) {
		refreshOrderList(this);
	}

	static DialogInterface.OnDismissListener getDismissListener(EnterpriseOrderStatusActivity a) {
		return a;
	}

	static void refreshOrderList(EnterpriseOrderStatusActivity a) {
		a.progressDialog.show();
		getRequestManager().sendRequest((short) 511, getRequestManager().createRequest(new OrderStatusCallback(a)));
	}

	static void showOrderStatusError(EnterpriseOrderStatusActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showOrderStatusFailure(EnterpriseOrderStatusActivity a, Exception e) {
		a.showNetworkError();
	}

	static void dismissCancelDialogs(EnterpriseOrderStatusActivity a) {
	}

	static void showErrorMessage(EnterpriseOrderStatusActivity a, String message) {
		a.showError(null, message);
	}

	static void showOrderActionResult(EnterpriseOrderStatusActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showOrderActionError(EnterpriseOrderStatusActivity a, Exception e) {
		a.showNetworkError();
	}

	static void showCancelOrderResult(EnterpriseOrderStatusActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showCancelOrderError(EnterpriseOrderStatusActivity a, Exception e) {
		a.showNetworkError();
	}
}
