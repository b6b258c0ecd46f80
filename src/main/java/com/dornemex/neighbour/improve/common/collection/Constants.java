/*
 * Collects app-wide request codes, key strings, photo option labels and month lists, plus public
 * static mutable fields (an initialized flag, five keyed caches and a bill) that any class may
 * read or overwrite.
 */
package com.dornemex.neighbour.improve.common.collection;

import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.main.home.bean.PreBillVo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放置通用常量
 */
public class Constants {

    /**
     * Request codes within each pair differ, so a caller matching a returned code can tell picking
     * from capturing, or the first request from the second.
     */
    public static final int REQUEST_CODE_PICK = 1111;
    public static final int REQUEST_CODE_CAPTURE = 1112;

    /** 我的小区 */
    public static final String MY_RESIDENCE = "my_residence";

    public static final String KEY_PHONE = "phone";
    public static final String KEY_COUNTRY_CODE = "country_code";

    public static final String KEY_LOGIN_RESULT_NAME = "key_login_result";

    public static final int REQUEST_CODE_FIRST = 1021;
    public static final int REQUEST_CODE_SECOND = 1022;

    public static final String PACKAGE_NAME = "com.dornemex.neighbour";

    // 相册和拍照选项
    public static final String[] PHOTO_OPTIONS = {"相册", "拍照"};

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String APP_ID = "YOUR_APP_ID";

    public static boolean initialized = false;

    public static Map<String, String> stringCache = new HashMap<>();
    public static Map<String, Boolean> booleanCache = new HashMap<>();
    public static Map<String, List<DoorKeyGroup>> groupCache = new HashMap<>();
    public static Map<String, Boolean> flagCache = new HashMap<>();

    public static Map<String, List<DoorKey>> doorKeyCache = new HashMap<>();

    // 缴费账单
    public static PreBillVo preBill = null;

    /** 网络类型 */
    public static final String NET_TYPE_KEY = "KEY_NET_TYPE";

    // 大月和小月
    public static final String[] LONG_MONTHS = {"1", "3", "5", "7", "8", "10", "12"};
    /**
     * February ("2") is in neither array, so a month string can match the 7 long months, the 4
     * short months, or neither.
     */
    public static final String[] SHORT_MONTHS = {"4", "6", "9", "11"};

    /**
     * Arrays.asList gives fixed-size lists backed by the arrays, so add or remove throws and
     * writing an array element changes the list too.
     */
    public static final List<String> LONG_MONTH_LIST = Arrays.asList(LONG_MONTHS);
    public static final List<String> SHORT_MONTH_LIST = Arrays.asList(SHORT_MONTHS);
}
