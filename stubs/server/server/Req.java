// Replacement server standing in for the app's backend: one decrypted API call (form values and the
// caller found by token) and the JSON envelope (code 1 = success, res = the message the app toasts).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class Req {

    final Map<String, String> params;
    final Store.User user;

    Req(Map<String, String> params, Store.User user) {
        this.params = params;
        this.user = user;
    }

    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int num(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int page() {
        return Math.max(1, num("page", 1));
    }

    /** The message of the first empty parameter among (name, message) pairs, or null. */
    String missing(String... nameAndMessage) {
        for (int i = 0; i < nameAndMessage.length; i += 2) {
            if (p(nameAndMessage[i]).isEmpty()) return nameAndMessage[i + 1];
        }
        return null;
    }

    static Map<String, Object> ok(String res, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("res", res);
        m.putAll(Store.map(kv));
        return m;
    }

    static Map<String, Object> fail(String res) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("res", res);
        return m;
    }
}
