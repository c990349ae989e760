/*
 * TradingClient builds this reply for action 512 requests made without a callback.
 */
package com.valletro.trading;

public class OrderDetails extends TEOResponse {
}
