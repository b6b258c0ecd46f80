/*
 * Describes one home page section: id, name, sequence, type, two int flags, and a detail list
 * whose list type is the parameter T.
 */
package com.dornemex.neighbour.main.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A raw SectionBean returns sectionDetailVoList as a raw List, whose items the callers read as the
 * type of their section.
 */
public class SectionBean<T extends List> extends MultiItemEntity {
    private String sectionId;
    private String sectionName;
    //是否允许自定义设置
    private int enableComSetting;
    /**
     * sectionSeq is stored as given; nothing here sorts sections by it.
     */
    private int sectionSeq;
    /**
     * Bound to the raw List type, so T may be List<Foo> or any List subtype; the setter stores the
     * given list itself.
     */
    private T sectionDetailVoList;
    private int sectionType;
    // 是否为基础功能
    private int isSysRecommend;


    /**
     * Despite the is prefix this returns an int, not a boolean, so callers compare it against a
     * number.
     */
    public int isSysRecommend() {
        return isSysRecommend;
    }

    /**
     * Named setSysRecommend, but it writes isSysRecommend; no range is checked.
     */
    public void setSysRecommend(int sysRecommend) {
        isSysRecommend = sysRecommend;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public T getSectionDetailVoList() {
        return sectionDetailVoList;
    }

    public void setSectionDetailVoList(T sectionDetailVoList) {
        this.sectionDetailVoList = sectionDetailVoList;
    }

    public int getSectionSeq() {
        return sectionSeq;
    }

    public void setSectionSeq(int sectionSeq) {
        this.sectionSeq = sectionSeq;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getEnableComSetting() {
        return enableComSetting;
    }

    public void setEnableComSetting(int enableComSetting) {
        this.enableComSetting = enableComSetting;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
