/*
 * Exposes the merchant secret key as a shared constant that any implementing or importing class
 * can read.
 */
package com.dornemex.neighbour.improve.unionpay;

public interface UnionPayConstants {
    // 商户密钥
    String secretKey = "YOUR_MERCHANT_SECRET_KEY";
}
