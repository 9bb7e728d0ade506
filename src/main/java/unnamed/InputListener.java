package unnamed;

/** Receives the keys and the pause and resume of the canvas. */
public interface InputListener {
   /** type 0 is a press, 1 a release. */
   void onKey(int type, int keyCode);

   void pause();

   void resume();
}
