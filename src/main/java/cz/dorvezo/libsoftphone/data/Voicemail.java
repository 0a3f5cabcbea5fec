/*
 * Holds the message counts of an account's voicemail box in Record; Voicemail itself has no
 * members.
 */
package cz.dorvezo.libsoftphone.data;

public class Voicemail {

    /**
     * The voicemail box of an account.
     */
    public static class Record {
        public final int newMessages;
        public final int oldMessages;

        public Record(int newMessages, int oldMessages) {
            this.newMessages = newMessages;
            this.oldMessages = oldMessages;
        }
    }
}
