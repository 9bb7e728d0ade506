// A stand-in sound device for machines without one: this provider offers Java Sound one mixer whose
// lines accept audio and drop it at the format's pace. It is on the test and exec:java class paths
// only, never in the game jar. Where a real device can play, it offers nothing.
package standin;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
   private static final StandInMixer MIXER = new StandInMixer();
   private static Boolean realDevice;

   public Mixer.Info[] getMixerInfo() {
      if (hasRealDevice()) {
         return new Mixer.Info[0];
      }
      return new Mixer.Info[] {MIXER.getMixerInfo()};
   }

   public Mixer getMixer(Mixer.Info info) {
      if (info == null || info == MIXER.getMixerInfo()) {
         return MIXER;
      }
      throw new IllegalArgumentException("not this provider's mixer: " + info);
   }

   /** Whether another provider has a mixer with an output line (asked once). */
   private static synchronized boolean hasRealDevice() {
      if (realDevice == null) {
         boolean found = false;
         Line.Info output = new Line.Info(SourceDataLine.class);
         Iterator providers = ServiceLoader.load(MixerProvider.class).iterator();
         while (!found && providers.hasNext()) {
            MixerProvider provider = (MixerProvider) providers.next();
            if (provider instanceof StandInMixerProvider) {
               continue;
            }
            Mixer.Info[] infos = provider.getMixerInfo();
            for (int i = 0; i < infos.length && !found; i++) {
               found = provider.getMixer(infos[i]).isLineSupported(output);
            }
         }
         realDevice = Boolean.valueOf(found);
      }
      return realDevice.booleanValue();
   }
}
