// Stand-in for BluetoothKit's SearchResult (not served here): one device found by a search. Plain
// stand-in: no device is ever found here.
package com.inuker.bluetooth.library.search;

public class SearchResult {
    public byte[] scanRecord;
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
