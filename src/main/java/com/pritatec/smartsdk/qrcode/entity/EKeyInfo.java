/*
 * Holds one QR key's fields, made through newOwnerKey (type 1, with user id and name) or
 * newVisitorKey (type 4) and filled by chained setters that return this. Defaults are begin time
 * now in epoch seconds, valid time 1, limit count 1 and lift level 0. A visitor key's user id
 * stays null until setLimitCount is called.
 */
package com.pritatec.smartsdk.qrcode.entity;

import java.util.Arrays;
import java.util.Comparator;

public final class EKeyInfo {
	private String userId;
	private String devType = "020303";
	private String devMac = "";
	private String userName = "";
	/**
	 * Captured in epoch seconds when the object is built, not when the code is generated.
	 */
	private long beginTime = System.currentTimeMillis() / 1000;
	private int validTime = 1;
	private int syncTime = 0;
	private int limitCount = 1;
	private String userRoom;
	private int liftLevel = 0;
	private int qrCodeType;

	private EKeyInfo(int type) {
		qrCodeType = type;
	}

	/**
	 * Sorts the caller's array in place by numeric building before the hyphen, then by the
	 * remainder as text, and joins the entries into one string; any exception thrown while sorting
	 * or joining makes it return an empty string.
	 */
	private static String appendRoomNo(String[] roomNo) {
		try {
			Arrays.sort(roomNo, new Comparator<String>() {
				public int compareRoomNo(String roomNo1, String roomNo2) {
					String[] room1 = roomNo1.split("-");
					String[] room2 = roomNo2.split("-");
					int b1 = Integer.parseInt(room1[0]);
					int b2 = Integer.parseInt(room2[0]);
					if (b1 != b2) {
						return b1 - b2;
					}
					return room1[1].compareTo(room2[1]);
				}

				@Override
				public int compare(String roomNo1, String roomNo2) {
					return compareRoomNo(roomNo1, roomNo2);
				}

			});
			StringBuilder rooms = new StringBuilder();
			String[] prefixs = new String[2];
			// Each entry is matched against the previous one: the same first p+5 chars appends ','
			// and the rest, the same building prefix appends '&' and the rest, otherwise ';' and
			// the whole entry. Example: "1-0101","1-0102","2-0101" gives "1-0101&0102;2-0101".
			for (String room : roomNo) {
				if (room.equals("")) {
					continue;
				}
				int p = room.indexOf("-");
				if (rooms.length() == 0) {
					rooms.append(room);
				} else {
					if (room.startsWith(prefixs[0])) {
						rooms.append(',');
						rooms.append(room.substring(prefixs[0].length()));
					} else if (room.startsWith(prefixs[1])) {
						rooms.append('&');
						rooms.append(room.substring(prefixs[1].length()));
					} else {
						rooms.append(';');
						rooms.append(room);
					}
				}
				// Needs at least four chars after the hyphen; a shorter entry throws here and the
				// whole result becomes empty.
				prefixs[0] = room.substring(0, p + 5);
				prefixs[1] = room.substring(0, p + 1);
			}
			return rooms.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static EKeyInfo newOwnerKey(String device, String userName) {
		return new EKeyInfo(1).setUserId(device).setUserName(
				userName);
	}

	public static EKeyInfo newVisitorKey() {
		return new EKeyInfo(4);
	}

	private EKeyInfo setUserId(String devId) {
		userId = devId;
		return this;
	}

	private EKeyInfo setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public String getDevMac() {
		return devMac;
	}

	public String getDevType() {
		return devType;
	}

	public int getLiftLevel() {
		return liftLevel;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public int getQrCodeType() {
		return qrCodeType;
	}

	public int getSyncTime() {
		return syncTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserRoom() {
		return userRoom;
	}

	public int getValidTime() {
		return validTime;
	}

	public EKeyInfo setBeginTime(long beginTime) {
		this.beginTime = beginTime;
		return this;
	}

	public EKeyInfo setDevMac(String devMac) {
		this.devMac = devMac;
		return this;
	}

	public EKeyInfo setDevType(String devType) {
		this.devType = devType;
		return this;
	}

	public EKeyInfo setLiftLevel(int liftLevel) {
		this.liftLevel = liftLevel;
		return this;
	}

	public EKeyInfo setLimitCount(int limitCount) {
		this.limitCount = limitCount;
		// 访客钥匙的 userId 即为次数
		if (qrCodeType == 4) {
			userId = String.valueOf(limitCount);
		}
		return this;
	}

	public EKeyInfo setSyncTime(int syncTime) {
		this.syncTime = syncTime;
		return this;
	}

	/**
	 * buildingId 大于 0 时以 "-" 连接在门牌号前
	 * @param buildingId
	 * @param roomNo
	 *            门牌号
	 */
	public EKeyInfo setUserRoom(long buildingId, String roomNo) {
		if (buildingId > 0) {
			userRoom = buildingId + "-" + roomNo;
		} else {
			userRoom = roomNo;
		}
		return this;
	}

	public EKeyInfo setUserRoom(String roomId) {
		userRoom = roomId;
		return this;
	}

	/**
	 * On failure the room becomes an empty string, and the passed array is left sorted.
	 */
	public EKeyInfo setUserRoom(String[] roomNo) {
		userRoom = appendRoomNo(roomNo);
		return this;
	}

	public EKeyInfo setValidTime(int validTime) {
		this.validTime = validTime;
		return this;
	}

}
