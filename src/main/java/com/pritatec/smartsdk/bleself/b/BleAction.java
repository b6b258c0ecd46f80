package com.pritatec.smartsdk.bleself.b;

import java.util.ArrayList;

/**
 * One queued lock command: its frame cut into 20-byte BLE writes and the reply frames collected
 * for it. Status 1 waits to be sent, 3 is sent, 4 has its final reply frame and 5 is finished.
 * Mode 0 waits for a reply; mode 1 is finished once written. The last action of a session closes
 * the link when it finishes.
 */
public class BleAction {
	private static final int CHUNK_SIZE = 20;

	private final byte command;
	private final ArrayList<byte[]> datas = new ArrayList<byte[]>();
	private final ArrayList<byte[]> responses = new ArrayList<byte[]>();
	private final boolean waiting;
	private final boolean last;
	private int timeout;
	private int status = 1;

	/**
	 * @param frame   the whole request frame
	 * @param waiting whether a reply is awaited; without one the action is mode 1
	 * @param last    whether the link closes once this action is finished
	 * @param timeout milliseconds to wait for the reply
	 */
	public BleAction(byte command, byte[] frame, boolean waiting, boolean last, int timeout) {
		this.command = command;
		this.waiting = waiting;
		this.last = last;
		this.timeout = timeout;
		for (int start = 0; start < frame.length; start += CHUNK_SIZE) {
			byte[] chunk = new byte[Math.min(CHUNK_SIZE, frame.length - start)];
			System.arraycopy(frame, start, chunk, 0, chunk.length);
			datas.add(chunk);
		}
	}

	public byte getCommand() {
		return command;
	}

	public ArrayList<byte[]> getDatas() {
		return datas;
	}

	public int getMode() {
		return waiting ? 0 : 1;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public boolean isLast() {
		return last;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public ArrayList<byte[]> getResponses() {
		return responses;
	}

	public void addResponse(byte[] response) {
		responses.add(response);
	}
}
