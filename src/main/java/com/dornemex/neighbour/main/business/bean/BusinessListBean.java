/*
 * Holds the business home payload: a list of raw sections plus a system flag that
 * MainPresenterImpl reads to decide how the recommended-products section is filled.
 */
package com.dornemex.neighbour.main.business.bean;

import com.dornemex.neighbour.main.home.bean.SectionBean;

import java.util.List;

public class BusinessListBean {
    /**
     * Raw sections; MainPresenterImpl re-parses each entry through Gson into a SectionBean typed
     * with a SectionItemBean list.
     */
    private List<SectionBean> commerceSchemaList;
    /**
     * When this equals 1, MainPresenterImpl clears every section of type 2 and then fills the
     * first such section from a separate hot-sale request.
     */
    private int systemSet;

    public List<SectionBean> getCommerceSchemaList() {
        return commerceSchemaList;
    }

    public void setCommerceSchemaList(List<SectionBean> commerceSchemaList) {
        this.commerceSchemaList = commerceSchemaList;
    }

    public int getSystemSet() {
        return systemSet;
    }

    public void setSystemSet(int systemSet) {
        this.systemSet = systemSet;
    }
}
