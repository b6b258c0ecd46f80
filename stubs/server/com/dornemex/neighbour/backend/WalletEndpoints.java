// Stand-in for the community server (part of stubs/server): the wallet endpoints. Each
// user's wallet (channel, open status, pay password, balance), real-name account, bound bank card,
// the SMS codes sent to each phone and the trade records. Charges and withdrawals check the pay
// password in "auth" (Base64 of password + separator + time, as the protocol defines) and move the
// balance; opening an account and binding a card check the SMS code last sent to the phone. Each ID
// photo sent before opening must be an image, sent with the name and ID number typed.
package com.dornemex.neighbour.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WalletEndpoints implements BackendServer.Area {

    /** AccountInfo: the real-name account behind a wallet. */
    public static class Account {
        public String idfrontpic, idbackpic, idnumber, idaddress, professiontype, personprofession,
                personname, bankNumber, idExpiryDate, accountName, accountId, bankName, linkedPhone,
                linkedBankCode;
        public int certificateStatus;
        public int type;
    }

    /** MyBankInfo: the bound bank card; id is the account id. */
    public static class Card {
        public String bankLogo, accountName, bankColor, bankName, bankNo, id, phone, linkedBankCode;
        public int certificateStatus;
    }

    /** One entry of the bank list; bankNo is the bank's code (linkedBankCode). */
    public static class Bank {
        public String name, bankNo, bankLogo;
        public transient String color;

        Bank(String name, String bankNo, String color) {
            this.name = name;
            this.bankNo = bankNo;
            this.bankLogo = "/files/bank-" + bankNo;
            this.color = color;
        }
    }

    /** TradeRecordEntity. transType 0 withdraw, 2 pay, 3 charge; tradeStatus 0 pending, 1 done. */
    public static class Record {
        public int payType = 1;
        public double tradeAmount;
        public int transType;
        public int tradeStatus;
        public String tradeSeqNo;
        public String tradeTime;
    }

    public static class Wallet {
        public int channelType = 2;
        public int projectOpenStatus = 1;
        public int userOpenStatus;
        /** Null until set. */
        public String payPassword;
        public BigDecimal balance = BigDecimal.ZERO;
        /** 1 asks the user to sign the quick-pay agreement before charging (channel 1). */
        public int agreementStatus;
        public int integralPaySetting;
        /** Reward points per whole yuan charged. */
        public int pointsPerYuan;
        public Account account;
        public Card card;
        /** queryPersonInfoBitmap: "occupation", "address", "statement", "endTime" to "0" (fine) or not. */
        public final Map<String, String> infoStatus = new LinkedHashMap<>();
        public final List<Record> records = new ArrayList<>();
        String tradeSeqNo;

        Wallet() {
            for (String type : new String[]{"occupation", "address", "statement", "endTime"}) {
                infoStatus.put(type, "0");
            }
        }

        public Record record(int transType, BigDecimal amount, int status, String time) {
            Record record = new Record();
            record.transType = transType;
            record.tradeAmount = amount.doubleValue();
            record.tradeStatus = status;
            record.tradeTime = time;
            record.tradeSeqNo = "T" + time.replaceAll("\\D", "") + records.size();
            records.add(record);
            return record;
        }
    }

    public final List<Bank> banks = new ArrayList<>(Arrays.asList(
            new Bank("工商银行", "102", "#C7000B"), new Bank("建设银行", "105", "#0A3D91"),
            new Bank("招商银行", "308", "#D81E06"), new Bank("农业银行", "103", "#00A66E")));
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Random random = new Random();
    private BackendServer server;

    public Wallet wallet(Sessions.User user) {
        return wallets.computeIfAbsent(user.id, id -> new Wallet());
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/wallet/getWalletInfo", call -> call.ok(walletInfo(wallet(call.user()))));
        server.on("/wallet/checkSetting", this::checkSetting);
        server.on("/wallet/queryAgreement", this::queryAgreement);
        server.on("/merchant/getPersonAccountInfo", call -> call.ok(wallet(call.user()).account));
        server.on("/member/checkUserIntegralSetting", call -> call.ok(Collections.singletonMap(
                "userIntegralPaySetting", wallet(call.user()).integralPaySetting)));
        server.on("/merchant/getBankList", call -> call.ok(Collections.singletonMap("bankList", banks)));
        server.on("/merchant/getBankCard", call -> call.ok(Collections.singletonMap(
                "ebuyMerchantBank", wallet(call.user()).card)));
        server.on("/sms/send", call -> {
            call.user();
            sendCode(call.required("number"));
            call.ok(null);
        });
        server.on("/wallet/sendSms", call -> {
            call.user();
            sendCode(call.required("mobile"));
            call.ok(null);
        });
        server.on("/sms/verifyCode", call -> {
            checkCode(call.required("number"), call.required("code"));
            call.ok(null);
        });
        server.on("/h5/wallet/image/upload", this::checkIdPhoto);
        server.on("/wallet/openAccount", this::openAccount);
        server.on("/wallet/unBindCard", this::unbindCard);
        server.on("/wallet/bindCard", call -> bindCard(call, call.required("bankCardNumber")));
        server.on("/merchant/updateBankCardForPersonal", call -> bindCard(call, call.required("bankNumber")));
        server.on("/wallet/queryPersonInfoBitmap", this::queryPersonInfo);
        server.on("/wallet/changePersonBaseInfo", this::changePersonInfo);
        server.on("/wallet/walletRecharge", this::charge);
        server.on("/wallet/withdraw", this::withdraw);
        server.on("/merchant/saveWithdrawPassword", this::savePayPassword);
        server.on("/wallet/manageAccountPassword", this::managePasswordPage);
        server.on("/wallet/getTransFlowingList", this::records);
        server.on("/wallet/sendAgreementSms", this::sendAgreementSms);
        server.on("/wallet/sumbitAgreementSms", this::submitAgreementSms);
    }

    private Map<String, Object> walletInfo(Wallet wallet) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("channelType", wallet.channelType);
        info.put("projectOpenStatus", wallet.projectOpenStatus);
        info.put("userOpenStatus", wallet.userOpenStatus);
        info.put("setPwd", wallet.payPassword == null ? 0 : 1);
        info.put("bindBankCardStatus", wallet.card == null ? 0 : 1);
        info.put("balance", wallet.balance.setScale(2).toPlainString());
        return info;
    }

    private void checkSetting(Call call) throws Exception {
        List<String> types = Arrays.asList("CHANNEL_TYPE", "PROJECT_OPEN_WALLET", "USER_OPEN_WALLET",
                "ACCOUNT_PASSWORD", "BIND_BANKCARD_STATUS");
        if (!types.contains(call.required("type"))) {
            throw new Call.Failure(1, "unknown setting " + call.param("type"));
        }
        call.ok(walletInfo(wallet(call.user())));
    }

    private void queryAgreement(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        if (wallet.userOpenStatus != 1) {
            throw new Call.Failure(1, "钱包未开通");
        }
        call.ok(Collections.singletonMap("status", wallet.agreementStatus));
    }

    private void sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Call.Failure(1, "手机号码格式不对");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(smsCodes.get(phone))) {
            throw new Call.Failure(-1, "验证码错误");
        }
    }

    /**
     * AccountPresenter.verifyAccount: one side of the ID card (billType 0007 the front, 0006 the
     * back) as a Base64 photo, checked with the name and ID number typed so far.
     */
    private void checkIdPhoto(Call call) throws Exception {
        call.user();
        String side = "0007".equals(call.param("billType")) ? "正面" : "反面";
        if (isEmpty(call.param("acctName")) || isEmpty(call.param("identifyNumber"))) {
            throw new Call.Failure(1, "请先填写姓名和身份证号，再上传身份证" + side + "照片");
        }
        byte[] photo;
        try {
            photo = Base64.getDecoder().decode(call.required("idPhoto"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (!NetworkEndpoints.isImage(photo)) {
            throw new Call.Failure(1, "身份证" + side + "照片无法识别");
        }
        call.ok(null);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The form of BindAccountPresenter.openPersonAccount; a wrong code fails with result.accountId. */
    private void openAccount(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        if (wallet.userOpenStatus == 1) {
            throw new Call.Failure(1, "钱包已开通");
        }
        String idNumber = call.required("IDnumber");
        if (!idNumber.matches("\\d{15}|\\d{17}[\\dX]")) {
            throw new Call.Failure(1, "身份证号格式有误");
        }
        Account account = wallet.account != null ? wallet.account : new Account();
        if (account.accountId == null) {
            account.accountId = "A" + call.user().id;
        }
        wallet.account = account;
        try {
            checkCode(call.required("linkedPhone"), call.required("code"));
        } catch (Call.Failure failure) {
            call.send(200, Call.envelope(1, failure.getMessage(),
                    Collections.singletonMap("accountId", account.accountId)));
            return;
        }
        account.type = Integer.parseInt(call.required("type"));
        account.idfrontpic = call.required("IDfrontpic");
        account.idbackpic = call.required("IDbackpic");
        account.personname = call.required("personName");
        account.accountName = call.required("accountName");
        account.professiontype = call.required("occupationType");
        account.personprofession = call.required("personProfession");
        account.idnumber = idNumber;
        account.idExpiryDate = call.required("idExpiryDate");
        account.idaddress = call.required("IDaddress");
        account.certificateStatus = 2;
        setCard(wallet, call.required("bankNumber"), call.required("linkedBankCode"),
                call.required("bankName"), account.linkedPhone = call.required("linkedPhone"));
        wallet.userOpenStatus = 1;
        call.ok(Collections.singletonMap("accountId", account.accountId));
    }

    private void setCard(Wallet wallet, String number, String bankCode, String bankName, String phone) {
        Bank bank = null;
        for (Bank each : banks) {
            bank = each.bankNo.equals(bankCode) && each.name.equals(bankName) ? each : bank;
        }
        if (bank == null || !number.matches("\\d{12,19}")) {
            throw new Call.Failure(1, "银行卡信息有误");
        }
        Card card = new Card();
        card.id = wallet.account.accountId;
        card.accountName = wallet.account.personname;
        card.bankNo = number;
        card.bankName = bank.name;
        card.linkedBankCode = bank.bankNo;
        card.bankLogo = bank.bankLogo;
        card.bankColor = bank.color;
        card.phone = phone;
        card.certificateStatus = wallet.account.certificateStatus;
        wallet.card = card;
        wallet.account.bankNumber = number;
        wallet.account.bankName = bank.name;
        wallet.account.linkedBankCode = bank.bankNo;
    }

    private void unbindCard(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        if (wallet.card == null || !wallet.card.id.equals(call.required("accountId"))) {
            throw new Call.Failure(1, "没有绑定该银行卡");
        }
        if (wallet.balance.signum() != 0) {
            throw new Call.Failure(1, "余额为0才可解绑");
        }
        wallet.card = null;
        call.ok(null);
    }

    /** /wallet/bindCard (channel 1) and /merchant/updateBankCardForPersonal: a new card for the account. */
    private void bindCard(Call call, String number) throws Exception {
        Wallet wallet = wallet(call.user());
        if (wallet.account == null || !wallet.account.accountId.equals(call.required("accountId"))) {
            throw new Call.Failure(1, "账户不存在");
        }
        String phone = call.required("linkedPhone");
        checkCode(phone, call.required("code"));
        setCard(wallet, number, call.required("linkedBankCode"), call.required("bankName"), phone);
        call.ok(null);
    }

    private void queryPersonInfo(Call call) throws Exception {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : wallet(call.user()).infoStatus.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("type", entry.getKey());
            item.put("status", entry.getValue());
            list.add(item);
        }
        call.ok(list);
    }

    /** Applies the changed items; an expiry date already past fails the automatic check ("3"). */
    private void changePersonInfo(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        if (wallet.account == null) {
            throw new Call.Failure(1, "账户不存在");
        }
        String occupation = call.param("occupationType");
        String address = call.param("address");
        String expiry = call.param("idExpiryDate");
        if (occupation == null && address == null && expiry == null) {
            call.ok(null);
            return;
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("ocrResult", call.param("faceIdPhoto") == null ? "" : "0");
        if (expiry != null && expiry.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
            result.put("checkResult", "3");
            call.ok(result);
            return;
        }
        if (occupation != null) {
            wallet.account.professiontype = occupation;
            wallet.infoStatus.put("occupation", "0");
        }
        if (address != null) {
            wallet.account.idaddress = address;
            wallet.infoStatus.put("address", "0");
        }
        if (expiry != null) {
            wallet.account.idExpiryDate = expiry;
            wallet.infoStatus.put("endTime", "0");
        }
        wallet.infoStatus.put("statement", "0");
        result.put("checkResult", "0");
        call.ok(result);
    }

    private BigDecimal amount(Call call) {
        try {
            BigDecimal amount = new BigDecimal(call.required("amount"));
            if (amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Call.Failure(1, "金额有误");
    }

    /** "auth" is Base64 of password + separator + time; a wrong password answers code -1. */
    private void checkPayPassword(Wallet wallet, String auth, String separator) {
        if (wallet.payPassword == null) {
            throw new Call.Failure(1, "请先设置交易密码");
        }
        if (!wallet.payPassword.equals(decodePassword(auth, separator))) {
            throw new Call.Failure(-1, "支付密码错误");
        }
    }

    private static String decodePassword(String auth, String separator) {
        String text = new String(Base64.getMimeDecoder().decode(auth), StandardCharsets.UTF_8);
        int at = text.indexOf(separator);
        return at < 0 ? null : text.substring(0, at);
    }

    private void charge(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        BigDecimal amount = amount(call);
        if (wallet.channelType == 1) {
            checkCode(wallet.card == null ? "" : wallet.card.phone, call.required("code"));
        } else {
            checkPayPassword(wallet, call.required("auth"), "_SALT_PLACEHOLDER_");
        }
        wallet.balance = wallet.balance.add(amount);
        wallet.record(3, amount, 1, Call.now());
        call.ok(Collections.singletonMap("integralCount", amount.intValue() * wallet.pointsPerYuan));
    }

    /** Channel 1 answers the bank's H5 page to confirm on; other channels take the pay password. */
    private void withdraw(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        BigDecimal amount = amount(call);
        if (amount.compareTo(wallet.balance) > 0) {
            throw new Call.Failure(1, "余额不足");
        }
        if (wallet.channelType == 1) {
            call.ok(h5Page("/h5/wallet/withdraw", "amount=" + amount + "&returnUrl=" + call.required("returnUrl")));
            return;
        }
        checkPayPassword(wallet, call.required("auth"), "_SALT_PLACEHOLDER_");
        wallet.balance = wallet.balance.subtract(amount);
        wallet.record(0, amount, 0, Call.now());
        call.ok(new HashMap<>());
    }

    /** SmsCodePresenter: "auth" is Base64 of the six-digit password + "_exampleapp_" + time. */
    private void savePayPassword(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        String password = decodePassword(call.required("auth"), "_exampleapp_");
        if (password == null || !password.matches("\\d{6}")) {
            throw new Call.Failure(1, "交易密码须为6位数字");
        }
        wallet.payPassword = password;
        call.ok(null);
    }

    private void managePasswordPage(Call call) throws Exception {
        call.user();
        call.ok(h5Page("/h5/wallet/password", "type=" + call.required("type")
                + "&returnUrl=" + call.required("returnSuccessUrl")));
    }

    private Map<String, String> h5Page(String path, String params) throws Exception {
        Map<String, String> page = new LinkedHashMap<>();
        page.put("payUrl", server.baseUrl() + path);
        page.put("params", params);
        page.put("reqSign", NetworkEndpoints.md5(params));
        return page;
    }

    /** transDate "yyyy-M(M)" or "" for all, transType "" for all, pages of ten, newest first. */
    private void records(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        String date = call.param("transDate") == null ? "" : call.param("transDate");
        if (!date.isEmpty()) {
            String[] parts = date.split("-");
            date = parts[0] + "-" + String.format("%02d", Integer.parseInt(parts[1])) + "-";
        }
        String type = call.param("transType") == null ? "" : call.param("transType");
        List<Record> found = new ArrayList<>();
        for (Record record : wallet.records) {
            if (record.tradeTime.startsWith(date)
                    && (type.isEmpty() || type.equals(String.valueOf(record.transType)))) {
                found.add(0, record);
            }
        }
        call.ok(Call.page(found, Integer.parseInt(call.required("current")), 10));
    }

    private void sendAgreementSms(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        if (wallet.card == null) {
            throw new Call.Failure(1, "请先绑定银行卡");
        }
        sendCode(wallet.card.phone);
        wallet.tradeSeqNo = "S" + random.nextInt(1000000);
        call.ok(Collections.singletonMap("tradeSeqNo", wallet.tradeSeqNo));
    }

    private void submitAgreementSms(Call call) throws Exception {
        Wallet wallet = wallet(call.user());
        String tradeSeqNo = call.param("tradeSeqNo");
        if (tradeSeqNo != null && !tradeSeqNo.equals(wallet.tradeSeqNo)) {
            throw new Call.Failure(1, "交易流水号有误");
        }
        checkCode(wallet.card == null ? "" : wallet.card.phone, call.required("smsCode"));
        wallet.agreementStatus = 0;
        call.ok(null);
    }
}
