package unnamed;

/// An item whose description is not shown.
public class UndescribedItem extends Item {
   UndescribedItem(byte category, byte type) {
      super(category, type);
   }
}
