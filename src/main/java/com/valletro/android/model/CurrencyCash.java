/*
 * Holds one currency's cash balance and buying power as text exactly as set, with no parsing or
 * arithmetic, so callers do any formatting or conversion themselves.
 */
package com.valletro.android.model;

public class CurrencyCash {
    private String currency;
    private String cashBalance;
    private String buyingPower;

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCashBalance() { return cashBalance; }
    public void setCashBalance(String cashBalance) { this.cashBalance = cashBalance; }
    public String getBuyingPower() { return buyingPower; }
    public void setBuyingPower(String buyingPower) { this.buyingPower = buyingPower; }
}
