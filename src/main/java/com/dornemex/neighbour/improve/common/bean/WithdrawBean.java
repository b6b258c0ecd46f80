/*
 * Reuses PayPwdManageBean's three fields unchanged under a separate type.
 */
package com.dornemex.neighbour.improve.common.bean;

public class WithdrawBean extends PayPwdManageBean {
}
