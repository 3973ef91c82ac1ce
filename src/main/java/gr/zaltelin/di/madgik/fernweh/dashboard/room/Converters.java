package gr.zaltelin.di.madgik.fernweh.dashboard.room;

import android.net.Uri;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room type converters for the column types SQLite lacks: Uri as its string form, Date as epoch
 * milliseconds, ContentStatus as its name. Null maps to null both ways.
 */
public class Converters {

    @TypeConverter
    public static String fromUri(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    @TypeConverter
    public static Uri toUri(String value) {
        return value == null ? null : Uri.parse(value);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        // Only the instant is stored, as milliseconds since the epoch; the time zone is not kept.
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static String fromContentStatus(ContentStatus contentStatus) {
        return contentStatus == null ? null : contentStatus.name();
    }

    @TypeConverter
    public static ContentStatus toContentStatus(String value) {
        // valueOf throws IllegalArgumentException for any name that matches no constant, so a
        // stored status must be spelled exactly like a current constant.
        return value == null ? null : ContentStatus.valueOf(value);
    }
}
