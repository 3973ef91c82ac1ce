/*
 * Describes an axis-aligned rectangle by two corner Points, with an inclusive containment test and
 * a Parcel round trip that writes and reads the lower corner, then the upper one.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BoundingBox implements Parcelable {
    private Point lowerBound;
    private Point upperBound;

    public BoundingBox(Point lowerBound, Point upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Reads the corners in the order writeToParcel writes them, resolving Point through its own
     * class loader.
     */
    public BoundingBox(Parcel in) {
        lowerBound = in.readParcelable(Point.class.getClassLoader());
        upperBound = in.readParcelable(Point.class.getClassLoader());
    }

    public Point getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(Point lowerBound) {
        this.lowerBound = lowerBound;
    }

    public Point getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(Point upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * Inclusive on every edge, and it assumes lowerBound has the smaller x and y. For the box
     * (0,0)-(10,5), the point (10,5) is inside and (10.1,5) is not.
     */
    public boolean contains(Point point) {
        return point.getX() >= lowerBound.getX() && point.getX() <= upperBound.getX() && point.getY() >= lowerBound.getY() && point.getY() <= upperBound.getY();
    }

    public static final Parcelable.Creator<BoundingBox> CREATOR = new Parcelable.Creator<BoundingBox>() {
        @Override
        public BoundingBox createFromParcel(Parcel in) {
            return new BoundingBox(in);
        }

        @Override
        public BoundingBox[] newArray(int size) {
            return new BoundingBox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(lowerBound, flags);
        out.writeParcelable(upperBound, flags);
    }

    /**
     * Requires the same class; corners are compared with Objects.equals, so null corners are
     * allowed and hashCode maps them to 0 to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BoundingBox boundingBox = (BoundingBox) o;
        if (!Objects.equals(lowerBound, boundingBox.lowerBound))
            return false;
        return Objects.equals(upperBound, boundingBox.upperBound);
    }

    @Override
    public int hashCode() {
        int result = lowerBound != null ? lowerBound.hashCode() : 0;
        result = 31 * result + (upperBound != null ? upperBound.hashCode() : 0);
        return result;
    }
}
