/*
 * A menu screen whose options describe areas with LatLng values. Each option may carry a
 * two-corner box, a center with a radius, a list of points and a layer type string. Options arrive
 * from JSON under branchList and travel as Parcelables, with each read mirroring its write field
 * by field. The class is marked deprecated, and getFragment throws, so it holds data but has no
 * player view.
 */
package gr.zaltelin.di.madgik.fernweh.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.common.LatLng;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class MapMenu extends Menu {
    public static final String type = "MapBranchingPoint";
    public static final Parcelable.Creator<MapMenu> CREATOR = new Parcelable.Creator<MapMenu>() {
        @Override
        public MapMenu createFromParcel(Parcel in) {
            return new MapMenu(in);
        }

        @Override
        public MapMenu[] newArray(int size) {
            return new MapMenu[size];
        }
    };

    /**
     * The final field fixes the list object once the menu is built. Its contents still change
     * through addMenuOption or the list returned by getMenuOptions.
     */
    @SerializedName("branchList")
    private final List<MenuOption> menuOptions;

    public MapMenu(Parcel in) {
        super(in);
        menuOptions = in.createTypedArrayList(MenuOption.CREATOR);
    }

    public MapMenu(Builder builder) {
        super(builder);
        // A builder whose menuOptions was never set leaves this null, and addMenuOption then
        // throws NullPointerException.
        this.menuOptions = builder.menuOptions;
    }

    @Override
    public void addMenuOption(AbstractMenuOption menuOption) {
        // Only MapMenu.MenuOption passes this cast; other option types throw ClassCastException.
        this.menuOptions.add((MenuOption) menuOption);
    }

    @Override
    public List<MenuOption> getMenuOptions() {
        return this.menuOptions;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(menuOptions);
    }

    @Override
    public Fragment getFragment() {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * A rectangle given by north-east and south-west LatLng corners. It is separate from the
     * common BoundingBox that Polygon uses.
     */
    public static class BoundingBox implements Parcelable {

        private LatLng northEast;
        private LatLng southWest;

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

        /**
         * Reads northEast then southWest, the order writeToParcel writes them.
         */
        public BoundingBox(Parcel in) {
            northEast = in.readParcelable(LatLng.class.getClassLoader());
            southWest = in.readParcelable(LatLng.class.getClassLoader());
        }

        public BoundingBox(LatLng northEast, LatLng southWest) {
            this.northEast = northEast;
            this.southWest = southWest;
        }

        public LatLng getNorthEast() {
            return northEast;
        }

        public void setNorthEast(LatLng northEast) {
            this.northEast = northEast;
        }

        public LatLng getSouthWest() {
            return southWest;
        }

        public void setSouthWest(LatLng southWest) {
            this.southWest = southWest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(northEast, flags);
            out.writeParcelable(southWest, flags);
        }
    }

    public static class MenuOption extends AbstractMenuOption {

        /**
         * This id hides the base class's id field. getId, setId and the builder's setId all use
         * this one. From JSON, the key id fills this field and guid fills the hidden base field,
         * and the Parcel carries both.
         */
        private String id;
        private BoundingBox boundingBox;
        /**
         * Boxed, so an option without a radius holds null rather than 0.
         */
        private Double radius;
        private LatLng center;
        private List<LatLng> latLngList;
        private String layerType;

        public static final Parcelable.Creator<MenuOption> CREATOR = new Parcelable.Creator<MenuOption>() {
            @Override
            public MenuOption createFromParcel(Parcel in) {
                return new MenuOption(in);
            }

            @Override
            public MenuOption[] newArray(int size) {
                return new MenuOption[size];
            }
        };

        /**
         * Field order must match writeToParcel exactly.
         */
        public MenuOption(Parcel in) {
            super(in);
            id = in.readString();
            boundingBox = in.readParcelable(BoundingBox.class.getClassLoader());
            radius = (Double) in.readValue(Double.class.getClassLoader());
            center = in.readParcelable(LatLng.class.getClassLoader());
            latLngList = in.createTypedArrayList(LatLng.CREATOR);
            layerType = in.readString();
        }

        public MenuOption(Builder builder) {
            super(builder);
            this.id = builder.id;
            this.boundingBox = builder.boundingBox;
            this.radius = builder.radius;
            this.center = builder.center;
            this.latLngList = builder.latLngList;
            // The base id set by super(builder) stays null here, because this builder's setId
            // fills only its own id.
            this.layerType = builder.layerType;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }

        public BoundingBox getBoundingBox() {
            return boundingBox;
        }

        public void setBoundingBox(BoundingBox boundingBox) {
            this.boundingBox = boundingBox;
        }

        public Double getRadius() {
            return radius;
        }

        public void setRadius(Double radius) {
            this.radius = radius;
        }

        public LatLng getCenter() {
            return center;
        }

        public void setCenter(LatLng center) {
            this.center = center;
        }

        public List<LatLng> getLatLngList() {
            return latLngList;
        }

        public void setLatLngList(List<LatLng> latLngList) {
            this.latLngList = latLngList;
        }

        public String getLayerType() {
            return layerType;
        }

        public void setLayerType(String layerType) {
            this.layerType = layerType;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(id);
            out.writeParcelable(boundingBox, flags);
            // Written as a value, so a null radius is kept.
            out.writeValue(radius);
            out.writeParcelable(center, flags);
            out.writeTypedList(latLngList);
            out.writeString(layerType);
        }

        /**
         * Returns a new empty set, so this option reports no assets.
         */
        @Override
        public Set<Asset> getAssetSet() {
            return new HashSet<>();
        }

        public static class Builder extends AbstractMenuOption.Builder<Builder> {

            private String id;
            private BoundingBox boundingBox;
            private Double radius;
            private LatLng center;
            private List<LatLng> latLngList;
            private String layerType;

            /**
             * Overrides the base setter, so the base builder's id is never set through this chain.
             */
            @Override
            public Builder setId(String id) {
                this.id = id;
                return this;
            }

            public Builder setBoundingBox(BoundingBox boundingBox) {
                this.boundingBox = boundingBox;
                return this;
            }

            public Builder setRadius(Double radius) {
                this.radius = radius;
                return this;
            }

            public Builder setCenter(LatLng center) {
                this.center = center;
                return this;
            }

            public Builder setLatLngList(List<LatLng> latLngList) {
                this.latLngList = latLngList;
                return this;
            }

            public Builder setLayerType(String layerType) {
                this.layerType = layerType;
                return this;
            }

            @Override
            public MenuOption build() {
                return new MenuOption(this);
            }

            @Override
            public Builder self() {
                return this;
            }
        }
    }

    public static class Builder extends Menu.Builder<Builder> {

        private List<MenuOption> menuOptions;

        /**
         * Stores the caller's list itself; the built MapMenu uses that same list object.
         */
        public Builder setMenuOptions(List<MenuOption> menuOptions) {
            this.menuOptions = menuOptions;
            return this;
        }

        @Override
        public MapMenu build() {
            return new MapMenu(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
