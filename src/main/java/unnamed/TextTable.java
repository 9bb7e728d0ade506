package unnamed;

public class TextTable {
   public TextTable(String a0) {
   }
   public byte[] pick(int a0, int a1) {
      return null;
   }
   public byte[] pick(int a0, int a1, int a2) {
      return null;
   }
   public byte[] pick(int[] a0) {
      return null;
   }
   public byte[] text(int a0) {
      return null;
   }
   public byte[] text(int a0, int a1) {
      return null;
   }
}
