// Stands in for the user service (wm-user-api/api/user): the module list, the start data, the app
// config, SMS code and login, logout, the user's account, the order check and the partner organisations
// (their parks, a user joining one: in audit until approved, unbinding).
package com.wm.getngo.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers request handlers under the user-service path prefix, plus one real-name check route,
 * on the shared server; each handler builds a Reply from in-memory state. The module lists and
 * display switches are public mutable fields, read on every module call. addPartner fills partners
 * and two generated parks per code. bpAuthentication stores a per-user binding in members, which
 * userAccount merges over the account fields. The initialize and checkUser routes go through
 * server.initInfo and server.checkUser, and this class overrides hooks of the same names to add
 * start-data fields and a document-check reason.
 */
public final class UserEndpoints extends Endpoints {

    private static final String USER = "/wm-user-api/api/user/28/";
    /** A login by SMS code (the login type the app sends for it). */
    private static final String LOGIN_TYPE_CODE = "1";
    /**
     * The document check (Accounts.User.status 0..3) as the account screens read status: -1 not
     * checked, 0 being checked, 1 passed, 2 failed (they are its only readers).
     */
    private static final int[] AUTH_STATUS = {2, -1, 1, 0};

    /** Modules of the home tabs (car sharing "tsr" and test drive "tg" too), orders and invoices; the display switches. */
    public final List<String> indexModules = new ArrayList<>(Arrays.asList("evcos", "rentcar", "special", "rentauth", "tsr", "tg"));
    public final List<String> orderModules = new ArrayList<>(Arrays.asList("evcos", "rentcar", "recharge_info", "special", "rentauth", "tg"));
    public final List<String> invoiceModules = new ArrayList<>(Arrays.asList("rentauth", "evcos", "rentcar", "special"));
    public final Map<String, Boolean> display = new LinkedHashMap<>();
    /** Partner organisations a user may join for enterprise rental (getBusinessParters): code, name, imgUrl. */
    public final List<Map<String, Object>> partners = new ArrayList<>();
    /** A user's binding to a partner (by user id): thirdStatus "3" in audit, "1" bound; code, pId, pName, bNo, rNo. */
    public final Map<String, Map<String, Object>> members = new java.util.concurrent.ConcurrentHashMap<>();

    private final JsonObject config;

    public UserEndpoints() {
        for (String key : new String[]{"travel", "tsr", "ifs", "tg", "co_android", "cs", "safe"}) {
            display.put(key, true);
        }
        try (InputStream in = UserEndpoints.class.getResourceAsStream("config.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("config.json of the backend stand-in", e);
        }
    }

    @Override
    protected void register() {
        addPartner("BP001", "申城科技园区");
        addPartner("BP002", "浦江出行服务中心");
        server.route(USER + "getBusinessParters", r -> Reply.ok(partners));
        server.route(USER + "getBPSubdistrict", r -> {
            Map<String, Object> partner = partner(r.required("code"));
            return partner == null ? Reply.error("10001", "合作机构不存在") : Reply.ok(partner.get("parks"));
        });
        server.route(USER + "bpAuthentication", this::bpAuthentication);
        server.route(USER + "removeBunding", r -> {
            members.remove(r.requireUser().id);
            return Reply.ok("解绑成功", null);
        });
        server.route(USER + "module", this::module);
        server.route(USER + "initializeV2", this::initialize);
        server.route(USER + "configData", r -> Reply.ok(config));
        server.route(USER + "getVerifyCode", this::sendCode);
        server.route(USER + "login", this::login);
        server.route(USER + "logOut", this::logout);
        server.route(USER + "getUserAccount", this::userAccount);
        server.route(USER + "checkUser", this::checkUser);
        server.route("/wm-user-api/api/carOnline/28/isForceRealNameAuthentication", r -> {
            Accounts.User user = r.requireUser();
            return Reply.ok(user.identityCard == null || user.identityCard.isEmpty());
        });
    }

    /** A partner organisation with a logo image of this server. */
    public void addPartner(String code, String name) {
        Map<String, Object> partner = new LinkedHashMap<>();
        partner.put("code", code);
        partner.put("name", name);
        partner.put("imgUrl", server.url() + "/static/" + code + ".png");
        List<Map<String, Object>> parks = new ArrayList<>();
        for (String park : new String[]{"A区", "B区"}) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("code", code + "-" + park.charAt(0));
            p.put("name", name + park);
            parks.add(p);
        }
        partners.add(partner);
        // the parks stay on the server's side: the partner list itself goes out as code, name, imgUrl
        parkLists.put(code, parks);
    }

    private final Map<String, List<Map<String, Object>>> parkLists = new LinkedHashMap<>();

    private Map<String, Object> partner(String code) {
        for (Map<String, Object> p : partners) {
            if (p.get("code").equals(code)) {
                Map<String, Object> found = new LinkedHashMap<>(p);
                found.put("parks", parkLists.get(code));
                return found;
            }
        }
        return null;
    }

