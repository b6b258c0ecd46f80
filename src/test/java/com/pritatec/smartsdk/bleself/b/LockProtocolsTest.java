/*
 * Checks the framing of three lock protocols by feeding hand-built frames in and comparing what
 * comes out. Pritatec replies built by reply() go through parse(), which turns the parser's return
 * value and any callback into one string such as "true ok 1024". YunCtrlInterface is checked both
 * ways: the packet it builds is read back field by field, and its reply check is given frames from
 * answer(). MTBeacon4Protocol gets frames in pieces through reviceDatas and reports through a
 * proxy callback that logs each call by name and arguments.
 */
package com.pritatec.smartsdk.bleself.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.sdk.longdatas.protocol.MTBeacon4Protocol;
import com.pritatec.smartsdk.bleself.IBluetoothApiCallback;
import com.smarthome.yunctrl.sdk.YunCtrlInterface;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lock protocols' command and reply framing: pritatec replies, YunCtrl packets, MT beacon frames. */
public class LockProtocolsTest {

    /** Bit 7 of an action reply's state byte tells failure; bits 3, 2, 1, 0 pick the code, in that order. */
    @Test
    public void actionRepliesGiveTheLocksResultCode() {
        // Every command listed must map the state byte to the same codes.
        for (int command : new int[] {0x01, 0x23, 0x24, 0x27}) {
            // 0x0A has bits 3 and 1 set; bit 3 is tested first, so the result is 1024, not 1022.
            assertEquals("true ok 1024", parse(command, reply(command, 0x0A)));
            // 0x06 has bits 2 and 1; bit 2 wins, giving 1023.
            assertEquals("true ok 1023", parse(command, reply(command, 0x06)));
            assertEquals("true ok 1022", parse(command, reply(command, 0x02)));
            assertEquals("true ok 1021", parse(command, reply(command, 0x01)));
            // With no low bit set the success code is the base, 1020.
            assertEquals("true ok 1020", parse(command, reply(command, 0x00)));
            // 0x8E is 0x80 plus bits 3, 2 and 1: failure, and bit 3 again picks the code, 1004.
            assertEquals("true fail 1004 操作失败，锁舌故障", parse(command, reply(command, 0x8E)));
            assertEquals("true fail 1003 操作失败，防拆告警", parse(command, reply(command, 0x86)));
            assertEquals("true fail 1002 操作失败，请更换电池", parse(command, reply(command, 0x82)));
            assertEquals("true fail 1001 操作失败，门已反锁", parse(command, reply(command, 0x81)));
            // Bit 7 alone gives the plain failure 1000.
            assertEquals("true fail 1000 操作失败", parse(command, reply(command, 0x80)));
        }
    }

    /**
     * Version replies print each version byte as its hex digits; a reply that is too short, or no
     * reply at all, makes parseResults return false without calling back.
     */
    @Test
    public void versionRepliesAndMalformedFramesAreHandled() {
        // The first two payload bytes, 7 and 9, don't appear in the result; the next four form
        // "v1.2-v3.4" and the fifth, 5, ends it.
        assertEquals("true ok v1.2-v3.4-5", parse(0x16, reply(0x16, 7, 9, 0x01, 0x02, 0x03, 0x04, 5)));
        // Bytes print without a leading zero (0x12 gives 12, 0x00 gives 0, 0x99 gives 99, not
        // 153), and a missing fifth byte reads 0.
        assertEquals("true ok v12.0-v0.99-0", parse(0x16, reply(0x16, 7, 9, 0x12, 0x00, 0x00, 0x99)));
        // This frame has no state byte, and its sum byte is 00 rather than 03+00+81 = 84;
        // parseResults still returns true but calls neither callback.
        assertEquals("true ", parse(0x01, new byte[] {(byte) 0xAA, 0x03, 0x00, (byte) 0x81, 0x00}));
        // Only one version byte after 7 and 9 is too few.
        assertEquals("false ", parse(0x16, reply(0x16, 7, 9, 0x01)));
        assertEquals("false ", parse(0x01));
    }

