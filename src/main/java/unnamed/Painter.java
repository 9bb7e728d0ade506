package unnamed;

public class Painter {
   public void drawImage(javax.microedition.lcdui.Image a0, int a1, int a2, int a3) {
   }
   public void add(Object a0) {
   }
   public void addNumber(int a0, int a1) {
   }
}
