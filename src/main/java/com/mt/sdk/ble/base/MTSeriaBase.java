/*
 * Specializes the base BLE connection for a serial-style peripheral that has a data service and a
 * command service, each with one write and one notify characteristic. After a successful base
 * connection it looks up all four characteristics, then enables notifications on the two receive
 * characteristics through two chained descriptor writes. Only when the second write succeeds is
 * the link marked ready and onConnect(OK) reported. Any setup failure stores an error in
 * connectfail_errocode and calls disConnect; onManualDisConnect then reports that stored error
 * through onConnect. Writes are queued as actions bound to the fetched characteristics, and
 * notifications from the data receive characteristic reach onDatasRecive.
 */
package com.mt.sdk.ble.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;

import java.util.UUID;

public class MTSeriaBase extends BLEBase {
    /**
     * TXD and RXD belong to the data service f1f0, and ATSEND and ATRECV to the command service
     * f2f0. All use the Bluetooth base UUID form.
     */
    private static final String TXD_CHARACT_UUID = "0000f1f1-0000-1000-8000-00805f9b34fb";
    private static final String RXD_CHARACT_UUID = "0000f1f2-0000-1000-8000-00805f9b34fb";
    private static final String ATSEND_CHARACT_UUID = "0000f2f1-0000-1000-8000-00805f9b34fb";
    private static final String ATRECV_CHARACT_UUID = "0000f2f2-0000-1000-8000-00805f9b34fb";
    private static final String DATA_SERVICE_UUID = "0000f1f0-0000-1000-8000-00805f9b34fb";
    private static final String CMD_SERVICE_UUID = "0000f2f0-0000-1000-8000-00805f9b34fb";


    public static interface CallBack {
        /**
         * 实际连接到服务器(BLE服务),此时可以进行数据操作
         *
         * @param erro 连接结果
         */
        void onConnect(ErroCode erro);

        /**
         * 断开连接
         *
         * @param erro 断开连接原因
         */
        void onDisConnect(ErroCode erro);

        /**
         * 手动断开连接
         */
        void onManualDisConnect(ErroCode erro);

        /**
         * Forwards the retry count that the base reports on each reconnect attempt.
         */
        void reTryConnect(int reTryTimes);

        /**
         * 从通知通道中接收到数据
         *
         * @param charact 通道
         * @param datas   数据
         */
        void onDatasRecive(BluetoothGattCharacteristic charact, byte[] datas);
    }


    /**
     * May be null; every forwarding method checks it before calling.
     */
    private CallBack callback;


    public MTSeriaBase(Context context, MTBLEManager mtblemanager) {
        super(context, mtblemanager);
    }

    /**
     * The callback is stored before the base call, so it is already set for any event raised while
     * connecting.
     */
    public ErroCode connect(String mac, int timeout, int RSSI, CallBack callBack) {
        this.callback = callBack;
        return super.connectWithRssi(mac, timeout, RSSI);
    }

    public ErroCode connect(String mac, int timeout, boolean reConnect, CallBack callBack) {
        this.callback = callBack;
        return super.connect(mac, timeout, reConnect);
    }

    /**
     * getCharacts fills these on each successful base connection; until then they are null, and
     * the add*Action methods bind whatever value is current.
     */
    private BluetoothGattCharacteristic txd_charact;
    private BluetoothGattCharacteristic rxd_charact;
    private BluetoothGattCharacteristic atsend_charact;
    private BluetoothGattCharacteristic atrecv_charact;

    @Override
    protected final void onBaseConnect(ErroCode erro) {
        super.onBaseConnect(erro);
        if (erro.getCode() == 0) {
            connectfail = false;
            if (getCharacts()) {
                //获取通道成功
                if (!enableNotify()) {
                    System.out.println("disEnableNotify");
                    connectfail = true;
                    connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
                    disConnect();
                }
            } else {
                //获取通道失败
                connectfail = true;
                connectfail_errocode = ErroCode.ERROMAP.get("getcharacterro");
                disConnect();
            }
        } else {
            // On a failed base connection the error goes straight to the caller.
            if (callback == null) return;
            callback.onConnect(erro);
        }
    }

    @Override
    protected final void onDisConnect(ErroCode erro) {
        super.onDisConnect(erro);
        MTSeriaConnect = false;
        if (callback == null) return;
        callback.onDisConnect(erro);
    }


    @Override
    protected final void onManualDisConnect(ErroCode erro) {
        super.onManualDisConnect(erro);
        MTSeriaConnect = false;
        // If setup failed after linking, the caller gets onConnect with the stored error instead
        // of onManualDisConnect, so a failed setup looks like a failed connect.
        if (connectfail) {
            if (callback == null) return;
            callback.onConnect(connectfail_errocode);
        } else {
            if (callback == null) return;
            callback.onManualDisConnect(erro);
        }
    }

