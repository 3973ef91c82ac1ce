package gr.zaltelin.di.madgik.fernweh.dashboard.api.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Outcome of a Retrofit call as delivered by LiveDataCallAdapterFactory: a success carries the
 * body, anything else the error message. A 2xx response without a body counts as an error, so a
 * successful body is never null.
 */
public class ApiResponse<T> {

    @Nullable
    public final T body;

    @Nullable
    public final String errorMessage;

    private final boolean successful;

    private ApiResponse(@Nullable T body, @Nullable String errorMessage, boolean successful) {
        this.body = body;
        this.errorMessage = errorMessage;
        this.successful = successful;
    }

    /**
     * The call failed before a response arrived, for example without a network connection.
     */
    public static <T> ApiResponse<T> create(@NonNull Throwable error) {
        // Some throwables have no message; toString then gives at least the class name, so a
        // failure always carries a message.
        return new ApiResponse<>(null,
                error.getMessage() != null ? error.getMessage() : error.toString(), false);
    }

    /**
     * For a non-2xx response the message is the error body, which CouchDB fills with JSON such as
     * {"error":"not_found","reason":"missing"}, or the HTTP status line when there is none.
     */
    public static <T> ApiResponse<T> create(@NonNull Response<T> response) {
        if (response.isSuccessful()) {
            // A 2xx response without a body, such as 204, becomes an error with the message "Empty
            // response body (HTTP 204)".
            if (response.body() != null) {
                return new ApiResponse<>(response.body(), null, true);
            }
            return new ApiResponse<>(null, "Empty response body (HTTP " + response.code() + ")", false);
        }

        String message = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // The error body can be read once; a read failure falls back to the status line,
                // e.g. "HTTP 404 Not Found".
                message = errorBody.string();
            } catch (IOException e) {
                message = null;
            }
        }
        if (message == null || message.isEmpty()) {
            message = "HTTP " + response.code() + " " + response.message();
        }
        return new ApiResponse<>(null, message, false);
    }

    public boolean isSuccessful() {
        return successful;
    }
}
