// A stand-in sound device for machines without one: a SourceDataLine that takes the audio written
// to it and drops it at the format's pace (a write of n bytes takes n / frameSize / frameRate
// seconds; drain waits until all written time has passed).
package standin;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class StandInSourceLine extends StandInLine implements SourceDataLine {
   /** When the audio written so far has played out, in milliseconds. */
   private double playedUntil;
   /** Counts flushes, so a write in progress can see one. */
   private int flushes;

   StandInSourceLine(StandInMixer mixer, DataLine.Info info, AudioFormat format, int bufferSize) {
      super(mixer, info, format, bufferSize);
   }

   public void open() {
      open(getFormat());
   }

   public void open(AudioFormat openFormat) {
      open(openFormat, bufferSize);
   }

   public void open(AudioFormat openFormat, int size) {
      opened(openFormat, size);
   }

   public int write(byte[] b, int off, int len) {
      int frameSize = frameSize(getFormat());
      if (len % frameSize != 0) {
         throw new IllegalArgumentException("not a whole number of frames: " + len);
      }
      if (off < 0 || len < 0 || off + len > b.length) {
         throw new ArrayIndexOutOfBoundsException(off + len);
      }
      double msPerFrame = 1000.0 / frameRate(getFormat());
      // Bytes in about 20 ms, so stop, flush and close are seen soon.
      int chunk = Math.max(1, (int) (20 / msPerFrame)) * frameSize;
      int written = 0;
      // Unlike a real line, which returns once the data fits in its buffer, this write blocks for
      // each chunk's play time, holding nothing ahead.
      synchronized (lock) {
         int flushMark = flushes;
         while (written < len && open && flushes == flushMark) {
            int n = Math.min(chunk, len - written);
            double now = System.currentTimeMillis();
            if (playedUntil < now) {
               playedUntil = now;
            }
            playedUntil += n / frameSize * msPerFrame;
            while (open && flushes == flushMark && System.currentTimeMillis() < (long) playedUntil) {
               waitUntil((long) playedUntil);
            }
            written += n;
            framePosition += n / frameSize;
         }
      }
      return written;
   }

   public void drain() {
      synchronized (lock) {
         while (open && System.currentTimeMillis() < (long) playedUntil) {
            waitUntil((long) playedUntil);
         }
      }
   }

   public void flush() {
      synchronized (lock) {
         flushes++;
         playedUntil = 0;
         lock.notifyAll();
      }
   }
}
