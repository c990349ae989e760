package com.valletro.enterprise;

import android.content.DialogInterface;

import com.valletro.trade.OrderDetailsResult;

/**
 * One order's details. Closing the "request received" alert of an action on the order closes the
 * screen.
 */
public class EnterpriseOrderStatusDetailsActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener {
	OrderDetailsResult	orderDetails;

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
