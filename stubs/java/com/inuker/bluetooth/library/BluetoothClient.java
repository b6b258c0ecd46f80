// Stand-in for BluetoothKit's BluetoothClient (not served here). Plain stand-in: the lock is a
// device this machine lacks. Bluetooth on/off is the platform adapter's state; a search runs for
// the request's duration and finds nothing; connect, read, write, notify, unnotify and RSSI reads
// answer REQUEST_FAILED (-1). All answers arrive on the main looper.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

public class BluetoothClient {
    /** Code 0 is success for the callers; every device request here fails. */
    public static final int REQUEST_FAILED = -1;
    /** getConnectStatus: no connection is known for any address. */
    public static final int STATUS_NOT_CONNECTED = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private SearchResponse searching;
    private Runnable searchEnd;

    public BluetoothClient(Context context) {
        BluetoothContext.set(context.getApplicationContext());
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searching = response;
        searchEnd = () -> {
            searching = null;
            response.onSearchStopped();
        };
        main.post(response::onSearchStarted);
        main.postDelayed(searchEnd, request.getDuration());
    }

    public void stopSearch() {
        if (searching != null) {
            SearchResponse response = searching;
            main.removeCallbacks(searchEnd);
            searching = null;
            main.post(response::onSearchCanceled);
        }
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, null, response);
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED, null));
    }

    public void disconnect(String mac) {
    }

    public int getConnectStatus(String mac) {
        return STATUS_NOT_CONNECTED;
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED, null));
    }

    public void write(String mac, UUID service, UUID character, byte[] value,
                      BleWriteResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED));
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED));
    }

    public void readRssi(String mac, BleReadRssiResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED, null));
    }

    public void clearRequest(String mac, int type) {
    }

    public void refreshCache(String mac) {
    }
}
