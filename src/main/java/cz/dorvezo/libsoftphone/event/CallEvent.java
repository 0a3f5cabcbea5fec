package cz.dorvezo.libsoftphone.event;

public class CallEvent extends Event {

    /**
     * @return the first remote user of the call
     */
    public RemoteUser getRemoteUser() {
        return getRemoteUser(0);
    }

    private String mRecording;
    private boolean mRecordingProtected;

    /**
     * @return the path of the call's recording, or null when it has none
     */
    public String getRecording() {
        return mRecording;
    }

    public void setRecording(String path) {
        mRecording = path;
    }

    /**
     * @return whether the call's recording is protected, so that deleting the call takes a confirmation
     */
    public boolean isRecordingProtected() {
        return mRecordingProtected;
    }

    public void setRecordingProtected(boolean recordingProtected) {
        mRecordingProtected = recordingProtected;
    }
}
