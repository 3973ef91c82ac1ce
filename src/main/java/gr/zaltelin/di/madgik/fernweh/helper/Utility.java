package gr.zaltelin.di.madgik.fernweh.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class Utility
{
    /**
     * Builds a glide signature from the last modification time of a file
     * @param originalPath file path
     * @return returns glide signature for the file
     */
    public static ObjectKey getSignatureFromFilePath(String originalPath)
    {
        File file = new File(originalPath);
        // A missing file gives lastModified 0, so all missing paths share one signature.
        return new ObjectKey(Long.toString(file.lastModified()));
    }

    /**
     * Convert Device Independent Pixels(DP) into pixels
     * @param context context providing the display metrics
     * @param dp PixelScaleFactor
     * @return returns integer value of pixels
     */
    public static int getDensityIndependentPixels(@NonNull Context context, int dp)
    {
        Resources r = context.getResources();
        // The result is truncated, not rounded: 1.5 dp at density 1 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Outputs byte array as hex string
     * @param bytes byte array
     * @return byte array converted to hex long string, or null if the array is null or empty
     */
    public static String bytesToHexString(byte[] bytes)
    {
        // The "0x" prefix comes once, before all digit pairs; {0x0A, 0xFF} gives "0x0aff".
        StringBuilder sb = new StringBuilder("0x");
        if (bytes != null && bytes.length > 0)
        {
            char[] hexChar = new char[2];
            for (byte b : bytes)
            {
                // The mask after >>> removes the sign bits a negative byte carries after promotion
                // to int.
                hexChar[0] = Character.forDigit((b >>> 4) & 0xF, 16);
                hexChar[1] = Character.forDigit((b & 0xF), 16);
                sb.append(hexChar);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Convert DP(Density Pixels) to PX values
     * @param dp density pixels
     * @return actual pixels
     */
    public static int dpToPx(float dp)
    {
        // Uses the system display metrics, not a Context, so any per-context override is ignored;
        // result is truncated.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Convert PX(pixels) to DP(Density Pixels) values
     * @param px actual pixels
     * @return returns DP(density pixels) value
     */
    public static int pxToDp(int px)
    {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Crop Bitmap in the center to square ratio(1:1)
     * @param input input bitmap
     * @return square bitmap cropped from center
     */
    public static Bitmap cropToSquare(@NonNull Bitmap input)
    {
        int xOffset, yOffset;
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int size = Math.min(inputWidth, inputHeight);

        // Only one offset is nonzero: for 400x300 input, xOffset = 50, yOffset = 0, size = 300.
        xOffset = Math.max((inputWidth - inputHeight) / 2, 0);
        yOffset = Math.max((inputHeight - inputWidth) / 2, 0);
        return Bitmap.createBitmap(input, xOffset, yOffset, size, size);
    }

    public static void disableViewHierarchy(View view)
    {
        view.setEnabled(false);
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++)
            {
                // Recurses through every descendant; very deep hierarchies use stack space
                // proportional to depth.
                disableViewHierarchy(group.getChildAt(idx));
            }
        }
    }

    public static byte[] getMd5Hash(InputStream is)
    {
        byte[] buf = new byte[1024];
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int n = 0;
            // Loops until read returns -1; a zero-length read is skipped and reading continues.
            // The stream is not closed here.
            while (n != -1)
            {
                n = is.read(buf);
                if (n > 0)
                {
                    md5.update(buf, 0, n);
                }
            }
            return md5.digest();
        } catch (NoSuchAlgorithmException | IOException e)
        {
            // Checked failures are rethrown unchecked, so callers never see a partial digest.
            throw new RuntimeException(e);
        }
    }

    public static <K extends Parcelable, V extends Parcelable> void writeTypedMap(Parcel out, Map<K, V> val, int parcelableFlags)
    {
        // Writes the size first, then key/value pairs; readTypedMap must read in exactly this
        // order.
        out.writeInt(val.size());

        for (Map.Entry<K, V> entry : val.entrySet())
        {
            out.writeParcelable(entry.getKey(), parcelableFlags);
            out.writeParcelable(entry.getValue(), parcelableFlags);
        }
    }

    public static <K extends Parcelable, V extends Parcelable> Map<K, V> readTypedMap(Parcel in, Class<K> clsK, Class<V> clsV)
    {

        int size = in.readInt();
        // Duplicate keys in the parcel leave only the last value, so the map can be smaller than
        // size.
        Map<K, V> map = new HashMap<>(size);

        for(int i = 0; i < size; i++) {
            K key = clsK.cast(in.readParcelable(clsK.getClassLoader()));
            V val = clsV.cast(in.readParcelable(clsV.getClassLoader()));

            map.put(key, val);
        }

        return map;
    }

    public static <E extends Parcelable> void writeTypedSparseArray(Parcel out, SparseArray<E> val, int parcelableFlags)
    {
        // Layout: count, then key int and parcelable per entry; readTypedSparseArray mirrors it.
        out.writeInt(val.size());

        for (int i = 0; i < val.size(); i++)
        {
            out.writeInt(val.keyAt(i));
            out.writeParcelable(val.valueAt(i), parcelableFlags);
        }
    }

    public static <E extends Parcelable> SparseArray<E> readTypedSparseArray(Parcel in, Class<E> cls)
    {

        int size = in.readInt();
        SparseArray<E> array = new SparseArray<>(size);

        for(int i = 0; i < size; i++) {
            array.put(in.readInt(), cls.cast(in.readParcelable(cls.getClassLoader())));
        }

        return array;
    }

    public static void delete(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) for (File c : children)
                delete(c);
        }
        // Children are deleted before their directory, since a non-empty directory cannot be
        // removed. Failures are ignored.
        f.delete();
    }
}
