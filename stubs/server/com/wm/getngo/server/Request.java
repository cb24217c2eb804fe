// Stands in for the backend's view of one app request: its fields (decrypted JSON, form or query
// with the app's common parameters), headers and the user its token names.
package com.wm.getngo.server;

import java.util.Map;

public final class Request {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final byte[] body;
    final BackendServer server;

    Request(BackendServer server, String method, String path, Map<String, String> params,
            Map<String, String> headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The field, or failure status "10001" when it is missing or empty. */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Reply.Failure("10001", "缺少参数" + name);
        }
        return value;
    }

    /** The signed-in user of the request's token, or null. */
    public Accounts.User user() {
        return server.accounts().byToken(params.get("token"));
    }

    /** The signed-in user; "10124" without a token, "10003" for a token the server does not know. */
    public Accounts.User requireUser() {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            throw new Reply.Failure("10124", "请先登录");
        }
        Accounts.User user = server.accounts().byToken(token);
        if (user == null) {
            throw new Reply.Failure("10003", "登录已失效，请重新登录");
        }
        return user;
    }
}