    @Override
    protected final void onCharactChanged(BluetoothGattCharacteristic charact, byte[] data) {
        super.onCharactChanged(charact, data);
        System.out.println("MTSeriaBase-> onCharactChanged");
        //服务器发过来的数据,转交出去
        if (charact == rxd_charact) {
            if (callback == null) return;
            callback.onDatasRecive(rxd_charact, data);
        }
    }

    @Override
    protected final void reTryConnect(int reTryTime) {
        super.reTryConnect(reTryTime);
        if (callback == null) return;
        callback.reTryConnect(reTryTime);
    }

    /**
     * Queues a plain write on the data service's TX characteristic; it always returns true.
     */
    public boolean addWriteDatasAction(WriteCharactAction action) {
        action.setCharact(txd_charact);
        addNewAction(action);
        return true;
    }

    /**
     * Sends on TX and expects the reply on RX, both in the data service.
     */
    public boolean addWriteDatasWithAckAction(WriteCharactWithAckAction action) {
        action.setSendCharact(txd_charact);
        action.setReviceCharact(rxd_charact);
        addNewAction(action);
        return true;
    }

    private boolean connectfail = false;
    private ErroCode connectfail_errocode;

    /**
     * Sends on the command service's ATSEND characteristic and expects the reply on ATRECV.
     */
    public boolean addWriteCmdsAction(WriteCharactWithAckAction action) {
        action.setSendCharact(atsend_charact);
        action.setReviceCharact(atrecv_charact);
        addNewAction(action);
        return true;
    }

    private boolean MTSeriaConnect = false;

    public boolean isMTSeriaConnect() {
        return MTSeriaConnect;
    }

    /**
     * Requires both services and all four characteristics. If any is missing it returns false, and
     * the fields may be left partly filled.
     */
    private boolean getCharacts() {
        BluetoothGattService mBluetoothGattService = getService(DATA_SERVICE_UUID);
        BluetoothGattService at_mBluetoothGattService = getService(CMD_SERVICE_UUID);
        if (mBluetoothGattService == null || at_mBluetoothGattService == null) return false;

        txd_charact = mBluetoothGattService.getCharacteristic(
                UUID.fromString(TXD_CHARACT_UUID));
        rxd_charact = mBluetoothGattService.getCharacteristic(
                UUID.fromString(RXD_CHARACT_UUID));
        atsend_charact = at_mBluetoothGattService.getCharacteristic(
                UUID.fromString(ATSEND_CHARACT_UUID));
        atrecv_charact = at_mBluetoothGattService.getCharacteristic(
                UUID.fromString(ATRECV_CHARACT_UUID));

        if (txd_charact == null) return false;
        if (rxd_charact == null) return false;
        if (atsend_charact == null) return false;
        if (atrecv_charact == null) return false;
        return true;
    }

    /**
     * After the base enableNotify calls, it writes the Client Characteristic Configuration
     * descriptor (0x2902) on each receive characteristic. The second write is queued only from the
     * first write's onSuccess, so they run in order and a failure in the first skips the second.
     */
    private boolean enableNotify() {
        enableNotify(rxd_charact, true);
        enableNotify(atrecv_charact, true);

        BluetoothGattDescriptor discruptor1 = rxd_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        discruptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        WriteDescriptorAction action1 = new WriteDescriptorAction(discruptor1, new BLEBaseAction.Option(2000)) {
            @Override
            public void onFail(ErroCode erro) {
                super.onFail(erro);
                System.out.println("mBLEBase2.addNewAction1 onFail");
                connectfail = true;
                connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
                disConnect();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                BluetoothGattDescriptor discruptor2 = atrecv_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                discruptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                WriteDescriptorAction action2 = new WriteDescriptorAction(discruptor2, new BLEBaseAction.Option(2000)) {
                    @Override
                    public void onFail(ErroCode erro) {
                        super.onFail(erro);
                        System.out.println("mBLEBase2.addNewAction2 onFail");
                        connectfail = true;
                        connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
                        disConnect();
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // Both receive characteristics are registered before the link is marked
                        // ready and onConnect(OK) is sent.
                        addTolisten();
                        MTSeriaConnect = true;
                        if (callback == null) return;
                        callback.onConnect(ErroCode.ERROMAP.get("OK"));
                    }
                };
                addNewAction(action2);
            }
        };
        addNewAction(action1);
        return true;
    }

    /**
     * Registers both receive characteristics with the base through addListCharact.
     */
    private void addTolisten() {
        addListCharact(rxd_charact);
        addListCharact(atrecv_charact);
    }
}
