// Stand-in for the AndroidX ViewBinding library (androidx.databinding:viewbinding), which no
// registry here serves: only the member the generated binding classes use is provided.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds references to the views of one inflated layout. */
public interface ViewBinding {
    /** Returns the outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
