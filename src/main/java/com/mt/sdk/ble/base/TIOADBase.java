/*
 * Runs a firmware update for a BLE device over one GATT service that has an identify
 * characteristic and a block characteristic. OADFile loads an image file into a fixed buffer,
 * parses its header and serves 16-byte blocks on request. The outer class connects, turns on
 * notifications for both characteristics, and then drives the transfer as a chain of queued
 * write-with-ack actions. The device answers each write with the index of the block it wants next,
 * and sendBlock queues that block. Results go back through CallBack, and the connectfail fields
 * let a later disconnect be reported as a failed connect.
 */
package com.mt.sdk.ble.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;
import com.mt.sdk.tools.MTTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Holds the callback, both characteristics and the file being sent for one connection.
 * TIOADConnect is set only after both notification descriptors are written and is cleared on any
 * disconnect; readDeviceInf, upDatas and sendBlock check it first.
 */
public class TIOADBase extends BLEBase {
    public final static String OAD_ImgIdentify_Charact = "f000ffc1-0451-4000-b000-000000000000";
    public final static String OAD_SERVICE_UUID = "f000ffc0-0451-4000-b000-000000000000";
    public final static String OAD_Block_Charact = "f000ffc2-0451-4000-b000-000000000000";

    /**
     * Holds a parsed image and its transfer progress. Instances come only from getFile, which
     * returns null when the file could not be opened or read.
     */
    public static class OADFile {
        private static final int OAD_BLOCK_SIZE = 16;
        private final static int HAL_FLASH_WORD_SIZE = 4;
        /**
         * Each payload is the 2-byte block index that the device sent, followed by 16 data bytes,
         * 18 bytes in total.
         */
        private static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;
        private static final int OAD_IMG_HDR_SIZE = 8;
        private static final int FILE_BUFFER_SIZE = 0x40000;

        /**
         * The whole file is held here, and block n is copied from offset n*16. Bytes that the read
         * does not fill stay zero.
         */
        private final byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];

        private byte[] file_uid = new byte[4];
        private int fileversion = 0;
        private int filelenght = 0;
        private int file_nBlocks = 0;
        /**
         * Set from the lowest bit of the raw version: an odd version gives 'B' and an even one
         * gives 'A'.
         */
        private Character fileimgType;//B表示B镜像

        private int updating_bytes = 0;
        private int updating_blocks = 0;
        private boolean finish = false;

        private boolean right = false;

        public static OADFile getFile(String filename) {
            OADFile file = new OADFile(filename);

            return file.isRight() ? file : null;
        }

        private OADFile(String filename) {
            InputStream stream;
            try {
                File mFile = new File(filename);
                stream = new FileInputStream(mFile);
                // Makes one read call of up to 0x40000 bytes; any IOException leaves right false,
                // so getFile returns null.
                stream.read(mFileBuffer, 0, mFileBuffer.length);
                stream.close();
            } catch (IOException e) {
                right = false;
                return;
            }

            // The header holds the version in bytes 4–5, the length in bytes 6–7 and the uid in
            // bytes 8–11.
            this.fileversion = MTTools.convertUint16(mFileBuffer[5], mFileBuffer[4]);
            this.filelenght = MTTools.convertUint16(mFileBuffer[7], mFileBuffer[6]);
            this.fileimgType = ((this.fileversion & 1) == 1 ? 'B' :
                    'A');
            System.arraycopy(mFileBuffer, 8, this.file_uid, 0, 4);
            // The block count is the length field divided by 4. For example, a length of 0x4000
            // gives 4096 blocks of 16 bytes, which is 65536 bytes of the buffer.
            this.file_nBlocks = this.filelenght / HAL_FLASH_WORD_SIZE;
            System.out.println("file_nBlocks->" + file_nBlocks);

            this.updating_blocks = 0;
            this.updating_bytes = 0;
            this.right = true;
        }

        public int getFile_nBlocks() {
            return file_nBlocks;
        }

        public byte[] getFile_uid() {
            return file_uid;
        }

        public Character getFileimgType() {
            return fileimgType;
        }

        public int getFilelenght() {
            return filelenght;
        }

        /**
         * Drops the image-type bit, so a raw version of 7 is reported as 3, with type 'B'.
         */
        public int getFileversion() {
            return this.fileversion / 2;
        }

