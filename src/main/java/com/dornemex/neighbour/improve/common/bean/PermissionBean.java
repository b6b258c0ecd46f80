/*
 * Holds a resource id, title and description as public fields; the constructors set none, title
 * and description, or all three.
 */
package com.dornemex.neighbour.improve.common.bean;

public class PermissionBean {

    public PermissionBean(){

    }

    /**
     * resID is left at 0 here, so callers reading it must treat 0 as unset.
     */
    public PermissionBean(String title, String desc){
        this.title = title;
        this.desc = desc;
    }

    public PermissionBean(int resID, String title, String desc){
        this.resID = resID;
        this.title = title;
        this.desc = desc;
    }

    public int resID;

    public String title;

    public String desc;
}
