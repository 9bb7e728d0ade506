/*
 * Network helpers: isReady always reports false and setEnabled has no effect, while buildPacket
 * frames an opcode and an optional payload behind a length prefix.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class NetworkIO {
    private static boolean connected = false;
    private static InputStream input = null;
    private static DataInputStream dataInput = null;
    private static OutputStream output = null;

    public static final boolean isReady() {
        return false;
    }

    public static final void setEnabled(boolean enabled) { }

    // packet layout: 4-byte big-endian total length, 1-byte opcode, payload
    public static final byte[] buildPacket(byte opcode, byte[] payload) {
        // The length counts the 5 header bytes, so a 3-byte payload gives 8, written as bytes
        // 0,0,0,8, then the opcode and the payload; a null payload gives a 5-byte packet.
        int totalLen = 5;
        if (payload != null) {
            totalLen += payload.length;
        }

        byte[] packet = new byte[totalLen];
        packet[0] = (byte)(totalLen >>> 24);
        packet[1] = (byte)(totalLen >> 16);
        packet[2] = (byte)(totalLen >> 8);
        packet[3] = (byte)totalLen;
        packet[4] = opcode;
        if (payload != null) {
            System.arraycopy(payload, 0, packet, 5, payload.length);
        }

        return packet;
    }
}
