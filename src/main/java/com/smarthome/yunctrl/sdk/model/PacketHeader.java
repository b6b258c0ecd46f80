/*
 * Holds the five int fields of a 20-byte packet header and serialises them in the order protocol
 * version, command, status, reserved, payload length. Each int is written as 4 little-endian bytes
 * by ByteUtils2.intToBytes, which matches the offsets 0, 4, 8, 12 and 16 that YunCtrlInterface
 * reads. Getters and setters map to fields as coded, so the protocol version is stored in the
 * field named command and the command in command2.
 */
package com.smarthome.yunctrl.sdk.model;

import com.smarthome.yunctrl.sdk.util.ByteUtils2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketHeader {

    private int command;
    private int reserved;
    private int payloadLength;
    private int status;
    private int command2;


    public PacketHeader() {
    }

    public int getProtocolVersion() {
        return command;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.command = protocolVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Five 4-byte ints, 20 bytes.
     */
    public int getHeaderSize() {
        return 5 * 4;
    }

    public int getCommand() {
        return command2;
    }

    public void setCommand(int command) {
        this.command2 = command;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    /**
     * Serialises the header passed in, not this instance. An all-zero header becomes 20 zero
     * bytes.
     */
    public byte[] toBytes(PacketHeader header) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(ByteUtils2.intToBytes(header.getProtocolVersion()));
            dos.write(ByteUtils2.intToBytes(header.getCommand()));
            dos.write(ByteUtils2.intToBytes(header.getStatus()));
            dos.write(ByteUtils2.intToBytes(header.getReserved()));
            dos.write(ByteUtils2.intToBytes(header.getPayloadLength()));
            byte[] headerBytes = baos.toByteArray();
            return headerBytes;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

}
