// Stand-in for the China UMS pay plugin's UnifyPayRequest (not served here): a pay request, the
// channel ("01", "02") and the order data.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
