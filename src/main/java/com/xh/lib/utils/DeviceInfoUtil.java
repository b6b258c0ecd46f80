/*
 * Collects device, network, permission and installed-app facts, and many lookups return
 * placeholder values such as "0", "" or "0:0:0:0:0:0" when a value is missing or a call fails.
 * Many lookups reach system services through the Application held by AppEngine, such as
 * TelephonyManager, WifiManager, ConnectivityManager, PackageManager and AppOpsManager.
 * getDeviceId combines getMacAddress, getIMEI and getIMSI into a hash-based UUID. getMacAddress
 * caches its result in PreferencesManager, so the file or process reads behind it run again only
 * while the stored value is empty. The shared instance from getInstance also holds the last
 * longitude and latitude set by callers.
 */
package com.xh.lib.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.xh.lib.AppEngine;
import com.xh.lib.cache.PreferencesManager;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * Created lazily by getInstance on the first call and reused after that; the location fields
     * below live on this one shared instance.
     */
    private static DeviceInfoUtil mUtil;

    public static DeviceInfoUtil getInstance() {
        if (mUtil == null) {
            mUtil = new DeviceInfoUtil();
        }
        return mUtil;
    }

    /**
     * Returns the Build field, or "" when it is null or empty; getDevicename and getManufacturer
     * follow the same pattern.
     */
    public String getOsversion() {
        if (TextUtils.isEmpty(android.os.Build.VERSION.RELEASE)) return "";
        return android.os.Build.VERSION.RELEASE;
    }

    public String getDevicename() {
        if (TextUtils.isEmpty(android.os.Build.MODEL)) return "";
        return android.os.Build.MODEL;
    }

    private String getManufacturer() {
        if (TextUtils.isEmpty(android.os.Build.MANUFACTURER)) return "";
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Compares the manufacturer string against a fixed name without regard to case; an empty
     * manufacturer, which getManufacturer returns when Build.MANUFACTURER is unset, never matches.
     */
    public boolean isXiaoMiDevice() {
        String MANUFACTURER = getManufacturer();
        if ("Xiaomi".equalsIgnoreCase(MANUFACTURER))
            return true;
        else
            return false;
    }

    /**
     * Same case-insensitive manufacturer match as the method above, against a different name.
     */
    public boolean isHuaWeiDevice() {
        String MANUFACTURER = getManufacturer();
        if ("Huawei".equalsIgnoreCase(MANUFACTURER))
            return true;
        else
            return false;
    }

    /**
     * Delegates to getMobileDeviceId, which already turns its own failures into "0"; this catch
     * returns "0" for anything else that escapes.
     */
    public String getIMEI() {
        String imei = "";
        try {
            imei = getMobileDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return imei;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID straight from the content resolver, with no placeholder
     * substitution and no caching.
     */
    public String getPadDeviceId() {
        String DeviceId;
        DeviceId = android.provider.Settings.Secure.getString(AppEngine.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return DeviceId;
    }

    /**
     * Reads the telephony device id and keeps it only if it is exactly 14 or 15 decimal digits; a
     * thrown exception, an empty value or any other format gives "0".
     */
    public String getMobileDeviceId() {

        String DeviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppEngine.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            DeviceId = telephonyManager.getDeviceId();
        } catch (Exception e1) {
            e1.printStackTrace();
            return "0";
        }

        if (TextUtils.isEmpty(DeviceId)) return "0";

        // Example: any all-digit string of length 15 or 14 passes, while "A1000012345678", which
        // contains a letter, or a 16-digit string becomes "0".
        Pattern p = Pattern.compile("^\\d{15}$");
        Pattern p2 = Pattern.compile("^\\d{14}$");
        if (!p.matcher(DeviceId).matches() && !p2.matcher(DeviceId).matches()) {
            DeviceId = "0";
        }
        return DeviceId;
    }

    /**
     * Returns TelephonyManager.getSimSerialNumber(), or "" when it is empty or the call throws;
     * the value is queried twice, once for the emptiness check and once to keep.
     */
    public String getIMSI() {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppEngine.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (TextUtils.isEmpty(telephonyManager.getSimSerialNumber())) return "";
            imsi = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imsi;
    }

    /**
     * Returns the cached "macAddress" preference when it is non-empty; otherwise picks the lookup
     * by API level (sysfs reads from M on, WifiManager before) and substitutes "0:0:0:0:0:0" for
     * an empty result.
     */
    public String getMacAddress() {
        String macAddress = PreferencesManager.getString("macAddress", "");
        if (TextUtils.isEmpty(macAddress)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                macAddress = getMacAddressOnAndroid6();
            } else {
                macAddress = getMacAddressOnDefault();
            }
            // The raw result is stored even when empty, so an empty lookup is repeated on the next
            // call instead of being cached as the placeholder.
            PreferencesManager.putString("macAddress", macAddress);
        }
        Logger.i("getMacAddress# macAddress=" + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            return "0:0:0:0:0:0";
        }
        return macAddress;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info, returning "" if the manager, the
     * connection info or the address is null, or if any call throws.
     */
    public String getMacAddressOnDefault() {
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) AppEngine.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            if (wifiManager != null && wifiManager.getConnectionInfo() != null
                    && wifiManager.getConnectionInfo().getMacAddress() != null) {
                macAddress = wifiManager.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Android  6.0 之后使用的方式
     */
    private String getMacAddressOnAndroid6() {
        // Tries two sources in order: the first output line of cat on the wlan0 address, run as a
        // child process, then the eth0 address file read directly; null comes back only when that
        // fallback throws.
        String mac = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            // The loop exits on the first non-null line, so only that line is used, trimmed of
            // whitespace; no output at all leaves mac empty and triggers the fallback.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the child process in finally releases it even when reading fails.
            if (process != null) {
                process.destroy();
            }
        }
        if (mac == null || "".equals(mac)) {
            try {
                // substring(0, 17) keeps exactly the "xx:xx:xx:xx:xx:xx" length and drops anything
                // after it, such as a trailing newline; a shorter file makes substring throw,
                // which the catch turns into null.
                return loadFileAsString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return mac;
    }

    /**
     * Reads the whole file through loadReaderAsString; exceptions propagate to the caller, which
     * catches them.
     */
    private String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    private String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096 chars is
        // appended with its real length, so a short final chunk adds no leftover buffer content.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }


    /**
     * 运营商名称
     */
    public String getSimOperatorName() {
        // Returns the operator name of the SIM, or "" when it is empty or the second read throws.
        String type_sim = "";
        TelephonyManager tm = (TelephonyManager) AppEngine.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(tm.getSimOperatorName())) return "";
        try {
            type_sim = tm.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return type_sim;
    }

    /**
     * 网络类型
     */
    public String getNetType() {
        String telType = "";
        ConnectivityManager connMgr = (ConnectivityManager) AppEngine.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // Only a connected active network is classified: Wi-Fi gives "wifi", mobile gives "2g" for
        // the five listed subtypes and "3G/4G" for every other subtype, and any other case returns
        // the empty telType.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN)
                        ? "2g" : "3G/4G";
            }
        }
        return telType;
    }

    /**
     * Set by callers and null until then; the getters turn null or empty into "" and write that
     * back.
     */
    private String mLongitude;
    private String mLatitude;

    public void setLocationInfo(String longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Returns the longitude stored by setLocationInfo, replacing null or empty with "" first.
     */
    public String getLocationInfo() {
        if (TextUtils.isEmpty(mLongitude)) {
            mLongitude = "";
        }
        Logger.i("getLocationInfo# longitude=" + mLongitude);
        return mLongitude;
    }

    public void setLocationLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLocationLatitude() {
        if (TextUtils.isEmpty(mLatitude)) {
            mLatitude = "";
        }
        Logger.i("getLocationInfo# latitude=" + mLatitude);
        return mLatitude;
    }

    /**
     * Builds an id from the MAC, the telephony id and the SIM serial; each missing or placeholder
     * part becomes "0", and only when all three are "0" is a random "self_" id returned, which
     * differs on every call.
     */
    public String getDeviceId() {
        String macAddress = "";
        String deviceId = "";
        String simSerialNumber = "";
        macAddress = getMacAddress();
        deviceId = getIMEI();
        simSerialNumber = getIMSI();

        // These checks match the placeholders the getters return: "0:0:0:0:0:0" from
        // getMacAddress, "0" or the all-zero 15-digit id (which passes the digit check in
        // getMobileDeviceId) from getIMEI, and "" from getIMSI.
        if (TextUtils.isEmpty(macAddress)||"0:0:0:0:0:0".equals(macAddress)) macAddress = "0";
        if (TextUtils.isEmpty(deviceId)||"000000000000000".equals(deviceId)) deviceId = "0";
        if (TextUtils.isEmpty(simSerialNumber)) simSerialNumber = "0";

        if ("0".equals(macAddress)&&"0".equals(deviceId)&&"0".equals(simSerialNumber)) {
            return randomJPID();
        }

        String token = "";
        try {
            // The MAC hash fills the high 64 bits; the telephony-id hash shifted up 32 is OR-ed
            // with the SIM hash for the low 64 bits. Example: with only the MAC known, both other
            // parts are "0", whose hashCode is 48, so the low half is (48L << 32) | 48 =
            // 0x0000003000000030.
            UUID uuid = new UUID(macAddress.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());
            token = uuid.toString();
        } catch (Exception e) {
            token = randomJPID();
        }

        return token;
    }

    /**
     * The "self_" prefix sets random ids apart from the plain UUID strings derived from hardware
     * values.
     */
    private String randomJPID() {
        return "self_" + UUID.randomUUID().toString();
    }

    /**
     * Lists installed packages accepted by filterApp as a JSON array string of packagename,
     * firstinstall and lastupdate (the PackageInfo millisecond times); if the package query
     * throws, "[]" is returned, and an entry whose put fails is skipped.
     */
    public String getInstallAppList() {
        List<PackageInfo> appList;
        try {
            appList = AppEngine.getApplication().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            e.printStackTrace();
            appList = null;
        }
        JSONArray array = new JSONArray();
        if (null == appList) return array.toString();

        for (PackageInfo info : appList) {
            if (filterApp(info.applicationInfo)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("packagename", info.packageName);
                    object.put("firstinstall", info.firstInstallTime);
                    object.put("lastupdate", info.lastUpdateTime);
                    array.put(object);
                } catch (Exception e) {
                }
            }
        }
        Logger.i("appList：" + array.toString());
        return array.toString();
    }

    /**
     * Accepts user-installed apps (FLAG_SYSTEM clear) and system apps that have had an update
     * (FLAG_UPDATED_SYSTEM_APP set); preinstalled system apps that were never updated are
     * rejected.
     */
    private boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 检查包是否存在
     */
    public static boolean checkPackage(String packname) {
        // Returns true when PackageManager knows the package; null or empty names return false
        // without a query, and NameNotFoundException maps to false.
        if (packname == null || "".equals(packname))
            return false;
        try {
            AppEngine.getApplication().getPackageManager().getApplicationInfo(packname, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断手机是否root，不弹出root请求框
     */
    public boolean isRoot() {
        // Root is inferred only from a su file existing at one of these two paths; nothing is
        // executed.
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        boolean ifRoot = false;
        try {
            if (new File(binPath).exists() || new File(xBinPath).exists())
                ifRoot = true;
            Logger.d("bool = " + ifRoot);
        } catch (Exception e) {
        }
        return ifRoot;
    }

    /**
     * 悬浮窗权限是否已授予
     */
    public boolean hasAuthorFloatWin() {
        // Below Lollipop true is returned without a check. Otherwise the hidden
        // AppOpsManager.checkOp(int, int, String) is called by reflection with op code 24, the
        // calling uid and this package; only MODE_ALLOWED gives true, and any reflection or
        // invocation failure gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            try {
                AppOpsManager appOpsMgr = (AppOpsManager) AppEngine.getApplication().getSystemService(Context.APP_OPS_SERVICE);
                Integer intValue = (Integer) appOpsMgr.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class).
                        invoke(appOpsMgr, 24, Binder.getCallingUid(), AppEngine.getApplication().getPackageName());
                if (intValue == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * 通知是否开启
     */
    public boolean isNotificationTurnOn() {
        // Same reflective checkOp call as hasAuthorFloatWin but with op 11 and a KitKat cutoff;
        // exceptions are printed and reported as false.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return true;
            }
            AppOpsManager mAppOps = (AppOpsManager) AppEngine.getApplication().getSystemService(Context.APP_OPS_SERVICE);
            int OP_POST_NOTIFICATION = 11;
            Method mSetMode = mAppOps.getClass().getDeclaredMethod("checkOp",
                    int.class, int.class, String.class);
            Object ret = mSetMode.invoke(mAppOps, OP_POST_NOTIFICATION, Binder.getCallingUid(), AppEngine.getApplication().getPackageName());
            int value = (Integer) ret;
            if (value == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 格式化Mac地址
     *
     * @param mac       Mac地址
     * @param separator 分割符
     * @return 结果  xx:xx:xx:xx:xx:xx
     */
    public static String formatMac(String mac, String separator) {
        // Example: formatMac("AABBCCDDEEFF", ":") gives "AA:BB:CC:DD:EE:FF" with the letter case
        // kept; matches() tests the whole string, so anything other than exactly 12 hex digits
        // throws IllegalArgumentException.
        Pattern pattern = Pattern.compile("[0-9a-fA-F]{12}");
        Matcher matcher = pattern.matcher(mac);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("mac format is error");
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < 12; index++) {
            stringBuilder.append(mac.charAt(index));
            // The separator goes after odd indices 1, 3, 5, 7 and 9, giving five separators and
            // none after the last pair, which ends at index 11.
            if (((index & 1) == 1) && (index <= 9)) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }
}
