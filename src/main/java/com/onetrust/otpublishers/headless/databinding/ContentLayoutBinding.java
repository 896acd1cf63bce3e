/*
 * Binds a LinearLayout root that contains accept_all and reject_all buttons, looking both up once
 * in bind and keeping them in final fields. A missing button throws before the root is cast, so a
 * root that is not a LinearLayout fails with ClassCastException only when both buttons exist.
 */
package com.onetrust.otpublishers.headless.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.onetrust.otpublishers.headless.R;

public final class ContentLayoutBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button acceptAll;

    @NonNull
    public final Button rejectAll;

    public ContentLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button acceptAll, @NonNull Button rejectAll) {
        this.rootView = rootView;
        this.acceptAll = acceptAll;
        this.rejectAll = rejectAll;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentLayoutBinding bind(@NonNull View rootView) {
        Button acceptAll = rootView.findViewById(R.id.accept_all);
        Button rejectAll = rootView.findViewById(R.id.reject_all);
        // Picks the first missing id, with accept_all checked first; 0 means both were found,
        // since generated ids are nonzero.
        int id = acceptAll == null ? R.id.accept_all : rejectAll == null ? R.id.reject_all : 0;
        if (id != 0) {
            String missingId = rootView.getResources().getResourceName(id);
            // getResourceName gives package:id/name, so the message names the exact view.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ContentLayoutBinding((LinearLayout) rootView, acceptAll, rejectAll);
    }
}
