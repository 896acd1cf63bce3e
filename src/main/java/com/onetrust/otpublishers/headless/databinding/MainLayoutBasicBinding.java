/*
 * Wraps an inflated layout whose root is a CoordinatorLayout, exposing that root plus a
 * ContentLayoutBinding built from the descendant view with ID main_layout; bind resolves both from
 * an existing view tree and fails fast when that view is absent.
 */
package com.onetrust.otpublishers.headless.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.onetrust.otpublishers.headless.R;

public final class MainLayoutBasicBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final ContentLayoutBinding includedLayout;

    public MainLayoutBasicBinding(@NonNull CoordinatorLayout rootView, @NonNull ContentLayoutBinding includedLayout) {
        this.rootView = rootView;
        this.includedLayout = includedLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static MainLayoutBasicBinding bind(@NonNull View rootView) {
        // The lookup starts at rootView itself, so the match may be the root or any view below it.
        View view = rootView.findViewById(R.id.main_layout);
        if (view == null) {
            int missingId = R.id.main_layout;
            String missingIdName = rootView.getResources().getResourceName(missingId);
            // The failure message carries the resource name rather than the raw integer ID, which
            // makes the missing view easier to identify.
            throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
        } else {
            ContentLayoutBinding newIncludedLayout = ContentLayoutBinding.bind(view);
            // The cast throws ClassCastException if the given root is not a CoordinatorLayout.
            return new MainLayoutBasicBinding((CoordinatorLayout) rootView, newIncludedLayout);
        }
    }
}
