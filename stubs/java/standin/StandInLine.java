// A stand-in sound device for machines without one: what its lines share (open, start, stop, close,
// their events and their position). Nothing is played; time passes as if it were.
package standin;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

abstract class StandInLine implements DataLine {
   private final StandInMixer mixer;
   private final DataLine.Info info;
   private final Vector listeners = new Vector();
   protected final Object lock = new Object();
   protected AudioFormat format;
   protected int bufferSize;
   protected boolean open;
   protected boolean running;
   /** Frames played so far (for a clip: its play position). */
   protected long framePosition;

   StandInLine(StandInMixer mixer, DataLine.Info info, AudioFormat format, int bufferSize) {
      this.mixer = mixer;
      this.info = info;
      this.format = format;
      this.bufferSize = bufferSize;
   }

   /** Frames a second; a format that names none counts as 8000. */
   static float frameRate(AudioFormat format) {
      float rate = format.getFrameRate();
      if (rate <= 0) {
         rate = format.getSampleRate();
      }
      return rate > 0 ? rate : 8000;
   }

   static int frameSize(AudioFormat format) {
      int size = format.getFrameSize();
      return size > 0 ? size : 1;
   }

   /** Marks the line open with its format; false when it already was. */
   protected boolean opened(AudioFormat openFormat, int size) {
      synchronized (lock) {
         if (open) {
            return false;
         }
         format = openFormat;
         // Half a second of audio unless a size was asked for.
         bufferSize = size > 0 ? size : (int) frameRate(openFormat) / 2 * frameSize(openFormat);
         framePosition = 0;
         open = true;
      }
      mixer.lineOpened(this);
      send(LineEvent.Type.OPEN);
      return true;
   }

   public void close() {
      boolean wasRunning;
      synchronized (lock) {
         if (!open) {
            return;
         }
         wasRunning = running;
         running = false;
         open = false;
         lock.notifyAll();
      }
      mixer.lineClosed(this);
      if (wasRunning) {
         send(LineEvent.Type.STOP);
      }
      send(LineEvent.Type.CLOSE);
   }

   public void start() {
      synchronized (lock) {
         if (!open || running) {
            return;
         }
         running = true;
         lock.notifyAll();
      }
      send(LineEvent.Type.START);
      started();
   }

   /** Called after start; a clip begins its clock here. */
   protected void started() {
   }

   public void stop() {
      synchronized (lock) {
         if (!open || !running) {
            return;
         }
         running = false;
         lock.notifyAll();
      }
      send(LineEvent.Type.STOP);
   }

   /** Sends the event to the listeners; never called while holding the lock. */
   protected void send(LineEvent.Type type) {
      LineEvent event = new LineEvent(this, type, framePosition);
      Object[] list;
      synchronized (listeners) {
         list = new Object[listeners.size()];
         listeners.copyInto(list);
      }
      for (int i = 0; i < list.length; i++) {
         ((LineListener) list[i]).update(event);
      }
   }

   /** Waits on the lock until the given time (System.currentTimeMillis) or a notify. */
   protected void waitUntil(long time) {
      long rest = time - System.currentTimeMillis();
      if (rest > 0) {
         try {
            lock.wait(rest);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }
   }

   public boolean isOpen() {
      return open;
   }

   public boolean isRunning() {
      return running;
   }

   public boolean isActive() {
      return running;
   }

   public AudioFormat getFormat() {
      if (format == null) {
         return new AudioFormat(8000f, 16, 1, true, false);
      }
      return format;
   }

   public int getBufferSize() {
      return bufferSize;
   }

   /**
    * While open this is always the whole buffer, unlike a real line, which gives only the bytes
    * that can be written without blocking.
    */
   public int available() {
      return open ? bufferSize : 0;
   }

   public int getFramePosition() {
      return (int) framePosition;
   }

   public long getLongFramePosition() {
      return framePosition;
   }

   public long getMicrosecondPosition() {
      return (long) (framePosition * 1000000.0 / frameRate(getFormat()));
   }

   public float getLevel() {
      return AudioSystem.NOT_SPECIFIED;
   }

   public Line.Info getLineInfo() {
      return info;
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

   public void addLineListener(LineListener listener) {
      synchronized (listeners) {
         listeners.addElement(listener);
      }
   }

   public void removeLineListener(LineListener listener) {
      synchronized (listeners) {
         listeners.removeElement(listener);
      }
   }
}
