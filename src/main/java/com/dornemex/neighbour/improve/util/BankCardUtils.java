package com.dornemex.neighbour.improve.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the issuing bank of a card from its first six digits (the BIN). The answer reads
 * "银行名·卡种"; the card screens compare the part before "·" with the names in the bank list
 * to preselect the bank.
 */
public class BankCardUtils {

    private static final Map<String, String> BANKS_BY_BIN = new HashMap<>();

    static {
        String[][] table = {
                {"622202", "工商银行·借记卡"}, {"622208", "工商银行·借记卡"}, {"621226", "工商银行·借记卡"},
                {"622848", "农业银行·借记卡"}, {"622845", "农业银行·借记卡"},
                {"621661", "中国银行·借记卡"}, {"601382", "中国银行·借记卡"}, {"456351", "中国银行·借记卡"},
                {"621700", "建设银行·借记卡"}, {"622700", "建设银行·借记卡"}, {"436742", "建设银行·借记卡"},
                {"622262", "交通银行·借记卡"}, {"622260", "交通银行·借记卡"},
                {"622588", "招商银行·借记卡"}, {"621483", "招商银行·借记卡"}, {"621485", "招商银行·借记卡"},
                {"622188", "邮储银行·借记卡"}, {"621799", "邮储银行·借记卡"},
                {"622690", "中信银行·借记卡"}, {"622660", "光大银行·借记卡"}, {"622622", "民生银行·借记卡"},
                {"622909", "兴业银行·借记卡"}, {"622521", "浦发银行·借记卡"}, {"622155", "平安银行·借记卡"},
                {"622630", "华夏银行·借记卡"}, {"622568", "广发银行·借记卡"}
        };
        for (String[] row : table) {
            BANKS_BY_BIN.put(row[0], row[1]);
        }
    }

    /**
     * Reads the first six digits of bin; gives "" when there are fewer than six or the BIN is not
     * known.
     */
    public static String getBankNameByBin(String bin) {
        if (bin == null || bin.length() < 6) {
            return "";
        }
        String bank = BANKS_BY_BIN.get(bin.substring(0, 6));
        return bank == null ? "" : bank;
    }
}
