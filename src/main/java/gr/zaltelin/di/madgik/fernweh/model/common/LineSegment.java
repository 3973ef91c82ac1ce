/*
 * Represents a directed segment between two Points and computes its midpoint, slope and
 * y-intercept. It can shift both ends and test whether it crosses another segment using
 * Point.getOrientation. The between helper covers collinear and touching cases that the
 * orientation test leaves open. The endpoints travel through a Parcel as start, then end.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class LineSegment implements Parcelable {
    private Point start;
    private Point end;

    public LineSegment(Parcel in) {
        start = in.readParcelable(Point.class.getClassLoader());
        end = in.readParcelable(Point.class.getClassLoader());
    }

    public LineSegment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public Point getEnd() {
        return end;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    /**
     * Averages each coordinate into a new Point: (0,0)-(4,2) gives (2,1).
     */
    public Point getMiddle() {
        return new Point((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
    }

    /**
     * Shifts by calling translate on the endpoint objects themselves instead of building new
     * Points.
     */
    public void translate(double tx, double ty) {
        start.translate(tx, ty);
        end.translate(tx, ty);
    }

    /**
     * A vertical segment (equal x) throws ArithmeticException instead of returning an infinite
     * slope. For (1,1)-(3,5), dx is 2 and dy is 4, so the slope is 2.
     */
    public double getSlope() {
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        if (dx == 0) {
            throw new ArithmeticException("Undefined Slope");
        }
        return dy / dx;
    }

    /**
     * Solves y = m*x + b through start, so b = y0 - m*x0, and it throws for vertical segments
     * through getSlope. For (1,1)-(3,5), b = -2*1 + 1 = -1.
     */
    public double getYIntercept() {
        return -getSlope() * start.getX() + start.getY();
    }

    /**
     * True only when r is collinear with p and q and lies inside their span. If p and q coincide,
     * r must equal that point. Otherwise the span is checked on x, or on y when p and q share an
     * x, in either direction.
     */
    private boolean between(Point p, Point q, Point r) {
        if (Point.getOrientation(p, q, r) != Point.PointOrientation.COLLINEAR) {
            return false;
        }
        if (p.getX() == q.getX() && p.getY() == q.getY()) {
            return (p.getX() == r.getX() && p.getY() == r.getY());
        }
        if (p.getX() != q.getX()) {
            return (p.getX() <= r.getX() && r.getX() <= q.getX()) ||
                    (p.getX() >= r.getX() && r.getX() >= q.getX());
        } else {
            return (p.getY() <= r.getY() && r.getY() <= q.getY()) ||
                    (p.getY() >= r.getY() && r.getY() >= q.getY());
        }
    }

    /**
     * o1 and o2 place this segment's ends against the other segment, and o3 and o4 place the
     * other's ends against this one. Differing pairs on both sides mean a proper crossing.
     * Otherwise the between checks catch touching or overlapping collinear cases: (0,0)-(2,0) and
     * (2,0)-(4,0) are all collinear, and q1=(2,0) lies in [2,4], so they intersect.
     */
    public boolean intersects(LineSegment other) {
        Point p1 = this.start;
        Point q1 = this.end;
        Point p2 = other.start;
        Point q2 = other.end;
        Point.PointOrientation o1 = Point.getOrientation(p1, p2, q2);
        Point.PointOrientation o2 = Point.getOrientation(q1, p2, q2);
        Point.PointOrientation o3 = Point.getOrientation(p1, q1, p2);
        Point.PointOrientation o4 = Point.getOrientation(p1, q1, q2);
        if (o1 != o2 && o3 != o4) {
            return true;
        }
        return (between(p2, q2, p1) || between(p2, q2, q1) || between(p1, q1, p2) || between(p1, q1, q2));
    }

    public static final Parcelable.Creator<LineSegment> CREATOR = new Parcelable.Creator<LineSegment>() {
        @Override
        public LineSegment createFromParcel(Parcel in) {
            return new LineSegment(in);
        }

        @Override
        public LineSegment[] newArray(int size) {
            return new LineSegment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the order the Parcel constructor reads, start before end.
        out.writeParcelable(start, flags);
        out.writeParcelable(end, flags);
    }

    /**
     * Direction matters: a segment from a to b is not equal to one from b to a.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LineSegment that = (LineSegment) o;

        if (!Objects.equals(start, that.start)) return false;
        return Objects.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        int result = start != null ? start.hashCode() : 0;
        result = 31 * result + (end != null ? end.hashCode() : 0);
        return result;
    }
}
