/*
 * Keeps a static cache of 15 MMAPI players, where each sound id has a slot and slot 14 holds the
 * background track. loadPlayer creates a WAV player from /snd/e/<n>, with several ids sharing one
 * file. playSound stops whatever is current, starts the slot's player and records currentId.
 * playSfx drops effects that come within 127 ms of the last one. Each play request sets
 * nextSoundTime 3000 ms ahead, and reloadForStage swaps the area track for Feedback.areaIndex.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import rpg.Assets;
import rpg.Strings;

public final class SoundManager
implements Strings {
    /**
     * setVolume clamps levels to 0..maxVolume and scales them to percent.
     */
    private static int maxVolume = 10;
    public static long nextSoundTime;
    /**
     * The time of the last effect played, in ms; playSfx throttles against it and stopPlayback
     * resets it.
     */
    private static long lastSfxTime = 0;
    /**
     * The id last played; -1 when nothing is playing.
     */
    private static byte currentId = -1;
    private static byte pendingId = -1;
    private static Player[] players;
    private static Player currentPlayer;
    /**
     * The area track id for each area index 0 to 5.
     */
    private static final byte[] trackIds;

    public static final void reset() {
    }

    public static final void stopPlayback() {
        lastSfxTime = 0;
        // A player that is not started needs no stop call,
        // only the current id is cleared.
        if (currentPlayer == null || currentPlayer.getState() != Player.STARTED) {
            currentId = -1;
        } else {
            try {
                currentPlayer.stop();
                // Stopping the background track also closes its player, so the next play loads it
                // afresh.
                if (currentId == 14) {
                    SoundManager.releaseBackground();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            currentId = -1;
        }
    }

    public static final void stopTrackIfActive() {
        if (currentId == 14) {
            SoundManager.stopPlayback();
        }
    }

    public static final void startTimer() {
        SoundManager.stopTrackIfActive();
        // Twice the current time in ms, a value far past the present.
        nextSoundTime = System.currentTimeMillis() << 1;
    }

    public static final void clearTimer() {
        nextSoundTime = 0;
    }

    public static final void stopAll() {
        SoundManager.stopTrackIfActive();
        SoundManager.releaseBackground();
    }

    /**
     * Nothing plays when volume is 0, but nextSoundTime is still moved 3000 ms ahead.
     */
    private static void playSound(byte id, boolean loop) {
        if (Settings.volume > 0) {
            try {
                // The background track is not stopped when it is current but not started.
                if (currentId != 14 || currentPlayer.getState() == Player.STARTED) {
                    SoundManager.stopPlayback();
                }
                // A different id takes its slot's player as is, which may be null; only a repeated
                // id with no player is reloaded, except id 14.
                if (currentId != id) {
                    currentPlayer = players[id];
                } else if (currentPlayer == null) {
                    if (id != 14) {
                        SoundManager.loadPlayer(id);
                    }
                    currentPlayer = players[id];
                }
                currentId = id;
                if (currentPlayer != null && currentPlayer.getState() != Player.STARTED) {
                    SoundManager.setVolume((int)Settings.volume);
                    // A loop count of -1 repeats forever; 1 plays once.
                    currentPlayer.setLoopCount(loop ? -1 : 1);
                    currentPlayer.start();
                    SoundManager.setVolume((int)Settings.volume);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        nextSoundTime = System.currentTimeMillis() + 3000;
    }

    public static final void playTrack(byte trackId, boolean forceRestart) {
        SoundManager.stopTrackIfActive();
        SoundManager.stopTrackIfActive();
        SoundManager.releaseBackground();
        // With forceRestart only nextSoundTime is cleared and nothing is played.
        if (forceRestart) {
            nextSoundTime = 0;
        } else {
            // The background slot gets a fresh player (loadPlayer maps id 14 to /snd/e/0) unless
            // music is off; an empty slot plays nothing.
            if (Settings.musicOn) {
                SoundManager.loadPlayer(14);
            }
            SoundManager.playSound((byte)14, false);
        }
    }

    public static final void playSfx(byte sfxId) {
        if (Settings.soundOn) {
            // Calls at 1000 and 1100 ms play only the first effect, since 100 is below 127.
            if (System.currentTimeMillis() - lastSfxTime < 127) {
                return;
            }
            if (players[sfxId] == null) {
                SoundManager.loadPlayer(sfxId);
            }
            SoundManager.playSound(sfxId, false);
            lastSfxTime = System.currentTimeMillis();
        }
    }

    /**
     * Level 7 gives 7 * 100 / 10 = 70 percent; a missing control or any exception leaves the
     * volume unchanged.
     */
    public static final void setVolume(int level) {
        int newLevel = level;
        if (newLevel < 0) {
            newLevel = 0;
        } else if (newLevel > maxVolume) {
            newLevel = maxVolume;
        }
        if (currentPlayer != null) {
            try {
                VolumeControl vc;
                if ((vc = (VolumeControl)((Controllable)currentPlayer).getControl("VolumeControl")) != null) {
                    vc.setLevel(newLevel * 100 / maxVolume);
                }
            }
            catch (Exception e) {
            }
        }
    }

    private static void releaseBackground() {
        if (players[14] != null) {
            players[14].close();
            players[14] = null;
        }
    }


    /**
     * Loads ids 10, 11, 13 and 1 to 4 ahead of use.
     */
    public static final void preloadAll() {
        SoundManager.loadPlayer(10);
        SoundManager.loadPlayer(11);
        SoundManager.loadPlayer(13);
        for (int i = 1; i <= 4; ++i) {
            SoundManager.loadPlayer(i);
        }
    }

    public static final void reloadForStage() {
        // Closes every area track slot; a second entry for the same id finds its slot already
        // null.
        for (int i = 0; i < 6; ++i) {
            if (players[trackIds[i]] == null) continue;
            players[trackIds[i]].close();
            players[trackIds[i]] = null;
        }
        SoundManager.loadPlayer(trackIds[Feedback.areaIndex]);
        SoundManager.loadPlayer(11);
    }

    /**
     * Does nothing when the slot already holds a player; on any failure the slot is left null.
     */
    public static final void loadPlayer(int id) {
        if (players[id] != null) {
            return;
        }
        try {
            // several ids share one sound file
            int type = 0;
            switch (id) {
                case 0: {
                    type = 0;
                    break;
                }
                case 1: 
                case 2: 
                case 9: {
                    type = 3;
                    break;
                }
                case 3: 
                case 6: 
                case 7: 
                case 8: {
                    type = 1;
                    break;
                }
                case 4: 
                case 5: 
                case 10: {
                    type = 2;
                    break;
                }
                case 11: 
                case 12: {
                    type = 4;
                    break;
                }
                case 13: {
                    type = 5;
                    break;
                }
            }
            byte[] data = Assets.loadFile(new StringBuffer().append("/snd/e/").append(type).toString());
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            SoundManager.players[id] = Manager.createPlayer(input, "audio/x-wav");
            // realize followed by prefetch moves the player to PREFETCHED, ready to start.
            SoundManager.players[id].realize();
            SoundManager.players[id].prefetch();
            // MicroEmulator's players close at the end of their sound: the slot is then
            // emptied, so that the next call loads the sound again
            final int slot = id;
            SoundManager.players[id].addPlayerListener(new PlayerListener() {
                public void playerUpdate(Player player, String event, Object data) {
                    // The identity check keeps a newer player in the same slot from being cleared
                    // by an older one closing.
                    if (PlayerListener.CLOSED.equals(event) && players[slot] == player) {
                        players[slot] = null;
                    }
                }
            });
        }
        catch (Exception e) {
            SoundManager.players[id] = null;
            e.printStackTrace();
        }
    }

    static {
        // One slot for each id from 0 to 14.
        players = new Player[15];
        trackIds = new byte[]{8, 5, 7, 9, 8, 6};
    }
}
