/*
 * Groups a list of DoorKey objects under one classification name and id, along with an editStatus
 * flag that starts false.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class DoorKeyGroup {

    private String classifyName;
    private String classifyID;
    private List<DoorKey> keyList;

    private boolean editStatus;

    public boolean isEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyID() {
        return classifyID;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    public List<DoorKey> getKeyList() {
        return keyList;
    }

    /**
     * Stores the given list itself, not a copy; passing null leaves getKeyList returning null.
     */
    public void setKeyList(List<DoorKey> keyList) {
        this.keyList = keyList;
    }
}
