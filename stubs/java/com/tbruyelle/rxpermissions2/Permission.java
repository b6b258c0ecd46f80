/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served here: small working
 * replacement with the members this app calls.
 */
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission, or for several combined (granted only when all are).
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
