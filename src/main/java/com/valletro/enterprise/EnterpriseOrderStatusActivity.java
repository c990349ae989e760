/*
 * Holds the loaded orders in orderList, sorts them in place with the chosen comparator and shows
 * them through one adapter. Each resume registers the response receivers and reloads the list,
 * either by broadcast to the trading service or by request 511 to the trading server, depending on
 * TradingService.keepAliveRunning. Changes and cancels share one dialog listener that tells the
 * dialogs apart by identity, and both requests carry the selected order's number under key 7. The
 * static helpers let the callbacks and the receiver report back onto this screen.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.android.adapter.OrderListAdapter;
import com.valletro.android.data.OrderItem;
import com.valletro.net.Request;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the orders, open ones first and then newest first, or as a sort button chooses. A tap
 * opens an order's details; a long tap offers to change or cancel it. While the trading service
 * holds its own login, the list and cancels go through it. Closing a "request received" alert
 * reloads the list.
 */
public class EnterpriseOrderStatusActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener,
		DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Raw list of OrderItem, handed to the adapter in onCreate; it is re-sorted in place rather
	 * than replaced.
	 */
	List						orderList		= new ArrayList();
	/**
	 * Status code to label and to colour; a code without a label shows no text in the unknown colour.
	 */
	Map							statusLabels	= new HashMap();
	Map							statusColors	= new HashMap();
	DateFormat					dateFormat		= new SimpleDateFormat("yyyy-MM-dd");
	DateFormat					timeFormat		= new SimpleDateFormat("HH:mm:ss");
	private Comparator			comparator		= new OrderFlagTimeComparator();
	private OrderListAdapter	adapter;
	private OrderItem			selected;
	private Dialog				menuDialog;
	private Dialog				cancelDialog;
	private EditText			priceInput;
	private EditText			quantityInput;
	private BroadcastReceiver	receiver		= new OrderStatusReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_order_status);
		setupViews();
		setPageTitle(getString(R.string.home_menu_enterprise_order_status));
		// Three parallel arrays: index i ties a status code to its label and its colour, so all
		// three must stay the same length and order.
		String[] codes = { "Q", "F", "C" };
		int[] labels = { R.string.enterprise_order_status_queued, R.string.enterprise_order_status_filled,
				R.string.enterprise_order_status_cancelled };
		int[] colors = { R.color.enterprise_order_status_queued, R.color.price_green, R.color.price_red };
		for (int i = 0; i < codes.length; i++) {
			statusLabels.put(codes[i], getString(labels[i]));
			// The colour resource is turned into an int once here, so the map holds ready colour
			// values.
			statusColors.put(codes[i], getResources().getColor(colors[i]));
		}
		adapter = new OrderListAdapter(this, orderList);
		ListView list = (ListView) findViewById(R.id.list_view_order_status);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		findViewById(R.id.button_sort_flag).setOnClickListener(this);
		findViewById(R.id.button_sort_time).setOnClickListener(this);
		findViewById(R.id.button_sort_status).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both login paths' responses are heard, so the list fills whichever way it was requested;
		// the base class unregisters them in onPause.
		listen(receiver, "EBROKER_ORDER_STATUS_RESPONSE", "TOPTRADER_ORDER_STATUS_RESPONSE", "EBROKER_ORDER_RESPONSE",
				"TOPTRADER_ORDER_RESPONSE");
		refreshOrderList(this);
	}

	void refreshList() {
		// Sorting happens before the adapter is told, so the redraw shows the new order.
		Collections.sort(orderList, comparator);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_sort_flag:
			comparator = new OrderFlagTimeComparator();
			break;
		case R.id.button_sort_time:
			comparator = new OrderTimeComparator();
			break;
		case R.id.button_sort_status:
			comparator = new OrderStatusComparator();
			break;
		// Views other than the sort buttons go to the base handler and return early, which skips
		// the re-sort.
		default:
			super.onClick(view);
			return;
		}
		refreshList();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The position is used directly as an index into orderList.
		bundle.putSerializable("order", (OrderItem) orderList.get(position));
		QuoteUtils.openActivity(this, EnterpriseOrderStatusDetailsActivity.class, true, bundle);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selected = (OrderItem) orderList.get(position);
		menuDialog = new AlertDialog.Builder(this).setTitle(selected.getOrderNo()).setItems(
				new String[] { getString(R.string.edit), getString(R.string.enterprise_order_status_cancel_order) }, this).show();
		// Returning true consumes the long tap, so no item click follows it.
		return true;
	}

	/**
	 * The menu (change or cancel), the cancel question and the change form.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// The order of these tests matters: the edit confirm dialog is never stored, so it is
		// recognised only as a dialog that is neither the menu nor the cancel question.
		if (dialog == menuDialog && which == 0) {
			LinearLayout form = new LinearLayout(this);
			form.setOrientation(LinearLayout.VERTICAL);
			priceInput = new EditText(this);
			priceInput.setHint(R.string.price);
			priceInput.setText(selected.getPrice());
			form.addView(priceInput);
			quantityInput = new EditText(this);
			quantityInput.setHint(R.string.quantity);
			quantityInput.setText(selected.getOrderQuantity());
			form.addView(quantityInput);
			new AlertDialog.Builder(this).setTitle(R.string.edit).setView(form).setPositiveButton(R.string.confirm, this)
					.setNegativeButton(R.string.cancel, null).show();
		} else if (dialog == menuDialog) {
			cancelDialog = new AlertDialog.Builder(this).setTitle(R.string.enterprise_order_status_cancel_order)
					.setMessage(selected.getOrderNo() + " " + selected.getStockName() + " @ " + selected.getPrice())
					.setPositiveButton(R.string.confirm, this).setNegativeButton(R.string.cancel, null).show();
		} else if (dialog != cancelDialog) {
			Request request = getRequestManager().createRequest(new OrderActionCallback(this));
			// Keys 5 and 6 take the new price and quantity as typed; send adds the order number.
			request.put(5, priceInput.getText().toString());
			request.put(6, quantityInput.getText().toString());
			send(510, request);
		} else if (TradingService.keepAliveRunning) {
			// With the service's own login, the cancel goes out as a broadcast and no progress
			// dialog is shown here.
			sendBroadcast(tradingIntent("EBROKER_CANCEL_ORDER").putExtra("order_no", selected.getOrderNo()));
		} else {
			send(509, getRequestManager().createRequest(new CancelOrderCallback(this)));
		}
	}

	private void send(int action, Request request) {
		request.put(7, selected.getOrderNo());
		progressDialog.show();
		// The action is passed as a short, as sendRequest takes it.
		getRequestManager().sendRequest((short) action, request);
	}

	public void onDismiss(DialogInterface dialog) {
		refreshOrderList(this);
	}

	/**
	 * Returns the screen itself, so closing that alert calls onDismiss and reloads the list.
	 */
	static DialogInterface.OnDismissListener getDismissListener(EnterpriseOrderStatusActivity a) {
		return a;
	}

	static void refreshOrderList(EnterpriseOrderStatusActivity a) {
		// The progress dialog stays up until a response handler closes it.
		a.progressDialog.show();
		if (TradingService.keepAliveRunning) {
			a.request("EBROKER_ORDER_STATUS_REQUEST");
		} else {
			getRequestManager().sendRequest((short) 511, getRequestManager().createRequest(new OrderStatusCallback(a)));
		}
	}

	static void showOrderStatusError(EnterpriseOrderStatusActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showOrderStatusFailure(EnterpriseOrderStatusActivity a, Exception e) {
		a.showNetworkError();
	}

	/**
	 * Closes both the menu and the cancel question once a cancel has been answered.
	 */
	static void dismissCancelDialogs(EnterpriseOrderStatusActivity a) {
		a.menuDialog.dismiss();
		a.cancelDialog.dismiss();
	}

	static void showErrorMessage(EnterpriseOrderStatusActivity a, String message) {
		// A null code means only the message is shown.
		a.showError(null, message);
	}

	static void showOrderActionResult(EnterpriseOrderStatusActivity a, String code, String message) {
		a.showError(code, message);
	}

	static void showOrderActionError(EnterpriseOrderStatusActivity a, Exception e) {
		a.showNetworkError();
	}

	/**
	 * The error itself is shown by CancelOrderRunnable, which follows.
	 */
	static void showCancelOrderResult(EnterpriseOrderStatusActivity a, String code, String message) {
		a.progressDialog.dismiss();
	}

	static void showCancelOrderError(EnterpriseOrderStatusActivity a, Exception e) {
		a.showNetworkError();
	}
}
