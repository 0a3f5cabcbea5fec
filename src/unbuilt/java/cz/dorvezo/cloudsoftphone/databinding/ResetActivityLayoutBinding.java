/*
 * Binds the reset_activity_layout's child views to typed, final fields: the app and warning icons,
 * title and message labels, spinner, and the Cancel, Log out and Reset buttons. Callers either
 * inflate the layout through one of the two inflate overloads, which end in bind, or pass an
 * already inflated view straight to bind. bind looks up ten required children by ID in a fixed
 * order and stops at the first one not found. The root must be a ConstraintLayout, because bind
 * casts it to one.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import cz.dorvezo.cloudsoftphone.R;

public final class ResetActivityLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView activityResetAppIcon;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final Button resetActivityCancelButton;

    @NonNull
    public final Button resetActivityLogOutButton;

    @NonNull
    public final TextView resetActivityMessageLbl;

    @NonNull
    public final Button resetActivityResetButton;

    @NonNull
    public final ProgressBar resetActivitySpinner;

    @NonNull
    public final TextView resetActivityTitleLbl;

    @NonNull
    public final ImageView resetActivityWarningIcon;

    /**
     * Private so that instances come only from bind, after all ten lookups have returned non-null.
     */
    private ResetActivityLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShapeableImageView activityResetAppIcon, @NonNull FrameLayout frameLayout,
            @NonNull LinearLayout linearLayout, @NonNull Button resetActivityCancelButton,
            @NonNull Button resetActivityLogOutButton, @NonNull TextView resetActivityMessageLbl,
            @NonNull Button resetActivityResetButton, @NonNull ProgressBar resetActivitySpinner,
            @NonNull TextView resetActivityTitleLbl, @NonNull ImageView resetActivityWarningIcon) {
        this.rootView = rootView;
        this.activityResetAppIcon = activityResetAppIcon;
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
        this.resetActivityCancelButton = resetActivityCancelButton;
        this.resetActivityLogOutButton = resetActivityLogOutButton;
        this.resetActivityMessageLbl = resetActivityMessageLbl;
        this.resetActivityResetButton = resetActivityResetButton;
        this.resetActivitySpinner = resetActivitySpinner;
        this.resetActivityTitleLbl = resetActivityTitleLbl;
        this.resetActivityWarningIcon = resetActivityWarningIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResetActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container against which to build layout params for
        // the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResetActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, then adds the root by hand, so bind receives the layout root
        // and not the parent. A null parent combined with attachToParent true reaches addView on
        // null.
        View root = inflater.inflate(R.layout.reset_activity_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResetActivityLayoutBinding bind(@NonNull View rootView) {
        // Tracks the ID of the lookup in progress. For example, if the spinner is absent, the
        // seven earlier lookups have succeeded, id still equals R.id.reset_activity_spinner at the
        // break, and the error names that view.
        int id;
        // A break anywhere inside skips the return and reaches the throw after the block.
        missingId: {
            id = R.id.activity_reset_app_icon;
            ShapeableImageView activityResetAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (activityResetAppIcon == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.reset_activity_cancel_button;
            Button resetActivityCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (resetActivityCancelButton == null) {
                break missingId;
            }

            id = R.id.reset_activity_log_out_button;
            Button resetActivityLogOutButton = ViewBindings.findChildViewById(rootView, id);
            if (resetActivityLogOutButton == null) {
                break missingId;
            }

            id = R.id.reset_activity_message_lbl;
            TextView resetActivityMessageLbl = ViewBindings.findChildViewById(rootView, id);
            if (resetActivityMessageLbl == null) {
                break missingId;
            }

            id = R.id.reset_activity_reset_button;
            Button resetActivityResetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetActivityResetButton == null) {
                break missingId;
            }

            id = R.id.reset_activity_spinner;
            ProgressBar resetActivitySpinner = ViewBindings.findChildViewById(rootView, id);
            if (resetActivitySpinner == null) {
                break missingId;
            }

            id = R.id.reset_activity_title_lbl;
            TextView resetActivityTitleLbl = ViewBindings.findChildViewById(rootView, id);
            if (resetActivityTitleLbl == null) {
                break missingId;
            }

            id = R.id.reset_activity_warning_icon;
            ImageView resetActivityWarningIcon = ViewBindings.findChildViewById(rootView, id);
            if (resetActivityWarningIcon == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the inflated root is not a
            // ConstraintLayout; this is checked only here, after all children are found.
            return new ResetActivityLayoutBinding((ConstraintLayout) rootView, activityResetAppIcon,
                    frameLayout, linearLayout, resetActivityCancelButton,
                    resetActivityLogOutButton, resetActivityMessageLbl, resetActivityResetButton,
                    resetActivitySpinner, resetActivityTitleLbl, resetActivityWarningIcon);
        }
        // Converts the failing int ID into its package:type/name resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a mismatch between the layout file and this binding's expected IDs; it is thrown
        // at bind time rather than when a field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
