/*
 * Splits one side's depth record into a best price and three ten-slot arrays holding level prices,
 * volumes and order counts. The getters return the arrays themselves, so callers share them.
 */
package com.valletro.android.data;

public class DepthData {
    private String price = "";
    private final String[] prices = new String[10];
    private final String[] volumes = new String[10];
    private final String[] orderCounts = new String[10];
    private boolean updated = true;

    // Feed record of one side: bestPrice;price,volume,orders;... one group per level, up to ten
    // levels, best first. Levels not sent read "".
    public DepthData(String record) {
        // Limit -1 keeps trailing empty fields, so every group stays at its position.
        String[] v = record.split(";", -1);
        price = v[0].trim();
        for (int i = 0; i < 10; i++) {
            // Example: "10;9.9,500,3" gives level 0 the values 9.9, 500 and 3, and levels 1 to 9
            // all read "".
            String[] level = (i + 1 < v.length ? v[i + 1] : "").split(",", -1);
            prices[i] = level[0].trim();
            volumes[i] = level.length > 1 ? level[1].trim() : "";
            orderCounts[i] = level.length > 2 ? level[2].trim() : "";
        }
    }

    public String getPrice() { return price; }
    public String[] getPrices() { return prices; }
    public String[] getVolumes() { return volumes; }
    public String[] getOrderCounts() { return orderCounts; }
    public boolean isUpdated() { return updated; }
    /**
     * updated starts true and can only be cleared here.
     */
    public void clearUpdated() { updated = false; }
}
