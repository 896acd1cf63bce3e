/*
 * Follows the same binding pattern as the basic variant, but the view with ID main_layout is bound
 * as a PanelLayoutBinding, and the root CoordinatorLayout is exposed twice, as rootView and as
 * mainLayout. bind first looks up that view, then binds the panel to it, and throws
 * NullPointerException when the lookup finds nothing.
 */
package com.onetrust.otpublishers.headless.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.onetrust.otpublishers.headless.R;

public final class MainLayoutExtendedBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final PanelLayoutBinding includedLayout;

    /**
     * This is always the same object as rootView, because bind passes the one cast root for both.
     */
    @NonNull
    public final CoordinatorLayout mainLayout;

    public MainLayoutExtendedBinding(@NonNull CoordinatorLayout rootView, @NonNull PanelLayoutBinding includedLayout, @NonNull CoordinatorLayout mainLayout) {
        this.rootView = rootView;
        this.includedLayout = includedLayout;
        this.mainLayout = mainLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainLayoutExtendedBinding bind(@NonNull View rootView) {
        int id = R.id.main_layout;
        View view = rootView.findViewById(id);
        if (view != null) {
            PanelLayoutBinding newIncludedLayout = PanelLayoutBinding.bind(view);
            // The cast throws ClassCastException when the given root is not a CoordinatorLayout.
            CoordinatorLayout newMainLayout = (CoordinatorLayout) rootView;

            return new MainLayoutExtendedBinding(newMainLayout, newIncludedLayout, newMainLayout);
        }
        // This is reached only when the lookup returned null; the ID is turned into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
