/*
 * Produces unlock command packets and parses the device's reply to them. Each request takes a
 * sequence number from a static counter shared by all instances. Replies use a 20-byte header of
 * five little-endian ints followed by a payload, laid out as in PacketHeader.
 */
package com.smarthome.yunctrl.sdk;

import com.smarthome.yunctrl.sdk.command.CommandBuilder;
import com.smarthome.yunctrl.sdk.model.PacketHeader;
import com.smarthome.yunctrl.sdk.util.ByteUtils2;

public class YunCtrlInterface {

    /**
     * Shared by every instance, so two interfaces never hand out the same number until the counter
     * wraps.
     */
    private static int sequence = 0;

    private CommandBuilder builder;

    public YunCtrlInterface() {
        builder = new CommandBuilder();
    }

    /**
     * Gives 1 to 32767 in turn. Once 32767 has been returned, the counter resets to 0 and the next
     * call yields 1.
     */
    private int nextSequence() {
        if (sequence >= 32767) {
            sequence = 0;
        }
        return ++sequence;
    }

    /**
     * 获取开锁命令
     *
     * @param mac
     * @return
     */
    public byte[] getTkqkRemountUnlockData(String mac) {
        // The number is used up even when building fails.
        int seq = nextSequence();

        try {
            return builder.build(seq, mac);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns true only for a reply with status 0, a payload length from 1 to data.length-20,
     * command 0x68 and a first payload int of 0. For example, a 24-byte reply whose header ints
     * are (v, 0x68, 0, 0, 4) followed by 00 00 00 00 gives true. A null array or any exception
     * yields false.
     */
    public boolean analysisTkqkRemountUnlock(byte[] data) {
        boolean isTkqkRemoteUnlock = false;
        try {
            if (data.length > 20) {
                PacketHeader packetHeader = new PacketHeader();
                packetHeader.setProtocolVersion(ByteUtils2.readInt(data, 0));
                packetHeader.setCommand(ByteUtils2.readInt(data, 4));
                packetHeader.setStatus(ByteUtils2.readInt(data, 8));
                packetHeader.setReserved(ByteUtils2.readInt(data, 12));
                packetHeader.setPayloadLength(ByteUtils2.readInt(data, 16));

                if (packetHeader.getStatus() == 0 && packetHeader.getPayloadLength() > 0
                        && packetHeader.getPayloadLength() <= data.length - 20) {
                    byte[] payloadData = new byte[packetHeader.getPayloadLength()];
                    // If payloadLength is larger than data.length - 20, the packet is skipped and
                    // the result is false.
                    System.arraycopy(data, 20, payloadData, 0, packetHeader.getPayloadLength());
                    if (packetHeader.getCommand() == 0x68 && payloadData.length >= 4) {
                        int result = ByteUtils2.readInt(payloadData, 0);
                        isTkqkRemoteUnlock = (0 == result);
                    }
                }
            }
        } catch (Exception e) {
        }
        return isTkqkRemoteUnlock;
    }
}
