package rpg;

import unnamed.RenderContext;
import unnamed.Screen;

/** Ends a clipped drawing on a context. */
public class Display {
   /** Gives the context its whole screen back. */
   public static void flush(RenderContext g) {
      // Without this the last clip would cut whatever is drawn next.
      g.setClip(0, 0, Screen.width, Screen.height);
   }
}
