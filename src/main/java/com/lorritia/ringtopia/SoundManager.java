/*
 * Plays the game's sound effects and background music in response to game events. load must run
 * before any event arrives, because onEvent plays the Sound fields without null checks. Music runs
 * from a small queue of track indices: queueMusic fills it, dequeueMusic pops the head into
 * musicCurrent and plays it, and update moves to the next entry when the current track stops.
 * queueMusicAndPlay refills an empty queue from the current screen, the simulation mode and the
 * rolling flag. The enabled flag gates both effects and music, and setEnabled stops or restarts
 * the music to match.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.SimEvent;
import com.lorritia.ringtopia.sim.Simulation;

import java.util.Random;

public class SoundManager implements GameEvent.Listener {
    /**
     * When false, no effect plays, dequeueMusic starts nothing and isMusicPlaying reports false;
     * change it through setEnabled so that the current track is stopped too.
     */
    public boolean enabled = true;

    /**
     * Indexes into musicTracks, in the order load fills it; the queue stores these numbers rather
     * than Music objects.
     */
    public static final int MUSIC_IDLE = 0;
    public static final int MUSIC_PLAY1 = 1;
    public static final int MUSIC_BRIDGE = 2;
    public static final int MUSIC_PLAY2 = 3;

    public Sound thruSound;
    public Sound hitSound;
    public Sound missSound;
    public Sound levelCompleteSound;
    public Sound timeBonusSound;
    Sound nitroSound;

    Music musicCurrent;
    Music[] musicTracks = new Music[4];
    /**
     * Queue of track indices, with musicBufferCount valid entries packed from index 0, which is
     * the head; its length of four caps the queue.
     */
    int[] musicBuffer = new int[4];
    int musicBufferCount = 0;
    /**
     * Makes a refill during play choose the PLAY2/BRIDGE set instead of PLAY1; GAME_STARTED sets
     * it, and checkRolling recomputes it from each level's rating.
     */
    boolean rolling = false;

    /**
     * Every Sound and Music is created from an internal asset file.
     */
    public void load() {
        thruSound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/audio/thru_ring.ogg",
                Files.FileType.Internal));
        hitSound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/audio/hit_ring.ogg",
                Files.FileType.Internal));
        missSound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/audio/missed_ring.ogg",
                Files.FileType.Internal));
        levelCompleteSound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/audio/level_complete.ogg",
                Files.FileType.Internal));
        timeBonusSound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/audio/extra_time.ogg",
                Files.FileType.Internal));
        nitroSound = Gdx.audio.newSound(Gdx.files.getFileHandle("data/audio/whoosh.ogg",
                Files.FileType.Internal));

        musicTracks[0] = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/audio/bg01.ogg",
                Files.FileType.Internal));
        musicTracks[1] = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/audio/bg02.ogg",
                Files.FileType.Internal));
        musicTracks[2] = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/audio/bg03.ogg",
                Files.FileType.Internal));
        musicTracks[3] = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/audio/bg04.ogg",
                Files.FileType.Internal));
    }

    public void startMusic() {
        if (enabled)
            checkMusicBuffer();
    }

    /**
     * Clearing the count as well means the next queueMusicAndPlay refills from the current game
     * state instead of resuming the old queue.
     */
    public void stopMusic() {
        if (musicCurrent != null) {
            musicCurrent.stop();
            musicCurrent = null;
        }
        musicBufferCount = 0;
    }

    /**
     * If the requested track is already current it is left running rather than restarted. The
     * queue is replaced by that one track, so queueMusicAndPlay skips its refill and then either
     * starts the track or resumes it if it has stopped. When the track was already current its
     * entry stays queued, so update plays it once more after it ends.
     */
    public void resetMusic(int track) {
        if (musicCurrent != null && musicCurrent != musicTracks[track]) {
            musicCurrent.stop();
            musicCurrent = null;
        }

        musicBufferCount = 0;
        queueMusic(track);
        queueMusicAndPlay();
    }

    @Override
    public boolean onEvent(GameEvent ev) {
        switch (ev.type) {
            case SimEvent.GAME_SHOWING_TITLE:
                if (enabled)
                    startMusic();
                break;
            case SimEvent.GAME_STARTED:
                rolling = true;
                resetMusic(MUSIC_PLAY1);
                break;
            case SimEvent.IDLE_MUSIC:
                resetMusic(MUSIC_IDLE);
                break;
            case SimEvent.BUTTON_PRESSED:
                if (enabled)
                    thruSound.play();
                break;
            case SimEvent.BALL_HIT_RING:
                if (enabled)
                    hitSound.play();
                break;
            case SimEvent.BALL_MISSED_RING:
                if (enabled)
                    missSound.play();
                break;
            case SimEvent.BALL_THRU_RING:
                if (enabled)
                    thruSound.play();
                break;
            case SimEvent.ADDED_TIME:
                if (enabled)
                    timeBonusSound.play();
                break;
            // ev.ival carries the level rating, which checkRolling compares with 2 to choose the
            // music set.
            case SimEvent.GAME_LEVEL_ENDED:
                if (enabled)
                    levelCompleteSound.play();
                checkRolling(ev.ival);
                break;
            case SimEvent.GAME_OVER:
                resetMusic(MUSIC_IDLE);
                break;
            case SimEvent.POWERUP_ACTIVATED:
                if (enabled)
                    onPowerup((Powerup) ev.oval);
                break;
            case SimEvent.CHECK_MUSIC_BUFFER:
                // CHECK_MUSIC_BUFFER is the event checkMusicBuffer schedules for itself. This keeps
                // a once-a-second poll going until isMusicPlaying reports false.
                checkMusicBuffer();
                break;
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled)
            stopMusic();
        else
            startMusic();
    }

    /**
     * Only the Nitro powerup has a sound; other types play nothing.
     */
    private void onPowerup(Powerup powerup) {
        switch (powerup.type) {
            case Nitro:
                nitroSound.play();
                break;
        }
    }

    /**
     * Starts the polling loop: a CHECK_MUSIC_BUFFER event is scheduled one second later, and
     * onEvent routes it back here. Once nothing is playing, no further event is scheduled and the
     * loop ends until startMusic runs again.
     */
    private void checkMusicBuffer() {
        queueMusicAndPlay();
        // re-check the music buffer every second while music is playing
        if (isMusicPlaying())
            GameEvent.emitAfter(SimEvent.CHECK_MUSIC_BUFFER, 1000L);
    }

    /**
     * Refills only an empty queue. On the play screen the choice follows Simulation.mode: starting
     * or calibrating queues PLAY1, while playing or rating queues PLAY2, PLAY2, BRIDGE when
     * rolling and PLAY1 otherwise. Any other mode, and any other screen, queues IDLE.
     */
    private void queueMusicAndPlay() {
        Random random = MathUtils.random;
        // refill buffer if needed
        if (musicBufferCount == 0) {
            if (GameScreen.current instanceof PlayScreen) {
                switch (Simulation.mode) {
                    case Simulation.MODE_STARTING:
                    case Simulation.MODE_CALLIBRATING:
                        queueMusic(MUSIC_PLAY1);
                        break;
                    case Simulation.MODE_PLAYING:
                    case Simulation.MODE_RATING:
                        if (rolling)
                            queueMusic(MUSIC_PLAY2, MUSIC_PLAY2, MUSIC_BRIDGE);
                        else
                            queueMusic(MUSIC_PLAY1);
                        break;
                    default:
                        queueMusic(MUSIC_IDLE);
                }
            } else {
                queueMusic(MUSIC_IDLE);
            }
        }
        // A current track that has stopped is played again rather than advanced; moving to the
        // next track is left to update and dequeueMusic.
        if (musicCurrent == null) {
            dequeueMusic();
        } else if (!musicCurrent.isPlaying()) {
            musicCurrent.play();
        }
    }

    /**
     * Replaces rather than appends: the count is reset first, so queueMusic(PLAY2, PLAY2, BRIDGE)
     * leaves exactly three entries, and arguments past the fourth are dropped.
     */
    public void queueMusic(int... track) {
        musicBufferCount = 0;
        for (int i = 0; i < track.length; i++) {
            if (musicBufferCount < musicBuffer.length)
                musicBuffer[musicBufferCount++] = track[i];
        }
    }

    /**
     * The previous track is stopped even when nothing can follow, so an empty queue or a disabled
     * manager ends with musicCurrent null and silence. Otherwise the head is taken and the rest
     * shift down one place: a queue of [3, 3, 2] plays track 3 and leaves [3, 2].
     */
    public void dequeueMusic() {
        if (musicCurrent != null) {
            musicCurrent.stop();
            musicCurrent = null;
        }
        if (!enabled || musicBufferCount <= 0)
            return;
        int track = musicBuffer[0];
        musicCurrent = musicTracks[track];

        for (int i = 0; i < musicBufferCount - 1; i++) {
            musicBuffer[i] = musicBuffer[i + 1];
        }
        musicBufferCount--;
        musicCurrent.play();
    }

    public boolean isMusicPlaying() {
        if (!enabled)
            return false;
        if (musicCurrent == null)
            return false;
        return musicCurrent.isPlaying();
    }

    /**
     * When the queue is empty, dequeueMusic leaves musicCurrent null until queueMusicAndPlay
     * refills the queue.
     */
    public void update() {
        if (musicCurrent != null && !musicCurrent.isPlaying()) {
            dequeueMusic();
        }
    }

    /**
     * A rating of 2 or more turns rolling on, and a lower one turns it off. Only a change clears
     * and refills the queue; a track still playing keeps going, and the new queue starts when
     * update sees it stop. For example, a rating of 3 during play on the play screen queues PLAY2,
     * PLAY2, BRIDGE behind the current track.
     */
    private void checkRolling(int rating) {
        boolean oldValue = rolling;
        boolean newValue = (rating >= 2);
        if (newValue != oldValue) {
            rolling = newValue;
            musicBufferCount = 0;
            queueMusicAndPlay();
        }
    }
}
