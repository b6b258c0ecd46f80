package com.dornemex.neighbour.main.service.bean;

import java.util.List;

/**
 * One named group of service menus. selected marks the group whose name tab is highlighted.
 */
public class ServiceMenuGroupBean {
    private String groupName;
    private List<ServiceMenuBean> menueList;
    private boolean selected;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ServiceMenuBean> getMenueList() {
        return menueList;
    }

    public void setMenueList(List<ServiceMenuBean> menueList) {
        this.menueList = menueList;
    }

    public boolean isSelected() {
        return selected;
    }
}
