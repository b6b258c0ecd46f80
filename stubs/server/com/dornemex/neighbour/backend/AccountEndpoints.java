// Stand-in for the community server (part of stubs/server): the endpoints (start path
// and account). It holds an RSA key pair and decrypts what the app sends (phones, passwords, SMS
// codes, captcha answers); the SMS codes it "texts" stay in its state. Also the communities and
// their cities, the launch images, the app version with its APK, the language flag and the
// navigation config. The user info it answers carries the profile (nickname, avatar) that
// MineEndpoints keeps; the launch ad and the theme are HomeEndpoints'.
package com.dornemex.neighbour.backend;

import static com.dornemex.neighbour.backend.HomeEndpoints.map;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class AccountEndpoints implements BackendServer.Area {

    /** Login codes: logged in but the phone has no community yet (the token is in "result"). */
    public static final int CODE_NO_COMMUNITY = 1031;
    public static final int CODE_WRONG_PASSWORD = 1002;
    public static final int CODE_WRONG_SMS_CODE = 1003;
    public static final int CODE_CAPTCHA = 1004;

    /** One key pair for the JVM: the app keeps the public key it fetched (CaptchaDialog.cachedResult). */
    private static final KeyPair KEYS = newKeyPair();

    public static class Community {
        public String projectId;
        public String projectName;
        public String projectExtendName;
        /** The city's full name, what SelectCityActivity hands back and the search filters by. */
        public String city;
    }

    public static class City {
        /** The group header, e.g. "S". */
        public String title;
        public String name;
        public String fullName;
    }

    public static class SmsCode {
        public String phone;
        public String type;
        public String code;
    }

    public final List<City> cities = new ArrayList<>();
    public final List<Community> communities = new ArrayList<>();
    /** A user's residences (community ids) and the current one, by user id. */
    public final Map<String, List<String>> houses = new HashMap<>();
    public final Map<String, String> currentProject = new HashMap<>();
    /** Every code texted, in order; a code is used up by the request that checks it. */
    public final List<SmsCode> smsCodes = new ArrayList<>();
    /** Failed password logins by phone; after one, a login must carry a valid captcha. */
    public final Map<String, Integer> failedLogins = new HashMap<>();
    /** Launch images (imageType, imageUrl). */
    public final List<Map<String, String>> launchImages = new ArrayList<>();
    /** The published app version; null answers "no version information". */
    public String version;
    public String minVersion;
    public String description;
    public byte[] apk = new byte[0];
    public int apkDownloads;
    public boolean english;
    /** The Accept-Language the app sent when it last asked for the language flag. */
    public String acceptLanguage;
    /** Navigation config (NaviConfigBean fields) by community id. */
    public final Map<String, JsonObject> navigation = new HashMap<>();
    private final Random random = new Random();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/system/v2/getPublicKey", call -> call.ok(publicKey()));
        server.on("/users/v2/chkMyHomeAccount",
                call -> call.ok(server.sessions.findByPhone(decrypt(call.required("number"))) != null));
        server.on("/users/v3/sendPhoneVcode", this::sendCode);
        server.on("/users/v3/userLogin", this::login);
        server.on("/users/v2/registerPhoneAndChkLogin", this::registerAndLogin);
        server.on("/users/v2/forgetKDPwd", this::resetPassword);
        server.on("/users/v2/cancelUser", this::cancelUser);
        server.on("/users/v2/updateCusPhone", this::changePhone);
        server.on("/users/api/getUserInfo", this::userInfo);
        server.on("/users/addUserInfo2Context", this::selectProject);
        server.on("/users/switchProject", this::switchProject);
        server.on("/api/rentCourse/getCities", this::cityList);
        server.on("/projects/searchProjectByCityNameAndProjectName", this::searchProjects);
        server.on("/system/getWJLaunchImageInfo", this::launchImages);
        server.on("/system/getAppVersion", this::appVersion);
        server.on("/download/neighbour.apk", this::downloadApk);
        server.on("/api/homepage/isEnglishLanguage", call -> {
            acceptLanguage = call.header("Accept-Language");
            call.ok(map("isEnglishLanguage", english));
        });
        server.on("/mobileNavigation/getMobileNavigationByProjectID",
                call -> call.ok(navigation.get(call.required("projectID"))));
    }

    /** A community in a city (the city is added to the city list under its first letter). */
    public Community addCommunity(String id, String name, String cityTitle, String cityName) {
        Community community = new Community();
        community.projectId = id;
        community.projectName = name;
        community.projectExtendName = name;
        community.city = cityName;
        communities.add(community);
        if (cities.stream().noneMatch(city -> city.fullName.equals(cityName))) {
            City city = new City();
            city.title = cityTitle;
            city.name = cityName;
            city.fullName = cityName;
            cities.add(city);
        }
        return community;
    }

    /** A user living in the given communities, the first one current. */
    public Sessions.User addResident(String phone, String password, String name, String... projectIds) {
        Sessions.User user = server.sessions.addUser(phone, password, name);
        houses.put(user.id, new ArrayList<>(List.of(projectIds)));
        if (projectIds.length > 0) {
            currentProject.put(user.id, projectIds[0]);
        }
        return user;
    }

    /** The last code texted to a phone for a type ("1" register, "2" reset, "3" new phone, "4" delete, "11" login). */
    public String lastCode(String phone, String type) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            SmsCode sms = smsCodes.get(i);
            if (sms.phone.equals(phone) && sms.type.equals(type)) {
                return sms.code;
            }
        }
        return null;
    }

    /** sendPhoneVcode: a captcha answer is required; register and new-phone codes go to unknown phones only. */
    private void sendCode(Call call) throws Exception {
        checkCaptcha(call);
        String phone = decrypt(call.required("number"));
        String type = call.required("type");
        boolean registered = server.sessions.findByPhone(phone) != null;
        if (registered && ("1".equals(type) || "3".equals(type))) {
            throw new Call.Failure(1, "该手机号已注册");
        }
        if (!registered && !"1".equals(type) && !"3".equals(type)) {
            throw new Call.Failure(1, "该手机号未注册");
        }
        SmsCode sms = new SmsCode();
        sms.phone = phone;
        sms.type = type;
        sms.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.add(sms);
        call.ok(null);
    }

    /** userLogin: type "1" with the password, type "2" with a login code (type "11"). */
    private void login(Call call) throws Exception {
        String phone = decrypt(call.required("number"));
        String secret = secretOf(call.required("auth"));
        Sessions.User user = server.sessions.findByPhone(phone);
        if ("2".equals(call.param("type"))) {
            useCode(phone, "11", secret);
        } else {
            boolean captcha = call.param("ticket") != null;
            if (captcha) {
                checkCaptcha(call);
            } else if (failedLogins.getOrDefault(phone, 0) > 0) {
                throw new Call.Failure(CODE_CAPTCHA, "请先完成图形验证");
            }
            if (user == null || !user.password.equals(secret)) {
                failedLogins.merge(phone, 1, Integer::sum);
                throw new Call.Failure(CODE_WRONG_PASSWORD, "账号或密码错误");
            }
        }
        if (user == null) {
            throw new Call.Failure(CODE_WRONG_PASSWORD, "账号不存在");
        }
        failedLogins.remove(phone);
        answerToken(call, user);
    }

    /** registerPhoneAndChkLogin: a new user with the registration code; no community yet. */
    private void registerAndLogin(Call call) throws Exception {
        String phone = decrypt(call.required("number"));
        String password = secretOf(call.required("auth"));
        useCode(phone, "1", decrypt(call.required("code")));
        answerToken(call, addResident(phone, password, phone));
    }

    private void resetPassword(Call call) throws Exception {
        String phone = decrypt(call.required("number"));
        String password = secretOf(call.required("auth"));
        useCode(phone, "2", decrypt(call.required("code")));
        server.sessions.findByPhone(phone).password = password;
        call.ok(null);
    }

    private void cancelUser(Call call) throws Exception {
        Sessions.User user = call.user();
        String phone = decrypt(call.required("phone"));
        if (!phone.equals(user.phone)) {
            throw new Call.Failure(1, "手机号与账号不符");
        }
        useCode(phone, "4", decrypt(call.required("vcode")));
        server.sessions.users.remove(user);
        server.sessions.revoke(call.token());
        call.ok(null);
    }

    private void changePhone(Call call) throws Exception {
        Sessions.User user = call.user();
        if (!user.id.equals(call.param("customerID"))) {
            throw new Call.Failure(1, "用户不符");
        }
        String phone = decrypt(call.required("phone"));
        useCode(phone, "3", decrypt(call.required("vcode")));
        user.phone = phone;
        call.ok(null);
    }

    /**
     * LoginUserBean: the user with the profile kept by MineEndpoints (a nickname not yet set is the
     * name), the current community and the residences.
     */
    private void userInfo(Call call) throws Exception {
        Sessions.User user = call.user();
        MineEndpoints.Account profile = server.area(MineEndpoints.class).account(user);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("userId", user.id);
        info.put("userName", user.name);
        info.put("nickName", profile.nickName.isEmpty() ? user.name : profile.nickName);
        info.put("userImageUrl", profile.avatarUrl);
        info.put("phone", user.phone);
        Community current = community(currentProject.get(user.id));
        info.put("projectId", current == null ? null : current.projectId);
        info.put("projectName", current == null ? null : current.projectName);
        List<Map<String, String>> residences = new ArrayList<>();
        for (String id : houses.getOrDefault(user.id, new ArrayList<>())) {
            Map<String, String> house = new LinkedHashMap<>();
            house.put("id", id);
            house.put("name", community(id).projectName);
            residences.add(house);
        }
        info.put("houses", residences);
        call.ok(info);
    }

    /** addUserInfo2Context: the chosen community becomes one of the user's and the current one. */
    private void selectProject(Call call) throws Exception {
        Sessions.User user = call.user();
        Community community = knownCommunity(call.required("projectID"));
        List<String> mine = houses.computeIfAbsent(user.id, id -> new ArrayList<>());
        if (!mine.contains(community.projectId)) {
            mine.add(community.projectId);
        }
        currentProject.put(user.id, community.projectId);
        call.ok(null);
    }

    /** switchProject: to one of the user's residences. */
    private void switchProject(Call call) throws Exception {
        Sessions.User user = call.user();
        Community community = knownCommunity(call.required("projectID"));
        if (!houses.getOrDefault(user.id, new ArrayList<>()).contains(community.projectId)) {
            throw new Call.Failure(1, "不是您的住宅");
        }
        currentProject.put(user.id, community.projectId);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("projectId", community.projectId);
        answer.put("projectName", community.projectName);
        call.ok(answer);
    }

    /** [{title, cities[{type 0, name, fullName}]}], grouped by title in order. */
    private void cityList(Call call) throws Exception {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (City city : cities) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", 0);
            row.put("name", city.name);
            row.put("fullName", city.fullName);
            groups.computeIfAbsent(city.title, title -> new ArrayList<>()).add(row);
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        groups.forEach((title, rows) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("title", title);
            group.put("cities", rows);
            answer.add(group);
        });
        call.ok(answer);
    }

    private void searchProjects(Call call) throws Exception {
        String city = call.param("cityName");
        String name = call.param("projectName") == null ? "" : call.param("projectName");
        List<Community> found = new ArrayList<>();
        for (Community community : communities) {
            if (community.city.equals(city) && community.projectName.contains(name)) {
                found.add(community);
            }
        }
        call.ok(found);
    }

    private void launchImages(Call call) throws Exception {
        call.ok(map("launchImageList", launchImages));
    }

    private void appVersion(Call call) throws Exception {
        if (version == null) {
            throw new Call.Failure(1, "no version information");
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("version", version);
        answer.put("minVersion", minVersion);
        answer.put("description", description);
        answer.put("downloadUrl", server.baseUrl() + "/download/");
        answer.put("apkDownLoadUrl", server.baseUrl() + "/download/neighbour.apk");
        call.ok(answer);
    }

    private void downloadApk(Call call) throws Exception {
        apkDownloads++;
        call.sendBytes("application/vnd.android.package-archive", apk);
    }

    private void answerToken(Call call, Sessions.User user) throws Exception {
        String token = server.sessions.issueToken(user);
        if (houses.getOrDefault(user.id, new ArrayList<>()).isEmpty()) {
            call.send(200, Call.envelope(CODE_NO_COMMUNITY, "请选择小区", token));
        } else {
            call.ok(token);
        }
    }

    /** Uses up the last code texted to the phone for the type; a wrong or missing code fails. */
    private void useCode(String phone, String type, String code) {
        String expected = lastCode(phone, type);
        if (expected == null || !expected.equals(code)) {
            throw new Call.Failure(CODE_WRONG_SMS_CODE, "验证码错误");
        }
        smsCodes.removeIf(sms -> sms.phone.equals(phone) && sms.type.equals(type));
    }

    /** code = RSA({"randstr": typed}), codeType "3", ticket plain; the typed code must be the ticket's. */
    private void checkCaptcha(Call call) throws Exception {
        String ticket = call.param("ticket");
        String code = call.param("code");
        if (ticket == null || code == null || !"3".equals(call.param("codeType"))) {
            throw new Call.Failure(CODE_CAPTCHA, "请先完成图形验证");
        }
        String typed = Call.GSON.fromJson(decrypt(code), JsonObject.class).get("randstr").getAsString();
        String shown = String.format(Locale.US, "%04d", (ticket.hashCode() & 0x7fffffff) % 10000);
        if (!shown.equals(typed)) {
            throw new Call.Failure(CODE_CAPTCHA, "图形验证码错误");
        }
    }

    private Community knownCommunity(String id) {
        Community community = community(id);
        if (community == null) {
            throw new Call.Failure(1, "小区不存在");
        }
        return community;
    }

    /** The community with this project id; null when there is none. */
    public Community community(String id) {
        for (Community community : communities) {
            if (community.projectId.equals(id)) {
                return community;
            }
        }
        return null;
    }

    /** Base64 of the X.509 public key, as /system/v2/getPublicKey answers it. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** RSA/OAEP with SHA-256 and MGF1-SHA-256 over Base64, as RsaUtils.encryptWithKeyString makes it. */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** The "auth" field: RSA of Base64(secret + "_exampleapp_" + millis); gives the secret. */
    private static String secretOf(String auth) throws Exception {
        String plain = new String(Base64.getMimeDecoder().decode(decrypt(auth)), StandardCharsets.UTF_8);
        int marker = plain.lastIndexOf("_exampleapp_");
        if (marker < 0) {
            throw new Call.Failure(1, "bad auth");
        }
        return plain.substring(0, marker);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
