package unnamed;

public class Species {
   public short accuracy;
   public Animation animation;
   public short attack;
   public byte attackKind;
   public byte baseFrame;
   public byte baseSize;
   public byte cueId;
   public short defense;
   public short delay;
   public byte[] dropTable;
   public byte exitFrame;
   public boolean flies;
   public byte growth;
   public int maxEnergy;
   public byte offsetY;
   public boolean persistent;
   public byte range;
   public boolean slowOnHit;
   public byte speed;
   public short speedStat;
   public byte[] spriteBytes;
   public boolean stunOnHit;
   public static Species[] table;
   public byte wakeStep;
}
