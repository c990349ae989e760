/*
 * TradingClient builds this reply for action 506 requests that carry a screen callback.
 */
package com.valletro.trading;

public class EBrokerCheckUserResult extends TEOResponse {
}
