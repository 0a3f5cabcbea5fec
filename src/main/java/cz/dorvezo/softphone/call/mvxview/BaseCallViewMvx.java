package cz.dorvezo.softphone.call.mvxview;

/**
 * The view of a call screen.
 */
public interface BaseCallViewMvx {

    /**
     * The user's actions on the call screen.
     */
    interface Listener {
        /** Switches between the front and the back camera. */
        void onCameraClicked();

        void onMuteClicked();

        /**
         * @param origin the control that was used
         */
        void onHangupClicked(String origin);

        /**
         * @param origin the control that was used
         */
        void onRejectClicked(String origin);

        void onAnswerClicked();

        void onAnswerVideoClicked();

        /** Starts or stops the outgoing video. */
        void onVideoClicked();
    }

    /**
     * Makes room at the bottom of the screen for a snackbar.
     */
    void prepareLayoutForSnackBar();
}
