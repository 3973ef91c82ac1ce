// Stand-in for the AndroidX ViewBinding library (androidx.databinding:viewbinding), which no
// registry here serves: only the helper the generated binding classes call is provided.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** Helpers used by the generated view binding classes. */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Searches the descendants of {@code rootView} (never {@code rootView} itself) for a view with
     * the given id, breadth by breadth through each child subtree.
     *
     * @return the first matching descendant, or null when there is none or rootView has no
     *     children
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            // The library calls findViewById on every child directly, with no null check.
            if (child == null) {
                continue;
            }
            // findViewById checks the child itself and then its own descendants.
            View found = child.findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
