package com.valletro.android;

import java.util.HashMap;
import java.util.List;

public interface MarketFeedListener {

    void scheduleRefresh();

    void onBrokerData(String symbol, List brokers);

    void onDataReceived(HashMap map);

    // Keyed by six-digit symbol: QuoteData, bid and ask DepthData, TradeRecordData, bid and ask
    // BrokerListData.
    void onQuoteDataLoaded(HashMap quotes, HashMap bidDepths, HashMap askDepths, HashMap trades, HashMap bidBrokers, HashMap askBrokers);

    void onDataReleased();
}
