package rpg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import unnamed.Animation;
import unnamed.TextBundle;

/// The game's images, texts and data, loaded from the resources.
public class Assets {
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
   public static TextBundle sprites;
   public static TextBundle strings;
   public static TextBundle classNames;
   public static TextBundle notices;
   public static byte[] flags = new byte[16];

   /// Loads what the menus draw.
   public static void loadAll() {
      logo = image("/i/logo.png");
      separatorIcon = image("/i/sep.png");
      defaultIcon = image("/i/button.png");
      buttonIcons = images("/i/button.png", 4);
      titles = new TextBundle("/t/titles");
      menuText = new TextBundle("/t/menu");
      helpText = new TextBundle("/t/help");
      resources = new TextBundle("/t/about");
      texts = new TextBundle("/t/texts");
      classNames = new TextBundle("/t/classes");
      notices = new TextBundle("/t/notices");
      strings = new TextBundle("/t/strings");
      sprites = new TextBundle("/t/items");
      skillNames = new TextBundle("/t/skills");
      unnamed.Texts.labels = new unnamed.TextTable("/t/labels");
      unnamed.Texts.current = new unnamed.TextTable("/t/dialogs");
      heroSprite = Animation.fromAssets("/hero/a", "/hero/i");
      effects = Animation.fromAssets("/e/a", "/e/i");
      effectSprite = effects;
      defaultAnim = heroSprite;
      shadows = cells("/i/shadow");
      icons = cells("/i/icons");
      Image[] markers = cells("/i/markers");
      mediumMarkers = new Image[] {markers[0], markers[1]};
      largeMarkers = markers;
      tiles = image("/i/tiles");
      unnamed.Widget.arrowImages = cells("/i/arrows");
   }

   /// The square cells of a strip image, as tall as the image.
   static Image[] cells(String path) {
      Image strip = image(path);
      int size = strip.getHeight();
      Image[] list = new Image[strip.getWidth() / size];
      for (int i = 0; i < list.length; i++) {
         list[i] = Image.createImage(strip, i * size, 0, size, size, 0);
      }
      return list;
   }

   /// Loads the hero's sprites again, for its new class.
   public static void reloadHero() {
      heroSprite = Animation.fromAssets("/hero/a", "/hero/i");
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

   /// The whole of a resource, or null when there is none.
   public static byte[] loadFile(String path) {
      try {
         InputStream in = Assets.class.getResourceAsStream(path);
         if (in == null) {
            return null;
         }
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[512];
         int n;
         while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
         }
         in.close();
         return out.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }

   public static byte[] getBytes(byte[] a0, int a1) {
      return null;
   }

   public static byte[] loadData(int a0, int a1) {
      return null;
   }

   public static void setFlag(byte[] a0, int a1) {
   }
}
