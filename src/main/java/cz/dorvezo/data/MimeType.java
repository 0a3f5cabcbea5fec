package cz.dorvezo.data;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A media type ("type/subtype", RFC 2045); its parameters are not kept.
 */
public final class MimeType {
    private static final String TOKEN = "[!#$%&'*+.^_`|~0-9a-z-]+";
    private static final Pattern PATTERN = Pattern.compile("(" + TOKEN + ")/(" + TOKEN + ")\\s*(;.*)?");

    private final String mType;
    private final String mSubtype;

    private MimeType(String type, String subtype) {
        mType = type;
        mSubtype = subtype;
    }

    /**
     * @return the media type of the text, null when it is not one
     */
    @Nullable
    public static MimeType fromString(String value) {
        Matcher matcher = PATTERN.matcher(value.trim().toLowerCase(Locale.ROOT));
        return matcher.matches() ? new MimeType(matcher.group(1), matcher.group(2)) : null;
    }

    @Override
    public String toString() {
        return mType + "/" + mSubtype;
    }
}
