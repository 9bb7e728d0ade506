package unnamed;

public class BasePanel extends Widget {
   public BasePanel(Widget a0, byte a1, byte a2, byte a3) {
      super(a0, a1, a2, a3);
   }
   public static byte[] cellCounts;
   public int cellHeight;
   public static byte cellWidth;
   public static byte cols;
   public boolean confirming;
   public BasePanel cursorMode;
   public boolean dirty;
   public boolean dirtyFlag;
   public int gap;
   public boolean hasBonus;
   public TextTable headerList;
   public Hero hero;
   public byte mode;
   public int rows;
   public boolean selecting;
   public byte[] slotList;
   public int slots;
   public int threshold;
   public void clearSelection() {
   }
   public void confirmAction(byte a0, byte a1, boolean a2, boolean a3) {
   }
   public static void drawCell(RenderContext a0, int a1, int a2, byte a3, byte a4, int a5, byte a6, int a7) {
   }
   public void drawHint(RenderContext a0, byte a1) {
   }
   public void drawList(RenderContext a0, int a1, int a2, byte a3) {
   }
   public boolean handleGrid(int a0, int a1, byte a2, boolean a3) {
      return false;
   }
   public void handleSelection(int a0, int a1, byte a2) {
   }
   public boolean handleSlot(int a0, int a1, byte a2) {
      return false;
   }
   public boolean handleSpecial(int a0, int a1) {
      return false;
   }
   public boolean handleTap(int a0, int a1) {
      return false;
   }
   public void performLevelAction(byte a0, byte a1, byte a2, byte a3, boolean a4) {
   }
   public void performValueAction(byte a0, byte a1, byte a2, byte a3, boolean a4) {
   }
   public void resetCursor() {
   }
   public boolean selectFromList(boolean a0, byte a1) {
      return false;
   }
   public void applyCursor() {
   }
}
