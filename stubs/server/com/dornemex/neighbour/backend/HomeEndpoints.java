// Stand-in for the community server (part of stubs/server): the home tab and the service tab.
// The home sections with each user's choice of common apps, banners and adverts with
// their click counts (the launch ad too), notices, the coupons a user may still receive, the user's
// bills and prepayment, whose house is verified (read by the home and mine tabs alike), unread
// messages, the theme colour, the service menus and the WeChat mini program of a target.
package com.dornemex.neighbour.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeEndpoints implements BackendServer.Area {

    /** A home section; details are the items of its sectionDetailVoList (SectionItemBean fields). */
    public static class Section {
        public String sectionId;
        public String sectionName;
        public int sectionType;
        public int enableComSetting;
        public final List<Map<String, Object>> details = new ArrayList<>();
    }

    /** A coupon template; each room gets its own share of userlimitQuantity. */
    public static class Coupon {
        public String couponId;
        public String name;
        public String deductMoney;
        public String limitMoney;
        public String moneyDefineName;
        public int userlimitQuantity = 1;
        /** {roomId, roomName} pairs. */
        public final List<String[]> rooms = new ArrayList<>();
    }

    /** One coupon taken by a user for a room. */
    public static class Receipt {
        public String userId;
        public String couponId;
        public String roomId;
    }

    /** A property bill of a user. */
    public static class Bill {
        public String userId;
        public double money;
        public boolean paid;
    }

    public final List<Section> sections = new ArrayList<>();
    /** 1: the often-used services of type 1 sections come from oftenUsedServices. */
    public int systemSet;
    public final List<Map<String, Object>> oftenUsedServices = new ArrayList<>();
    /** Banners; the key "advertisingPlace" (0 home, 2 launch, 3 home popup) picks their list. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> adverts = new ArrayList<>();
    /** Taps counted per banner or advert id. */
    public final Map<String, Integer> clickCounts = new HashMap<>();
    public final List<Map<String, Object>> notices = new ArrayList<>();
    public final List<Map<String, Object>> workOrders = new ArrayList<>();
    public final List<Map<String, Object>> questionnaires = new ArrayList<>();
    public final List<Map<String, Object>> screenNotices = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Receipt> receipts = new ArrayList<>();
    public final List<Bill> bills = new ArrayList<>();
    /** Users whose house is verified: their bill shows as status 1, their audit status is 5555. */
    public final Set<String> verifiedUsers = new HashSet<>();
    /** The prepayment settings and amounts: PreBillVo's fields, all set. */
    public final Map<String, Double> preBill = new LinkedHashMap<>();
    /** One entry per unread message, naming its user. */
    public final List<String> unreadMessageUserIds = new ArrayList<>();
    public int themeType;
    /** Answers of isContainecIDByParamKeys by paramKeyViews. */
    public final Map<String, Object> appSettings = new HashMap<>();
    /** Every app a user may put into a section of type 13. */
    public final List<Map<String, Object>> commonApps = new ArrayList<>();
    /** The saved section_13 choice by user id. */
    public final Map<String, JsonArray> savedCommonApps = new HashMap<>();
    /** {appID, apiAddress} by target id. */
    public final Map<String, Map<String, Object>> miniPrograms = new HashMap<>();
    /** 1: the service tab shows allServices instead of serviceGroups. */
    public int serviceSystemSet;
    public final List<Map<String, Object>> recommendServices = new ArrayList<>();
    /** groupName and menueList (icon, name, url, flag). */
    public final List<Map<String, Object>> serviceGroups = new ArrayList<>();
    /** title and list (icon, name, url). */
    public final List<Map<String, Object>> allServices = new ArrayList<>();
    public final List<Map<String, Object>> recentServices = new ArrayList<>();
    /** The pages a "SIN" menu signs into, by the key after /api/myHomeServices/signIn/. */
    public final Map<String, String> signInPages = new HashMap<>();

    public HomeEndpoints() {
        for (String field : new String[] {"wjHomeBillSet", "premoneySet", "preTotalAmount", "storemoneySet",
                "storeTotalAmount"}) {
            preBill.put(field, 0.0);
        }
    }

    @Override
    public void register(BackendServer server) {
        server.on("/homePageSchema/getHomePageSchemaList", this::sections);
        server.on("/api/homepage/getRecommendServiceList", call -> call.ok(map("recommendServiceList", oftenUsedServices)));
        server.on("/homePageSchema/getAdvertisingList", this::banners);
        server.on("/api/homepage/getAdvertList", call -> call.ok(map("advertList", adverts)));
        server.on("/api/homepage/updateAdvertingClickNum", this::countClick);
        server.on("/api/homepage/get4MessageInOne", this::messages);
        server.on("/api/homepage/getNoticeList", call -> call.ok(map("screenNoticeList", screenNotices)));
        server.on("/propertyCoupon/getCanGetPropertyCouponList", this::coupons);
        server.on("/propertyCoupon/receivePorpertyCoupon", this::receiveCoupon);
        server.on("/api/wjCharge/getPreBillVo", call -> {
            call.user();
            call.ok(preBill);
        });
        server.on("/api/homepage/checkUserAuditStatus", call -> {
            boolean verified = verifiedUsers.contains(call.user().id);
            call.fail(verified ? 5555 : 5013, verified ? "已认证" : "未认证");
        });
        server.on("/api/homepage/getUnreadMessageNum", this::unreadCount);
        server.on("/homePageSchema/getMainColor", call -> call.ok(map("type", themeType)));
        server.on("/api/homepage/isContainecIDByParamKeys", this::appSetting);
        server.on("/customerConfig/getCommonApp", this::commonApps);
        server.on("/customerConfig/saveConfig", this::saveCommonApps);
        server.on("/homePageSchema/getWechatMiniProgram", this::miniProgram);
        server.on("/api/myHomeServices/getHomePage", this::serviceHome);
        server.on("/api/myHomeServices/getAppMenuList", this::serviceMenus);
        server.on("/api/myHomeServices/signIn/*", this::signIn);
    }

    /**
     * Sections in order; a type 13 section holds the caller's saved apps when there are some. A
     * section without details (the bill and notices, filled from get4MessageInOne) has none.
     */
    private void sections(Call call) throws Exception {
        call.required("versionType");
        Sessions.User user = userOf(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            Map<String, Object> bean = map("sectionId", section.sectionId, "sectionName", section.sectionName,
                    "sectionType", section.sectionType, "enableComSetting", section.enableComSetting,
                    "sectionSeq", i, "sectionDetailVoList", section.details.isEmpty() ? null : section.details);
            if (section.sectionType == 13 && user != null && savedCommonApps.containsKey(user.id)) {
                bean.put("sectionDetailVoList", savedCommonApps.get(user.id));
            }
            list.add(bean);
        }
        call.ok(map("homePageSchemaList", list, "systemSet", systemSet));
    }

    private void banners(Call call) throws Exception {
        String place = call.required("advertisingPlace");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> banner : banners) {
            if (place.equals(String.valueOf(banner.get("advertisingPlace")))) {
                rows.add(banner);
            }
        }
        call.ok(map("rows", rows));
    }

    /** Counts a tap on a known banner or advert; answers the new count. */
    private void countClick(Call call) throws Exception {
        call.user();
        String id = call.required("id");
        if (!hasId(banners, id) && !hasId(adverts, id)) {
            throw new Call.Failure(1, "no advert " + id);
        }
        call.ok(clickCounts.merge(id, 1, Integer::sum));
    }

    /** Work orders, notices, questionnaires and the summary of the caller's unpaid bills. */
    private void messages(Call call) throws Exception {
        Sessions.User user = call.user();
        int count = 0;
        double money = 0;
        for (Bill bill : bills) {
            if (bill.userId.equals(user.id) && !bill.paid) {
                count++;
                money += bill.money;
            }
        }
        Map<String, Object> unpaid = map("status", verifiedUsers.contains(user.id) ? 1 : 0,
                "unpaidBillNum", count, "unpaidBillMoney", String.format("%.2f", money));
        call.ok(map("unPaidBill", unpaid, "workOrderList", workOrders, "noticeList", notices,
                "questionInvestigationVoList", questionnaires));
    }

    /** The coupons of which the caller may still take one for some room, with the count taken. */
    private void coupons(Call call) throws Exception {
        Sessions.User user = call.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Coupon coupon : coupons) {
            List<Map<String, Object>> rooms = new ArrayList<>();
            int taken = 0;
            for (String[] room : coupon.rooms) {
                int count = taken(user.id, coupon.couponId, room[0]);
                taken += count;
                if (count < coupon.userlimitQuantity) {
                    rooms.add(map("roomId", room[0], "roomName", room[1]));
                }
            }
            if (!rooms.isEmpty()) {
                rows.add(map("couponId", coupon.couponId, "name", coupon.name, "deductMoney", coupon.deductMoney,
                        "limitMoney", coupon.limitMoney, "moneyDefineName", coupon.moneyDefineName,
                        "userlimitQuantity", coupon.userlimitQuantity, "getedCount", taken, "roomCusList", rooms));
            }
        }
        call.ok(map("rows", rows));
    }

    /** Takes one coupon for a room of the coupon, within the limit per user and room. */
    private void receiveCoupon(Call call) throws Exception {
        Sessions.User user = call.user();
        String couponId = call.required("couponId");
        String roomId = call.param("roomId");
        for (Coupon coupon : coupons) {
            if (!coupon.couponId.equals(couponId)) {
                continue;
            }
            boolean roomOfCoupon = false;
            for (String[] room : coupon.rooms) {
                roomOfCoupon |= room[0].equals(roomId);
            }
            if (!roomOfCoupon) {
                throw new Call.Failure(1, "coupon " + couponId + " is not for room " + roomId);
            }
            if (taken(user.id, couponId, roomId) >= coupon.userlimitQuantity) {
                throw new Call.Failure(1, "coupon limit reached");
            }
            Receipt receipt = new Receipt();
            receipt.userId = user.id;
            receipt.couponId = couponId;
            receipt.roomId = roomId;
            receipts.add(receipt);
            call.ok(taken(user.id, couponId, roomId));
            return;
        }
        throw new Call.Failure(1, "no coupon " + couponId);
    }

    private int taken(String userId, String couponId, String roomId) {
        int count = 0;
        for (Receipt receipt : receipts) {
            count += receipt.userId.equals(userId) && receipt.couponId.equals(couponId)
                    && receipt.roomId.equals(roomId) ? 1 : 0;
        }
        return count;
    }

    /** Without a token there is nothing unread. */
    private void unreadCount(Call call) throws Exception {
        Sessions.User user = userOf(call);
        int count = 0;
        for (String userId : unreadMessageUserIds) {
            count += user != null && userId.equals(user.id) ? 1 : 0;
        }
        call.ok(map("unreadMessagesNum", count));
    }

    private void appSetting(Call call) throws Exception {
        call.required("paramKeys");
        String view = call.required("paramKeyViews");
        call.ok(map(view, appSettings.getOrDefault(view, false)));
    }

    /** The caller's apps of a type 13 section (saved, else the section's own) and all apps. */
    private void commonApps(Call call) throws Exception {
        Sessions.User user = call.user();
        Section section = section(call.required("sectionID"));
        JsonElement selected = savedCommonApps.containsKey(user.id)
                ? savedCommonApps.get(user.id) : Call.GSON.toJsonTree(section.details);
        call.ok(map("selectedSectionDetailList", selected, "allSectionDetailList", commonApps));
    }

    /** Saves the caller's section_13 choice: a JSON array of apps, each one of commonApps. */
    private void saveCommonApps(Call call) throws Exception {
        Sessions.User user = call.user();
        if (!"homePage".equals(call.required("configType")) || !"section_13".equals(call.required("configKey"))) {
            throw new Call.Failure(1, "unknown config " + call.param("configType") + "/" + call.param("configKey"));
        }
        JsonArray apps = com.google.gson.JsonParser.parseString(call.required("configValue")).getAsJsonArray();
        for (JsonElement app : apps) {
            String targetID = app.getAsJsonObject().get("targetID").getAsString();
            if (!hasId(commonApps, "targetID", targetID)) {
                throw new Call.Failure(1, "no app " + targetID);
            }
        }
        savedCommonApps.put(user.id, apps);
        call.ok(map("selectedSectionDetailList", apps, "allSectionDetailList", commonApps));
    }

    private void miniProgram(Call call) throws Exception {
        Map<String, Object> program = miniPrograms.get(call.required("targetId"));
        if (program == null) {
            throw new Call.Failure(1, "no mini program for " + call.param("targetId"));
        }
        call.ok(program);
    }

    private void serviceHome(Call call) throws Exception {
        call.required("projectId");
        call.ok(map("systemSet", serviceSystemSet, "recommendServerces", recommendServices,
                "commonlyUsedServerces", serviceGroups));
    }

    private void serviceMenus(Call call) throws Exception {
        call.user();
        call.ok(map("latestUseServiceList", recentServices, "allServiceList", allServices));
    }

    /** A "SIN" menu: the page it names, signed for the caller. */
    private void signIn(Call call) throws Exception {
        Sessions.User user = call.user();
        String page = signInPages.get(call.path.substring("/api/myHomeServices/signIn/".length()));
        call.ok(page == null ? map("success", false)
                : map("success", true, "detailMsg", page + (page.contains("?") ? "&" : "?") + "user=" + user.id));
    }

    private Section section(String sectionId) {
        for (Section section : sections) {
            if (section.sectionId.equals(sectionId)) {
                return section;
            }
        }
        throw new Call.Failure(1, "no section " + sectionId);
    }

    private static boolean hasId(List<Map<String, Object>> items, String id) {
        return hasId(items, "id", id);
    }

    private static boolean hasId(List<Map<String, Object>> items, String key, String id) {
        for (Map<String, Object> item : items) {
            if (id.equals(String.valueOf(item.get(key)))) {
                return true;
            }
        }
        return false;
    }

    /** The caller when the token is known; null without one. */
    private static Sessions.User userOf(Call call) {
        return call.token() == null || call.token().isEmpty() ? null : call.user();
    }

    /** A JSON object from name, value pairs: map("name", "Ann", "age", 3). */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
