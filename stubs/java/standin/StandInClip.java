// A stand-in sound device for machines without one: a Clip that holds its audio and, once started,
// moves its position through it at the format's pace, loops as asked and stops at the end (with
// the STOP event a real clip sends). Nothing is heard.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;

public class StandInClip extends StandInLine implements Clip {
   private int frameLength;
   private int loopStart;
   private int loopEnd = -1;
   private int loopCount;
   /** Raised on each start, so that an older clock thread ends. */
   private int playId;
   /** The play position in frames, with its fraction. */
   private double position;

   StandInClip(StandInMixer mixer, DataLine.Info info, AudioFormat format, int bufferSize) {
      super(mixer, info, format, bufferSize);
   }

   public void open() {
      throw new IllegalArgumentException("a clip is opened with its audio");
   }

   /**
    * data and offset are never read, only size: this clip keeps a frame count and no audio, while
    * a real Clip loads the given bytes so that it can play them.
    */
   public void open(AudioFormat openFormat, byte[] data, int offset, int size) {
      if (size % frameSize(openFormat) != 0) {
         throw new IllegalArgumentException("not a whole number of frames: " + size);
      }
      synchronized (lock) {
         if (open) {
            return;
         }
         frameLength = size / frameSize(openFormat);
         position = 0;
         loopStart = 0;
         loopEnd = -1;
         loopCount = 0;
      }
      opened(openFormat, size);
   }

   public void open(AudioInputStream stream) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = stream.read(buf)) > 0) {
         out.write(buf, 0, n);
      }
      byte[] data = out.toByteArray();
      int size = data.length - data.length % frameSize(stream.getFormat());
      open(stream.getFormat(), data, 0, size);
   }

   protected void started() {
      final int id;
      synchronized (lock) {
         id = ++playId;
      }
      Thread clock = new Thread(new Runnable() {
         public void run() {
            play(id);
         }
      }, "stand-in clip");
      clock.setDaemon(true);
      clock.start();
   }

   /** Moves the position at the format's pace until stopped, closed or at the end. */
   private void play(int id) {
      boolean ended = false;
      synchronized (lock) {
         double framesPerMs = frameRate(getFormat()) / 1000.0;
         long last = System.currentTimeMillis();
         while (open && running && id == playId) {
            waitUntil(last + 10);
            if (!open || !running || id != playId) {
               break;
            }
            long now = System.currentTimeMillis();
            position += (now - last) * framesPerMs;
            last = now;
            int end = (loopCount != 0) ? lastLoopFrame() : frameLength - 1;
            if (position > end) {
               if (loopCount != 0) {
                  if (loopCount > 0) {
                     loopCount--;
                  }
                  position = loopStart + (position - end - 1) % (end - loopStart + 1);
               } else {
                  position = frameLength;
                  running = false;
                  ended = true;
               }
            }
            framePosition = (long) position;
         }
      }
      if (ended) {
         send(LineEvent.Type.STOP);
      }
   }

   private int lastLoopFrame() {
      return loopEnd < 0 ? frameLength - 1 : loopEnd;
   }

   public void stop() {
      synchronized (lock) {
         // As a real clip: the next start plays once unless loop is called again.
         loopCount = 0;
      }
      super.stop();
   }

   public void loop(int count) {
      synchronized (lock) {
         loopCount = count;
      }
      start();
   }

   public void drain() {
      synchronized (lock) {
         while (open && running) {
            waitUntil(System.currentTimeMillis() + 10);
         }
      }
   }

   public void flush() {
   }

   public int getFrameLength() {
      return open ? frameLength : AudioSystem.NOT_SPECIFIED;
   }

   public long getMicrosecondLength() {
      return open ? (long) (frameLength * 1000000.0 / frameRate(getFormat())) : AudioSystem.NOT_SPECIFIED;
   }

   public void setFramePosition(int frames) {
      synchronized (lock) {
         position = Math.max(0, Math.min(frames, frameLength));
         framePosition = (long) position;
         lock.notifyAll();
      }
   }

   public void setMicrosecondPosition(long microseconds) {
      setFramePosition((int) (microseconds * frameRate(getFormat()) / 1000000.0));
   }

   public void setLoopPoints(int start, int end) {
      if (start < 0 || start >= frameLength || end >= frameLength || (end != -1 && end < start)) {
         throw new IllegalArgumentException("bad loop points: " + start + ", " + end);
      }
      synchronized (lock) {
         loopStart = start;
         loopEnd = end;
      }
   }
}
