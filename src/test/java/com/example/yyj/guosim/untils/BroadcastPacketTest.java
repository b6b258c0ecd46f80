/*
 * Unit tests for two static parsers, with no Android runtime:
 * AnalyticBroadcastPacket.AnalyticBroadcast splits an advertisement into the hex text of each
 * field's data, and JudgingBroadcastState.JudgmentState turns a device name and an advertisement
 * into "prefix,state". hex builds the byte arrays from spaced hex text.
 */
package com.example.yyj.guosim.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The advertisement rules the scans rest on: [length][data] fields, and a lock's state in them. */
public class BroadcastPacketTest {

    /**
     * Spaces are dropped and each pair of digits becomes one byte, e.g. "01 ff" gives {0x01,
     * (byte) 0xFF}; an odd trailing digit is ignored.
     */
    private static byte[] hex(String text) {
        String digits = text.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    @Test
    public void splitsLengthPrefixedFieldsUntilAZeroLengthOrAnOverrun() {
        // "02 0106" is a length of 2 followed by two data bytes, giving "0106"; field data comes
        // back as lowercase hex without the length byte.
        assertEquals(Arrays.asList("0106", "ff1020"), AnalyticBroadcastPacket.AnalyticBroadcast(hex("020106 03ff1020")));
        // A zero length byte ends the parse, so the field after it is never read.
        assertEquals(Collections.singletonList("0106"), AnalyticBroadcastPacket.AnalyticBroadcast(hex("020106 00 03ff1020")));
        // A length of 5 with only two bytes left overruns the array, so that field is dropped.
        assertEquals(Collections.singletonList("0106"), AnalyticBroadcastPacket.AnalyticBroadcast(hex("020106 05ff10")));
        // Empty input gives null rather than an empty list.
        assertNull(AnalyticBroadcastPacket.AnalyticBroadcast(new byte[0]));
    }

    @Test
    public void readsTheLockStateOrKeepsTheLastOne() {
        // The %s fills one data byte inside the 07ff field.
        String fields = "020106 0310ff01 0303f0ff 07ff00000000%s00";
        // For an "Sk" name that byte 02 gives state 2, while 00 and 0a both give 0.
        assertEquals("Sk,2", JudgingBroadcastState.JudgmentState("Sk0001", hex(String.format(fields, "02"))));
        assertEquals("Sk,0", JudgingBroadcastState.JudgmentState("Sk0001", hex(String.format(fields, "00"))));
        assertEquals("Sk,0", JudgingBroadcastState.JudgmentState("Sk0001", hex(String.format(fields, "0a"))));
        // For an "Slock" name the result pairs "Slock" with a 0 or 1 state, taken from packets of
        // quite different shapes.
        assertEquals("Slock,1", JudgingBroadcastState.JudgmentState("Slock01", hex("020106 03ff1020")));
        assertEquals("Slock,0", JudgingBroadcastState.JudgmentState("Slock01", hex(String.format(fields, "01"))));
        assertEquals("Slock,0", JudgingBroadcastState.JudgmentState("Slock01", hex("020106")));
    }
}
