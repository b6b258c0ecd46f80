/*
 * Subclasses start a link through connect or connectWithRssi, learn its outcome through the empty
 * protected hooks, then queue writes with addNewAction. state moves from IDLE to CONNECTING to
 * CONNECTED and back. An attempt ends by timeout, by refused or failed discovery, or by a drop,
 * and each path goes through attemptFailed, which either tries again or reports. At most one
 * action runs, held in current. Its success, failure or timeout passes through finishAction, which
 * then starts the next queued action.
 */
package com.mt.sdk.ble.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * One GATT connection over the platform's Bluetooth classes, with a queue that runs one action at
 * a time. Every GATT event is handled on the main looper, and calls from other threads are moved
 * there. onBaseConnect reports the link once the
 * services are discovered, or the failure after the last retry: cantfinddevice when no link came
 * up, connnectfail when one did. A drop afterwards is reported by onDisConnect, or by
 * onManualDisConnect after disConnect.
 */
public class BLEBase {
    /**
     * One attempt gets ten seconds for the link and service discovery together, since the timeout
     * is only removed once discovery reports.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SCAN_SECONDS = 5;

    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Context context;
    private final MTBLEManager mtble;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;
    private String mac;
    /**
     * volatile because connect and isConnected read or set it on caller threads while the main
     * thread also changes it.
     */
    private volatile int state = STATE_IDLE;
    /**
     * Extra attempts after the first; connect(mac, 2, …) makes at most three attempts.
     */
    private int retryTimes;
    /**
     * Retries used so far in the current round; reset by connect and before an automatic
     * reconnect.
     */
    private int retried;
    /**
     * Whether any attempt in this round reached a link; it picks connnectfail over cantfinddevice
     * in the final report.
     */
    private boolean linked;
    private boolean reConnect;