        public byte[] getOADBuffer(byte hdr0, byte hdr1) {
            // 16字节升级包
            byte[] payload = new byte[OAD_BUFFER_SIZE];
            // The index comes from the device's request, so blocks are served in whatever order
            // the device asks for them. Block 5, for example, copies buffer bytes 80 to 95.
            this.updating_blocks = MTTools.convertUint16(hdr1, hdr0);
            this.updating_bytes = this.updating_blocks * OAD_BLOCK_SIZE;

            payload[0] = hdr0;
            payload[1] = hdr1;

            System.arraycopy(mFileBuffer, this.updating_bytes, payload, 2, OAD_BLOCK_SIZE);
            // After this step updating_blocks counts through the block just served. finish becomes
            // true once it reaches file_nBlocks and false otherwise, so asking again for an
            // earlier block clears it. With 4096 blocks, serving index 4095 sets it.
            this.updating_blocks++;
            if (this.updating_blocks >= this.file_nBlocks) {
                this.finish = true;
            } else {
                this.finish = false;
            }
            return payload;
        }

        public int getUpdating_blocks() {
            return updating_blocks;
        }

        /**
         * Accepts an index only when its 16-byte slice fits inside the 0x40000 buffer, which means
         * indexes 0 to 16383. sendBlock calls this check before getOADBuffer copies the slice.
         */
        private boolean isBlockInRange(byte hdr0, byte hdr1) {
            int offset = MTTools.convertUint16(hdr1, hdr0) * OAD_BLOCK_SIZE;
            return offset >= 0 && offset <= mFileBuffer.length - OAD_BLOCK_SIZE;
        }

        public byte[] getUpdateHeader() {
            /* 信息分发
             * byte 1, buff[0]  = fileversion & 0xFF;
             * byte 2, buff[1]  = (fileversion >> 8) & 0xFF;
             * byte 3, buff[2]  = filelenght & 0xFF;
             * byte 4, buff[3]  = (filelenght >> 8) & 0xFF;
             * byte 5, buff[4]  = file->descriptor.uid[0];
             * byte 6, buff[5]  = file->descriptor.uid[1];
             * byte 7, buff[6]  = file->descriptor.uid[2];
             * byte 8, buff[7]  = file->descriptor.uid[3];
             */
            byte[] buffer = new byte[12];
            // The version keeps its type bit here, and the version and length are each split into
            // a low and a high byte. The uid fills bytes 4–7, and bytes 8–11 stay zero.
            buffer[0] = MTTools.converLoUint16(fileversion);
            buffer[1] = MTTools.converHiUint16(fileversion);
            buffer[2] = MTTools.converLoUint16(filelenght);
            buffer[3] = MTTools.converHiUint16(filelenght);

            System.arraycopy(file_uid, 0, buffer, 4, 4);
            return buffer;
        }

        public int getUpdating_bytes() {
            return updating_bytes;
        }

        public boolean isFinish() {
            return finish;
        }

