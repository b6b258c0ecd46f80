package com.dornemex.neighbour.main.business.bean;

/**
 * Element type of the product type name list request. No caller reads its fields.
 */
public class ProductTypeBean {
}
