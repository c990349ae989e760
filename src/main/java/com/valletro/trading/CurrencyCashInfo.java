/*
 * Reads per-currency cash rows from an action 517 reply; call moveTo first, and a missing or
 * unparsable amount reads as 0.
 */
package com.valletro.trading;

/**
 * One row per currency: currency|cashBalance|buyingPower
 */
public class CurrencyCashInfo extends TEOResponse {

    public String getCurrency() {
        return cell(0);
    }

    public double getCashBalance() {
        return toDouble(cell(1));
    }

    public double getBuyingPower() {
        return toDouble(cell(2));
    }
}
