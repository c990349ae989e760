/*
 * Reads buying power, cash balance and currency from an action 515 reply; a missing or unparsable
 * amount reads as 0.
 */
package com.valletro.trading;

public class CashInfo extends TEOResponse {

    public double getBuyingPower() {
        return toDouble(get("buying_power"));
    }

    public double getCashBalance() {
        return toDouble(get("cash_balance"));
    }

    public String getCurrency() {
        return get("currency");
    }
}
