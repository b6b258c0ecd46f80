/*
 * Keeps a list of Lock objects in range and answers the module's BluetoothClient calls by finding
 * a lock by MAC and posting the result to the main looper. Responses therefore arrive only when a
 * test idles or advances that looper. A lock must be connected before reads, writes or RSSI
 * requests succeed, and disconnect clears both the connection and setup mode. One seeded Random
 * serves both tokens and temporary passwords, so the same call sequence yields the same bytes on
 * every run. A shared cursor walks the password lists after a count read.
 */
package com.example.yyj.guosim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.yyj.guosim.untils.AllConstants;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test-only BluetoothClient (put in ClientManager): the locks in range of the phone. A search finds
 * them; each lock hands out a fresh 16-byte token on fff4 and its battery on fff5, and takes on fff3
 * a command byte and that token encrypted with its AES key: 0x01 unlocks, 0x02 opens password
 * setup. In setup it counts (ff27) and reads one by one (ff26) its temporary passwords, makes one
 * on an empty ff25 write, counts (ff23) and reads (ff22: slot + name) its common passwords, adds
 * one (ff21: name padded with '#' to 12 bytes, then the digits) and deletes a slot (ff24). A
 * request it can't serve answers -1. Answers arrive on the main looper.
 */
public class NearbyLocks extends BluetoothClient {

    /**
     * State of one lock: tests set or inspect the public fields, and the package-private ones hold
     * its protocol state.
     */
    public static class Lock {
        public final String name;
        public final String mac;
        public final byte[] key;
        /**
         * One-byte default battery reading, which the module reports as c8.
         */
        public byte[] battery = {(byte) 0xC8};
        public int rssi = -60;
        /**
         * Counts connect calls to this lock and the unlock frames it accepted.
         */
        public int connects;
        public int unlocks;
        /** Every frame written to fff3, accepted or not. */
        public final List<byte[]> frames = new ArrayList<>();
        public final List<byte[]> temporary = new ArrayList<>();
        /** slot -> name + "," + digits */
        public final TreeMap<Integer, String> common = new TreeMap<>();
        boolean connected;
        boolean setup;
        /**
         * Token from the last fff4 read; it is cleared by the next fff3 write.
         */
        byte[] token;
        /**
         * Position in the password list being read; ff26 and ff22 share it, and a count read
         * resets it to 0.
         */
        int cursor;

        public Lock(String name, String mac, String hexKey) {
            this.name = name;
            this.mac = mac;
            // Two hex digits make one byte, so a 32-digit key gives a 16-byte AES key. An odd
            // length drops the last digit, and a non-hex pair throws NumberFormatException.
            key = new byte[hexKey.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
            }
        }

        /**
         * Advertisement, idle as both kinds read it: an "Slock" lock by "10ff" in its 2nd field,
         * an "Sk" lock by "00" at hex 10-11 of its 4th.
         */
        byte[] scanRecord() {
            return new byte[]{2, 1, 6, 4, 0x10, (byte) 0xff, 1, 2, 3, 3, (byte) 0xf0, (byte) 0xff,
                    7, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0};
        }
    }

    public final List<Lock> inRange = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The fixed seed makes the same sequence of token and password requests produce the same bytes
     * on each run.
     */
    private final Random random = new Random(7);
    /**
     * Response of the running search, or null; found results are delivered only while it is still
     * this response.
     */
    private SearchResponse searching;
    private Runnable searchEnd;

    public NearbyLocks(Context context) {
        super(context);
    }

    public Lock add(String name, String mac, String hexKey) {
        Lock lock = new Lock(name, mac, hexKey);
        inRange.add(lock);
        return lock;
    }

    @Override
    public void search(SearchRequest request, SearchResponse response) {
        // A new search first cancels any running one, so the old response gets onSearchCanceled
        // rather than onSearchStopped.
        stopSearch();
        searching = response;
        searchEnd = () -> {
            searching = null;
            response.onSearchStopped();
        };
        main.post(response::onSearchStarted);
        // Iterates over a copy, so tests that change inRange while results are posted do not
        // disturb the loop. All results are posted at once rather than spread over the duration.
        for (Lock lock : new ArrayList<>(inRange)) {
            main.post(() -> {
                // A result posted before a stopSearch or a newer search is dropped when it runs.
                if (searching == response) {
                    response.onDeviceFounded(new SearchResult(lock.name, lock.mac, lock.scanRecord()));
                }
            });
        }
        // Ends the search after the request's duration in main-looper time, which advance moves
        // forward.
        main.postDelayed(searchEnd, request.getDuration());
    }

    @Override
    public void stopSearch() {
        if (searching != null) {
            SearchResponse response = searching;
            // Removes the pending stop, so a cancelled search never also reports stopped.
            main.removeCallbacks(searchEnd);
            searching = null;
            main.post(response::onSearchCanceled);
        }
    }

