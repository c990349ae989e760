/*
 * TradingClient builds this reply for action 513 requests that carry a screen callback.
 */
package com.valletro.trade;

import com.valletro.trading.TEOResponse;

public class OrderDetailsActionResult extends TEOResponse {
}
