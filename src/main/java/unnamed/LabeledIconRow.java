package unnamed;

abstract class LabeledIconRow extends Widget {
   LabeledIconRow(Widget parent, byte id, byte spanX, byte spanY) {
      super(parent, id, spanX, spanY);
   }

   LabeledIconRow(Widget parent, byte id) {
      this(parent, id, (byte)1, (byte)1);
   }

   // anchor 8 aligns the row's right edge to x, anchor 1 centres the row on x
   protected final void drawLabeledIcon(RenderContext ctx, int x, int y, int left, int right, int anchor) {
      int width = Widget.numberWidth(left);
      // Numbers are joined by a 7-pixel separator; widths 10 and 6 make a row of 23, so anchor 1
      // shifts x left by 11.
      int rowWidth = width + 7 + Widget.numberWidth(right);
      if (anchor == 8) {
         x -= rowWidth;
      } else if (anchor == 1) {
         x -= rowWidth >> 1;
      }

      Widget.drawNumber(ctx, left, x, y, 4, 0);
      // The box fills the separator gap and the icon is drawn on it.
      ctx.fillRect(x + width, y, 7, 7);
      ctx.drawImage(rpg.Assets.separatorIcon, x + width, y, 20);
      Widget.drawNumber(ctx, right, x + width + 7, y, 4, 0);
   }

   protected static void drawTicks(RenderContext ctx, int x, int y) {
      ctx.setColor(16777215);

      for(int tick = 0; tick < 3; ++tick) {
         // Three 3-pixel dashes placed 4 pixels apart.
         ctx.drawLine(x + (tick << 2), y, x + (tick << 2) + 2, y);
      }

   }

   protected final void setData(byte[] data) {
      super.content = new TextDialog(this, data, '\0');
   }
}
