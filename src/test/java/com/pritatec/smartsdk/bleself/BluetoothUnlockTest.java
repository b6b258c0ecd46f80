/*
 * Drives DoorOpenHelper.openDoor for a type 11 key over Robolectric's Bluetooth shadows, with the
 * nested Lock class answering as the device. openWithPin grants permissions, enables the adapter,
 * opens the door and waits for the app's GATT connection. It then installs Lock as the GATT
 * callback, waits until both notifications are on, sends the challenge frame and waits for the
 * password line. frame builds lock frames with their checksum and des computes the expected
 * answer, so the tests compare the app's writes byte for byte. Lock can be built only after the
 * app has created its BluetoothGatt, which fixes this order.
 */
package com.pritatec.smartsdk.bleself;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.DoorOpenHelper;
import com.google.gson.Gson;
import com.mt.sdk.ble.MTBLEManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Type 11 keys: the project's MT BLE code over the platform's GATT classes, with the test as
 * the lock. The lock challenges the app on rxd; the app answers "AT+PWD[...]" on the command
 * channel, and once accepted sends the unlock frame on txd and reads the lock's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothUnlockTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Eight ASCII characters, giving the 8-byte key that des uses.
     */
    private static final String PIN = "20240607";
    /**
     * Eight bytes, one DES block, which NoPadding needs.
     */
    private static final byte[] CHALLENGE = {0x31, 0x07, (byte) 0xC4, 0x5A, 0x00, 0x19, (byte) 0xE2, 0x08};

    @Test
    public void aType11KeyUnlocksTheLockOverTheMtSerialLink() throws Exception {
        Lock lock = openWithPin(PIN);
        // The expected answer is the challenge encrypted under the pin, as uppercase hex inside
        // "AT+PWD[...]".
        assertEquals("AT+PWD[" + des(CHALLENGE, PIN) + "]", lock.text("f2f1"));

        // The lock accepts the password on the command-out characteristic, which lets the app send
        // its unlock frame.
        lock.send("f2f2", "OK+PWD:Y\n".getBytes(StandardCharsets.US_ASCII));
        BackendRule.idleUntil(() -> lock.bytes("f1f1").length > 0, 5000);
        // For command 0x01 with payload 01 00 01 08 the frame is AA 07 00 01 01 00 01 08 12, since
        // 7 + 0 + 1 + 1 + 0 + 1 + 8 = 0x12.
        assertArrayEquals(frame(0x01, new byte[] {0x01, 0x00, 0x01, 0x08}), lock.bytes("f1f1"));
        // The lock replies on rxd with command 0x81 and payload 08.
        lock.send("f1f2", frame(0x81, new byte[] {0x08}));

        BackendRule.idleUntil(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void theMtKitsOwnScreenStarts() {
        android.view.ViewGroup content = backend.open(com.mt.mtsdk.MainActivity.class).get().findViewById(android.R.id.content);
        // The kit's own activity starts and puts one child view into the content frame.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void aPasswordTheLockRefusesEndsTheLinkWithoutUnlocking() throws Exception {
        // A wrong pin gives a different DES answer, which this lock refuses.
        Lock lock = openWithPin("87654321");

        lock.send("f2f2", "OK+PWD:N\n".getBytes(StandardCharsets.US_ASCII));

        BackendRule.idleUntil(() -> "开门失败:蓝牙验证失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the refusal the app has closed its GATT link and written nothing to txd.
        assertTrue(shadowOf(lock.gatt).isClosed());
        assertEquals(0, lock.bytes("f1f1").length);
    }

    /** Opens a type 11 key with the pin; the lock connects, challenges, and gets the password. */
    private Lock openWithPin(String pin) throws Exception {
        // Permissions are granted before openDoor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        // Enables the adapter the manager itself holds, so the app sees it as on.
        BluetoothAdapter adapter = MTBLEManager.getInstance(RuntimeEnvironment.getApplication()).mBluetoothAdapter;
        shadowOf(adapter).setEnabled(true);
        Activity activity = backend.open(Activity.class).get();
        // Gson's fromJson accepts the unquoted names and single quotes here; the mac has no
        // colons, while the device is fetched below as "A4:C1:38:00:00:11".
        DoorKey key = new Gson().fromJson("{id:'d1', type:'11', openType:'2', bluetooth_mac:'a4c138000011',"
                + " pin:'" + pin + "'}", DoorKey.class);

        DoorOpenHelper.openDoor(activity, key);

        BluetoothDevice device = adapter.getRemoteDevice("A4:C1:38:00:00:11");
        // Waits until the app has opened a GATT connection to the device.
        BackendRule.idleUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty(), 5000);
        Lock lock = new Lock(device);
        // Two enable-notification descriptor writes mean the app is ready to receive the
        // challenge.
        BackendRule.idleUntil(() -> lock.notifying == 2, 5000);
        // The challenge arrives as a command 0x13 frame on rxd.
        lock.send("f1f2", frame(0x13, CHALLENGE));
        // Writes to f2f1 pile up in Lock, so waiting for "]" means the whole password line has
        // been written.
        BackendRule.idleUntil(() -> lock.text("f2f1").endsWith("]"), 5000);
        return lock;
    }

    /** AA, length, flag 00, command, payload, sum of the bytes from length to payload. */
    private static byte[] frame(int command, byte[] payload) {
        // Five bytes on top of the payload: AA, length, flag, command and checksum; frame[2], the
        // flag, stays 0.
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (payload.length + 3);
        frame[3] = (byte) command;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        // Adds bytes 1 to length-2 into the last byte; byte addition wraps modulo 256.
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] += frame[i];
        }
        return frame;
    }

    private static String des(byte[] challenge, String pin) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // The key is the pin's ASCII bytes, 8 bytes for both pins the tests use.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pin.getBytes(StandardCharsets.US_ASCII), "DES"));
        StringBuilder hex = new StringBuilder();
        for (byte item : cipher.doFinal(challenge)) {
            // Two uppercase hex digits per byte, 16 for the single block.
            hex.append(String.format("%02X", item));
        }
        return hex.toString();
    }

    /**
     * The lock's side of the GATT link: services f1f0 (f1f1 txd, f1f2 rxd) and f2f0 (f2f1 command
     * in, f2f2 command out). It keeps what the app writes to each characteristic and counts the
     * notifications the app turns on.
     */
    private static class Lock extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        /**
         * Each characteristic is kept by its four-digit short name, the key send uses.
         */
        private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
        /**
         * Everything the app writes to a characteristic accumulates here in order.
         */
        private final Map<String, ByteArrayOutputStream> written = new HashMap<>();
        /**
         * Counted on the callback path and polled by idleUntil, hence volatile.
         */
        volatile int notifying;

        Lock(BluetoothDevice device) {
            // The first GATT object the app opened for this device.
            gatt = shadowOf(device).getBluetoothGatts().get(0);
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (String service : Arrays.asList("f1f0", "f2f0")) {
                BluetoothGattService gattService = new BluetoothGattService(uuid(service),
                        BluetoothGattService.SERVICE_TYPE_PRIMARY);
                for (int i = 1; i <= 2; i++) {
                    // "f1f0" yields "f1f1" and "f1f2", and "f2f0" yields "f2f1" and "f2f2".
                    String name = service.substring(0, 3) + i;
                    BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(name),
                            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                            BluetoothGattCharacteristic.PERMISSION_WRITE);
                    // 0x2902 is the Client Characteristic Configuration descriptor, which the app
                    // writes to turn notifications on.
                    characteristic.addDescriptor(new BluetoothGattDescriptor(
                            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                            BluetoothGattDescriptor.PERMISSION_WRITE));
                    gattService.addCharacteristic(characteristic);
                    characteristics.put(name, characteristic);
                }
                shadow.addDiscoverableService(gattService);
            }
            // Keeps the app's own callback and puts Lock in its place, so every GATT event passes
            // through Lock before being forwarded.
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            // Reports the connection, which starts the app's service discovery against the
            // services added above.
            shadow.notifyConnection(gatt.getDevice().getAddress());
        }

        private static UUID uuid(String shortName) {
            // Places a 16-bit short name in the Bluetooth base UUID, e.g. "f1f1" gives
            // 0000f1f1-0000-1000-8000-00805f9b34fb.
            return UUID.fromString("0000" + shortName + "-0000-1000-8000-00805f9b34fb");
        }

        void send(String characteristic, byte[] value) {
            // Calls the app's onCharacteristicChanged directly with the value, as if the lock had
            // notified it.
            app.onCharacteristicChanged(gatt, characteristics.get(characteristic), value);
        }

        /**
         * Synchronized with the write path so a read sees whole appends; before any write it
         * returns an empty array.
         */
        synchronized byte[] bytes(String characteristic) {
            ByteArrayOutputStream out = written.get(characteristic);
            return out == null ? new byte[0] : out.toByteArray();
        }

        String text(String characteristic) {
            return new String(bytes(characteristic), StandardCharsets.US_ASCII);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only enable-notification values are counted; any other descriptor value is forwarded
            // without counting.
            if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
                notifying++;
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (this) {
                // Characters 4 to 8 of the UUID string are the short name, e.g. "0000f2f1-..."
                // gives "f2f1".
                String name = characteristic.getUuid().toString().substring(4, 8);
                written.computeIfAbsent(name, n -> new ByteArrayOutputStream()).write(
                        characteristic.getValue(), 0, characteristic.getValue().length);
            }
            // Forwarded after recording, so the app learns each write has finished and can go on
            // with its next step.
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }
}
