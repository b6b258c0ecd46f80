/*
 * Response for a product's specifications: shared product data plus one entry per spec variant.
 */
package com.dornemex.neighbour.main.business.bean;

import java.util.List;

public class SpecResp {
    public String picBase;
    public String productName;
    public String productId;

    public List<SpecBean> specsSubVoList;

    /**
     * One selectable spec variant with its own shelf id, name and discount price.
     */
    public static class SpecBean {
        public String productShelfId;
        public String productShelfName;
        public double priceDiscount;
        /**
         * Selection state for the variant in a picker; nothing in the presenters sets it.
         */
        public boolean isCheck;
    }

}
