package com.dornemex.neighbour.main.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One door key of the logged-in user, as returned by the door-key list request. Listed as item
 * type 3 under its group title; often-used keys carry a non-empty oftenKey and sort by it.
 */
public class DoorKey extends MultiItemEntity implements Comparable<DoorKey>, Cloneable {

    private String id;
    private String key;
    // 门禁类型: selects the lock SDK that opens the door
    private String type;
    // 开门方式, contains "1" network, "2" bluetooth, "3" QR code
    private String openType;
    private String title;
    private String description;
    private String phone;
    private String classifyID;
    private String classifyName;
    private String oftenKey;
    private String pin;
    private String bluetooth_mac;
    private String blueToothNum;
    private String blueToothPIN;
    private int rightTopBtnType;

    /**
     * UI state only: true while the key shows "正在开门".
     */
    public boolean isSelected;

    @Override
    public int getItemType() {
        return 3;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getOpenType() {
        return openType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getClassifyID() {
        return classifyID;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getOftenKey() {
        return oftenKey;
    }

    public String getPin() {
        return pin;
    }

    public String getBluetooth_mac() {
        return bluetooth_mac;
    }

    public String getBlueToothNum() {
        return blueToothNum;
    }

    public String getBlueToothPIN() {
        return blueToothPIN;
    }

    public void setRightTopBtnType(int rightTopBtnType) {
        this.rightTopBtnType = rightTopBtnType;
    }

    /**
     * Orders often-used keys by their oftenKey number; a non-numeric oftenKey sorts last.
     */
    @Override
    public int compareTo(DoorKey other) {
        return Integer.compare(oftenOrder(), other.oftenOrder());
    }

    private int oftenOrder() {
        try {
            return Integer.parseInt(oftenKey.trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * A shallow copy, so the copy's selection can change without touching this key.
     */
    @Override
    public DoorKey clone() {
        try {
            return (DoorKey) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
