/*
 * Describes one discount rule attached to a product through Product.discount4ProductVoList.
 */
package com.dornemex.neighbour.main.business.bean;

import java.math.BigDecimal;

public class ProductDiscount {
    /**
     * Quantities use BigDecimal so fractional amounts keep exact decimal values.
     */
    public BigDecimal discountQuantity;
    public BigDecimal limitQuantity;
    public String discountId;
    public String discountType;
    public String limitType;
}
