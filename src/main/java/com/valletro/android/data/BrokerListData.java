package com.valletro.android.data;

import java.util.ArrayList;
import java.util.List;

public class BrokerListData {
    private final List brokers = new ArrayList();
    private boolean updated = true;

    // Feed record of one side's queue: item;item;... each a broker code, or "+n"/"-n" marking
    // the spread step of the brokers that follow; an empty record has no items.
    public BrokerListData(String record) {
        String[] items = record.split(";");
        for (int i = 0; i < items.length; i++) {
            if (items[i].trim().length() > 0) {
                brokers.add(items[i].trim());
            }
        }
    }

    public List getBrokers() { return brokers; }
    public boolean isUpdated() { return updated; }
    public void setUpdated(boolean updated) { this.updated = updated; }
}