        public boolean isRight() {
            return right;
        }
    }

    /**
     * Called from the action handlers and the connection hooks of this class. onConnect also
     * receives errors from characteristic lookup and notification setup, and onUpdata receives the
     * number of blocks served so far.
     */
    public interface CallBack {
        public void onConnect(ErroCode erro);

        /**
         * 主动断开
         *
         * @param erro
         */
        public void onManualDisConnect(ErroCode erro);

        /**
         * 被动断开
         *
         * @param erro
         */
        public void onDisConnect(ErroCode erro);

        public void reTryConnect(int timeout);

        public void onUpdata(int blocks);

        public void onUpdataResult(ErroCode erro);

        /**
         * 读取设备信息的结果，type 为设备当前镜像类型
         *
         * @param version
         * @param filesize
         * @param type
         * @param data
         * @param erro
         */
        public void onReadInf(int version, int filesize, Character type, byte[] data, ErroCode erro);
    }

    /**
     * Filled in by getCharacts each time the base connection succeeds.
     */
    private BluetoothGattCharacteristic mCharIdentify;
    private BluetoothGattCharacteristic mCharBlock;
    private OADFile files;
    /**
     * Set when setup fails after the link came up. onManualDisConnect then reports
     * connectfail_errocode through onConnect instead of calling onManualDisConnect.
     */
    private boolean connectfail = false;
    private ErroCode connectfail_errocode;


    private TIOADBase.CallBack callback;
    private boolean TIOADConnect = false;

    private int ver = 0;
    /**
     * Stays 'D' until readDeviceInf gets a valid reply.
     */
    private Character deviceimgType = 'D';//B表示B镜像
    private int len = 0;


    /**
     * Registers both characteristics with the base class. It runs only after the second descriptor
     * write succeeds.
     */
    private void addTolisten() {
        addListCharact(mCharIdentify);
        addListCharact(mCharBlock);

    }

    public TIOADBase(Context context, MTBLEManager mtble) {
        super(context, mtble);
    }

    /**
     * Queues two descriptor writes, each with a 2000 ms option, that write
     * ENABLE_NOTIFICATION_VALUE to the standard Client Characteristic Configuration descriptor
     * (0x2902). The link is marked ready and OK is reported only from the success handler of the
     * second write. A failure of either write sets connectfail and disconnects. The method itself
     * always returns true, because results arrive later.
     */
    private boolean enableNotify() {
        //打开IdentifyNotify
        enableNotify(mCharIdentify, true);
        BluetoothGattDescriptor clientConfig = mCharIdentify.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        addNewAction(new WriteDescriptorAction(clientConfig, new BLEBaseAction.Option(2000)) {

            @Override
            public void onSuccess() {
                super.onSuccess();

            }

            @Override
            public void onFail(ErroCode erro) {
                super.onFail(erro);
                System.out.println("mBLEBase2.addNewAction1 onFail");
                connectfail = true;
                connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
                disConnect();
            }
        });
        //打开BlockNotify
        enableNotify(mCharBlock, true);
        BluetoothGattDescriptor clientConfig2 = mCharBlock.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        clientConfig2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        addNewAction(new WriteDescriptorAction(clientConfig2, new BLEBaseAction.Option(2000)) {

            @Override
            public void onSuccess() {
                super.onSuccess();
                addTolisten();
                TIOADConnect = true;
                callback.onConnect(ErroCode.ERROMAP.get("OK"));
            }

            @Override
            public void onFail(ErroCode erro) {
                super.onFail(erro);
                connectfail = true;
                connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
                disConnect();
            }
        });

        return true;


    }

    /**
     * Returns false when the service or either characteristic is missing.
     */
    private boolean getCharacts() {
        boolean getcharact = false;
        BluetoothGattService OadService = getService(OAD_SERVICE_UUID);
        if (OadService == null) {
            return getcharact;
        }

        mCharIdentify = OadService.getCharacteristic(UUID.fromString(OAD_ImgIdentify_Charact));
        mCharBlock = OadService.getCharacteristic(UUID.fromString(OAD_Block_Charact));
        if (mCharIdentify != null && mCharBlock != null) {
            getcharact = true;
        }

        return getcharact;
    }

    public boolean isTIOADConnect() {
        return TIOADConnect;
    }


    /**
     * Both overloads store cb before connecting, because the hooks call it later. A null cb
     * returns the "null" error and starts no connection.
     */
    public ErroCode connect(String address, int retry_count, int retry_delay, TIOADBase.CallBack cb) {
        if (cb == null) {
            return ErroCode.ERROMAP.get("null");
        }
        this.callback = cb;
        return super.connectWithRssi(address, retry_count, retry_delay);
    }

    public ErroCode connect(String address, int timeout, boolean autoRetry, CallBack cb) {
        if (cb == null) {
            return ErroCode.ERROMAP.get("null");
        }
        this.callback = cb;
        return super.connect(address, timeout, autoRetry);
    }


    /**
     * 读取设备当前软件版本
     */
    public boolean readDeviceInf() {
        // Returns false until setup completes; otherwise the result arrives only through
        // onReadInf.
        if (!isTIOADConnect()) {
            return false;
        }
        // Writes four zero bytes to the identify characteristic and waits, with a 1000 ms option,
        // for a reply on that same characteristic.
        final byte[] payload = new byte[4];
        addNewAction(
                new WriteCharactWithAckAction(mCharIdentify, mCharIdentify, payload, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onFail(ErroCode erro) {
                        super.onFail(erro);

                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] value) {
                        super.onReciveDatas(characteristic, value);
                        this.setStatues(BLEBaseAction.ActionStatues.DONE);
                        // A reply shorter than 4 bytes reports "unknow" with zero and null values.
                        if (value.length < 4) {
                            callback.onReadInf(0, 0, null, null, ErroCode.ERROMAP.get("unknow"));
                        } else {
                            // The reply uses the file header layout: bytes 0–1 hold the raw
                            // version and bytes 2–3 the length. A raw version of 5, for example,
                            // reports version 2 and type 'B'.
                            ver = MTTools.convertUint16(value[1], value[0]);
                            deviceimgType = ((ver & 1) == 1 ? 'B' :
                                    'A');
                            len = MTTools.convertUint16(value[3], value[2]);
                            callback.onReadInf(ver / 2, len, deviceimgType, null, ErroCode.ERROMAP.get("OK"));
                        }
                    }
                });
        return true;
    }

    /**
     * 开始升级
     *
     * @param files
     * @return
     */
    public boolean upDatas(final OADFile files) {
        // Saves the file so that sendBlock and onDisConnect can use it.
        if (!isTIOADConnect()) {
            return false;
        }
        this.files = files;
        // Writes the header to the identify characteristic but waits for the reply on the block
        // characteristic. That reply is the device's first block request, and it starts the
        // sendBlock chain.
        addNewAction(new WriteCharactWithAckAction(this.mCharIdentify,
                this.mCharBlock, this.files.getUpdateHeader(), new BLEBaseAction.Option(1000)) {
            @Override
            public void onFail(ErroCode erro) {
                super.onFail(erro);

            }

            @Override
            public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] value) {
                super.onReciveDatas(characteristic, value);
                this.setStatues(BLEBaseAction.ActionStatues.DONE);
                sendBlock(value);
            }
        });

        return true;
    }

    /**
     * Each call answers one device request, with the requested block index in the first two bytes
     * of value. The reply to the queued write calls sendBlock again, so one block is in flight at
     * a time until the device stops replying.
     */
    private boolean sendBlock(byte[] value) {
        if (!isTIOADConnect()) {
            return false;
        }
        // A short or out-of-range request reports "unknow" and ends the chain.
        if (value == null || value.length < 2 || !this.files.isBlockInRange(value[0], value[1])) {
            callback.onUpdataResult(ErroCode.ERROMAP.get("unknow"));
            return false;
        }
        addNewAction(new WriteCharactWithAckAction(mCharBlock, mCharBlock, this.files.getOADBuffer(value[0], value[1]),
                new BLEBaseAction.Option(1000)) {

            @Override
            public void onFail(ErroCode erro) {
                super.onFail(erro);
                // A failure after the link dropped or after the last block was served is not
                // reported here. In that case completion is reported by onDisConnect.
                if (!isConnected()) {
                    return;
                }
                if (files != null) {
                    if (files.isFinish()) {
                        return;
                    }
                }
                callback.onUpdataResult(erro);
            }

            @Override
            public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] value) {
                super.onReciveDatas(characteristic, value);
                this.setStatues(BLEBaseAction.ActionStatues.DONE);
                sendBlock(value);
            }
        });
        // Reports progress as soon as the block is queued, before the device acknowledges it.
        callback.onUpdata(files.getUpdating_blocks());
        return true;
    }


    /**
     * 获取设备类型
     *
     * @return
     */
    public Character getDeviceimgType() {
        return deviceimgType;
    }

    @Override
    protected void onBaseConnect(ErroCode erro) {
        super.onBaseConnect(erro);
        // A nonzero code disconnects and reports the error at once. On success, the connect result
        // comes later from enableNotify.
        if (erro.getCode() != 0) {
            disConnect();
            callback.onConnect(erro);
            return;
        }
        
        // Cleared so that a failure from an earlier attempt is not reported again.
        connectfail = false;
        if (!getCharacts()) {

            connectfail = true;
            connectfail_errocode = ErroCode.ERROMAP.get("getcharacterro");
            disConnect();
            return;
        }

        if (!enableNotify()) {
            connectfail = true;
            connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
            disConnect();
            return;
        }

    }

    @Override
    protected void onManualDisConnect(ErroCode erro) {
        super.onManualDisConnect(erro);
        // If setup failed, the failure is reported as the connect result rather than as a manual
        // disconnect.
        TIOADConnect = false;
        if (connectfail) {
            callback.onConnect(connectfail_errocode);
        } else {
            callback.onManualDisConnect(erro);
        }

    }

    @Override
    protected void onDisConnect(ErroCode erro) {
        super.onDisConnect(erro);
        TIOADConnect = false;
        // An update counts as successful when the link drops after the last block was served: the
        // base cache is cleared, OK is reported and the file is dropped. onDisConnect is called in
        // every case.
        if (files != null) {
            if (files.isFinish()) {
                if (callback != null) {
                    super.clearCache();
                    callback.onUpdataResult(ErroCode.ERROMAP.get("OK"));
                }
                files = null;
            }
        }

        callback.onDisConnect(erro);
    }

    @Override
    protected void reTryConnect(int time) {
        // Passes the retry delay on to the callback after the base class handles it.
        super.reTryConnect(time);
        callback.reTryConnect(time);
    }

}
