/*
 * TradingClient builds this reply for action 516 requests made without a callback.
 */
package com.valletro.trading;

public class AccountInfo extends TEOResponse {
}
