package unnamed;

/** The recoil of a struck monster: pixels pushed on its last two drawn frames. */
public interface Motion {
   /**
    * A single array that every implementer shares; changing an element changes the recoil for all.
    */
   byte[] steps = {1, 3};
}
