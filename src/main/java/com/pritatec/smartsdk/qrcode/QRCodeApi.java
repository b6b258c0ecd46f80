/*
 * Builds a signed QR-code string from an EKeyInfo: genQrCodeString joins the key's fields, zone
 * offset and a random nonce, signs them with Signer, then appends digest slices and an optional
 * lift code. The only shared state is one SecureRandom, so repeated calls give different nonces.
 */
package com.pritatec.smartsdk.qrcode;

import android.text.TextUtils;
import android.util.Base64;

import com.pritatec.smartsdk.qrcode.util.Digest;
import com.pritatec.smartsdk.qrcode.util.Signer;
import com.pritatec.smartsdk.qrcode.entity.EKeyInfo;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QRCodeApi {
	private static final Logger LOG = LoggerFactory.getLogger("mili_qrcode");
	private static final SecureRandom RANDOM = new SecureRandom();

	private QRCodeApi() {
	}

	/**
	 * Returns an empty string unless the lift level is 1; otherwise it hex-packs building, floor,
	 * limit count, begin time and valid hours and Base64-encodes the text. Example: room "3-12"
	 * gives building 3 and floor 12, so the packed text starts "000000030000000c".
	 */
	private static String buildLiftCode(EKeyInfo keyInfo) {
		String level = "";
		if (keyInfo.getLiftLevel() == 1) {
			long building = 0, floor = 0;
			String unit = "00";
			// An all-digit room without a hyphen sets only the floor, and any other form leaves
			// building and floor at 0.
			if (Pattern.matches("^\\d+-\\d+$", keyInfo.getUserRoom())) {
				String[] userRoom = keyInfo.getUserRoom().split("-");
				building = Long.parseLong(userRoom[0]);
				unit = userRoom[1];
				floor = Long.parseLong(unit);
			} else if (!TextUtils.isEmpty(keyInfo.getUserRoom())
					&& TextUtils.isDigitsOnly(keyInfo.getUserRoom())) {
				unit = keyInfo.getUserRoom();
				floor = Long.parseLong(unit);
			}

			int liftLevel = keyInfo.getLimitCount();
			long activeTime = keyInfo.getBeginTime();
			int validHours = keyInfo.getValidTime();
			String leb = String.format("%08x%08x%02x%08x%04x", building,
					floor, liftLevel, activeTime, validHours);
			level = Base64.encodeToString(leb.getBytes(), Base64.NO_WRAP);
		}
		return level;
	}

	/**
	 * Hashes the user id, a random value in 1..Integer.MAX_VALUE and the begin time, then keeps
	 * digest chars 3–10 as an 8-char nonce.
	 */
	private static String makeNonce(String userId, long beginTime) {
		String cn = userId + ":" + (RANDOM.nextInt(Integer.MAX_VALUE) + 1) + "-"
				+ beginTime;
		String nonce = Digest.digest(cn);
		nonce = nonce.substring(3, 11);
		return nonce;
	}

	public static String genQrCodeString(EKeyInfo keyInfo) {
		LOG.info(
				"devtype={}, qrcodetype={}, userId={}, userRoom={}, beginTime={}, validTime={}, liftLevel={}",
				keyInfo.getDevType(), keyInfo.getQrCodeType(),
				keyInfo.getUserId(), keyInfo.getUserRoom(),
				keyInfo.getBeginTime(), keyInfo.getValidTime(),
				keyInfo.getLiftLevel());
		// Takes chars 3–5 of the short name, so "GMT+08:00" gives "+08". A name under six chars
		// falls back to the raw offset in whole hours, in the same form.
		String tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		tz = tz.length() >= 6 ? tz.substring(3, 6) : String.format(Locale.US, "%+03d",
				TimeZone.getDefault().getRawOffset() / 3600000);
		String nonce = makeNonce(keyInfo.getUserId(), keyInfo.getBeginTime());

		// Begin time and zone offset share one field, joined by ';' rather than '|'.
		String content = keyInfo.getDevType() + "|" + keyInfo.getDevMac()
				+ "|" + keyInfo.getUserId() + "|" + keyInfo.getQrCodeType()
				+ "|" + keyInfo.getUserRoom() + "|" + keyInfo.getUserName()
				+ "|" + keyInfo.getBeginTime() + ";" + tz + "|"
				+ keyInfo.getValidTime() + "|" + nonce + "|"
				+ keyInfo.getSyncTime();
		String digest = Digest.digest(content);
		digest = digest.substring(5, 9);
		// The signature covers the content plus its digest chars 5–8.
		String sign = Signer.sign(content + "|" + digest);
		sign = "2:" + sign;
		// A second slice is hashed over the prefixed signature, so output reads "2:<sign>:<4
		// chars>" plus ":<lift code>" when one exists.
		digest = Digest.digest(sign);
		digest = digest.substring(5, 9);
		sign += ":" + digest;

		String liftCode = buildLiftCode(keyInfo);
		if (liftCode != null && liftCode.length() > 0) {
			sign += ":" + liftCode;
		}
		return sign;
	}
}
