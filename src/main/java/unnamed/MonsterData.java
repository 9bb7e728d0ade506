package unnamed;

public class MonsterData {
   public static Animation[] animations;
   public static byte[] directionMasks;
   public static byte[] speeds;
}
