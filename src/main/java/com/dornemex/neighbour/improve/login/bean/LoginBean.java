/*
 * Carries a single access_token string, exposed as a public field.
 */
package com.dornemex.neighbour.improve.login.bean;

public class LoginBean {
    public String access_token;
}
