package gr.zaltelin.di.madgik.fernweh.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * TextView whose text shrinks uniformly to fit its box; the text size given in the layout is the
 * largest size used.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Range from 12sp up to the layout's size in sp, in steps of 1sp. For example, 48px at
        // scaledDensity 2 gives 24sp, so text runs from 24sp down to 12sp. Max(12, ...) keeps the
        // top from falling below 12.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12,
                Math.max(12, Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity)),
                1, android.util.TypedValue.COMPLEX_UNIT_SP);
    }
}
