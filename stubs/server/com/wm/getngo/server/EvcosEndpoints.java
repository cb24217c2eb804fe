// Stands in for the EV charging service (evcos-api, plain forms and replies): the charging
// operators the app knows (their names, phones, icons and whether they are online).
package com.wm.getngo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EvcosEndpoints extends Endpoints {

    private static final String EVCOS = "/evcos-api/28/";

    /** Charging operators: type, name, serviceTel, online. */
    public final List<Map<String, Object>> operators = new CopyOnWriteArrayList<>();

    @Override
    protected void register() {
        addOperator("UNIEV", "联合充电", "4008001001", true);
        addOperator("TELD", "特来电", "4008001002", true);
        addOperator("XINGXING", "星星充电", "4008001003", true);
        addOperator("ANYO", "安悦充电", "4008001004", false);
        server.route(EVCOS + "operator/config/info", this::operatorConfig);
    }

    public void addOperator(String type, String name, String serviceTel, boolean online) {
        Map<String, Object> operator = new LinkedHashMap<>();
        operator.put("type", type);
        operator.put("name", name);
        operator.put("serviceTel", serviceTel);
        String icon = server.url() + "/static/operator_" + type.toLowerCase();
        operator.put("iconUrl_3x", icon + ".png");
        operator.put("bigIconUrl_3x", icon + "_big.png");
        operator.put("smallIconUrl_3x", icon + "_small.png");
        operator.put("smallGrayIconUrl_3x", icon + "_gray.png");
        operator.put("online", online);
        operators.add(operator);
    }

    private Reply operatorConfig(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("operatorList", new ArrayList<>(operators));
        return Reply.ok(data);
    }
}
