package gr.zaltelin.di.madgik.fernweh.config;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * App-specific {@link RequestOptions}. GlideRequests stores its default options as this type, so
 * the only member needed here is apply with the narrowed return type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Options in the argument replace the same options already set here. The cast holds because
     * the superclass returns this instance, or throws when it is locked.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // The narrowed return type lets chained calls keep the GlideOptions type without a cast at
        // the call site.
        return (GlideOptions) super.apply(options);
    }
}
