package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The trading stand-in: POST /trade with action=<code>, session=<id> and f<key>=<value> fields; replies
 * are key=value lines (error_code, error_message, one row= line per row). Sessions and logins live here;
 * order actions (508-515, 517) go to server.orders.
 */
public final class TradeApi {
    private final StandInServer server;
    /** Session id to account. */
    public final Map<String, Accounts.Account> sessions = new ConcurrentHashMap<String, Accounts.Account>();

    TradeApi(StandInServer server) {
        this.server = server;
        server.handle("/trade", new StandInServer.Handler() {
            public String handle(String path, Map<String, String> params) {
                return answer(Integer.parseInt(params.get("action")), params);
            }
        });
    }

    String answer(int action, Map<String, String> p) {
        switch (action) {
            case 500:
                return login(server.accounts.get(p.get("f0")), p.get("f1"));
            case 506:
                return p.get("f2") != null && p.get("f2").matches("EN|TC|SC") ? ok() : error("201", "Unknown language");
            case 519:
                return ok();
        }
        Accounts.Account account = p.get("session") == null ? null : sessions.get(p.get("session"));
        if (account == null) {
            return error("100", "Session expired, please log in again");
        }
        if ((action >= 508 && action <= 515) || action == 517) {
            return server.orders.handle(action, p, account);
        }
        return error("999", "Unknown action " + action);
    }

    private String login(Accounts.Account a, String password) {
        if (a == null || !a.password.equals(password)) {
            return error("101", "Invalid user ID or password");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, a);
        return ok() + "session_id=" + session + "\nuser_id=" + a.quoteUser + "\npassword=" + a.quotePassword
                + "\nclient_id=" + a.clientId + "\naccount_name=" + a.name + "\nstatus=0\n";
    }

    static String ok() {
        return "error_code=0\n";
    }

    static String error(String code, String message) {
        return "error_code=" + code + "\nerror_message=" + message + "\n";
    }
}
