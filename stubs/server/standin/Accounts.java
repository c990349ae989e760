// Part of the stand-in for the trading and quote/data servers: the accounts both of them know.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in's accounts, from data/accounts.txt; passwords, activation and access levels change as state. */
public final class Accounts {
    public final Map<String, Account> byUserId = new LinkedHashMap<String, Account>();

    Accounts(StandInServer server) {
        for (String line : server.lines("accounts.txt")) {
            String[] f = line.split(";");
            Account a = new Account(f[0], f[1], f[2], f[3], f[4], f[5], f[6], "1".equals(f[7]), Double.parseDouble(f[8]));
            byUserId.put(a.userId, a);
        }
    }

    public Account get(String userId) {
        return userId == null ? null : byUserId.get(userId.trim());
    }

    public Account byClientId(String clientId) {
        for (Account a : byUserId.values()) {
            if (a.clientId.equals(clientId)) {
                return a;
            }
        }
        return null;
    }

    public Account byQuoteUser(String quoteUser) {
        for (Account a : byUserId.values()) {
            if (a.quoteUser.equals(quoteUser)) {
                return a;
            }
        }
        return null;
    }

    /** Only tests call this: the data login answers access level 2 (demo) unless a test raises it. */
    public synchronized void setAccessLevel(String userId, int level) {
        get(userId).accessLevel = level;
    }

    public static final class Account {
        public final String userId, email, clientId, name, quoteUser, quotePassword;
        public volatile String password;
        public volatile boolean activated;
        public volatile int accessLevel = 2;
        public volatile double cash;

        Account(String userId, String password, String email, String clientId, String name, String quoteUser,
                String quotePassword, boolean activated, double cash) {
            this.userId = userId;
            this.password = password;
            this.email = email;
            this.clientId = clientId;
            this.name = name;
            this.quoteUser = quoteUser;
            this.quotePassword = quotePassword;
            this.activated = activated;
            this.cash = cash;
        }
    }
}
