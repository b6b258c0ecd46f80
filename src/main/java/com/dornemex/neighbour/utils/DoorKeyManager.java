/*
 * Wraps the Miaodou key SDK used to open doors over Bluetooth. Key data moves from BaseEntity
 * lists to UserKeyEntity, then to MDVirtualKey, then into the SDK's static MiaodouKeyAgent.keyList
 * through setKeyList, which hasKeys reads back. initDoorKeySdk must run before any scan or open,
 * because it initialises the SDK, registers Bluetooth and installs the one action listener. That
 * listener captures the activity it is given and uses it for every error toast, every success
 * toast and the open-door record. When the SDK reports an available key, the listener opens the
 * door with that key at once.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.BigSurprise;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.model.UserKeyListEntity;

import java.util.ArrayList;
import java.util.List;

public class DoorKeyManager {

    /**
     * Reads the SDK's shared static list, so the result reflects whatever setKeyList last
     * assigned; a null list and an empty list both count as no keys.
     */
    public static boolean hasKeys() {
        return MiaodouKeyAgent.keyList != null && MiaodouKeyAgent.keyList.size() != 0;
    }

    /**
     * Each call re-initialises the SDK and replaces the listener, so later callbacks report to the
     * activity passed in the most recent call.
     */
    public static void initDoorKeySdk(Activity activity) {
        MiaodouKeyAgent.init(activity);
        MiaodouKeyAgent.registerBluetooth(activity);
        MiaodouKeyAgent.setMDActionListener(new MDActionListener() {
            @Override
            public void onError(int i, int i1, MDVirtualKey mdVirtualKey) {
                showError(activity, i1);
            }

            @Override
            public void onError(int kind, int code) {
                showError(activity, code);
            }

            // The parameter named kind receives the SDK error code, and each listed code picks a
            // string resource shown as a short toast; for example -2019 shows ERR_NO_BLUETOOTH.
            private void showError(Activity activity, int kind) {
                if (kind == -3003) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_USER_NON_EXIST), Toast.LENGTH_SHORT).show();
                } else if (kind == -3005) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_NO_USEFUL_KEY), Toast.LENGTH_SHORT).show();
                } else if (kind == -3004) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_NO_NEW_KEY), Toast.LENGTH_SHORT).show();
                } else if (kind == -2019) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_NO_BLUETOOTH), Toast.LENGTH_SHORT).show();
                } else if (kind == -3001) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_NETWORK_ERROR), Toast.LENGTH_SHORT).show();
                } else if (kind == -2020) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLUETOOTH_WRONG), Toast.LENGTH_SHORT).show();
                } else if (kind == -2027) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLE_WRITEFAILED), Toast.LENGTH_SHORT).show();
                } else if (kind == -2023) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLE_SERVICE_NOT_REG), Toast.LENGTH_SHORT).show();
                } else if (kind == -2024) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLE_NOTWORK), Toast.LENGTH_SHORT).show();
                } else if (kind == -3002) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_AUTHORIZE_INVALID), Toast.LENGTH_SHORT).show();
                } else if (kind == 0) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_UNKNOWN), Toast.LENGTH_SHORT).show();
                } else if (kind == -1000) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_APP_KEY_MISS), Toast.LENGTH_SHORT).show();
                } else if (kind == -2001) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_ADDRESS_EMPTY), Toast.LENGTH_SHORT).show();
                } else if (kind == -2002) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLUETOOTH_DISABLE), Toast.LENGTH_SHORT).show();
                } else if (kind == -2003) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_INVALID), Toast.LENGTH_SHORT).show();
                } else if (kind == -2004) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_CONNECT_FAIL), Toast.LENGTH_SHORT).show();
                } else if (kind == -2005) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_OPEN_FAIL), Toast.LENGTH_SHORT).show();
                } else if (kind == -2006) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_DISCONNECT), Toast.LENGTH_SHORT).show();
                } else if (kind == -2007) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_PARSE_RESPONSE_FAIL), Toast.LENGTH_SHORT).show();
                } else if (kind == -2008) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_APP_ID_MISMATCH), Toast.LENGTH_SHORT).show();
                } else if (kind == -2009) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_NO_AVAILABLE_DEVICES), Toast.LENGTH_SHORT).show();
                } else if (kind == -2010) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_SCAN_TIMEOUT), Toast.LENGTH_SHORT).show();
                } else if (kind == -2011) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_CONNECT_TIMEOUT), Toast.LENGTH_SHORT).show();
                } else if (kind == -2012) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_KEY_STRING_PARSE_FAIL), Toast.LENGTH_SHORT).show();
                } else if (kind == -2013) {
                    // no message is shown for this code
                } else if (kind == -2014) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_OPEN_PARAMETER_WRONG), Toast.LENGTH_SHORT).show();
                } else if (kind == -2015) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLE_SERVICE_FOUND_FAILURE), Toast.LENGTH_SHORT).show();
                } else if (kind == -2016) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLE_CHARACTER_FOUND_FAILURE), Toast.LENGTH_SHORT).show();
                } else if (kind == -2017) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_BLE_UPDATE_VALUE_FAILURE), Toast.LENGTH_SHORT).show();
                } else if (kind == -2018) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_KEY_TIMEOUT), Toast.LENGTH_SHORT).show();
                } else if (kind == -2021) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_PHONE_INVALID), Toast.LENGTH_SHORT).show();
                } else if (kind == -2022) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_DEVICE_CALLBACK_TIMEOUT), Toast.LENGTH_SHORT).show();
                } else if (kind == -4001) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_JAR_PROGUARDED), Toast.LENGTH_SHORT).show();
                } else if (kind == -2028) {
                    Toast.makeText(activity, activity.getString(R.string.ERR_ANOPEN_THREAD_ALLREADYRUN), Toast.LENGTH_SHORT).show();
                } else {
                    // Any unlisted code, for example -9999, shows its raw number after a fixed
                    // prefix, so it can still be reported.
                    Toast.makeText(activity, "错误码:" + kind, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onOpendoorGetSurpirsed(List<BigSurprise> list) {

            }

            @Override
            public void scaningDevices() {
            }

            @Override
            public void onComplete(int type, MDVirtualKey key) {
                // Only completion type 1008 is handled; every other type gives no feedback. For
                // 1008 the key id is mapped to a door id, the open is recorded with the activity
                // and "1", and then the success hint is shown.
                if (type == 1008) {
                    String doorId =  DoorOpenHelper.getDoorIdByKey(key.id);
                    DoorOpenHelper.recordOpenDoor(activity,doorId,"1");
                    Toast.makeText(activity, activity.getString(R.string.deal_open_door_success_hint), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDisconnect() {

            }

            @Override
            public void findAvaliableKey(MDVirtualKey mdVirtualKey) {
                // Because the door opens as soon as the SDK finds a usable key, a scan can lead
                // straight to an open with no further user action.
                DoorKeyManager.openDoor(mdVirtualKey);
            }
        });
        MiaodouKeyAgent.setNeedSensor(true);

    }


    /**
     * Assigns the list by reference rather than copying it, so later changes to the passed list
     * are seen by hasKeys and the SDK. Passing null makes hasKeys return false.
     */
    public static void setKeyList(ArrayList<MDVirtualKey> mdVirtualKeys) {
        MiaodouKeyAgent.keyList = mdVirtualKeys;
    }

    /**
     * Converts the entities in order, so the result has the same size and order as the input; a
     * null list throws NullPointerException.
     */
    public static ArrayList<MDVirtualKey> toVirtualKeys(Context context,
           ArrayList<UserKeyListEntity.UserKeyEntity> keyEntities) {
        ArrayList<MDVirtualKey> virtualKeys = new ArrayList<>();
        for (UserKeyListEntity.UserKeyEntity userKeyEntity : keyEntities) {
            virtualKeys.add(toVirtualKey(context, userKeyEntity));
        }
        return virtualKeys;
    }

    /**
     * Casts every element. Any element that is not a UserKeyEntity throws ClassCastException and
     * aborts the whole conversion.
     */
    public static ArrayList<UserKeyListEntity.UserKeyEntity> toUserKeyEntities(ArrayList<BaseEntity> data) {
        ArrayList<UserKeyListEntity.UserKeyEntity> userKeyEntities = new ArrayList<>();
        for (BaseEntity entity : data) {
            userKeyEntities.add((UserKeyListEntity.UserKeyEntity)entity);
        }
        return userKeyEntities;
    }

    /**
     * The fields are passed in the order userId, keyName, community, keyId to match
     * makeVirtualKey's parameter positions.
     */
    public static MDVirtualKey toVirtualKey(Context context, UserKeyListEntity.UserKeyEntity entity) {
        return MiaodouKeyAgent.makeVirtualKey(context, entity.userId, entity.keyName,
                entity.community, entity.keyId);
    }

    /**
     * Same mapping for a DoorKey: phone, title, description and key fill the positions that
     * userId, keyName, community and keyId take in toVirtualKey.
     */
    public static MDVirtualKey doorKeyToVirtualKey(Context context, DoorKey doorKey){
        return MiaodouKeyAgent.makeVirtualKey(
                context,
                doorKey.getPhone(),
                doorKey.getTitle(),
                doorKey.getDescription(),
                doorKey.getKey());
    }

    /**
     * The listener's findAvaliableKey callback opens doors through this method.
     */
    public static void openDoor(MDVirtualKey key) {
        MiaodouKeyAgent.openDoor(key, true);
    }

    public static void scanDevices() {
        MiaodouKeyAgent.scanDevices();
    }

    /**
     * Self-contained open: it first re-runs the full SDK setup with this activity. Toasts and the
     * open record therefore go to this activity, even if another activity initialised the SDK
     * earlier.
     */
    public static void openDoorWithKey(Activity activity, DoorKey doorKey) {
        initDoorKeySdk(activity);
        MDVirtualKey mdVirtualKey = doorKeyToVirtualKey(activity,doorKey);
        MiaodouKeyAgent.openDoor(mdVirtualKey,true);
    }
}
