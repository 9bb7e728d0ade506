package unnamed;

public final class ByteReader {
   private byte[] data = null;
   private int cursor = 0;
   private int limit = 0;

   // Duplicates a reader while retaining the same data and parsing position
   public static ByteReader copy(ByteReader _br) {
      ByteReader _this = new ByteReader();
      _this.data = _br.data;
      _this.cursor = _br.cursor;
      _this.limit = _br.limit;
      return _this;
   }

   // Wraps a byte array, limiting reads to its length
   public static ByteReader wrap(byte[] _bufferData) {
      ByteReader _reader = new ByteReader();
      _reader.data = _bufferData;
      // A null array gives a limit of 0, so the new reader is at its end right away.
      _reader.setPositionAndLimit(0, _reader.data != null?_reader.data.length:0);
      return _reader;
   }

   private ByteReader() {
   }

   // Resets the reading position
   public final void setPosition(int position) {
      cursor = position;
   }

   // Sets the reading position and the end limit
   public final void setPositionAndLimit(int position, int end) {
      cursor = position;
      limit = end;
   }

   // Returns the current read position
   public final int getPosition() {
      return cursor;
   }

   // Copies an amount of bytes into a table
   public final void readBytes(byte[] target, int length) {
      if(data != null) {
         // Does not check the limit; reading past the array end throws.
         System.arraycopy(data, cursor, target, 0, length);
         cursor += length;
      }

   }

   // Reads a signed byte
   public final byte readByte() {
      // Every reader returns 0 without moving the cursor when there is no data.
      return data != null?data[cursor++]:0;
   }

   // Reads a signed little-endian short
   public final short readShort() {
      if(data == null) {
         return 0;
      } else {
         short j;
         // The low byte is made unsigned before the signed high byte is added; e.g. bytes 0xFF,
         // 0x01 give 511.
         if((j = (short)data[cursor++]) < 0) {
            j += 256;
         }

         return (short)(j + (data[cursor++] << 8));
      }
   }

   // Reads an unsigned little-endian short
   public final int readUnsignedShort() {
      if(data == null) {
         return 0;
      } else {
         int j = data[cursor++];
         int k = data[cursor++];
         if(j < 0) {
            j += 256;
         }
         if(k < 0) {
            k += 256;
         }

         // Both bytes are unsigned, so the result is 0..65535; e.g. 0xFF, 0xFF gives 65535.
         return j + (k << 8);
      }
   }

   // Indicates whether the end of the stream has been reached
   public final boolean isAtEnd() {
      return cursor >= limit?true:false;
   }
}
