/*
 * Checks buildPacket's framing: a four-byte big-endian total length (7 = 4 + 1 opcode + 2
 * payload), then the opcode and the payload; a null payload gives 5.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class NetworkIOTest {
   @Test
   public void packetIsLengthOpcodeAndPayload() {
      assertArrayEquals(new byte[] {0, 0, 0, 7, 9, 1, 2}, NetworkIO.buildPacket((byte) 9, new byte[] {1, 2}));
      assertArrayEquals(new byte[] {0, 0, 0, 5, 3}, NetworkIO.buildPacket((byte) 3, null));
   }
}
