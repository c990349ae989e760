/*
 * TradingClient builds this reply for action 518, with or without a callback.
 */
package com.valletro.trading;

public class StatusResponse extends TEOResponse {
}