    @Override
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Lock lock = find(mac);
        if (lock != null) {
            // Connecting always succeeds for a lock in range, with no delay beyond the post; an
            // unknown MAC answers REQUEST_FAILED.
            lock.connects++;
            lock.connected = true;
        }
        main.post(() -> response.onResponse(lock == null ? REQUEST_FAILED : 0, null));
    }

    @Override
    public void disconnect(String mac) {
        Lock lock = find(mac);
        if (lock != null) {
            lock.connected = false;
            // Because disconnect leaves setup mode, a new connection must send 0x02 again before
            // password requests work.
            lock.setup = false;
        }
    }

    @Override
    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        Lock lock = connected(mac);
        byte[] value = lock == null ? null : read(lock, character);
        // A null value, whether from an unconnected lock or an unserved characteristic, answers
        // REQUEST_FAILED.
        main.post(() -> response.onResponse(value == null ? REQUEST_FAILED : 0, value));
    }

    private byte[] read(Lock lock, UUID character) {
        if (character.equals(AllConstants.RED_UUID4)) {
            // Each fff4 read makes a new random token and replaces any unused one. The caller gets
            // a copy, so it cannot change the stored token.
            lock.token = new byte[16];
            random.nextBytes(lock.token);
            return lock.token.clone();
        }
        if (character.equals(AllConstants.RED_UUID5)) {
            return lock.battery;
        }
        // Every characteristic other than the token and the battery needs setup mode.
        if (!lock.setup) {
            return null;
        }
        if (character.equals(AllConstants.RED_UUID27) || character.equals(AllConstants.RED_UUID23)) {
            lock.cursor = 0;
            // Count reads return the list size in one byte and rewind the cursor; for example,
            // three temporary passwords give {3}.
            return new byte[]{(byte) (character.equals(AllConstants.RED_UUID27) ? lock.temporary : lock.common.keySet()).size()};
        }
        // Once the cursor passes the end, the read falls through to null and answers
        // REQUEST_FAILED.
        if (character.equals(AllConstants.RED_UUID26) && lock.cursor < lock.temporary.size()) {
            return lock.temporary.get(lock.cursor++);
        }
        if (character.equals(AllConstants.RED_UUID22) && lock.cursor < lock.common.size()) {
            // Slots come in ascending order from the TreeMap. A common entry in slot 2 named ab
            // reads as 2, then 'a' and 'b', then ten '#' bytes.
            Integer slot = new ArrayList<>(lock.common.keySet()).get(lock.cursor++);
            byte[] name = lock.common.get(slot).split(",")[0].getBytes(StandardCharsets.UTF_8);
            byte[] value = new byte[13];
            Arrays.fill(value, (byte) '#');
            value[0] = slot.byteValue();
            // Names longer than 12 bytes are cut to 12.
            System.arraycopy(name, 0, value, 1, Math.min(name.length, 12));
            return value;
        }
        return null;
    }

    @Override
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Lock lock = connected(mac);
        boolean done = lock != null && write(lock, character, value);
        main.post(() -> response.onResponse(done ? 0 : REQUEST_FAILED));
    }

    private boolean write(Lock lock, UUID character, byte[] value) {
        if (character.equals(AllConstants.RED_UUID3)) {
            // The frame is stored as a copy before validation, so tests also see rejected frames.
            lock.frames.add(value.clone());
            // A frame is valid when it is a command byte plus exactly 16 bytes that equal the AES
            // encryption of the current token under the lock's key.
            boolean valid = value.length == 17 && lock.token != null
                    && Arrays.equals(encrypt(lock.token, lock.key), Arrays.copyOfRange(value, 1, 17));
            // The token is used up whatever the outcome, so each command needs a fresh fff4 read,
            // and a repeated frame is refused.
            lock.token = null;
            if (valid && value[0] == 0x01) {
                lock.unlocks++;
            } else if (valid && value[0] == 0x02) {
                lock.setup = true;
            }
            // A valid frame with any command byte other than 0x01 or 0x02 is still refused.
            return valid && (value[0] == 0x01 || value[0] == 0x02);
        }
        if (!lock.setup) {
            return false;
        }
        if (character.equals(AllConstants.RED_UUID25) && value.length == 0) {
            // Six random digits, each stored as a byte value from 0 to 9 rather than an ASCII
            // character.
            byte[] password = new byte[6];
            for (int i = 0; i < password.length; i++) {
                password[i] = (byte) random.nextInt(10);
            }
            lock.temporary.add(password);
            return true;
        }
        if (character.equals(AllConstants.RED_UUID21) && value.length > 12) {
            // The first 12 bytes are the name with every '#' dropped. The remaining bytes must be
            // raw digit values 0 to 9, so ASCII digit characters are refused.
            String name = new String(value, 0, 12, StandardCharsets.UTF_8).replace("#", "");
            StringBuilder digits = new StringBuilder();
            for (int i = 12; i < value.length; i++) {
                if (value[i] < 0 || value[i] > 9) {
                    return false;
                }
                digits.append(value[i]);
            }
            // Takes the lowest free slot: with slots 0 and 2 taken, the new password goes into
            // slot 1.
            int slot = 0;
            while (lock.common.containsKey(slot)) {
                slot++;
            }
            lock.common.put(slot, name + "," + digits);
            return true;
        }
        if (character.equals(AllConstants.RED_UUID24) && value.length == 1) {
            // Deletes the slot named by the single byte; a slot that holds nothing is refused.
            return lock.common.remove((int) value[0]) != null;
        }
        return false;
    }

    @Override
    public void readRssi(String mac, BleReadRssiResponse response) {
        Lock lock = connected(mac);
        // Reports the lock's rssi field, which is -60 unless a test changes it.
        main.post(() -> response.onResponse(lock == null ? REQUEST_FAILED : 0, lock == null ? null : lock.rssi));
    }

    public static byte[] encrypt(byte[] token, byte[] key) {
        try {
            // ECB without padding encrypts the 16-byte token as a single block. A token length
            // that is not a multiple of 16, or a key length AES does not accept, throws and is
            // wrapped in IllegalStateException.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Lock find(String mac) {
        for (Lock lock : inRange) {
            // MACs match regardless of letter case.
            if (lock.mac.equalsIgnoreCase(mac)) {
                return lock;
            }
        }
        return null;
    }

    private Lock connected(String mac) {
        Lock lock = find(mac);
        return lock != null && lock.connected ? lock : null;
    }
}
