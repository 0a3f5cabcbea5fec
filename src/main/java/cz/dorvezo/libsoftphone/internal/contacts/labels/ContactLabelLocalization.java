package cz.dorvezo.libsoftphone.internal.contacts.labels;

import android.content.Context;
import android.content.res.Resources;

import cz.dorvezo.ali.res.Resourceflector;

import java.util.Locale;
import java.util.Objects;

/**
 * This class provides various means for translating a persistable label into human
 * readable form, most commonly used inside the UI.
 * <p>
 * {@link #localize(Context)} attempts to automatically localize the label by subsequently
 * trying {@link #getResourceId()}, {@link #getAndroidType} and if all else fails returns
 * the persistable label as is.
 */
public final class ContactLabelLocalization {
    private final ContactLabelDataSource mDataSource;
    private final String mPersistableLabel;

    public ContactLabelLocalization(ContactLabelDataSource dataSource, String persistableLabel) {
        Objects.requireNonNull(dataSource, "dataSource");
        Objects.requireNonNull(persistableLabel, "persistableLabel");

        mDataSource = dataSource;
        mPersistableLabel = persistableLabel;
    }

    public String toPersistableLabel() {
        return mPersistableLabel;
    }

    /**
     * The resource id is constructed as concatenation of the data source's {@link ContactLabelDataSource#getResourcePrefix()}
     * and the persistable label in lower case.
     */
    public String getResourceId() {
        return mDataSource.getResourcePrefix() + mPersistableLabel.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the Android type mapped to this label by the data source, or null if there is no mapping.
     */
    public Integer getAndroidType() {
        for (ContactLabelDataSource.TypeMapping mapping : mDataSource.getTypeMappings()) {
            if (mapping.persistableLabel.equals(mPersistableLabel)) {
                return mapping.androidType;
            }
        }
        return null;
    }

    /**
     * Attempts to localize the persistable label in the given <code>context</code>.
     *
     * @param context application context to resolve the label in
     * @return localized label, or {@link #toPersistableLabel} if the label could not be localized
     */
    public String localize(Context context) {
        if (context == null) {
            return mPersistableLabel;
        }
        String label = Resourceflector.getString(context, getResourceId());

        if (label != null) {
            return label;
        }

        label = localizeInAndroid(context.getResources());

        if (label != null) {
            return label;
        }

        return mPersistableLabel;
    }

    /**
     * Attempts to localize the persistable label from Android's resources.
     *
     * @param resources app resources to search in
     * @return localized label, or null if unknown
     */
    private String localizeInAndroid(Resources resources) {
        Integer androidType = getAndroidType();

        if (androidType == null) {
            return null;
        }

        return mDataSource.localizeInAndroid(resources, androidType);
    }
}
