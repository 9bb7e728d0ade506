package rpg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import unnamed.Animation;
import unnamed.TextBundle;

/** The game's images, texts and data, loaded from the resources. */
public class Assets {
   /**
    * Filled on first use; reloadHero empties every entry so that each loads again when next
    * needed.
    */
   public static Animation[] animations = new Animation[11];
   public static Animation defaultAnim;
   public static Animation effectSprite;
   public static Animation effects;
   public static Animation heroSprite;
   public static Image logo;
   public static Image separatorIcon;
   public static Image defaultIcon;
   public static Image tiles;
   public static Image[] buttonIcons;
   public static Image[] icons;
   public static Image[] largeMarkers;
   public static Image[] mediumMarkers;
   public static Image[] shadows;
   public static TextBundle titles;
   public static TextBundle menuText;
   public static TextBundle helpText;
   public static TextBundle resources;
   public static TextBundle texts;
   public static TextBundle skillNames;
   public static TextBundle itemTexts;
   public static TextBundle strings;
   public static TextBundle classNames;
   public static TextBundle notices;
   /**
    * Sixteen bytes hold 128 flags for setFlag.
    */
   public static byte[] flags = new byte[16];

   /** Loads what the menus draw. */
   public static void loadAll() {
      logo = image("/i/logo.png");
      separatorIcon = image("/i/sep.png");
      defaultIcon = image("/i/button.png");
      // images() loads the same file once per entry, so the four entries are separate loads of one
      // picture.
      buttonIcons = images("/i/button.png", 4);
      titles = new TextBundle("/t/titles");
      menuText = new TextBundle("/t/menu");
      helpText = new TextBundle("/t/help");
      resources = new TextBundle("/t/about");
      texts = new TextBundle("/t/texts");
      classNames = new TextBundle("/t/classes");
      notices = new TextBundle("/t/notices");
      strings = new TextBundle("/t/strings");
      itemTexts = new TextBundle("/t/items");
      skillNames = new TextBundle("/t/skills");
      unnamed.Texts.labels = new unnamed.TextTable("/t/labels");
      unnamed.Texts.dialogs = new unnamed.TextTable("/t/dialogs");
      heroSprite = Animation.fromAssets("/hero/a", "/hero/i");
      effects = Animation.fromAssets("/e/a", "/e/i");
      // effectSprite and effects name one Animation, as do defaultAnim and heroSprite; assigning
      // one field later leaves the other as it was.
      effectSprite = effects;
      defaultAnim = heroSprite;
      shadows = cells("/i/shadow");
      icons = cells("/i/icons");
      Image[] markers = cells("/i/markers");
      // Needs a strip of at least two cells; largeMarkers keeps all of them, these two included.
      mediumMarkers = new Image[] {markers[0], markers[1]};
      largeMarkers = markers;
      tiles = image("/i/tiles");
      unnamed.Widget.arrowImages = cells("/i/arrows");
   }

   /** The square cells of a strip image, as tall as the image. */
   static Image[] cells(String path) {
      // image() gives null when the file fails to load, so the strip must exist.
      Image strip = image(path);
      int size = strip.getHeight();
      // Integer division drops a remainder narrower than one cell; a strip narrower than it is
      // tall gives an empty array.
      Image[] list = new Image[strip.getWidth() / size];
      for (int i = 0; i < list.length; i++) {
         list[i] = Image.createImage(strip, i * size, 0, size, size, 0);
      }
      return list;
   }

   /**
    * The hero takes up a new class: the animations of the old class's abilities
    * (AbilityTracker.loadEntry) are dropped, and the new class's load on their
    * first use. Every class shares the hero's own images, so they stay.
    */
   public static void reloadHero() {
      for (int i = 0; i < animations.length; i++) {
         animations[i] = null;
      }
   }

   static Image image(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static Image[] images(String path, int count) {
      Image[] list = new Image[count];
      for (int i = 0; i < count; i++) {
         list[i] = image(path);
      }
      return list;
   }

   /** The whole of a resource, or null when there is none. */
   public static byte[] loadFile(String path) {
      try {
         InputStream in = Assets.class.getResourceAsStream(path);
         // A missing resource gives null rather than an exception.
         if (in == null) {
            return null;
         }
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[512];
         int n;
         // read returns -1 at the end of the stream; a read of 0 bytes also ends the loop.
         while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
         }
         in.close();
         return out.toByteArray();
      } catch (Exception e) {
         // Any read error is reported as null, the same as a missing resource.
         return null;
      }
   }

   /** Line index of a text of number lines (a script or a boss's pattern), as bytes. */
   public static byte[] getBytes(byte[] data, int index) {
      int start = 0;
      // Skips index newlines, leaving start just past the last one; with too few lines start
      // reaches the end and the result is empty.
      for (int line = 0; line < index && start < data.length; start++) {
         if (data[start] == '\n') {
            line++;
         }
      }
      // Every number needs at least one byte, so the rest of the data is always room enough.
      byte[] out = new byte[data.length - start];
      int count = 0;
      int value = 0;
      int sign = 0;
      for (int i = start; i <= data.length; i++) {
         // Past the end reads as a newline, so a number closing the last line is still kept.
         int c = i < data.length ? data[i] : '\n';
         if (c >= '0' && c <= '9') {
            value = value * 10 + c - '0';
            // sign 0 means no number in progress; a digit starts a positive one unless a '-' just
            // before set -1.
            sign = sign == 0 ? 1 : sign;
            continue;
         }
         if (sign != 0) {
            // The cast keeps the low eight bits: "7 -2 12" gives {7, -2, 12}, but "200" gives -56.
            out[count++] = (byte) (sign * value);
         }
         value = 0;
         // A '-' counts only when a digit follows it directly; otherwise it is dropped.
         sign = c == '-' ? -1 : 0;
         if (c == '\n') {
            break;
         }
      }
      byte[] bytes = new byte[count];
      System.arraycopy(out, 0, bytes, 0, count);
      return bytes;
   }

   /**
    * Table n of a boss's data, the text /mon/p<id>: 0 the tiles its sweep strikes (dx, dy
    * pairs), 1 its art sheets, 2 its pattern of attacks, 3 the wait after each attack, 4 the
    * frame on which each attack falls.
    */
   public static byte[] loadData(int id, int n) {
      // The file must exist: a null from loadFile cannot be read by getBytes.
      return getBytes(loadFile("/mon/p" + id), n);
   }

   /** Sets bit number bit of the flags. */
   public static void setFlag(byte[] flags, int bit) {
      // bit >> 3 picks the byte and bit & 7 the bit in it: bit 10 is byte 1, mask 0x04.
      flags[bit >> 3] |= 1 << (bit & 7);
   }
}
