// Stand-in for the community server (part of stubs/server): the endpoints (the mine tab,
// profile and settings): each user's profile (nickname, avatar from an uploaded file), bound WeChat
// and QQ accounts and the ids that sign in with them, the counts the mine tab shows, PDF documents,
// the H5 pages (/mobile), each community's page (/community/{projectId}) and, for a user of another
// platform, that platform's coupon and points pages (/platform/{page}/{userId}). The
// user info, cart count, bills, wallet and integral setting the tab reads are the account, shop,
// home and wallet areas' (AccountEndpoints answers the profile held here). It also stands in for the
// ChinaUMS order route (UnionPayHelper, setting neighbour.unionpay_url): it records each order,
// which stays unpaid, since no payment host is had.
package com.dornemex.neighbour.backend;

import static com.dornemex.neighbour.backend.HomeEndpoints.map;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineEndpoints implements BackendServer.Area {

    /** One user's mine-tab state; tests seed it through account(user). */
    public static class Account {
        public String nickName = "";
        public String avatarUrl = "";
        public String integralName = "积分";
        public int integralCount;
        public int couponCount;
        /** Whether the project takes refunds (shows the refund row). */
        public boolean refundSetting;
        /** A user of another platform: the coupon and points rows open that platform's pages. */
        public boolean otherPlatform;
        public int refundsToHandle;
        public int openOrders;
        /** Bound accounts by type ("1" WeChat, "4" QQ): their nicknames. */
        public final Map<String, String> thirdAccounts = new LinkedHashMap<>();
        /** The bound accounts' ids (WeChat open and union ids, QQ open id) and their types. */
        public final Map<String, String> thirdIds = new LinkedHashMap<>();
    }

    /** An order posted to the ChinaUMS route. */
    public static class Order {
        public String merOrderId;
        public String msgType;
        public String totalAmount;
        public boolean paid;
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** PDF documents served at /docs/{name}. */
    public final Map<String, byte[]> documents = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    private BackendServer server;

    public Account account(Sessions.User user) {
        return accounts.computeIfAbsent(user.id, id -> new Account());
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/users/updateNickName", this::updateNickName);
        server.on("/users/getAvatar", this::avatar);
        server.on("/thirdUser/getThirdAccountList", this::thirdAccounts);
        server.on("/thirdUser/unbindThirdUser", this::unbind);
        server.on("/thirdUser/bindWeChat", this::bindWeChat);
        server.on("/thirdUser/bindQQ", this::bindQQ);
        server.on("/thirdUser/getUserByThirdID", this::userByThirdId);
        server.on("/business/getCommunityUrl", this::communityUrl);
        server.on("/community/*", this::communityPage);
        server.on("/ebuyOrder/getMyOrderCount", call -> call.ok(map("myOrderCount", account(call).openOrders)));
        server.on("/api/myHomeInfo/getMyRefundOrderHandleCount", call -> call.ok(account(call).refundsToHandle));
        server.on("/api/myHomeInfo/getMyInfo", this::summary);
        server.on("/api/myHomeInfo/getXdCouponDetailUrl", call -> platformUrl(call, "coupons"));
        server.on("/api/myHomeInfo/getXdIntegralDetailUrl", call -> platformUrl(call, "integral"));
        server.on("/platform/*", this::platformPage);
        server.on("/docs/*", this::document);
        server.on("/mobile", this::page);
        server.on("/netpay-route-server/api/*", this::unionPayOrder);
    }

    private Account account(Call call) {
        return account(call.user());
    }

    /** A nickname is the user's own: one another user has is refused. Legacy answer {"success", "msg"}. */
    private void updateNickName(Call call) throws Exception {
        Account account = account(call);
        String nickName = call.param("nickName");
        boolean taken = false;
        for (Account other : accounts.values()) {
            taken |= other != account && other.nickName.equals(nickName);
        }
        boolean valid = nickName != null && !nickName.trim().isEmpty() && !taken;
        if (valid) {
            account.nickName = nickName;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", String.valueOf(valid));
        answer.addProperty("msg", valid ? "修改成功" : taken ? "该昵称已被使用" : "昵称不能为空");
        call.send(200, answer);
    }

    /** Makes an uploaded file of the caller's the avatar; legacy answer code "1" with data = its url. */
    private void avatar(Call call) throws Exception {
        Sessions.User user = call.user();
        NetworkEndpoints network = server.area(NetworkEndpoints.class);
        NetworkEndpoints.StoredFile file = network.owned(user, call.param("avatarId"));
        JsonObject answer = new JsonObject();
        if (file == null) {
            answer.addProperty("code", "0");
            answer.addProperty("msg", "图片不存在");
        } else {
            account(user).avatarUrl = network.url(file.id);
            answer.addProperty("code", "1");
            answer.addProperty("data", account(user).avatarUrl);
        }
        call.send(200, answer);
    }

    private void thirdAccounts(Call call) throws Exception {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map.Entry<String, String> bound : account(call).thirdAccounts.entrySet()) {
            Map<String, String> entity = new LinkedHashMap<>();
            entity.put("type", bound.getKey());
            entity.put("nickname", bound.getValue());
            data.add(entity);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", Call.GSON.toJsonTree(data));
        call.send(200, answer);
    }

    private void unbind(Call call) throws Exception {
        String type = call.required("type");
        boolean removed = account(call).thirdAccounts.remove(type) != null;
        account(call).thirdIds.values().removeIf(type::equals);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", removed ? "1" : "0");
        answer.addProperty("msg", removed ? "解绑成功" : "该帐号未绑定");
        call.send(200, answer);
    }

    /** Binds the WeChat account (open id, and union id when given) to the caller. */
    private void bindWeChat(Call call) throws Exception {
        String openId = call.required("wxOpenId");
        bind(call, "1", openId, openId, call.param("wxUnionId"));
    }

    private void bindQQ(Call call) throws Exception {
        bind(call, "4", call.param("nickName"), call.required("qqOpenID"));
    }

    /**
     * An id bound to another user is refused. The API clients (Application-Type "standard") read
     * the envelope; the legacy ServerApi reads code "1" for done.
     */
    private void bind(Call call, String type, String nickname, String... ids) throws Exception {
        Sessions.User user = call.user();
        Account account = account(user);
        String refused = null;
        for (String id : ids) {
            String holder = holder(id);
            refused = holder != null && !holder.equals(user.id) ? "该账号已绑定其他手机号" : refused;
        }
        if (refused == null) {
            account.thirdAccounts.put(type, nickname == null ? "" : nickname);
            for (String id : ids) {
                if (id != null) {
                    account.thirdIds.put(id, type);
                }
            }
        }
        if ("standard".equals(call.header("Application-Type"))) {
            call.send(200, Call.envelope(refused == null ? 0 : 1, refused == null ? "绑定成功" : refused, null));
        } else {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", refused == null ? "1" : "0");
            answer.addProperty("msg", refused == null ? "绑定成功" : refused);
            call.send(200, answer);
        }
    }

    /** The id of the user an id is bound to; null when none. */
    private String holder(String id) {
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            if (id != null && entry.getValue().thirdIds.containsKey(id)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Signs in with a bound WeChat or QQ id: a new token of its user. */
    private void userByThirdId(Call call) throws Exception {
        String bound = holder(call.param("openID"));
        bound = bound != null ? bound : holder(call.param("wxUnionId"));
        if (bound == null) {
            throw new Call.Failure(1, "该账号未绑定手机号");
        }
        call.ok(server.sessions.issueToken(server.sessions.findById(bound)));
    }

    /** The page of the caller's current community, for the one config key the app asks. */
    private void communityUrl(Call call) throws Exception {
        String projectId = server.area(AccountEndpoints.class).currentProject.get(call.user().id);
        if (!"home.community.redirectUrl".equals(call.param("paramKey")) || projectId == null) {
            throw new Call.Failure(1, "no community page for " + call.param("paramKey"));
        }
        call.ok(server.baseUrl() + "/community/" + projectId);
    }

    private void communityPage(Call call) throws Exception {
        AccountEndpoints.Community community = server.area(AccountEndpoints.class)
                .community(call.path.substring("/community/".length()));
        if (community == null) {
            call.notFound("no such community");
        } else {
            sendHeading(call, community.projectName);
        }
    }

    private void summary(Call call) throws Exception {
        Account account = account(call);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hasRefundSetting", account.refundSetting ? 1 : 0);
        answer.put("integralName", account.integralName);
        answer.put("integralCount", account.integralCount);
        answer.put("couponCount", account.couponCount);
        answer.put("otherPlatFormFlag", account.otherPlatform);
        call.ok(answer);
    }

    /** The caller's page of the other platform: "coupons" or "integral", at /platform/{page}/{userId}. */
    private void platformUrl(Call call, String page) throws Exception {
        Sessions.User user = call.user();
        if (!account(user).otherPlatform) {
            throw new Call.Failure(1, "not a user of another platform");
        }
        call.ok(server.baseUrl() + "/platform/" + page + "/" + user.id);
    }

    private void platformPage(Call call) throws Exception {
        String[] parts = call.path.split("/");
        Account account = parts.length == 4 ? accounts.get(parts[3]) : null;
        if (account == null || !account.otherPlatform || !parts[2].matches("coupons|integral")) {
            call.notFound("no such page");
            return;
        }
        sendHeading(call, "coupons".equals(parts[2]) ? "优惠券 " + account.couponCount + " 张"
                : account.integralName + " " + account.integralCount);
    }

    /** A page that shows one heading. */
    private static void sendHeading(Call call, String heading) throws Exception {
        call.sendBytes("text/html;charset=UTF-8", ("<html><body><h1>" + heading + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void document(Call call) throws Exception {
        byte[] pdf = documents.get(call.path.substring("/docs/".length()));
        if (pdf == null) {
            call.notFound("no such document");
        } else {
            call.sendBytes("application/pdf", pdf);
        }
    }

    /** The H5 entry for the token's user; the route after "#" is the page's own. */
    private void page(Call call) throws Exception {
        Sessions.User user = call.user();
        call.sendBytes("text/html;charset=UTF-8", ("<html><body><p>" + user.name + "</p>"
                + "<script>window.h5Bridge = function () {};</script></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Records the order and hands back the request for the pay plugin; nothing here pays it. */
    private void unionPayOrder(Call call) throws Exception {
        JsonObject request = call.json().getAsJsonObject();
        JsonObject answer = new JsonObject();
        String msgType = request.has("msgType") ? request.get("msgType").getAsString() : "";
        if (!msgType.equals("wx.appPreOrder") && !msgType.equals("trade.precreate")
                || !request.has("merOrderId") || !request.has("sign")) {
            answer.addProperty("errCode", "INVALID_PARAM");
            answer.addProperty("errMsg", "unknown msgType " + msgType);
        } else {
            Order order = new Order();
            order.merOrderId = request.get("merOrderId").getAsString();
            order.msgType = msgType;
            order.totalAmount = request.get("totalAmount").getAsString();
            orders.add(order);
            JsonObject payRequest = new JsonObject();
            payRequest.addProperty("merOrderId", order.merOrderId);
            payRequest.addProperty("totalAmount", order.totalAmount);
            answer.addProperty("errCode", "SUCCESS");
            answer.addProperty("merOrderId", order.merOrderId);
            answer.add("appPayRequest", payRequest);
        }
        call.send(200, answer);
    }
}
