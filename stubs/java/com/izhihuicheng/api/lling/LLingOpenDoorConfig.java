// Stand-in for the Lingling door SDK's LLingOpenDoorConfig (com.izhihuicheng.api.lling, not served
// here): the open type and the open keys a door opening is tried with.
package com.izhihuicheng.api.lling;

public class LLingOpenDoorConfig {
    final int openType;
    final String[] keys;

    public LLingOpenDoorConfig(int openType, String[] keys) {
        this.openType = openType;
        this.keys = keys;
    }
}
