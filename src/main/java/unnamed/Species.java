package unnamed;

import java.util.Vector;

/**
 * What a kind of monster is: its stats, its attack, its drops and its look. The table is
 * the text /mon/species, a species a line of numbers in the order its header names.
 */
public class Species {
   public byte speed;
   public short attack;
   public short defense;
   public short accuracy;
   public short speedStat;
   public int maxEnergy;
   /** 0 a blow, 1 a bolt, 2 a breath, 3 a strike on the foe's tile, 4 and 5 their kinds' own. */
   public byte attackKind;
   public byte range;
   /** The frame of the attack on which the blow falls, the rest after it and after a walk. */
   public byte wakeStep;
   public byte exitFrame;
   public byte baseFrame;
   /** Tiles wide, less one. */
   public byte baseSize;
   /** Zero for a monster that stays where it is put. */
   public byte growth;
   public boolean flies;
   /** Hidden until struck. */
   public boolean hidden;
   /** Its blows make the foe bleed, or slow it. */
   public boolean bleedOnHit;
   public boolean slowOnHit;
   /** The sound of its fall, -1 none. */
   public byte cueId;
   /** Frames until it comes back once slain; 0 never. */
   public short delay;
   public byte offsetY;
   public Animation animation;
   /** Four drop slots of six bytes: two values, the odds out of 65535 (little-endian), two spare. */
   public byte[] dropTable;
   public byte[] spriteBytes;
   /**
    * Built when the class is first used, so /mon/species must load then. The monster constructors
    * index it by their spec.
    */
   public static Species[] table = load();

   private static Vector anims;
   private static Vector animIds;

   /**
    * Line i of the table becomes species i, counting only lines that hold numbers. Each line needs
    * at least 33 numbers (columns 0 to 32). Casts keep only the low bits, so a speed of 300 stores
    * as 44.
    */
   static Species[] load() {
      int[][] rows = rows("/mon/species");
      Species[] list = new Species[rows.length];
      for (int i = 0; i < rows.length; i++) {
         int[] v = rows[i];
         Species s = new Species();
         s.speed = (byte) v[0];
         s.attack = (short) v[1];
         s.defense = (short) v[2];
         s.accuracy = (short) v[3];
         s.speedStat = (short) v[4];
         s.maxEnergy = v[5];
         s.attackKind = (byte) v[6];
         s.range = (byte) v[7];
         s.wakeStep = (byte) v[8];
         s.exitFrame = (byte) v[9];
         s.baseFrame = (byte) v[10];
         s.baseSize = (byte) v[11];
         s.growth = (byte) v[12];
         s.flies = v[13] != 0;
         s.hidden = v[14] != 0;
         s.bleedOnHit = v[15] != 0;
         s.slowOnHit = v[16] != 0;
         s.cueId = (byte) v[17];
         s.delay = (short) v[18];
         s.offsetY = (byte) v[19];
         s.animation = anim(v[20]);
         s.dropTable = new byte[24];
         // Slot k reads columns 21+3k, 22+3k and 23+3k. Its last two bytes stay zero.
         for (int k = 0; k < 4; k++) {
            int odds = v[23 + k * 3];
            s.dropTable[k * 6] = (byte) v[21 + k * 3];
            s.dropTable[k * 6 + 1] = (byte) v[22 + k * 3];
            // The odds go low byte first: 40000 (0x9C40) stores as 0x40 then 0x9C.
            s.dropTable[k * 6 + 2] = (byte) odds;
            s.dropTable[k * 6 + 3] = (byte) (odds >> 8);
         }
         list[i] = s;
      }
      return list;
   }

   /** The animation /mon/a<id> with its art /mon/i<id>, shared by all who use it. */
   static Animation anim(int id) {
      if (anims == null) {
         anims = new Vector();
         animIds = new Vector();
      }
      // The same id always returns the same Animation, so its art loads once however many species
      // name it.
      int at = animIds.indexOf(new Integer(id));
      if (at >= 0) {
         return (Animation) anims.elementAt(at);
      }
      Animation anim = animData(id);
      loadArt(anim, 0, id);
      anims.addElement(anim);
      animIds.addElement(new Integer(id));
      return anim;
   }

   /** The animation /mon/a<id> without its art. */
   static Animation animData(int id) {
      Animation anim = new Animation();
      anim.parse(rpg.Assets.loadFile("/mon/a" + id), true);
      return anim;
   }

   /**
    * Puts the art /mon/i<sheet> in place sheet of the animation. Images need the phone's
    * display, so without one (headless tests) the animation keeps its data only.
    */
   static void loadArt(Animation anim, int place, int sheet) {
      if (Screen.graphics != null) {
         anim.loadFrames(place, "/mon/i" + sheet, null);
      }
   }

   /** The numbers of each line of a text resource; lines starting with '#' are left out. */
   static int[][] rows(String path) {
      byte[] text = rpg.Assets.loadFile(path);
      Vector rows = new Vector();
      Vector row = new Vector();
      int value = 0;
      boolean inNumber = false;
      boolean negative = false;
      boolean comment = false;
      // One step past the end reads as a newline, so the last number and line count even without a
      // final newline.
      for (int i = 0; i <= text.length; i++) {
         int c = i < text.length ? text[i] : '\n';
         if (comment) {
            comment = c != '\n';
            continue;
         }
         if (c >= '0' && c <= '9') {
            value = value * 10 + c - '0';
            inNumber = true;
            continue;
         }
         if (inNumber) {
            row.addElement(new Integer(negative ? -value : value));
         }
         // A '-' directly before digits makes them negative. "5-3" reads 5 and -3, while "- 5"
         // reads 5.
         negative = c == '-';
         inNumber = false;
         value = 0;
         // '#' opens a comment only before the line's first number. After one, it is just a
         // separator, so "1 2 # 3" reads 1, 2, 3.
         if (c == '#' && row.isEmpty()) {
            comment = true;
         } else if (c == '\n' && !row.isEmpty()) {
            int[] v = new int[row.size()];
            for (int k = 0; k < v.length; k++) {
               v[k] = ((Integer) row.elementAt(k)).intValue();
            }
            rows.addElement(v);
            row.removeAllElements();
         }
      }
      int[][] list = new int[rows.size()][];
      rows.copyInto(list);
      return list;
   }
}
