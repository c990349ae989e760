/*
 * Shows the order passed in, then asks the trading server for its details (action 512) and, on the
 * button, cancels it (action 513). Both requests carry the order number under key 7 and report
 * through the static helpers, which turn codes into an error dialog and exceptions into the
 * network error.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.BaseCallback;
import com.valletro.android.data.OrderItem;
import com.valletro.net.Request;
import com.valletro.trade.OrderDetailsResult;

/**
 * One order's details (bundle "order", from the order status list), checked with the trading
 * server; its button cancels the order. Closing the "request received" alert of that action closes
 * the screen.
 */
public class EnterpriseOrderStatusDetailsActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener {
	OrderDetailsResult	orderDetails;
	private OrderItem	order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_order_status_details);
		setupViews();
		setPageTitle(getString(R.string.portfolio_anywhere_details));
		// The intent must carry a "bundle" extra holding a Serializable OrderItem under "order",
		// or this throws.
		order = (OrderItem) getIntent().getBundleExtra("bundle").getSerializable("order");
		((TextView) findViewById(R.id.text_view_details)).setText(getString(R.string.enterprise_trading_order_ref_no) + " : "
				+ order.getOrderNo() + "\n" + getString(order.isBuy() ? R.string.buy : R.string.sell) + " "
				+ order.getStockCode() + " " + order.getStockName() + "\n" + getString(R.string.price) + " : "
				+ order.getPrice() + "\n" + getString(R.string.quantity) + " : " + order.getQuantity()
				+ "/" + order.getOrderQuantity() + "\n" + order.getDateText()
				+ " " + order.getTimeText());
		TextView status = (TextView) findViewById(R.id.text_view_status);
		status.setText(order.getStatusText());
		status.setTextColor(order.getStatusColor());
		findViewById(R.id.button_cancel_order).setOnClickListener(this);
		// Sent at once without a progress dialog, unlike the cancel below.
		send(512, new OrderDetailsCallback(this));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_cancel_order) {
			progressDialog.show();
			send(513, new OrderDetailsActionCallback(this));
		} else {
			super.onClick(view);
		}
	}

	private void send(int action, BaseCallback callback) {
		Request request = getRequestManager().createRequest(callback);
		request.put(7, order.getOrderNo());
		getRequestManager().sendRequest((short) action, request);
	}

	/**
	 * This screen is the dismiss listener, so any alert it is given closes the whole screen.
	 */
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	static void showDetailsResult(EnterpriseOrderStatusDetailsActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showDetailsError(EnterpriseOrderStatusDetailsActivity a, Exception e) {
		a.showNetworkError();
	}

	static void showDetailsActionResult(EnterpriseOrderStatusDetailsActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showDetailsActionError(EnterpriseOrderStatusDetailsActivity a, Exception e) {
		a.showNetworkError();
	}
}
