package gr.zaltelin.di.madgik.fernweh.dashboard.room.caching;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value from NetworkBoundResource together with its status; data may be present with any status,
 * since LOADING and ERROR carry whatever rows the database already holds.
 */
public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    /**
     * Set only for ERROR; null otherwise.
     */
    @Nullable
    public final String message;

    /**
     * Only the factories below build instances, which keeps message null for every status but
     * ERROR.
     */
    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message is not checked, so a null message still yields ERROR.
     */
    public static <T> Resource<T> error(String message, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    @NonNull
    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
