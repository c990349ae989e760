/*
 * Holds one quote as twenty-four string fields parsed from a semicolon record, plus a numeric
 * change value and a sign derived from the change field. The getters and setters index straight
 * into the field array, so setting a field after construction does not recompute changeValue or
 * changeSign. The updated and derivativeUpdated flags start true and can only be cleared here.
 */
package com.valletro.android.data;

public class QuoteData {
    // record fields, in the order of the record (see QuoteData(String, int))
    private final String[] f = { "-1", "", "", "", "", "", "", "", "", "", "0", "0", "", "", "", "", "", "", "", "", "", "", "", "" };
    /**
     * Starts at 0, so changeSign stays "" when the change field is missing or not a number.
     */
    private Float changeValue = Float.valueOf(0f);
    private String changeSign = "";
    private boolean updated = true;
    private boolean derivativeUpdated = true;
    private String lastUpdate;
    private String region;
    private String responseCode;
    private int timestamp;
    private long receiveTime;

    public QuoteData() {
    }

    public QuoteData(String record) {
        this(record, 0);
    }

    /**
     * Fills only the symbol and name; changeValue stays 0 and changeSign stays empty.
     */
    public QuoteData(String symbol, String name) {
        f[0] = symbol;
        f[1] = name;
    }

    // Every format uses one record: symbol;name;lastPrice;change;changePercent;high;low;open;
    // previousClose;averagePrice;volume;turnover;lastTime;type;pe;yield;yearLow;yearHigh;lotSize;
    // moneyness;impliedVolatility;remainingDays;gearing;spotVsCall. Missing or empty fields keep
    // their defaults; change carries no "+"; an empty symbol leaves the symbol "-1".
    public QuoteData(String record, int format) {
        // Limit -1 keeps trailing empty fields, so each value stays at the index of its field.
        String[] v = record.split(";", -1);
        // A blank symbol returns before anything is copied, so the name, prices and change all
        // keep their defaults as well.
        if (v[0].trim().length() == 0) {
            return;
        }
        // Fields past the twenty-fourth are ignored, and a short record stops early. Empty fields
        // are skipped, but a field of spaces is not empty: it trims to "" and overwrites the
        // default, so a volume of " " becomes "" rather than "0".
        for (int i = 0; i < v.length && i < f.length; i++) {
            if (v[i].length() > 0) {
                f[i] = v[i].trim();
            }
        }
        // Example: change "0.35" gives 0.35 and the sign "+", while "-0.35" gives -0.35 and the
        // sign "". A change such as "" throws NumberFormatException, which is caught so
        // changeValue keeps 0.
        try {
            setChangeValue(Float.parseFloat(f[3]));
        } catch (NumberFormatException e) {
        }
        // Only a strictly positive value gets "+"; zero, negative and NaN values all get "".
        changeSign = changeValue.floatValue() > 0f ? "+" : "";
    }

    public String getSymbol() { return f[0]; }
    public void setSymbol(String symbol) { f[0] = symbol; }
    public String getName() { return f[1]; }
    public void setName(String name) { f[1] = name; }
    public String getLastPrice() { return f[2]; }
    public void setLastPrice(String lastPrice) { f[2] = lastPrice; }
    public String getChange() { return f[3]; }
    public void setChange(String change) { f[3] = change; }
    public String getChangePercent() { return f[4]; }
    public void setChangePercent(String changePercent) { f[4] = changePercent; }
    public String getHigh() { return f[5]; }
    public void setHigh(String high) { f[5] = high; }
    public String getLow() { return f[6]; }
    public void setLow(String low) { f[6] = low; }
    public String getOpen() { return f[7]; }
    public String getPreviousClose() { return f[8]; }
    public String getAveragePrice() { return f[9]; }
    public String getVolume() { return f[10]; }
    public String getTurnover() { return f[11]; }
    public String getLastTime() { return f[12]; }
    public String getType() { return f[13]; }
    public String getPe() { return f[14]; }
    public String getYield() { return f[15]; }
    public String getYearLow() { return f[16]; }
    public String getYearHigh() { return f[17]; }
    public String getLotSize() { return f[18]; }
    public String getMoneyness() { return f[19]; }
    public String getImpliedVolatility() { return f[20]; }
    public String getRemainingDays() { return f[21]; }
    public String getGearing() { return f[22]; }
    public String getSpotVsCall() { return f[23]; }

    public Float getChangeValue() { return changeValue; }
    /**
     * Does not touch changeSign; setChangeSign sets the sign separately.
     */
    public void setChangeValue(float value) { changeValue = Float.valueOf(value); }
    public String getChangeSign() { return changeSign; }
    public void setChangeSign(String sign) { changeSign = sign; }
    public boolean isUpdated() { return updated; }
    public void clearUpdated() { updated = false; }
    public boolean isDerivativeUpdated() { return derivativeUpdated; }
    public void clearDerivativeUpdated() { derivativeUpdated = false; }
    public void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate; }
    public void setRegion(String region) { this.region = region; }
    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public void setReceiveTime(long receiveTime) { this.receiveTime = receiveTime; }
}
