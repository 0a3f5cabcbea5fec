package cz.dorvezo.data;

/**
 * A tone the user chose: "default", "silent", or the URI of a sound.
 */
public class RingtoneItem {
    private final String mResource;

    public RingtoneItem(String resource) {
        mResource = resource;
    }

    public String getResource() {
        return mResource;
    }
}
