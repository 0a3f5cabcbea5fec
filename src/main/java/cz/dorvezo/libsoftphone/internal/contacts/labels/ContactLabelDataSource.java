package cz.dorvezo.libsoftphone.internal.contacts.labels;

import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

/**
 * The labels of one kind of contact data, as they are persisted, with the Android types they stand for.
 */
public interface ContactLabelDataSource {
    /**
     * Phone number labels: the app's string resources "contact_label_phone_&lt;label&gt;", else Android's phone types.
     */
    ContactLabelDataSource PHONE = new ContactLabelDataSource() {
        private final List<TypeMapping> mTypeMappings = List.of(
                new TypeMapping("home", Phone.TYPE_HOME),
                new TypeMapping("mobile", Phone.TYPE_MOBILE),
                new TypeMapping("work", Phone.TYPE_WORK),
                new TypeMapping("main", Phone.TYPE_MAIN),
                new TypeMapping("other", Phone.TYPE_OTHER));

        @Override
        public String getResourcePrefix() {
            return "contact_label_phone_";
        }

        @Override
        public List<TypeMapping> getTypeMappings() {
            return mTypeMappings;
        }

        @Override
        public String localizeInAndroid(Resources resources, int androidType) {
            return resources.getString(Phone.getTypeLabelResource(androidType));
        }
    };

    /**
     * The prefix of the names of the app's string resources that localize the labels.
     */
    String getResourcePrefix();

    List<TypeMapping> getTypeMappings();

    /**
     * @return Android's own text for the type
     */
    String localizeInAndroid(Resources resources, int androidType);

    /**
     * A persisted label and the Android type it stands for.
     */
    final class TypeMapping {
        public final String persistableLabel;
        public final int androidType;

        public TypeMapping(String persistableLabel, int androidType) {
            this.persistableLabel = persistableLabel;
            this.androidType = androidType;
        }
    }
}
