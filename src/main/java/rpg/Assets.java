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

   public static void reloadHero() {
   }

   public static void setFlag(byte[] a0, int a1) {
   }
}