    /** 20-byte little-endian header {1, 0x68, status, 0, length}, then sequence, MAC and a zero. */
    @Test
    public void tkqkUnlockPacketCarriesTheMacAndOnlyAZeroResultCounts() {
        // One interface makes both packets, so the second carries the next sequence number.
        YunCtrlInterface yunCtrl = new YunCtrlInterface();
        ByteBuffer packet = ByteBuffer.wrap(yunCtrl.getTkqkRemountUnlockData("C8:47:8C:01:02:03"))
                .order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer next = ByteBuffer.wrap(yunCtrl.getTkqkRemountUnlockData("C8:47:8C:01:02:03"))
                .order(ByteOrder.LITTLE_ENDIAN);

        // 20 header bytes, a 4-byte sequence, the 17 characters of the MAC text and one zero byte
        // make 42.
        assertEquals(20 + 4 + 17 + 1, packet.capacity());
        // The length field, 22, counts the bytes after the header: 4 + 17 + 1.
        assertEquals(Arrays.asList(1, 0x68, 0, 0, 22),
                Arrays.asList(packet.getInt(0), packet.getInt(4), packet.getInt(8), packet.getInt(12), packet.getInt(16)));
        assertEquals(packet.getInt(20) + 1, next.getInt(20));
        // The MAC goes in as its 17-character text, colons included, at offset 24.
        assertEquals("C8:47:8C:01:02:03", new String(packet.array(), 24, 17, StandardCharsets.UTF_8));
        assertEquals(0, packet.get(41));

        // The check passes only when status is 0, the command is 0x68 and the result int is 0.
        assertTrue(yunCtrl.analysisTkqkRemountUnlock(answer(0, 0x68, 0)));
        assertFalse(yunCtrl.analysisTkqkRemountUnlock(answer(1, 0x68, 0)));
        assertFalse(yunCtrl.analysisTkqkRemountUnlock(answer(0, 0x67, 0)));
        assertFalse(yunCtrl.analysisTkqkRemountUnlock(answer(0, 0x68, 3)));
        // Cut to 22 bytes, the result int is incomplete and the answer is refused.
        assertFalse(yunCtrl.analysisTkqkRemountUnlock(Arrays.copyOf(answer(0, 0x68, 0), 22)));
    }

    /**
     * 7E, the command with 7E/7D escaped as 7D 5E/7D 5D and its LRC byte, 7E. Pieces are joined;
     * a bad LRC drops the frame; a reply with the high bit set is the failure of its request.
     */
    @Test
    public void beaconFramesAreUnescapedCheckedAndMatchedToTheirRequest() {
        // The LRC byte makes the bytes between the flags sum to zero: 0x06 + 0xFA = 0x100.
        assertArrayEquals(new byte[] {0x7E, 0x06, (byte) 0xFA, 0x7E}, MTBeacon4Protocol.getVersion());
        MTBeacon4Protocol protocol = new MTBeacon4Protocol();
        List<String> seen = new ArrayList<>();
        protocol.setCallBack((MTBeacon4Protocol.MTBeacon4ProtocolCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MTBeacon4Protocol.MTBeacon4ProtocolCallBack.class},
                (proxy, method, args) -> seen.add(method.getName() + Arrays.toString(args))));

        // The LRC is worked out over the unescaped bytes, so that 06 + '1' + 7E + 7D + check wraps
        // to zero.
        byte check = (byte) -(0x06 + '1' + 0x7E + 0x7D);
        // The stray 0x55 before the first 7E is skipped, and this piece ends on an escape byte: 7D
        // here and 5E in the next piece join to make 7E. Then 7D 5D gives 7D, so the payload reads
        // "1~}".
        protocol.reviceDatas(new byte[] {0x55, 0x7E, 0x06, '1', 0x7D});
        protocol.reviceDatas(new byte[] {0x5E, 0x7D, 0x5D, check, 0x7E});
        // The LRC 05 is wrong, since -(09) is F7, so this frame gives no callback.
        protocol.reviceDatas(new byte[] {0x7E, 0x09, 0x05, 0x7E});
        // 0x90 is 0x10 with its high bit set, so it is reported as the failure of request 0x10.
        protocol.reviceDatas(new byte[] {0x7E, (byte) 0x90, 0x42, 0x02, (byte) -(0x90 + 0x42 + 0x02), 0x7E});

        // Exactly two calls in this order; the dropped frame produced none.
        assertEquals(Arrays.asList("onGetVersion[1~}, true, 0]", "onSetDeverlop[false, 0]"), seen);
    }

    /**
     * Makes a new parser for each call and returns its boolean, a space, then whatever the
     * callback appended; "true " with nothing after it means true was returned and no callback
     * fired.
     */
    private static String parse(int command, byte[]... frames) {
        StringBuilder seen = new StringBuilder();
        boolean parsed = new LockResponseParser().parseResults((byte) command, new ArrayList<>(Arrays.asList(frames)),
                new IBluetoothApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        seen.append("ok ").append(result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        seen.append("fail ").append(code).append(' ').append(msg);
                    }
                });
        return parsed + " " + seen;
    }

    /** AA, length, flag 00, the request's command with bit 7 set, payload, sum. */
    private static byte[] reply(int command, int... payload) {
        // Five framing bytes around the payload: AA, length, flag, command and sum.
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xAA;
        // The length counts every byte after itself: flag, command, payload and sum. A seven-byte
        // version payload gives 10.
        frame[1] = (byte) (payload.length + 3);
        // The flag byte at index 2 stays 0.
        frame[3] = (byte) (command | 0x80);
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
        }
        // The sum covers bytes 1 to the one before last, leaving out AA, and wraps at 256.
        // reply(0x01, 0x00) sums 04+00+81+00 = 0x85.
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] += frame[i];
        }
        return frame;
    }

    /**
     * A 24-byte little-endian answer: ints 1, command, status, 0 and a length of 4, then the
     * result int. The status goes after the command, as in the unlock packet's header.
     */
    private static byte[] answer(int status, int command, int result) {
        return ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(1).putInt(command).putInt(status).putInt(0).putInt(4).putInt(result).array();
    }
}
