package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable point in model coordinates. It is read from JSON as {"x": …, "y": …} and is shared by
 * reference between segments, so translate and the setters move it for every holder.
 */
public class Point implements Parcelable {

    /**
     * Turn made by the path p → q → r. CLOCKWISE and COUNTERCLOCKWISE assume a y axis that grows
     * upwards; on a screen, where y grows downwards, the two are swapped.
     */
    public enum PointOrientation {
        COLLINEAR,
        CLOCKWISE,
        COUNTERCLOCKWISE
    }

    private double x;
    private double y;

    /**
     * Whole-number callers such as new Point(10, 10) widen to double here, as does the long
     * returned by Math.round.
     */
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
    }

    public double getX() {
        return x;
    }

    /**
     * The point may be shared between segments, so this moves it for every holder. Copy it with
     * new Point(getX(), getY()) first to change only one holder.
     */
    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Moves this point in place by the given offsets.
     */
    public void translate(double deltaX, double deltaY) {
        // Changes the hash code, so a point must not be moved while it is a key in a HashMap or an
        // element of a HashSet.
        x += deltaX;
        y += deltaY;
    }

    /**
     * Sign of the cross product of (q - p) and (r - q). For example (0,0), (1,1), (2,2) give 0 and
     * are COLLINEAR, while (0,0), (0,1), (1,1) give 1 and turn CLOCKWISE. The comparison is exact,
     * with no tolerance.
     */
    public static PointOrientation getOrientation(Point p, Point q, Point r) {
        double value = (q.getY() - p.getY()) * (r.getX() - q.getX()) - (q.getX() - p.getX()) * (r.getY() - q.getY());
        if (value == 0) {
            return PointOrientation.COLLINEAR;
        }
        return value > 0 ? PointOrientation.CLOCKWISE : PointOrientation.COUNTERCLOCKWISE;
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor: x first, then y.
        out.writeDouble(x);
        out.writeDouble(y);
    }

    /**
     * Compares with Double.compare, so 0.0 and -0.0 differ and NaN equals NaN, which keeps equals
     * consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        if (Double.compare(point.x, x) != 0) return false;
        return Double.compare(point.y, y) == 0;
    }

    @Override
    public int hashCode() {
        // Applies the Double.hashCode formula to each coordinate and combines them with 31. Points
        // equal under Double.compare have the same bits, so they get the same hash.
        long temp = Double.doubleToLongBits(x);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
