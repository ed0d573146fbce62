/*
 * Loads six sound resources into MMAPI players in the constructor and plays them by number. Each
 * player is created and then prefetched in its own try block, so a failed step is logged and the
 * next sound still loads. playSound starts a player only while sound effects are enabled in
 * ToggleState, and that gate applies to the looping music as well. stopMusic stops the music
 * player, and vibrate sends a vibration through the MIDlet's Display.
 */
package unnamed;

import com.evdavel.essentials.Midlet;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * This processes the sounds in a Midlet/Application.
 */
public final class SoundPlayer {

    /**
     * Used only to reach the Display for vibration.
     */
    private Midlet midlet;

    
    private Player gemsSound;
    private Player selectSound;
    private Player musicPlayer;
    private Player gameOverSound;
    private Player pointSound;
    private Player bangSound;

    public SoundPlayer(Midlet midlet) {

        // Store the midlet reference in our field
        this.midlet = midlet;
        
        try {
            // Resources are read from the root of the application JAR with getResourceAsStream and
            // decoded as WAV or, for the music, as MIDI.
            selectSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/select.wav"), "audio/x-wav");
            gemsSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/gems.wav"), "audio/x-wav");
        } catch (IOException e) {
            System.out.println("ERROR LOADED SELECTIONAND PREGAME");
        } catch (MediaException e) {
            System.out.println("ERROR LOADED SELECTIONAND PREGAME");
        }

        try {
            // Prefetching acquires the media resources now, so a later start begins with less
            // delay.
            selectSound.prefetch();
            gemsSound.prefetch();
        } catch (MediaException e) {
            System.out.println("ERROR PREFETCH SELECTIONAND PREGAME");
        }

        try {
            musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/playback.mid"), "audio/midi");
        } catch (IOException e) {
            System.out.println("ERROR LOADED PLAYBACK");
        } catch (MediaException e) {
            System.out.println("ERROR LOADED PLAYBACK");
        }

        try {
            musicPlayer.prefetch();
        } catch (MediaException e) {
            System.out.println("ERROR PREFETCH PLAYBACK");
        }
        // A loop count of -1 makes the music repeat until it is stopped; MMAPI allows this only
        // while the player is not started, which holds here.
        musicPlayer.setLoopCount(-1);

        try {
            gameOverSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/game_over.wav"), "audio/x-wav");
        } catch (IOException e) {
            System.out.println("ERROR SOUND GAME OVER");
        } catch (MediaException e) {
            System.out.println("ERROR SOUND GAME OVER");
        }

        try {
            gameOverSound.prefetch();
        } catch (MediaException e) {
            System.out.println("ERROR SOUND GAME OVER PREFETCH");
        }
        
        try {
            pointSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/point.WAV"), "audio/x-wav");
        } catch (IOException e) {
            System.out.println("ERROR soundPoints PLAYBACK");
        } catch (MediaException e) {
            System.out.println("ERROR soundPoints PLAYBACK");
        }

        try {
            pointSound.prefetch();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        try {
            bangSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/bang.wav"), "audio/x-wav");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }

        try {
            bangSound.prefetch();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
   

    /**
     * Vibrates for the given duration only when vibration is enabled in ToggleState.
     */
    public final void vibrate(int duration) {
        if (ToggleState.isVibrationEnabled()) {
            // Display.vibrate takes the duration in milliseconds.
            Display.getDisplay(midlet).vibrate(duration);
        }
    }

    // 1 select, 2 music, 3 game over, 4 points, 5 bang, 6 gems
    public final void playSound(int soundType) {
        // Codes other than 1 to 6 do nothing, and with effects off no sound plays, the music
        // included.
        if (ToggleState.isSfxEnabled()) {
            if (soundType == 1) {
                try {
                    selectSound.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            } else if (soundType == 2) {

                try {
                    musicPlayer.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }

            } else if (soundType == 3) {
                try {
                    gameOverSound.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }

            }
            else if (soundType == 4) {
                try {
                    pointSound.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            else if (soundType == 5) {
                try {
                    bangSound.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            else if (soundType == 6) {
                try {
                    // A start failure for the gems sound is dropped without any log.
                    gemsSound.start();
                } catch (MediaException e) {
                   
                }
            }
        }
    }

    public final void stopMusic(int soundType) {
        try {
            // MMAPI stop pauses at the current media time, so a later playSound(2) carries on the
            // music from there, whatever soundType is passed here.
            musicPlayer.stop();

        } catch (MediaException e) {
            e.printStackTrace();
            }
    }

}
