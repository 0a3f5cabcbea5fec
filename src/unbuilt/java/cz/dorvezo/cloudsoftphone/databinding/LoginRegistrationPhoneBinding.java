/*
 * Binds the login_registration_phone layout's child views to typed, final fields, so callers can
 * use the country code input, phone input, flag, labels and Next button without repeated lookups.
 * Callers either inflate the layout through one of the two inflate overloads, which end in bind,
 * or pass an already inflated view straight to bind. bind resolves each required child by ID in a
 * fixed order and stops at the first one not found. The nested status view is wrapped in its own
 * ThemeDownloadBinding. Each field keeps the reference found at bind time.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.AppLabelView;
import cz.dorvezo.forms.widget.FixedHintTextInputLayout;
import cz.dorvezo.forms.widget.WrapTextInput;

public final class LoginRegistrationPhoneBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final WrapTextInput countryCode;

    @NonNull
    public final FixedHintTextInputLayout countryCodeLayout;

    @NonNull
    public final LinearLayout countryLayout;

    @NonNull
    public final TextView countryTitle;

    @NonNull
    public final ImageView flag;

    @NonNull
    public final LinearLayout linkContainer;

    @NonNull
    public final AppLabelView loginBuildTypeLable;

    @NonNull
    public final AppLabelView loginDebugLable;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final Button next;

    @NonNull
    public final TextInputEditText phone;

    /**
     * A nested binding rather than a plain View, so callers reach the included layout's children
     * through status.
     */
    @NonNull
    public final ThemeDownloadBinding status;

    /**
     * Private so that instances come only from bind, which calls it after every lookup has
     * returned non-null.
     */
    private LoginRegistrationPhoneBinding(@NonNull RelativeLayout rootView,
            @NonNull WrapTextInput countryCode, @NonNull FixedHintTextInputLayout countryCodeLayout,
            @NonNull LinearLayout countryLayout, @NonNull TextView countryTitle,
            @NonNull ImageView flag, @NonNull LinearLayout linkContainer,
            @NonNull AppLabelView loginBuildTypeLable, @NonNull AppLabelView loginDebugLable,
            @NonNull RelativeLayout mainLayout, @NonNull Button next,
            @NonNull TextInputEditText phone, @NonNull ThemeDownloadBinding status) {
        this.rootView = rootView;
        this.countryCode = countryCode;
        this.countryCodeLayout = countryCodeLayout;
        this.countryLayout = countryLayout;
        this.countryTitle = countryTitle;
        this.flag = flag;
        this.linkContainer = linkContainer;
        this.loginBuildTypeLable = loginBuildTypeLable;
        this.loginDebugLable = loginDebugLable;
        this.mainLayout = mainLayout;
        this.next = next;
        this.phone = phone;
        this.status = status;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginRegistrationPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container against which to build layout params for
        // the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginRegistrationPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached even when attaching is requested, so the returned view is the layout
        // root and not the parent; parent is still passed so the root gets matching layout params.
        // When attachToParent is true, parent must be non-null or addView is called on null.
        View root = inflater.inflate(R.layout.login_registration_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginRegistrationPhoneBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it still holds the ID that failed, which
        // the error message then names.
        int id;
        // Any break from this labelled block skips the constructor call and falls through to the
        // throw below.
        missingId: {
            id = R.id.country_code;
            WrapTextInput countryCode = ViewBindings.findChildViewById(rootView, id);
            if (countryCode == null) {
                break missingId;
            }

            id = R.id.country_code_layout;
            FixedHintTextInputLayout countryCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (countryCodeLayout == null) {
                break missingId;
            }

            id = R.id.country_layout;
            LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
            if (countryLayout == null) {
                break missingId;
            }

            id = R.id.country_title;
            TextView countryTitle = ViewBindings.findChildViewById(rootView, id);
            if (countryTitle == null) {
                break missingId;
            }

            id = R.id.flag;
            ImageView flag = ViewBindings.findChildViewById(rootView, id);
            if (flag == null) {
                break missingId;
            }

            id = R.id.link_container;
            LinearLayout linkContainer = ViewBindings.findChildViewById(rootView, id);
            if (linkContainer == null) {
                break missingId;
            }

            id = R.id.login_build_type_lable;
            AppLabelView loginBuildTypeLable = ViewBindings.findChildViewById(rootView, id);
            if (loginBuildTypeLable == null) {
                break missingId;
            }

            id = R.id.login_debug_lable;
            AppLabelView loginDebugLable = ViewBindings.findChildViewById(rootView, id);
            if (loginDebugLable == null) {
                break missingId;
            }

            // Not looked up, so there is no null check; the cast throws ClassCastException if the
            // root is not a RelativeLayout.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            id = R.id.next;
            Button next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            id = R.id.phone;
            TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.status;
            View status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            // Hands the found child to the nested binding, which resolves the children of the
            // included layout itself.
            ThemeDownloadBinding binding_status = ThemeDownloadBinding.bind(status);

            return new LoginRegistrationPhoneBinding((RelativeLayout) rootView, countryCode,
                    countryCodeLayout, countryLayout, countryTitle, flag, linkContainer,
                    loginBuildTypeLable, loginDebugLable, mainLayout, next, phone, binding_status);
        }
        // Turns the int ID into its package:type/name form; for example, a missing phone view
        // yields a name ending in id/phone.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