    /**
     * Actions waiting behind current in arrival order; they are only changed on the main thread.
     */
    private final LinkedList<BLEBaseAction> actions = new LinkedList<>();
    private BLEBaseAction current;
    /**
     * The piece being written, kept so onWritten can give the action exactly the bytes that were
     * confirmed; null means no write is pending.
     */
    private byte[] currentChunk;
    /**
     * Cleared with every dropped link, so characteristics must be added again after reconnecting.
     */
    private final List<BluetoothGattCharacteristic> listened = new ArrayList<>();

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // The state check keeps a late firing from tearing down a link that is already
            // connected or closed by hand.
            if (state == STATE_CONNECTING) {
                closeGatt();
                attemptFailed();
            }
        }
    };

    private final Runnable actionTimeout = new Runnable() {
        @Override
        public void run() {
            // Fails whichever action is current; finishAction removes this timeout before the next
            // action posts its own, so one timeout never outlives its action.
            finishAction(ErroCode.ERROMAP.get("timeout"));
        }
    };

    public BLEBase(Context context, MTBLEManager mtble) {
        this.context = context;
        this.mtble = mtble;
    }

    /**
     * Starts a link to mac; after a failed attempt it tries again up to retryTimes more times,
     * reporting each through reTryConnect. With reConnect, a link that drops by itself is set up
     * again.
     */
    protected ErroCode connect(String mac, int retryTimes, boolean reConnect) {
        if (mac == null) {
            return ErroCode.ERROMAP.get("null");
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return ErroCode.ERROMAP.get("macerro");
        }
        if (mtble == null || !mtble.isEnable()) {
            return ErroCode.ERROMAP.get("bleunable");
        }
        // One connection per instance: a call while connecting or connected returns busy and
        // leaves the current link alone.
        if (state != STATE_IDLE) {
            return ErroCode.ERROMAP.get("busy");
        }
        this.mac = mac;
        this.retryTimes = retryTimes;
        this.reConnect = reConnect;
        retried = 0;
        linked = false;
        // Set on the caller's thread before the post, so a second connect made before startConnect
        // runs already sees busy.
        state = STATE_CONNECTING;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                startConnect();
            }
        });
        return ErroCode.ERROMAP.get("OK");
    }

    /**
     * Scans for up to five seconds and connects once mac is seen at rssi or stronger; otherwise
     * onBaseConnect gets cantfinddevice.
     */
    protected ErroCode connectWithRssi(final String mac, final int retryTimes, final int rssi) {
        if (mac == null) {
            return ErroCode.ERROMAP.get("null");
        }
        if (mtble == null || !mtble.isEnable()) {
            return ErroCode.ERROMAP.get("bleunable");
        }
        boolean started = mtble.startScan(MTBLEManager.ScanMode.FAST, null, new MTBLEManager.MTScanCallback() {
            private boolean found;

            @Override
            public void onScan(MTBLEDevice device) {
                // found lets only the first matching result connect, even if more arrive before
                // the scan stops; weaker sightings of the same mac are skipped.
                if (!found && mac.equalsIgnoreCase(device.getDevice().getAddress()) && device.getRssi() >= rssi) {
                    found = true;
                    mtble.stopScan();
                    // reConnect is false here, so a link made this way is not rebuilt after a
                    // drop; a refusal such as busy goes straight to onBaseConnect.
                    ErroCode erro = connect(device.getDevice().getAddress(), retryTimes, false);
                    if (erro.getCode() != 0) {
                        onBaseConnect(erro);
                    }
                }
            }

            @Override
            public void onScanFail(int errocode, String erromessage) {
                mtble.stopScan();
                onBaseConnect(ErroCode.ERROMAP.get("scanerro"));
            }

            @Override
            public void onScanOver(ErroCode erro) {
                // After a match the scan end stays silent, since the connect attempt owns the
                // report.
                if (!found) {
                    onBaseConnect(ErroCode.ERROMAP.get("cantfinddevice"));
                }
            }
        }, SCAN_SECONDS, 0, 1);
        // OK only means the scan started; the result arrives later through onBaseConnect.
        return ErroCode.ERROMAP.get(started ? "OK" : "busy");
    }

    /**
     * Drops the link at once: queued actions fail with disconnect and onManualDisConnect follows.
     */
    public void disConnect() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // With no GATT object, such as while idle or still scanning, nothing happens and
                // no hook is called.
                if (gatt == null) {
                    return;
                }
                // Removing the timeout also ends a connect round in progress, so no retry follows
                // the manual close.
                handler.removeCallbacks(connectTimeout);
                closeGatt();
                state = STATE_IDLE;
                failAllActions();
                onManualDisConnect(ErroCode.ERROMAP.get("OK"));
            }
        });
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    protected BluetoothGattService getService(String uuid) {
        return gatt == null ? null : gatt.getService(UUID.fromString(uuid));
    }

    protected boolean enableNotify(BluetoothGattCharacteristic charact, boolean enable) {
        return gatt != null && charact != null && gatt.setCharacteristicNotification(charact, enable);
    }

    /**
     * Notifications of a listened characteristic are handed to onCharactChanged.
     */
    protected void addListCharact(BluetoothGattCharacteristic charact) {
        if (charact != null && !listened.contains(charact)) {
            listened.add(charact);
        }
    }

    /**
     * Queues an action behind the running one. Without a link it fails with unconnect.
     */
    protected boolean addNewAction(final BLEBaseAction action) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    action.onFail(ErroCode.ERROMAP.get("unconnect"));
                    return;
                }
                actions.add(action);
                if (current == null) {
                    nextAction();
                }
            }
        });
        // Reflects the state at call time; from another thread the action can still fail with
        // unconnect if the link drops before the post runs.
        return isConnected();
    }

    /**
     * Drops the device's cached services (the hidden BluetoothGatt.refresh), so the next link
     * discovers them anew.
     */
    protected void clearCache() {
        if (gatt == null) {
            return;
        }
        try {
            // refresh is not public API, so it is reached by reflection; any failure is only
            // printed and the cache stays.
            gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hooks are empty so subclasses override only what they need. Most run on the main thread;
     * connectWithRssi calls onBaseConnect from whatever thread MTBLEManager uses for scan
     * callbacks.
     */
    protected void onBaseConnect(ErroCode erro) {
    }

    protected void onDisConnect(ErroCode erro) {
    }

    protected void onManualDisConnect(ErroCode erro) {
    }

    protected void onCharactChanged(BluetoothGattCharacteristic charact, byte[] data) {
    }

    protected void reTryConnect(int reTryTime) {
    }

    private void runOnMain(Runnable task) {
        // Running inline on the main thread keeps calls made there in order; posting from other
        // threads keeps them in order on the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    private void startConnect() {
        state = STATE_CONNECTING;
        // autoConnect false asks for a direct attempt, which is what the ten-second timeout
        // measures.
        BluetoothDevice device = mtble.mBluetoothAdapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, gattCallback);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    private void attemptFailed() {
        // With retryTimes 2, the first two failures call reTryConnect(1) and reTryConnect(2) and
        // try again; the third reports.
        if (retried < retryTimes) {
            retried++;
            reTryConnect(retried);
            startConnect();
        } else {
            state = STATE_IDLE;
            onBaseConnect(ErroCode.ERROMAP.get(linked ? "connnectfail" : "cantfinddevice"));
        }
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void onLinkChange(int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // A link event while not connecting, for example already connected, is ignored.
            if (state != STATE_CONNECTING) {
                return;
            }
            linked = true;
            // A refused discovery counts as a failed attempt; otherwise the timeout keeps running
            // until onServices.
            if (!gatt.discoverServices()) {
                handler.removeCallbacks(connectTimeout);
                closeGatt();
                attemptFailed();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            handler.removeCallbacks(connectTimeout);
            closeGatt();
            if (state == STATE_CONNECTING) {
                attemptFailed();
            } else if (state == STATE_CONNECTED) {
                state = STATE_IDLE;
                // Queued actions fail with disconnect before onDisConnect, so the hook sees an
                // empty queue.
                failAllActions();
                onDisConnect(ErroCode.ERROMAP.get("unforturedis"));
                // Checks state again because onDisConnect may already have called connect, which
                // would leave it CONNECTING; this avoids a second parallel attempt.
                if (reConnect && state == STATE_IDLE) {
                    retried = 0;
                    linked = false;
                    startConnect();
                }
            }
        }
    }

    private void onServices(int status) {
        // Discovery ends the attempt either way, so the timeout goes even when the result is
        // ignored.
        handler.removeCallbacks(connectTimeout);
        if (state != STATE_CONNECTING) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // CONNECTED is set before the hook, so actions queued inside onBaseConnect are
            // accepted.
            state = STATE_CONNECTED;
            onBaseConnect(ErroCode.ERROMAP.get("OK"));
        } else {
            closeGatt();
            attemptFailed();
        }
    }

    private void nextAction() {
        // poll gives null on an empty queue, leaving current null so the next addNewAction starts
        // at once.
        current = actions.poll();
        if (current == null) {
            return;
        }
        current.setStatues(BLEBaseAction.ActionStatues.RUNING);
        current.onStart();
        // Without an option, or with a timeout of 0, an action may wait indefinitely.
        if (current.getOption() != null && current.getOption().getTimeout() > 0) {
            handler.postDelayed(actionTimeout, current.getOption().getTimeout());
        }
        if (current instanceof WriteDescriptorAction) {
            BluetoothGattDescriptor descriptor = ((WriteDescriptorAction) current).getDescriptor();
            if (descriptor == null || !gatt.writeDescriptor(descriptor)) {
                finishAction(ErroCode.ERROMAP.get("unknow"));
            }
        } else if (current instanceof WriteCharactAction || current instanceof WriteCharactWithAckAction) {
            writeNextChunk();
        } else {
            // Action types other than the three handled ones fail at once with unknow.
            finishAction(ErroCode.ERROMAP.get("unknow"));
        }
    }

    /**
     * Writes the running action's next piece; after the last one a plain write is done, while a
     * write with ack waits for its reply.
     */
    private void writeNextChunk() {
        // Each call takes the action's next piece from getPerdatas; null means none is left.
        BluetoothGattCharacteristic charact;
        if (current instanceof WriteCharactAction) {
            charact = ((WriteCharactAction) current).getCharact();
            currentChunk = ((WriteCharactAction) current).getPerdatas();
        } else {
            charact = ((WriteCharactWithAckAction) current).getSendCharact();
            currentChunk = ((WriteCharactWithAckAction) current).getPerdatas();
        }
        if (currentChunk == null) {
            // A write with ack stays current after its last piece, so only its reply in onChanged
            // or the timeout ends it.
            if (current instanceof WriteCharactAction) {
                finishAction(null);
            }
            return;
        }
        if (charact == null) {
            finishAction(ErroCode.ERROMAP.get("getcharacterro"));
            return;
        }
        charact.setValue(currentChunk);
        // The stack refuses a write when another GATT operation is pending, among other cases; the
        // action then fails instead of retrying.
        if (!gatt.writeCharacteristic(charact)) {
            finishAction(ErroCode.ERROMAP.get("unknow"));
        }
    }

    private void onWritten(int status) {
        // A write confirmation with no pending piece belongs to no running write and is ignored.
        if (current == null || currentChunk == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finishAction(ErroCode.ERROMAP.get("unknow"));
            return;
        }
        if (current instanceof WriteCharactAction) {
            ((WriteCharactAction) current).onSendDatas(currentChunk);
        } else if (current instanceof WriteCharactWithAckAction) {
            ((WriteCharactWithAckAction) current).onSendDatas(currentChunk);
        }
        // The next piece goes out only after the previous one is confirmed, keeping one GATT
        // operation in flight.
        writeNextChunk();
    }

    private void onDescriptorWritten(BluetoothGattDescriptor descriptor, int status) {
        // Matching by identity makes a confirmation for any other descriptor leave the running
        // action alone.
        if (current instanceof WriteDescriptorAction && ((WriteDescriptorAction) current).getDescriptor() == descriptor) {
            finishAction(status == BluetoothGatt.GATT_SUCCESS ? null : ErroCode.ERROMAP.get("enablenotifyerro"));
        }
    }

    /**
     * A reply to the running write with ack goes to its onReciveDatas, which marks it DONE once
     * the reply is complete; a listened characteristic also goes to onCharactChanged.
     */
    private void onChanged(BluetoothGattCharacteristic charact, byte[] data) {
        if (current instanceof WriteCharactWithAckAction
                && ((WriteCharactWithAckAction) current).getReviceCharact() == charact) {
            // action is kept because onReciveDatas may run callbacks that finish or replace
            // current; finishAction runs only if the same action is still current and marked DONE.
            BLEBaseAction action = current;
            ((WriteCharactWithAckAction) action).onReciveDatas(charact, data);
            if (action == current && action.getStatues() == BLEBaseAction.ActionStatues.DONE) {
                finishAction(null);
            }
        }
        // Both branches can run, so a reply on a listened characteristic also reaches
        // onCharactChanged.
        if (listened.contains(charact)) {
            onCharactChanged(charact, data);
        }
    }

    private void finishAction(ErroCode erro) {
        handler.removeCallbacks(actionTimeout);
        BLEBaseAction action = current;
        // current is cleared before the callbacks, so addNewAction called inside them starts its
        // action at once; the check below then finds current set and does not start another.
        current = null;
        currentChunk = null;
        if (action != null) {
            if (erro == null) {
                action.setStatues(BLEBaseAction.ActionStatues.DONE);
                action.onSuccess();
            } else {
                action.setStatues(BLEBaseAction.ActionStatues.CANCEL);
                action.onFail(erro);
            }
        }
        if (current == null && isConnected()) {
            nextAction();
        }
    }

    private void failAllActions() {
        handler.removeCallbacks(actionTimeout);
        // The running action and the queue are collected and cleared before any onFail runs; the
        // running one fails first, then the queued ones in order. State is already IDLE, so
        // actions added from onFail fail with unconnect.
        List<BLEBaseAction> dropped = new ArrayList<>();
        if (current != null) {
            dropped.add(current);
        }
        dropped.addAll(actions);
        actions.clear();
        current = null;
        currentChunk = null;
        listened.clear();
        for (BLEBaseAction action : dropped) {
            action.setStatues(BLEBaseAction.ActionStatues.CANCEL);
            action.onFail(ErroCode.ERROMAP.get("disconnect"));
        }
    }

    /**
     * Events of a connection that has since been closed are dropped.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            postIfCurrent(g, () -> onLinkChange(status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            postIfCurrent(g, () -> onServices(status));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic charact, final int status) {
            postIfCurrent(g, () -> onWritten(status));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            postIfCurrent(g, () -> onDescriptorWritten(descriptor, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic charact) {
            // Two overloads cover Android versions with and without the value parameter; both take
            // the same path.
            received(g, charact, charact.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic charact, byte[] value) {
            received(g, charact, value);
        }

        private void received(final BluetoothGatt g, final BluetoothGattCharacteristic charact, byte[] value) {
            // The value is copied at once because the characteristic's buffer can change before
            // the posted event runs; null becomes an empty array.
            final byte[] data = value == null ? new byte[0] : value.clone();
            postIfCurrent(g, () -> onChanged(charact, data));
        }

        /** Runs the event on the handler's thread, unless its connection has been closed by then. */
        private void postIfCurrent(final BluetoothGatt g, final Runnable event) {
            handler.post(() -> {
                // Compared by identity: after closeGatt sets gatt to null or a retry replaces it,
                // late events from the old object are dropped.
                if (g == gatt) {
                    event.run();
                }
            });
        }
    };
}
