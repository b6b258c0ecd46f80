package com.smarthome.yunctrl.sdk.command;

import com.smarthome.yunctrl.sdk.model.PacketHeader;
import com.smarthome.yunctrl.sdk.util.ByteUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the "Tkqk" remote-unlock request: the 20-byte little-endian PacketHeader (version 1,
 * command 0x68, status 0, reserved 0, payload length) and a payload of the sequence number as a
 * little-endian int followed by the lock's MAC in UTF-8 and a closing zero byte.
 */
public class CommandBuilder {
    private static final int PROTOCOL_VERSION = 1;
    private static final int CMD_TKQK_REMOTE_UNLOCK = 0x68;

    /**
     * A null mac throws, as does a failed write.
     */
    public byte[] build(int sequence, String mac) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(ByteUtils2.intToBytes(sequence));
        payload.write(ByteUtils2.stringToBytes(mac));
        payload.write(0);

        PacketHeader header = new PacketHeader();
        header.setProtocolVersion(PROTOCOL_VERSION);
        header.setCommand(CMD_TKQK_REMOTE_UNLOCK);
        header.setStatus(0);
        header.setReserved(0);
        header.setPayloadLength(payload.size());

        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(header.toBytes(header));
        packet.write(payload.toByteArray());
        return packet.toByteArray();
    }
}
