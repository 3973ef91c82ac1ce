/*
 * Reads only an image file's dimensions and works out a sample size that brings the longer side
 * close to 2048 pixels. It stores the resulting width and height, and uses the same size for a
 * tile. All of this happens in the constructor, so every getter is valid once construction
 * returns.
 */
package gr.zaltelin.di.madgik.fernweh.player;

import android.graphics.BitmapFactory;

public class TiledImage {

    private final String filePath;
    private int sampleSize;
    private int width;
    private int height;
    private int tileWidth;
    private int tileHeight;

    public TiledImage(String filePath) {
        this.filePath = filePath;
        init();
    }

    public String getFilePath() {
        return filePath;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    private void init() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, no pixels are decoded and only outWidth and outHeight are
        // filled in. On a decode error both are -1, which leads to sample size 1 and negative
        // sizes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        width = options.outWidth;
        height = options.outHeight;
        sampleSize = 1;
        int reqWidth = 2048;
        int reqHeight = 2048;
        // Example: a 6000x4000 image is landscape, so reqHeight = 2048*4000/6000 = 1365. Both
        // 6000/2048 and 4000/1365 round to 3, so the sample size is 3 and the stored size becomes
        // 2000x1333.
        if (width >= reqWidth || height >= reqHeight) {
            if (width >= height) {
                reqHeight = reqHeight * height / width;
                sampleSize = calculateSampleSize(width, height, reqWidth, reqHeight);
            }
            else {
                reqWidth = reqWidth * width / height;
                sampleSize = calculateSampleSize(width, height, reqWidth, reqHeight);
            }
            width = width / sampleSize;
            height = height / sampleSize;
        }
        // The tile equals the whole scaled image, so a single tile covers it.
        tileWidth = width;
        tileHeight = height;
    }

    private int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // The rounded smaller ratio of the full dimensions is used, e.g. 3000/2048 rounds to 1,
            // so sizes up to about 3071 keep sample size 1.
            sampleSize = Math.min(Math.round((float) height / (float) reqHeight), Math.round((float) width / (float) reqWidth));
        }
        return sampleSize;
    }
}
