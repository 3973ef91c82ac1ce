/*
 * Models a closed polygon as an ordered list of line segments plus an axis-aligned bounding box,
 * and carries it between Android components as a Parcelable. The point-list constructor builds
 * both the sides and the box in one pass. contains uses the box to reject points quickly before an
 * even-odd ray test. getArea and getCentroid first call isComplex and refuse self-intersecting
 * shapes. Sides and box are separate fields, so whatever changes one must keep the other in step.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Polygon implements Parcelable {

    public static final Creator<Polygon> CREATOR = new Creator<Polygon>() {
        @Override
        public Polygon createFromParcel(Parcel in) {
            return new Polygon(in);
        }

        @Override
        public Polygon[] newArray(int size) {
            return new Polygon[size];
        }
    };
    private List<LineSegment> sides;
    private BoundingBox boundingBox;

    public Polygon(Parcel in) {
        sides = in.createTypedArrayList(LineSegment.CREATOR);
        boundingBox = in.readParcelable(BoundingBox.class.getClassLoader());
    }

    /**
     * Needs at least three points, and a null list fails on size(). Points are kept by reference,
     * so each side ends on the same Point object that starts the next side, and the closing side
     * ends on the first point.
     */
    public Polygon(List<Point> pointList) {
        if (pointList.size() < 3) {
            throw new UnsupportedOperationException("You need at least 3 points to define a regular polygon");
        }
        sides = new ArrayList<>();
        Point previousPoint = null;
        Point firstPoint = pointList.get(0);
        // The minimum corner starts at +infinity and the maximum at -infinity, so the first point
        // replaces both. Afterwards northWest holds the smallest x and y, and southEast the
        // largest.
        Point northWest = new Point(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        Point southEast = new Point(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (Point point : pointList) {
            if (point.getX() > southEast.getX()) {
                southEast.setX(point.getX());
            }
            if (point.getX() < northWest.getX()) {
                northWest.setX(point.getX());
            }
            if (point.getY() > southEast.getY()) {
                southEast.setY(point.getY());
            }
            if (point.getY() < northWest.getY()) {
                northWest.setY(point.getY());
            }
            if (previousPoint != null) {
                sides.add(new LineSegment(previousPoint, point));
            }
            previousPoint = point;
        }
        // Closes the ring: for points A, B, C the sides are A-B and B-C, and this line adds C-A.
        sides.add(new LineSegment(previousPoint, firstPoint));
        boundingBox = new BoundingBox(northWest, southEast);
    }

    public List<LineSegment> getSides() {
        return sides;
    }

    /**
     * Replaces the list without recomputing the bounding box, and contains trusts that box as its
     * first filter.
     */
    public void setSides(List<LineSegment> sides) {
        this.sides = sides;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * Moves only each side's start point. The end of one side is the start of the next only where
     * they share the same Point object. The bounding box moves with the sides.
     */
    public void translate(double deltaX, double deltaY) {
        for (LineSegment side : sides) {
            side.getStart().translate(deltaX, deltaY);
        }
        boundingBox.getLowerBound().translate(deltaX, deltaY);
        boundingBox.getUpperBound().translate(deltaX, deltaY);
    }

    public boolean contains(Point point) {
        // Optimization: First check if the point lies in the bounding box
        if (!this.boundingBox.contains(point)) {
            return false;
        }
        // Ray casting: count the sides crossed by a horizontal ray to the left of the point
        int intersectionCounter = 0;
        for (LineSegment side : sides) {
            // A side counts only if it straddles the point's horizontal line, with one end
            // strictly below and the other at or above it. This half-open test counts a shared
            // vertex once and excludes horizontal sides, so the division below never has a zero
            // denominator.
            if (((side.getStart().getY() < point.getY() && side.getEnd().getY() >= point.getY()) ||
                    (side.getEnd().getY() < point.getY() && side.getStart().getY() >= point.getY())) &&
                    (side.getStart().getX() <= point.getX() || side.getEnd().getX() <= point.getX())) {
                // Interpolates the x where the side meets that line. Example: for the square
                // (0,0),(4,0),(4,4),(0,4) and the point (1,2), only side (0,4)-(0,0) passes,
                // giving x = 0 + (2-4)/(0-4)*0 = 0 < 1. That is one crossing, an odd count, so the
                // point is inside.
                if ((side.getStart().getX() + (point.getY() - side.getStart().getY()) / (side.getEnd().getY() - side.getStart().getY()) *
                        (side.getEnd().getX() - side.getStart().getX())) < point.getX()) {
                    intersectionCounter++;
                }
            }
        }
        return (intersectionCounter % 2 > 0);
    }

    public double getArea() {
        if (isComplex()) {
            throw new UnsupportedOperationException("Complex (self-intersecting) polygons are not supported.");
        }
        double area = 0.0d;
        // Shoelace sum over the closed ring. For the square above the terms are 0, 16, 16 and 0,
        // so the area is |32 / 2| = 16. The absolute value makes vertex order irrelevant.
        for (LineSegment side : sides) {
            area += side.getStart().getX() * side.getEnd().getY() - side.getEnd().getX() * side.getStart().getY();
        }
        return Math.abs(area / 2.0d);
    }

    public Point getCentroid() {
        if (isComplex()) {
            throw new UnsupportedOperationException("Complex (self-intersecting) polygons are not supported.");
        }
        double cX = 0.0d;
        double area = 0.0d;
        double cY = 0.0d;
        // Here area sums twice the signed area, so dividing by 3*area matches the usual 6A. The
        // sign cancels, so either vertex order gives the same point.
        for (LineSegment side : sides) {
            double multiplier = side.getStart().getX() * side.getEnd().getY() - side.getEnd().getX() * side.getStart().getY();
            cX += (side.getStart().getX() + side.getEnd().getX()) * multiplier;
            cY += (side.getStart().getY() + side.getEnd().getY()) * multiplier;
            area += multiplier;
        }
        // Math.round snaps each coordinate to a whole number. For the square, cX = 8*16 + 4*16 =
        // 192 and area = 32, so 192/96 = 2 and the result is (2, 2). A zero total area makes the
        // quotients non-finite before rounding.
        return new Point(Math.round(cX / (3.0d * area)), Math.round(cY / (3.0d * area)));
    }

    public boolean isComplex() {
        // Check every pair of non-adjacent sides for an intersection
        for (int i = 1; i < sides.size() - 1; ++i) {
            for (int j = 0; j < i - 1; ++j) {
                if (sides.get(i).intersects(sides.get(j))) {
                    return true;
                }
            }
        }
        LineSegment lastLine = sides.get(sides.size() - 1);
        // The last side touches side 0 at the first point, so it is tested only against sides 1 to
        // size-3. With four sides the two loops test the pairs (2,0) and (3,1). A triangle tests
        // no pairs and is never complex.
        for (int i = 1; i < sides.size() - 2; ++i) {
            if (lastLine.intersects(sides.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sides);
        dest.writeParcelable(boundingBox, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Polygon polygon = (Polygon) o;
        // List equality is order-sensitive, so the same shape listed from another start vertex or
        // in the other direction is not equal.
        return Objects.equals(sides, polygon.sides) && Objects.equals(boundingBox, polygon.boundingBox);
    }

    @Override
    public int hashCode() {
        int result = sides != null ? sides.hashCode() : 0;
        result = 31 * result + (boundingBox != null ? boundingBox.hashCode() : 0);
        return result;
    }
}
