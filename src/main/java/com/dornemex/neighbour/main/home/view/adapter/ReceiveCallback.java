/*
 * Receives a coupon row's claim tap along with the coupon and the row's position.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import com.dornemex.neighbour.main.home.bean.CouponEntity;

public interface ReceiveCallback {

    void receive(CouponEntity couponEntity, int position);
}