    /** Joining a partner: its code, one of its parks (id), the user's real name, building/invite no., room no. */
    private Reply bpAuthentication(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> partner = partner(r.required("code"));
        if (partner == null) {
            return Reply.error("10001", "合作机构不存在");
        }
        String name = r.param("name");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error("10001", "请输入真实姓名");
        }
        Map<String, Object> park = null;
        for (Map<String, Object> p : parkLists.get(partner.get("code"))) {
            if (p.get("code").equals(r.param("id"))) {
                park = p;
            }
        }
        if (park == null) {
            return Reply.error("10001", "请选择园区");
        }
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("thirdStatus", 3);
        member.put("code", partner.get("code"));
        member.put("name", name);
        member.put("pId", park.get("code"));
        member.put("pName", park.get("name"));
        member.put("bNo", r.param("bNo"));
        member.put("rNo", r.param("rNo"));
        Map<String, Object> bp = new LinkedHashMap<>();
        bp.put("code", partner.get("code"));
        bp.put("name", partner.get("name"));
        bp.put("imgUrl", partner.get("imgUrl"));
        member.put("bp", bp);
        members.put(user.id, member);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("status", "3");
        return Reply.ok("提交成功，请等待审核", auth);
    }

    private Reply module(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("display", display);
        Map<String, Boolean> authentication = new LinkedHashMap<>();
        authentication.put("userCar", true);
        data.put("authentication", authentication);
        data.put("index", indexModules);
        data.put("order", orderModules);
        data.put("invoice", invoiceModules);
        return Reply.ok(data);
    }

    private Reply initialize(Request r) {
        return Reply.ok(server.initInfo(r.user(), r.param("flag"), r.param("orderType")));
    }

    @Override
    protected void initInfo(Accounts.User user, String flag, String orderType, Map<String, Object> init) {
        init.put("isOrder", "0");
        init.put("isPeccancy", "0");
        init.put("yxhasOrder", false);
        init.put("showFreeRights", false);
    }

    private Reply sendCode(Request r) {
        String phone = r.required("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.error("10001", "手机号格式不正确");
        }
        server.accounts().sendCode(phone);
        return Reply.ok();
    }

    private Reply login(Request r) {
        String type = r.param("type");
        if (type != null && !LOGIN_TYPE_CODE.equals(type)) {
            return Reply.error("10001", "不支持的登录方式");
        }
        Accounts.User user = server.accounts().login(r.required("phone"), r.required("verifyCode"));
        if (user == null) {
            return Reply.error("10126", "验证码错误");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.id);
        info.put("phone", user.phone);
        info.put("token", user.token);
        return Reply.ok(info);
    }

    private Reply logout(Request r) {
        server.accounts().logout(r.requireUser());
        return Reply.ok();
    }

    private Reply userAccount(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> msg = new LinkedHashMap<>();
        synchronized (user) {
            msg.put("id", user.id);
            msg.put("phone", user.phone);
            msg.put("nickName", user.nickName);
            msg.put("sex", user.sex);
            msg.put("birthday", user.birthday);
            msg.put("photo", user.photo);
            msg.put("status", AUTH_STATUS[user.status]);
            msg.put("rejectImg", user.rejectImg);
            msg.put("name", user.name);
            msg.put("identityCard", user.identityCard);
            msg.put("identityCardName", user.identityCard == null ? null : user.name);
            msg.put("totalAmount", user.balance.setScale(2).toPlainString());
            msg.put("credit", String.valueOf(user.credit));
            msg.put("depositStatus", user.depositStatus);
            msg.put("depositAmount", user.depositAmount.setScale(2).toPlainString());
            msg.put("isLock", 0);
            msg.put("isOrder", 0);
            msg.put("isPeccancy", 0);
        }
        Map<String, Object> member = members.get(user.id);
        if (member != null) {
            msg.putAll(member);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg", msg);
        return Reply.ok(data);
    }

    private Reply checkUser(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> reason = server.checkUser(user, r.param("type"));
        if (reason != null) {
            return Reply.ok(reason);
        }
        Map<String, Object> ok = new LinkedHashMap<>();
        ok.put("type", "1");
        return Reply.ok(ok);
    }

    /** Documents not passed: "-1" none given yet, "0" being checked, "2" rejected. */
    @Override
    protected Map<String, Object> checkUser(Accounts.User user, String type) {
        Map<String, Object> reason = new LinkedHashMap<>();
        synchronized (user) {
            if (user.status == 2) {
                return null;
            }
            reason.put("type", user.status == 0 ? "2" : user.status == 3 ? "0" : "-1");
            reason.put("tips", user.status == 0 ? "证件审核未通过，请重新上传" : user.status == 3 ? "证件正在审核中，请耐心等待" : "请先完成实名认证");
            reason.put("rejectImg", user.status == 0 ? user.rejectImg : "");
        }
        return reason;
    }
}
