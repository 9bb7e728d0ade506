package unnamed;

public class MapObject {
   public MapObject(short a0, short a1, byte a2, byte a3) {
   }
   public int offsetX;
   public int offsetY;
   public int tileWidth;
   public byte tileX;
   public byte tileY;
   public short x;
   public short y;
   public void setPosition(short a0, short a1) {
   }
   public void updateTilePosition() {
   }
}
