// A stand-in sound device for machines without one: the mixer offers SourceDataLine and Clip lines
// in any PCM format, as many as asked for; what they play is dropped at the format's pace.
package standin;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class StandInMixer implements Mixer {
   private static final int ANY = AudioSystem.NOT_SPECIFIED;
   private final Mixer.Info mixerInfo = new Mixer.Info("Stand-in sound device", "rpg-hero stubs",
         "Drops audio at the format's pace (no sound card)", "1.0") {};
   private final Line.Info[] sourceInfos;
   /** The lines that are open now. */
   private final Vector lines = new Vector();

   public StandInMixer() {
      AudioFormat[] formats = new AudioFormat[] {
         new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, false),
         new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, true),
         new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, false),
         new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, true)};
      sourceInfos = new Line.Info[] {
         new DataLine.Info(SourceDataLine.class, formats, ANY, ANY),
         new DataLine.Info(Clip.class, formats, ANY, ANY)};
   }

   public Mixer.Info getMixerInfo() {
      return mixerInfo;
   }

   public Line.Info[] getSourceLineInfo() {
      return (Line.Info[]) sourceInfos.clone();
   }

   /**
    * No target lines are offered, so getLine refuses a TargetDataLine with
    * IllegalArgumentException, while a real mixer with a capture device lists its inputs here.
    */
   public Line.Info[] getTargetLineInfo() {
      return new Line.Info[0];
   }

   public Line.Info[] getSourceLineInfo(Line.Info info) {
      Vector found = new Vector();
      for (int i = 0; i < sourceInfos.length; i++) {
         if (info.matches(sourceInfos[i])) {
            found.addElement(sourceInfos[i]);
         }
      }
      Line.Info[] list = new Line.Info[found.size()];
      found.copyInto(list);
      return list;
   }

   public Line.Info[] getTargetLineInfo(Line.Info info) {
      return new Line.Info[0];
   }

   public boolean isLineSupported(Line.Info info) {
      return getSourceLineInfo(info).length > 0;
   }

   public Line getLine(Line.Info info) {
      Line.Info[] found = getSourceLineInfo(info);
      if (found.length == 0) {
         throw new IllegalArgumentException("not supported: " + info);
      }
      AudioFormat format = null;
      int bufferSize = ANY;
      if (info instanceof DataLine.Info) {
         DataLine.Info dataInfo = (DataLine.Info) info;
         AudioFormat[] asked = dataInfo.getFormats();
         if (asked.length > 0) {
            format = asked[0];
         }
         bufferSize = dataInfo.getMaxBufferSize();
      }
      if (found[0].getLineClass() == Clip.class) {
         return new StandInClip(this, (DataLine.Info) found[0], format, bufferSize);
      }
      return new StandInSourceLine(this, (DataLine.Info) found[0], format, bufferSize);
   }

   public int getMaxLines(Line.Info info) {
      return isLineSupported(info) ? ANY : 0;
   }

   public Line[] getSourceLines() {
      synchronized (lines) {
         Line[] list = new Line[lines.size()];
         lines.copyInto(list);
         return list;
      }
   }

   public Line[] getTargetLines() {
      return new Line[0];
   }

   public void synchronize(Line[] list, boolean maintainSync) {
      throw new IllegalArgumentException("synchronization not supported");
   }

   public void unsynchronize(Line[] list) {
      throw new IllegalArgumentException("synchronization not supported");
   }

   public boolean isSynchronizationSupported(Line[] list, boolean maintainSync) {
      return false;
   }

   void lineOpened(Line line) {
      lines.addElement(line);
   }

   void lineClosed(Line line) {
      lines.removeElement(line);
   }

   // The mixer itself is always open.
   public Line.Info getLineInfo() {
      return new Line.Info(Mixer.class);
   }

   public void open() {
   }

   public void close() {
   }

   /**
    * This stays true even after close, unlike Java Sound's Line contract, under which close
    * releases the line and isOpen then gives false.
    */
   public boolean isOpen() {
      return true;
   }

   public Control[] getControls() {
      return new Control[0];
   }

   public boolean isControlSupported(Control.Type type) {
      return false;
   }

   public Control getControl(Control.Type type) {
      throw new IllegalArgumentException("no controls: " + type);
   }

   /**
    * Listeners are discarded and never informed, while Line's contract has registered listeners
    * told of open and close events.
    */
   public void addLineListener(LineListener listener) {
   }

   public void removeLineListener(LineListener listener) {
   }
}
