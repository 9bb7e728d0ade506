package unnamed;

/**
 * Anything placed on the map: a position in pixels, 16 to a tile, and the
 * tile it stands on.
 */
public class MapObject {
   public short x;
   public short y;
   public byte tileX;
   public byte tileY;
   /** Width in tiles. */
   public int tileWidth = 1;
   /**
    * Where the sprite is anchored, from the top left corner of the tile:
    * the middle of its foot.
    */
   public int offsetX;
   public int offsetY;

   public MapObject(short x, short y, byte anchorX, byte anchorY) {
      offsetX = anchorX;
      offsetY = anchorY;
      // The position must be set first, because the tile is derived from x and y.
      setPosition(x, y);
      updateTilePosition();
   }

   public void setPosition(short x, short y) {
      this.x = x;
      this.y = y;
   }

   /** The tile under the middle of the object. */
   public void updateTilePosition() {
      // Rounds to the nearest tile: x 24 gives (24 + 8) >> 4 = tile 2, x 23 gives tile 1.
      tileX = (byte) ((x + 8) >> 4);
      tileY = (byte) ((y + 8) >> 4);
   }
}
