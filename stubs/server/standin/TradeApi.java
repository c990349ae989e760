package standin;

import java.util.Map;

/**
 * The trading stand-in: POST /trade with action=<code>, session=<id> and f<key>=<value> fields; replies
 * are key=value lines (error_code, error_message, one row= line per row). Sessions, logins, passwords
 * and keep-alive live here; order actions (508-515, 517) go to server.orders. Filled in by its issue.
 */
public final class TradeApi {
    private final StandInServer server;

    TradeApi(StandInServer server) {
        this.server = server;
    }
}
