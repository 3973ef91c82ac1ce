/*
 * Maps points linearly between a model window rectangle and a viewport rectangle, each axis on its
 * own as v = scale*w + translate. scaleX/translateX and scaleY/translateY are derived on each call
 * from the eight stored bounds, so setters take effect at once. toViewport and toWindow invert
 * each other except that both round to whole numbers. The bounds are parceled in the field order.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelToViewport implements Parcelable {
    private double windowMinX;
    private double windowMaxX;
    private double windowMinY;
    private double windowMaxY;
    private double viewportMinX;
    private double viewportMaxX;
    private double viewportMinY;
    private double viewportMaxY;

    public ModelToViewport(Parcel in) {
        windowMinX = in.readDouble();
        windowMaxX = in.readDouble();
        windowMinY = in.readDouble();
        windowMaxY = in.readDouble();
        viewportMinX = in.readDouble();
        viewportMaxX = in.readDouble();
        viewportMinY = in.readDouble();
        viewportMaxY = in.readDouble();
    }

    /**
     * Both rectangles start at 0; for example, (100, 50, 1000, 500) gives a scale of 10 on both
     * axes and no translation.
     */
    public ModelToViewport(double windowMaxX, double windowMaxY, double viewportMaxX, double viewportMaxY) {
        this(0, windowMaxX, 0, windowMaxY, 0, viewportMaxX, 0, viewportMaxY);
    }

    public ModelToViewport(double windowMinX, double windowMaxX, double windowMinY, double windowMaxY, double viewportMinX, double viewportMaxX, double viewportMinY, double viewportMaxY) {
        this.windowMinX = windowMinX;
        this.windowMaxX = windowMaxX;
        this.windowMinY = windowMinY;
        this.windowMaxY = windowMaxY;
        this.viewportMinX = viewportMinX;
        this.viewportMaxX = viewportMaxX;
        this.viewportMinY = viewportMinY;
        this.viewportMaxY = viewportMaxY;
    }

    /**
     * A window of zero width divides by zero, which in double arithmetic yields infinity or NaN
     * rather than an exception. Window 10..20 with viewport 0..100 gives 100/10 = 10.
     */
    public double scaleX() {
        return (viewportMaxX - viewportMinX) / (windowMaxX - windowMinX);
    }

    public double scaleY() {
        return (viewportMaxY - viewportMinY) / (windowMaxY - windowMinY);
    }

    /**
     * Returns the smaller axis scale, for fitting uniformly; toViewport and toWindow do not use it
     * and scale each axis separately.
     */
    public double scale() {
        return Math.min(scaleX(), scaleY());
    }

    /**
     * Chosen so that windowMinX lands on viewportMinX and windowMaxX on viewportMaxX. With window
     * 10..20 and viewport 0..100: (0*20 - 100*10)/10 = -100, so 10 maps to 10*10 - 100 = 0 and 20
     * maps to 100.
     */
    public double translateX() {
        return ((viewportMinX * windowMaxX - viewportMaxX * windowMinX) / (windowMaxX - windowMinX));
    }

    public double translateY() {
        return ((viewportMinY * windowMaxY - viewportMaxY * windowMinY) / (windowMaxY - windowMinY));
    }

    /**
     * Rounds each coordinate with Math.round, so results are whole viewport units: with scale 10
     * and translate -100, x = 12.34 gives 23.4, then 23.
     */
    public Point toViewport(Point point) {
        double x = Math.round(scaleX() * point.getX() + translateX());
        double y = Math.round(scaleY() * point.getY() + translateY());
        return new Point(x, y);
    }

    /**
     * Undoes the mapping and rounds again, so fractions are lost on a round trip: 23 gives (23 +
     * 100)/10 = 12.3, then 12, not 12.34.
     */
    public Point toWindow(Point point) {
        double x = Math.round((point.getX() - translateX()) / scaleX());
        double y = Math.round((point.getY() - translateY()) / scaleY());
        return new Point(x, y);
    }

    public double getWindowMinX() {
        return windowMinX;
    }

    public void setWindowMinX(double windowMinX) {
        this.windowMinX = windowMinX;
    }

    public double getWindowMaxX() {
        return windowMaxX;
    }

    public void setWindowMaxX(double windowMaxX) {
        this.windowMaxX = windowMaxX;
    }

    public double getWindowMinY() {
        return windowMinY;
    }

    public void setWindowMinY(double windowMinY) {
        this.windowMinY = windowMinY;
    }

    public double getWindowMaxY() {
        return windowMaxY;
    }

    public void setWindowMaxY(double windowMaxY) {
        this.windowMaxY = windowMaxY;
    }

    public double getViewportMinX() {
        return viewportMinX;
    }

    public void setViewportMinX(double viewportMinX) {
        this.viewportMinX = viewportMinX;
    }

    public double getViewportMaxX() {
        return viewportMaxX;
    }

    public void setViewportMaxX(double viewportMaxX) {
        this.viewportMaxX = viewportMaxX;
    }

    public double getViewportMinY() {
        return viewportMinY;
    }

    public void setViewportMinY(double viewportMinY) {
        this.viewportMinY = viewportMinY;
    }

    public double getViewportMaxY() {
        return viewportMaxY;
    }

    public void setViewportMaxY(double viewportMaxY) {
        this.viewportMaxY = viewportMaxY;
    }

    public static final Parcelable.Creator<ModelToViewport> CREATOR = new Parcelable.Creator<ModelToViewport>() {
        @Override
        public ModelToViewport createFromParcel(Parcel in) {
            return new ModelToViewport(in);
        }

        @Override
        public ModelToViewport[] newArray(int size) {
            return new ModelToViewport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: the four window bounds, then the four viewport
     * bounds.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(windowMinX);
        out.writeDouble(windowMaxX);
        out.writeDouble(windowMinY);
        out.writeDouble(windowMaxY);
        out.writeDouble(viewportMinX);
        out.writeDouble(viewportMaxX);
        out.writeDouble(viewportMinY);
        out.writeDouble(viewportMaxY);
    }
}
