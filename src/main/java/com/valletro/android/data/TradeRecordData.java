/*
 * Parses a trade record into four parallel arrays with one entry per row, so the same index in
 * each array describes one trade. The getters return the arrays themselves.
 */
package com.valletro.android.data;

public class TradeRecordData {
    private final String[] times;
    private final String[] volumes;
    private final String[] prices;
    private final String[] remarks;
    private boolean updated = true;

    // Feed record: time,volume,price,remark;time,volume,price,remark;... newest trade first; an
    // empty record has no trades.
    public TradeRecordData(String record) {
        // A blank record gives zero rows, since splitting "" would yield one empty row. Split
        // without a limit drops trailing empty rows, so "a;b;" gives two.
        String[] rows = record.trim().length() == 0 ? new String[0] : record.split(";");
        times = new String[rows.length];
        volumes = new String[rows.length];
        prices = new String[rows.length];
        remarks = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Appending ",,," guarantees at least four fields; for example, "09:30,1000" yields
            // price and remark "".
            String[] c = (rows[i] + ",,,").split(",", -1);
            times[i] = c[0].trim();
            volumes[i] = c[1].trim();
            prices[i] = c[2].trim();
            remarks[i] = c[3].trim();
        }
    }

    public String[] getTimes() { return times; }
    public String[] getVolumes() { return volumes; }
    public String[] getPrices() { return prices; }
    public String[] getRemarks() { return remarks; }
    public boolean isUpdated() { return updated; }
    public void setUpdated(boolean updated) { this.updated = updated; }
}
