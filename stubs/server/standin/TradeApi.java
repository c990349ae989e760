// Stand-in for the trading server (served by StandInServer).
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The trading stand-in: POST /trade with action=<code>, session=<id> and f<key>=<value> fields; replies
 * are key=value lines (error_code, error_message, one row= line per row). Sessions, logins (screen and DES
 * challenge), passwords and the session actions live here; order actions (508-515, 517) go to server.orders.
 */
public final class TradeApi {
    private final StandInServer server;
    /** Session id to account. */
    public final Map<String, Accounts.Account> sessions = new ConcurrentHashMap<String, Accounts.Account>();
    /** A session of an account idle this long is dropped; any request of the account counts (503 every minute). */
    static final long IDLE_MILLIS = 15 * 60000;
    /** User id to the time of its last request. */
    private final Map<String, Long> lastUse = new ConcurrentHashMap<String, Long>();
    /** Client id to the challenge and pin key of its pending service login (501, then 500 with f55). */
    private final Map<String, byte[][]> challenges = new ConcurrentHashMap<String, byte[][]>();
    private final SecureRandom random = new SecureRandom();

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
                if (p.get("f55") != null) {
                    return serviceLogin(p.get("f54"), p.get("f55"));
                }
                return login(server.accounts.get(p.get("f0")), p.get("f1"));
            case 506:
                return p.get("f2") != null && p.get("f2").matches("EN|TC|SC") ? ok() : error("201", "Unknown language");
            case 519:
                return ok();
            case 501:
                return challenge(server.accounts.byClientId(p.get("f54")));
            case 505:
                return changePassword(server.accounts.byClientId(p.get("f54")), p.get("f55"), p.get("f56"));
        }
        Accounts.Account account = session(p.get("session"));
        if (account == null) {
            return error("100", "Session expired, please log in again");
        }
        switch (action) {
            case 502:
                sessions.remove(p.get("session"));
                return ok();
            case 503:
                return ok();
            case 504:
                return ok() + "username=" + account.userId + "\n";
            case 507:
                return answer(506, p);
            case 516:
                Accounts.Account owner = server.accounts.get(p.get("f54"));
                return owner == account && account.clientId.equals(p.get("f0")) ? ok()
                        : error("107", "Account not found for user " + p.get("f54"));
            case 518:
                return ok() + "account_name=" + account.name + "\n";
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
        lastUse.put(a.userId, System.currentTimeMillis());
        return ok() + "session_id=" + session + "\nuser_id=" + a.quoteUser + "\npassword=" + a.quotePassword
                + "\nclient_id=" + a.clientId + "\naccount_name=" + a.name + "\nstatus=0\n";
    }

    private Accounts.Account session(String id) {
        Accounts.Account a = id == null ? null : sessions.get(id);
        Long last = a == null ? null : lastUse.put(a.userId, System.currentTimeMillis());
        if (last != null && System.currentTimeMillis() - last > IDLE_MILLIS) {
            sessions.remove(id);
            return null;
        }
        return a;
    }

    private String challenge(Accounts.Account a) {
        if (a == null) {
            return error("102", "Unknown client");
        }
        byte[][] c = new byte[2][8];
        random.nextBytes(c[0]);
        random.nextBytes(c[1]);
        challenges.put(a.clientId, c);
        return ok() + "challenge=" + hex(c[0]) + "\npin_key=" + hex(c[1]) + "\n";
    }

    /**
     * The answer the app computes from its password: K1 = first 8 bytes of MD5(password), E1 = DES(K1, challenge),
     * E2 = DES(K1, pin key), answer = DES-decrypt(E2, E1) (DES ignores the parity bits the app sets on E2).
     * A challenge answers one login only.
     */
    private String serviceLogin(String clientId, String answer) {
        Accounts.Account a = server.accounts.byClientId(clientId);
        byte[][] c = clientId == null ? null : challenges.remove(clientId);
        if (a == null || c == null) {
            return error("102", "No login challenge for this client");
        }
        try {
            byte[] k1 = MessageDigest.getInstance("MD5").digest(a.password.getBytes("UTF-8"));
            byte[] e1 = des(Cipher.ENCRYPT_MODE, k1, c[0]);
            byte[] expected = des(Cipher.DECRYPT_MODE, des(Cipher.ENCRYPT_MODE, k1, c[1]), e1);
            if (!hex(expected).equalsIgnoreCase(answer)) {
                return error("103", "Login challenge failed");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return login(a, a.password);
    }

    private String changePassword(Accounts.Account a, String oldPassword, String newPassword) {
        if (a == null || !a.password.equals(oldPassword)) {
            return error("104", "Wrong old password");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return error("105", "Please enter a new password");
        }
        if (newPassword.equals(oldPassword)) {
            return error("106", "The new password must differ from the old one");
        }
        a.password = newPassword;
        return ok();
    }

    private static byte[] des(int mode, byte[] key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
        return cipher.doFinal(block);
    }

    private static String hex(byte[] b) {
        return HexFormat.of().withUpperCase().formatHex(b);
    }

    static String ok() {
        return "error_code=0\n";
    }

    static String error(String code, String message) {
        return "error_code=" + code + "\nerror_message=" + message + "\n";
    }
}
