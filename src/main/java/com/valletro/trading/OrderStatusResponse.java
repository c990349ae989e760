/*
 * TradingClient builds this reply for action 509 and 510 requests made without a callback.
 */
package com.valletro.trading;

public class OrderStatusResponse extends TEOResponse {
}
