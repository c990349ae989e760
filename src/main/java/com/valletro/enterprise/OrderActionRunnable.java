/*
 * Refreshes the status screen's order list on the UI thread after a successful order action.
 */
package com.valletro.enterprise;

final class OrderActionRunnable implements Runnable{
	public final void run(){
		EnterpriseOrderStatusActivity.refreshOrderList(callback.activity);
	}
	OrderActionRunnable(OrderActionCallback callback){
		super();
		this.callback = callback;
	}
	final OrderActionCallback callback;
}
