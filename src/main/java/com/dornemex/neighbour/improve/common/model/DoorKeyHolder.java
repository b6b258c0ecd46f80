/*
 * Holds one DoorKey fixed at construction; there is no setter, and the no-argument constructor
 * leaves it null.
 */
package com.dornemex.neighbour.improve.common.model;

import com.dornemex.neighbour.main.home.bean.DoorKey;

public class DoorKeyHolder {

    private DoorKey doorKey;

    public DoorKeyHolder() { }

    public DoorKeyHolder(DoorKey doorKey) {
        this.doorKey = doorKey;
    }

    public DoorKey getDoorKey() {
        return doorKey;
    }
}
