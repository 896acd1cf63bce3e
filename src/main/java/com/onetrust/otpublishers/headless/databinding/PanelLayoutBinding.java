/*
 * Binds the panel's LinearLayout root, its groups container and the confirm_my_choice button. bind
 * searches the whole subtree below the root, so both views may be nested at any depth, and keeps
 * them in final fields.
 */
package com.onetrust.otpublishers.headless.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.onetrust.otpublishers.headless.R;

public final class PanelLayoutBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout groups;

    @NonNull
    public final Button confirmMyChoice;

    public PanelLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout groups, @NonNull Button confirmMyChoice) {
        this.rootView = rootView;
        this.groups = groups;
        this.confirmMyChoice = confirmMyChoice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelLayoutBinding bind(@NonNull View rootView) {
        LinearLayout groups = rootView.findViewById(R.id.groups);
        Button confirmMyChoice = rootView.findViewById(R.id.confirm_my_choice);
        // If both views are absent, groups is named, because it is checked first; 0 marks that
        // nothing is missing.
        int id = groups == null ? R.id.groups : confirmMyChoice == null ? R.id.confirm_my_choice : 0;
        if (id != 0) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast happens only after both lookups succeed, and it throws ClassCastException
        // for a root of another type.
        return new PanelLayoutBinding((LinearLayout) rootView, groups, confirmMyChoice);
    }
}
