package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geographic coordinate in degrees, read from JSON as {"lat": …, "lng": …} and parcelled as two
 * doubles.
 */
public class LatLng implements Parcelable {
    /**
     * In degrees. Nothing here checks that latitude lies within -90..90 or longitude within
     * -180..180.
     */
    private double lat;
    private double lng;

    /**
     * Reads latitude first, matching writeToParcel; a change in either method must be made in
     * both.
     */
    public LatLng(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Flat mapping with latitude as x and longitude as y, the same axes CircularArea uses, so
     * polygon tests on the result ignore the curvature of the earth.
     */
    public Point toPoint() {
        return new Point(lat, lng);
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor: latitude first, then longitude.
        out.writeDouble(lat);
        out.writeDouble(lng);
    }

    @Override
    public String toString() {
        return "LatLng{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
