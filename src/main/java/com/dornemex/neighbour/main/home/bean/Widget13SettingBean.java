/*
 * Exposes two public lists of SectionItemBean, one of all section details and one of the selected
 * details, with no accessors.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class Widget13SettingBean {

    public List<SectionItemBean> allSectionDetailList;
    public List<SectionItemBean> selectedSectionDetailList;
}
