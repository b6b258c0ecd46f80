/*
 * Loads the user's door keys, caches them in shared static maps, and fetches a door QR code.
 * loadDoorKeys sends two independent requests, one through getPlainApi() and one through getApi().
 * Each success runs cacheDoorKeys, which groups the keys by classify ID, filters out the
 * often-used ones, writes both into the Constants caches under a per-user, per-project key,
 * updates the key-icon preference and then calls the callback. Only the getApi() request reports
 * failures and posts an EventBus event. fetchQrCode passes the first QR code string of the
 * response to its own callback.
 */
package com.dornemex.neighbour.main.home.presenter;

import android.app.Application;

import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.model.TypedItem;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.main.home.bean.DoorKeyGroup;
import com.dornemex.neighbour.main.home.bean.QrCodeBean;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.AppEngine;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoorKeyManager {

    /**
     * Both requests use the same empty argument and are not ordered against each other. Either
     * success can arrive first, so onDoorKeyGroups may be called twice per call. A failure of the
     * getPlainApi() request gets only ApiObserver's default handling.
     */
    public static void loadDoorKeys(DoorKeyCallback callback) {
        ApiClient.getPlainApi().getDoorKeys("")
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<List<DoorKey>>() {
                    @Override
                    protected void onSuccess(List<DoorKey> result) {
                        handleKeys(result);
                    }

                    protected void handleKeys(List<DoorKey> result) {
                        cacheDoorKeys(result, callback);
                    }
                });
        ApiClient.getApi().getDoorKeys("")
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<List<DoorKey>>() {
                    @Override
                    protected void onSuccess(List<DoorKey> result) {
                        handleKeys(result);
                    }

                    protected void handleKeys(List<DoorKey> result) {
                        cacheDoorKeys(result, callback);
                        // Posted after cacheDoorKeys has finished, so subscribers that read the
                        // Constants caches already see the new keys.
                        EventBus.getDefault().post(new TypedItem(1));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The default failure handling in ApiObserver runs first; the callback is
                        // then told the message.
                        super.onFailure(code, msg);
                        if (callback != null) {
                            callback.onDoorKeyError(msg);
                        }
                    }
                });
    }

    /**
     * The cache key joins login phone and project ID with no separator, so phone "138" and project
     * "5" give "1385". The callback runs last, so the caches are already filled when it is called.
     */
    private static void cacheDoorKeys(List<DoorKey> result, DoorKeyCallback callback) {
        Application context = AppEngine.getApplication();
        String key = PreferenceStore.getLoginPhone(context) + PreferenceStore.getLoginProjectId(context);
        // Set even for an empty or null result; it marks that a load finished for this user and
        // project, not that keys exist.
        Constants.flagCache.put(key, true);

        List<DoorKeyGroup> group = groupDoorKeys(result);
        Constants.groupCache.put(key, group);
        // The icon flag is true only when at least one group exists, which means the result had at
        // least one key.
        PreferenceStore.setShowKeyIcon(context, !StringUtils.isListEmpty(group));

        List<DoorKey> cache = filterOftenKeys(result);
        Constants.doorKeyCache.put(key, cache);

        if (callback != null) {
            callback.onDoorKeyGroups(group);
        }
    }

    /**
     * Groups keep the order in which each classify ID first appears, and each group takes its name
     * from its first key. For example, keys k1(A), k2(B), k3(A) give group A [k1, k3] and then
     * group B [k2]. The input is copied so the caller's list is left untouched.
     */
    private static List<DoorKeyGroup> groupDoorKeys(List<DoorKey> result) {
        List<DoorKeyGroup> groups = new ArrayList<>();
        if (StringUtils.isListEmpty(result)) {
            return groups;
        }
        List<DoorKey> keys = new ArrayList<>();
        keys.addAll(result);
        while (!StringUtils.isListEmpty(keys)) {
            String classifyID = keys.get(0).getClassifyID();
            String classifyName = keys.get(0).getClassifyName();
            DoorKeyGroup doorKeyGroup = new DoorKeyGroup();
            List<DoorKey> doorKeys = new ArrayList<>();
            for (int i = 0; i < keys.size(); i++) {
                // Precondition: the first remaining key's classify ID must be non-null, because
                // equals is called on it.
                if (classifyID.equals(keys.get(i).getClassifyID())) {
                    doorKeys.add(keys.get(i));
                }
            }
            doorKeyGroup.setClassifyID(classifyID);
            doorKeyGroup.setClassifyName(classifyName);
            doorKeyGroup.setKeyList(doorKeys);
            groups.add(doorKeyGroup);
            // The first key always matches its own ID, so each pass removes at least one key and
            // the loop ends. Removal uses DoorKey's equals.
            keys.removeAll(doorKeys);
        }
        return groups;
    }

    /**
     * Keeps keys whose often-key value is neither null nor empty. A null or empty input gives an
     * empty list.
     */
    private static List<DoorKey> filterOftenKeys(List<DoorKey> result) {
        List<DoorKey> oftenList = new ArrayList<>();
        if (StringUtils.isListEmpty(result)) {
            return oftenList;
        }
        for (DoorKey key : result) {
            if (!StringUtils.isEmptyOrNull(key.getOftenKey())) {
                oftenList.add(key);
            }
        }
        // The order comes from DoorKey's own compareTo, because Collections.sort requires the
        // elements to be Comparable.
        Collections.sort(oftenList);
        return oftenList;
    }

    /**
     * 请求门禁二维码
     */
    public static void fetchQrCode(String projectId, String keyId, QrCodeCallback callback) {
        // Only the first QR code string is passed on. If the list is empty, neither callback
        // method is called.
        ApiClient.getApi().getDoorQrCode(projectId, keyId)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<QrCodeBean>() {
                    @Override
                    protected void onSuccess(QrCodeBean result) {
                        handleQrCode(result);
                    }

                    protected void handleQrCode(QrCodeBean result) {
                        if (callback != null && !StringUtils.isListEmpty(result.getQrCode())) {
                            callback.onQrCodeSuccess(result.getQrCode().get(0));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (callback != null) {
                            callback.onQrCodeError(msg);
                        }
                    }
                });
    }

    /**
     * onDoorKeyGroups may be called up to twice per loadDoorKeys call. onDoorKeyError is called
     * only for a failure of the getApi() request.
     */
    public interface DoorKeyCallback {
        void onDoorKeyGroups(List<DoorKeyGroup> group);

        void onDoorKeyError(String msg);

    }

    /**
     * onQrCodeSuccess gets the first code string only. onQrCodeError gets the failure message from
     * ApiObserver.
     */
    public interface QrCodeCallback {
        void onQrCodeSuccess(String qrCode);

        void onQrCodeError(String msg);

    }
}
