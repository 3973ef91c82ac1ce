/*
 * Models a screen holding a prompt, a geographic area and an optional auto-proceed flag, built
 * from a Builder, from a Parcel or from JSON. The area is one of three concrete shapes:
 * Area.TypeAdapter reads a JSON "type" string and delegates to Gson for the matching subclass, and
 * each shape answers contains for a LatLng. Rectangles reuse the polygon test unchanged, since
 * RectangularArea adds only its own type string, Parcel creator and toString. Parcel reading
 * mirrors writing field by field, and each subclass writes its parent's fields first.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.common.LatLng;
import gr.zaltelin.di.madgik.fernweh.model.common.Point;
import gr.zaltelin.di.madgik.fernweh.model.common.Polygon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuideMeScreen extends Screen {

    public static final String type = "GuideMeScreen";
    public static final Creator<GuideMeScreen> CREATOR = new Creator<GuideMeScreen>() {
        @Override
        public GuideMeScreen createFromParcel(Parcel in) {
            return new GuideMeScreen(in);
        }

        @Override
        public GuideMeScreen[] newArray(int size) {
            return new GuideMeScreen[size];
        }
    };

    /**
     * prompt and area are final and set once by either constructor; only autoProceed has a setter.
     */
    private final String prompt;
    private final Area area;
    private Boolean autoProceed;

    /**
     * Reads prompt, area and then the auto-proceed byte, the same order writeToParcel uses after
     * the base Screen fields. A null autoProceed is written as 0 and so reads back as false.
     */
    public GuideMeScreen(final Parcel in) {
        super(in);
        prompt = in.readString();
        // readParcelable uses the class name that writeParcelable stored to find the concrete
        // shape's CREATOR. That is why Area itself needs no creator while each subclass declares
        // one.
        area = in.readParcelable(Area.class.getClassLoader());
        autoProceed = (in.readByte() & 1) != 0;
    }

    public GuideMeScreen(final Builder builder) {
        super(builder);
        this.prompt = builder.prompt;
        this.area = builder.area;
        this.autoProceed = builder.autoProceed;
    }

    public Boolean getAutoProceed() {
        return this.autoProceed;
    }

    public void setAutoProceed(Boolean autoProceed) {
        this.autoProceed = autoProceed;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeString(prompt);
        out.writeParcelable(area, flags);
        out.writeByte((byte) (hasAutoProceed() ? 1 : 0));
    }

    @Override
    public boolean hasAutoProceed() {
        // Null counts as false, so a screen whose JSON omits the flag does not auto-proceed.
        return autoProceed != null && autoProceed;
    }

    @Override
    public String toString() {
        return "GuideMeScreen{" +
                "prompt='" + prompt + '\'' +
                ", area=" + area +
                ", autoProceed=" + autoProceed +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public Fragment getFragment() {
        throw new UnsupportedOperationException("Template not implemented");
    }

    public static class Builder extends Screen.Builder<Builder> {

        private String prompt;

        private Area area;

        private Boolean autoProceed;

        public Builder setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public Builder setArea(Area area) {
            this.area = area;
            return this;
        }

        public Builder setAutoProceed(Boolean autoProceed) {
            this.autoProceed = autoProceed;
            return this;
        }

        @Override
        public GuideMeScreen build() {
            return new GuideMeScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    /**
     * Base for the shapes: it holds the center and parcels only that. Subclasses append their own
     * data after calling super.writeToParcel.
     */
    public static abstract class Area implements Parcelable {

        protected LatLng center;

        public Area(LatLng center) {
            this.center = center;
        }

        public Area(final Parcel in) {
            this.center = in.readParcelable(LatLng.class.getClassLoader());
        }

        public abstract boolean contains(final LatLng latLng);

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            out.writeParcelable(center, flags);
        }

        public LatLng getCenter() {
            return center;
        }

        public void setCenter(LatLng center) {
            this.center = center;
        }


        /**
         * Picks the concrete Area class from the JSON object's "type" member, mapping "rectangle",
         * "polygon" and "circle" to RectangularArea, PolygonalArea and CircularArea. jsonElement
         * must be a JSON object, or the cast fails with ClassCastException. A missing type throws
         * AssertionError, and any other string throws UnsupportedOperationException naming it.
         */
        public static class TypeAdapter implements JsonDeserializer<Area> {

            @Override
            public Area deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
                final JsonElement typeElement = ((JsonObject) jsonElement).get("type");

                if (typeElement == null)
                    throw new AssertionError("Encountered null type and/or data field");

                // The case labels read the private type constants of the nested classes, which the
                // enclosing class can reach. The strings are all distinct, so case order does not
                // matter.
                switch (typeElement.getAsString()) {
                    case RectangularArea.type:
                        return jsonDeserializationContext.deserialize(jsonElement, RectangularArea.class);
                    case PolygonalArea.type:
                        return jsonDeserializationContext.deserialize(jsonElement, PolygonalArea.class);
                    case CircularArea.type:
                        return jsonDeserializationContext.deserialize(jsonElement, CircularArea.class);
                    default:

                        throw new UnsupportedOperationException("Encountered unsupported area type: " + typeElement.getAsString());
                }
            }
        }

    }

    /**
     * Deserialised under the type "rectangle" but tested exactly like any polygon, against its
     * latlngs corner list.
     */
    public static final class RectangularArea extends PolygonalArea {

        public static final Creator<RectangularArea> CREATOR = new Creator<RectangularArea>() {
            @Override
            public RectangularArea createFromParcel(final Parcel in) {
                return new RectangularArea(in);
            }

            @Override
            public RectangularArea[] newArray(final int size) {
                return new RectangularArea[size];
            }
        };

        /**
         * Read only by the type adapter's switch.
         */
        private static final String type = "rectangle";

        public RectangularArea(final LatLng center, final List<LatLng> latLngList) {
            super(center, latLngList);
        }

        public RectangularArea(final Parcel in) {
            super(in);
        }

        @Override
        public String toString() {
            return "RectangularArea{" +
                    "center=" + center +
                    ", latLngList=" + latLngList +
                    ", polygon=" + polygon +
                    '}';
        }
    }

    /**
     * Point-in-polygon area: the corners are stored as LatLngs from the JSON "latlngs" key and
     * converted into a Polygon of Points for the contains test.
     */
    public static class PolygonalArea extends Area {

        public static final Creator<PolygonalArea> CREATOR = new Creator<PolygonalArea>() {
            @Override
            public PolygonalArea createFromParcel(final Parcel in) {
                return new PolygonalArea(in);
            }

            @Override
            public PolygonalArea[] newArray(final int size) {
                return new PolygonalArea[size];
            }
        };
        private static final String type = "polygon";
        @SerializedName("latlngs")
        protected List<LatLng> latLngList;
        /**
         * Transient, so Gson neither reads nor writes it. It is rebuilt from latLngList in both
         * constructors here; an instance that Gson creates directly runs neither one, so contains
         * builds it.
         */
        protected transient Polygon polygon;

        /**
         * Converts each corner with toPoint into the Polygon's point list and keeps the list
         * order; a null latLngList throws NullPointerException here.
         */
        public PolygonalArea(final LatLng center, final List<LatLng> latLngList) {
            super(center);
            this.latLngList = latLngList;
            this.polygon = new Polygon(new ArrayList<Point>() {{
                for (final LatLng corner : latLngList)
                    add(corner.toPoint());
            }});
        }

        /**
         * Reads the center through super and then the corner list, matching writeToParcel. It
         * rebuilds the Polygon because the polygon is never parcelled.
         */
        public PolygonalArea(final Parcel in) {
            super(in);
            this.latLngList = in.createTypedArrayList(LatLng.CREATOR);
            this.polygon = new Polygon(new ArrayList<Point>() {{
                for (final LatLng corner : latLngList)
                    add(corner.toPoint());
            }});
        }

        @Override
        public boolean contains(final LatLng latLng) {
            // An instance made directly by Gson has no polygon yet; the constructor builds it.
            if (polygon == null)
                polygon = new PolygonalArea(center, latLngList).polygon;
            // Converts the query point the same way as the corners, so both are in the Point form
            // the Polygon tests against.
            return polygon.contains(latLng.toPoint());
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeTypedList(latLngList);
        }

        @Override
        public String toString() {
            return "PolygonalArea{" +
                    "center=" + center +
                    ", latLngList=" + latLngList +
                    ", polygon=" + polygon +
                    '}';
        }
    }

    /**
     * Circle given by a center and a radius, with the radius in the same units as the latitude and
     * longitude values.
     */
    public static final class CircularArea extends Area {
        public static final Creator<CircularArea> CREATOR = new Creator<CircularArea>() {
            @Override
            public CircularArea createFromParcel(final Parcel in) {
                return new CircularArea(in);
            }

            @Override
            public CircularArea[] newArray(final int size) {
                return new CircularArea[size];
            }
        };
        private static final String type = "circle";
        private final double radius;

        public CircularArea(final LatLng center, final double radius) {
            super(center);
            this.radius = radius;
        }

        public CircularArea(final Parcel in) {
            super(in);
            this.radius = in.readDouble();
        }

        /**
         * Treats latitude and longitude as plain x and y and tests the straight-line distance
         * strictly against the radius, so a point exactly on the edge is outside. Example: with
         * center (0, 0) and radius 5, the point (3, 3) gives sqrt(9 + 9) ≈ 4.243 and is inside,
         * while (3, 4) gives sqrt(9 + 16) = 5 and is not.
         */
        @Override
        public boolean contains(final LatLng latLng) {
            // might use Haversine formulae here for better precision.
            final double cX = getCenter().getLat();
            final double cY = getCenter().getLng();
            final double pX = latLng.getLat();
            final double pY = latLng.getLng();

            return Math.sqrt(Math.pow(pX - cX, 2) + Math.pow(pY - cY, 2)) < radius;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // The radius follows the center written by Area, the order the Parcel constructor
            // reads.
            super.writeToParcel(out, flags);
            out.writeDouble(radius);
        }

        @Override
        public String toString() {
            return "CircularArea{" +
                    "center=" + center +
                    ", radius=" + radius +
                    '}';
        }
    }
}
