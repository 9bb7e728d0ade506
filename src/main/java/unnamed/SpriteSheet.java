package unnamed;

import javax.microedition.lcdui.game.Sprite;

public class SpriteSheet {
   public SpriteSheet(String a0) {
   }
   public void addFrame(int a0, int a1) {
   }
   public Sprite getFrame(byte a0) {
      return null;
   }
   public int getFrameCount() {
      return 0;
   }
   public Sprite[] getFrames() {
      return null;
   }
}
