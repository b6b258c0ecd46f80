// Stand-in for BluetoothKit's SearchResult (not served here): one device found by a search, with
// its advertised name, address and raw scan record. The plain BluetoothClient stand-in finds none.
package com.inuker.bluetooth.library.search;

public class SearchResult {
    public byte[] scanRecord;
    private String name;
    private String address;

    public SearchResult(String name, String address, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
