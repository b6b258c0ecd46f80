// Stand-in for the community server (part of stubs/server): the endpoints of area A11 (the mine tab,
// profile and settings): each user's profile (nickname, avatar from an uploaded file), bound WeChat
// and QQ accounts, the counts the mine tab shows, PDF documents and the H5 pages (/mobile). The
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
        public int refundsToHandle;
        public int openOrders;
        /** Bound accounts by type ("1" WeChat, "4" QQ): their nicknames. */
        public final Map<String, String> thirdAccounts = new LinkedHashMap<>();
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
        server.on("/ebuyOrder/getMyOrderCount", call -> call.ok(map("myOrderCount", account(call).openOrders)));
        server.on("/api/myHomeInfo/getMyRefundOrderHandleCount", call -> call.ok(account(call).refundsToHandle));
        server.on("/api/myHomeInfo/getMyInfo", this::summary);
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
        boolean removed = account(call).thirdAccounts.remove(call.required("type")) != null;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", removed ? "1" : "0");
        answer.addProperty("msg", removed ? "解绑成功" : "该帐号未绑定");
        call.send(200, answer);
    }

    private void summary(Call call) throws Exception {
        Account account = account(call);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hasRefundSetting", account.refundSetting ? 1 : 0);
        answer.put("integralName", account.integralName);
        answer.put("integralCount", account.integralCount);
        answer.put("couponCount", account.couponCount);
        answer.put("otherPlatFormFlag", false);
        call.ok(answer);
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
