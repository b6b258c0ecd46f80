/*
 * Lists four modification kinds, each carrying a fixed string in mName; IDENTIFICATION carries
 * "endTime" rather than its own name.
 */
package com.dornemex.neighbour.improve.wallet.bean;

public enum ModifyType {

    OCCUPATION("occupation"),
    ADDRESS("address"),
    STATEMENT("statement"),
    IDENTIFICATION("endTime");

    public String mName;

    ModifyType(String name) {
        this.mName = name;
    }
}
