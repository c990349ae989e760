package standin;

import java.util.Map;

/** Orders, fills, positions and cash of the trading stand-in (actions 508-515 and 517). Filled in by its issue. */
public final class OrderBook {
    private final StandInServer server;

    OrderBook(StandInServer server) {
        this.server = server;
    }

    /** Answers one order action for a logged-in account, as the reply lines of TradeApi's wire format. */
    public String handle(int action, Map<String, String> params, Accounts.Account account) {
        throw new UnsupportedOperationException("action " + action);
    }
}
