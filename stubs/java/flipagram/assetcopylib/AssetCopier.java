// Stand-in for the flipagram asset-copy library (com.flipagram:assetcopylib), which no registry
// here serves: copies files out of the app's assets into a directory, with the members the app
// calls (constructor, withFileScanning(), copy(String, File)).
package flipagram.assetcopylib;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Copies an asset file, or an asset folder with everything under it, into a directory. */
public class AssetCopier {

    private static final String TAG = "AssetCopier";
    private static final int BUFFER_SIZE = 8192;

    private final Context context;
    private boolean fileScanning = false;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Asks the media scanner to index each copied file once a copy has finished.
     *
     * @return this copier, for chaining
     */
    public AssetCopier withFileScanning() {
        this.fileScanning = true;
        return this;
    }

    /**
     * Copies {@code assetPath} into {@code destDir}. When assetPath names a single asset file, it
     * is written as {@code destDir/<file name>}; when it names an asset folder ("" for the assets
     * root), the folder's contents are copied recursively into destDir, keeping sub-folders.
     * Existing files are overwritten.
     *
     * @return the number of files copied
     * @throws IOException if the asset does not exist, destDir cannot be made, or a read or
     *     write fails
     */
    public int copy(String assetPath, File destDir) throws IOException {
        if (assetPath == null) {
            assetPath = "";
        }
        // Asset paths use no leading or trailing slashes.
        while (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        while (assetPath.endsWith("/")) {
            assetPath = assetPath.substring(0, assetPath.length() - 1);
        }
        ensureDirectory(destDir);

        AssetManager assets = context.getAssets();
        List<File> copied = new ArrayList<>();
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            copyFolder(assets, assetPath, destDir, copied);
        } else if (assetPath.isEmpty()) {
            // An empty assets root: nothing to copy.
        } else {
            String name = assetPath.substring(assetPath.lastIndexOf('/') + 1);
            copyFile(assets, assetPath, new File(destDir, name));
            copied.add(new File(destDir, name));
        }

        if (fileScanning && !copied.isEmpty()) {
            scan(copied);
        }
        return copied.size();
    }

    private void copyFolder(AssetManager assets, String folder, File destDir, List<File> copied)
            throws IOException {
        ensureDirectory(destDir);
        String[] children = assets.list(folder);
        if (children == null) {
            return;
        }
        for (String child : children) {
            String childPath = folder.isEmpty() ? child : folder + "/" + child;
            File target = new File(destDir, child);
            String[] grandChildren = assets.list(childPath);
            if (grandChildren != null && grandChildren.length > 0) {
                copyFolder(assets, childPath, target, copied);
            } else {
                try {
                    copyFile(assets, childPath, target);
                    copied.add(target);
                } catch (FileNotFoundException e) {
                    // An entry that lists nothing and cannot be opened is an empty folder.
                    Log.w(TAG, "Skipping asset that is neither a file nor a folder: " + childPath);
                }
            }
        }
    }

    private static void copyFile(AssetManager assets, String assetPath, File target)
            throws IOException {
        try (InputStream in = assets.open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }

    private static void ensureDirectory(File dir) throws IOException {
        if (dir == null) {
            throw new IOException("No destination directory given");
        }
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir.getAbsolutePath());
        }
    }

    private void scan(List<File> files) {
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files.get(i).getAbsolutePath();
        }
        try {
            MediaScannerConnection.scanFile(context, paths, null, null);
        } catch (RuntimeException e) {
            // Scanning is only a courtesy to gallery apps; the files are already copied.
            Log.w(TAG, "Media scan failed", e);
        }
    }
}
