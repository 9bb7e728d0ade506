package unnamed;

/** A find with no description for the item card to show (shards and ores, Item.create). */
public class UndescribedItem extends Item {
   /**
    * Tooltip leaves out the description of any item of this class.
    */
   UndescribedItem(byte category, byte type) {
      super(category, type);
   }
}
