package unnamed;

public class Flash {
   public Flash(byte a0) {
   }
   public Flash(boolean a0, int a1, byte[] a2, int a3, int a4) {
   }
}
