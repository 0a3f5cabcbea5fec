package cz.dorvezo.softphone.util;

import android.media.MediaPlayer;

import cz.dorvezo.ali.Log;

import java.io.IOException;

/**
 * Plays the recordings of calls, one at a time.
 */
public class RecordingPlayer {
    private static final Log LOG = new Log(RecordingPlayer.class);
    private static final RecordingPlayer sInstance = new RecordingPlayer();

    private MediaPlayer mPlayer;
    private String mPath;

    public static RecordingPlayer getInstance() {
        return sInstance;
    }

    /**
     * Plays the recording from its start, in place of the one that plays.
     */
    public void playRecording(String path) {
        stopRecording();
        mPlayer = new MediaPlayer();
        mPath = path;
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(mp -> stopRecording());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            LOG.error("Cannot play %s: %s", path, e);
            stopRecording();
        }
    }

    public boolean isPlaying(String path) {
        return mPlayer != null && path.equals(mPath);
    }

    public void stopRecording() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPath = null;
        }
    }
}
