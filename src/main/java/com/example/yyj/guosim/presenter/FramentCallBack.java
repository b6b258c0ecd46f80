/*
 * Lets a fragment send an order, state and optional results onward.
 */
package com.example.yyj.guosim.presenter;

/**
 * framnet与acticvity之前的通信接口。
 */

public interface FramentCallBack {
    void framentState(String order, Object state, String... results);
}
