/*
 * Checks the QR e-key string that QRCodeApi.genQrCodeString builds and the ServerClock that takes
 * its time from a time server. The key tests split the string on colons and check its parts: the
 * HMAC-SHA256 over the key text, the four-character SHA-256 check values and the Base64 hex of the
 * lift part. They set the default time zone, so restore() puts back the zone that was saved when
 * the test instance was made. The clock test points the "neighbour.time_url" setting at the
 * BackendRule server, whose DoorEndpoints serves a shifted time.
 */
package com.pritatec.smartsdk.qrcode.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dornemex.neighbour.backend.DoorEndpoints;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.pritatec.smartsdk.qrcode.QRCodeApi;
import com.pritatec.smartsdk.qrcode.entity.EKeyInfo;
import com.ralrelia.qr.time.ServerClock;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The signed QR e-key, and the clock that follows the time server. */
@RunWith(RobolectricTestRunner.class)
public class EKeyAndServerClockTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance for each test, so this holds the zone from before that test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /** "2:sign:check:lift": sign carries the key's text and its HMAC-SHA256 under the readers' key. */
    @Test
    public void anOwnersQrKeyIsSignedSoADoorReaderCanCheckIt() throws Exception {
        // With GMT+08:00 as the default zone, the zone field of the key text reads "+08".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        EKeyInfo key = EKeyInfo.newOwnerKey("u42", "Ann").setDevMac("C8478C010203")
                .setBeginTime(1700000000L).setValidTime(24).setUserRoom(3, "0502").setLiftLevel(1).setLimitCount(2);

        String[] parts = QRCodeApi.genQrCodeString(key).split(":");

        assertEquals(4, parts.length);
        assertEquals("2", parts[0]);
        // The check part is characters 5 to 8 of the hex SHA-256 of "2:" plus the sign part.
        assertEquals(Digest.digest("2:" + parts[1]).substring(5, 9), parts[2]);
        byte[] signed = Base64.decode(parts[1], Base64.NO_WRAP);
        // The last 32 bytes are the HMAC-SHA256; everything before them is the key text.
        byte[] text = Arrays.copyOf(signed, signed.length - 32);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Signer.KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertArrayEquals(mac.doFinal(text), Arrays.copyOfRange(signed, text.length, signed.length));
        String content = new String(text, StandardCharsets.UTF_8);
        // The room given as (3, "0502") appears as "3-0502", and the begin time is followed by ";"
        // and the zone offset.
        assertTrue(content, content.startsWith("020303|C8478C010203|u42|1|3-0502|Ann|1700000000;+08|24|"));
        // The text ends with '|' and four check characters, taken from the digest of everything
        // before that last '|'.
        int cut = content.lastIndexOf('|');
        assertEquals(Digest.digest(content.substring(0, cut)).substring(5, 9), content.substring(cut + 1));
        // The lift part is Base64 of ASCII hex, 30 characters in all: 502 becomes "000001f6",
        // 1700000000 becomes "6553f100" and 24 becomes "0018".
        assertEquals(String.format("%08x%08x%02x%08x%04x", 3, 502, 2, 1700000000L, 24),
                new String(Base64.decode(parts[3], Base64.NO_WRAP), StandardCharsets.US_ASCII));
        // This is the standard SHA-256 value for "abc", so Digest.digest gives lowercase hex
        // SHA-256.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Digest.digest("abc"));
    }

    /** A zone whose short name is only three letters ("UTC") gives its offset in the zone field. */
    @Test
    public void aKeyMadeInAThreeLetterZoneCarriesItsOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        EKeyInfo key = EKeyInfo.newOwnerKey("u42", "Ann").setDevMac("C8478C010203")
                .setBeginTime(1700000000L).setValidTime(24).setUserRoom(3, "0502").setLiftLevel(1).setLimitCount(2);

        byte[] signed = Base64.decode(QRCodeApi.genQrCodeString(key).split(":")[1], Base64.NO_WRAP);

        String content = new String(Arrays.copyOf(signed, signed.length - 32), StandardCharsets.UTF_8);
        // Under UTC the offset reads "+00".
        assertTrue(content, content.contains("|1700000000;+00|24|"));
    }

    /** After a fetch the clock reads the server's time, one second more per tick. */
    @Test
    public void serverClockFollowsTheTimeServerAndTicksBySeconds() throws Exception {
        DoorEndpoints doors = backend.area(DoorEndpoints.class);
        // The server runs three days behind this machine, so a clock reading near serverNow can
        // only come from the server.
        doors.clockOffsetMillis = -3 * 86_400_000L;
        backend.point("neighbour.time_url", backend.server().baseUrl() + DoorEndpoints.TIME_PATH);
        // The expected server time is taken just before the clock starts.
        long serverNow = System.currentTimeMillis() + doors.clockOffsetMillis;
        ServerClock clock = new ServerClock();
        try {
            clock.start();
            // Waits until the clock reads within 5 seconds of the server's time.
            BackendRule.idleUntil(() -> Math.abs(clock.getTime() - serverNow) < 5000, 5000);
            long first = clock.getTime();
            BackendRule.idleUntil(() -> clock.getTime() != first, 3000);
            // The reading moves in whole seconds, so the change is a multiple of 1000 ms.
            assertEquals(0, (clock.getTime() - first) % 1000);
            assertTrue(clock.getTime() > first);
        } finally {
            // The clock is stopped in finally, so it stops even when an assertion fails.
            clock.stop();
        }
    }
}
