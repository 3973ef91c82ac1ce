/*
 * Helpers used while decoding: rebasing asset source paths onto a local base directory, and a Gson
 * adapter factory that runs a post-processing hook with a directory on each decoded object
 * implementing PostProcessable.
 */
package gr.zaltelin.di.madgik.fernweh.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import gr.zaltelin.di.madgik.fernweh.model.common.Asset;

import java.io.IOException;

public final class Utils {

    private Utils() {}

    // Points the asset at the local copy: remote URLs keep only their file name.
    public static <T extends Asset> void setLocalPath(final String baseDirectory, final T asset) {
        final String relativePath = asset.getSrc().matches("^https?://.*$") ?
                asset.getSrc().substring(asset.getSrc().lastIndexOf("/") + 1) :
                asset.getSrc();
        // The check runs before setSrc, so the asset keeps its old source when this throws.
        if (!staysInsideBase(relativePath)) {
            throw new IllegalArgumentException("Asset path leaves the base directory: " + relativePath);
        }
        asset.setSrc(String.format("%s/%s", baseDirectory, relativePath));
    }

    /**
     * Tracks directory depth one segment at a time, skipping empty and "." segments. Example:
     * a/../../x goes 1, 0, -1 and fails, while ./a/../b never drops below zero and passes.
     */
    private static boolean staysInsideBase(final String relativePath) {
        int depth = 0;
        for (final String segment : relativePath.split("/")) {
            if (segment.equals("..")) {
                if (--depth < 0) return false;
            } else if (!segment.isEmpty() && !segment.equals(".")) {
                depth++;
            }
        }
        return true;
    }

    public static class PostProcessTypeAdapterFactory implements TypeAdapterFactory {

        private final String directory;

        public PostProcessTypeAdapterFactory(final String directory) {
            this.directory = directory;
        }

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
            // getDelegateAdapter skips this factory, so the wrapper never ends up wrapping itself.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
            return new TypeAdapter<T>() {
                @Override
                public void write(final JsonWriter out, final T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(final JsonReader in) throws IOException {
                    final T result = delegate.read(in);
                    // Runs after the whole object, including its nested values, has been read.
                    if (result instanceof PostProcessable) ((PostProcessable) result).postProcess(directory);
                    return result;
                }
            };
        }

        public interface PostProcessable {
            void postProcess(final String directory);
        }
    }
}
