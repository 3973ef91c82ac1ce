// Stand-in for the opacapp multiline-collapsingtoolbar library, which no registry here serves:
// a thin subclass of the Material CollapsingToolbarLayout, so layouts and code that name this
// class work; titles behave as in Material (which itself supports app:maxLines).
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A collapsing toolbar layout; all behaviour comes from the Material one. */
public class CollapsingToolbarLayout
        extends com.google.android.material.appbar.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(@NonNull Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
