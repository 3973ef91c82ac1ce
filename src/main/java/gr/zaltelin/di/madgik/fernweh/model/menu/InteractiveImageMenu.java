/*
 * A menu screen with one image, optional audio and a list of options, each option carrying a
 * Polygon. Gson fills the fields from JSON. postProcess then passes each present asset to
 * Utils.setLocalPath with the content directory, and getFragment hands the whole menu to
 * InteractiveImageMenuFragment. Parceling writes the Menu fields first, then image, audio and
 * options, and the Parcel constructor reads them back in that order.
 */
package gr.zaltelin.di.madgik.fernweh.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.common.Polygon;
import gr.zaltelin.di.madgik.fernweh.player.menu.InteractiveImageMenuFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InteractiveImageMenu extends Menu implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
    public static final String type = "InteractiveImageBranchingPoint";
    public static final Parcelable.Creator<InteractiveImageMenu> CREATOR = new Parcelable.Creator<InteractiveImageMenu>() {
        @Override
        public InteractiveImageMenu createFromParcel(Parcel in) {
            return new InteractiveImageMenu(in);
        }

        @Override
        public InteractiveImageMenu[] newArray(int size) {
            return new InteractiveImageMenu[size];
        }
    };

    private Asset.Image image;
    private Asset.Audio audio;
    /**
     * Gson reads and writes this list under the JSON name branchList.
     */
    @SerializedName(value = "branchList")
    private List<MenuOption> menuOptions;

    /**
     * Reads image, audio and options after the Menu fields, in the order writeToParcel writes
     * them.
     */
    public InteractiveImageMenu(Parcel in) {
        super(in);
        image = in.readParcelable(Asset.Image.class.getClassLoader());
        audio = in.readParcelable(Asset.Audio.class.getClassLoader());
        menuOptions = in.createTypedArrayList(MenuOption.CREATOR);
    }

    public InteractiveImageMenu(Builder builder) {
        super(builder);
        this.image = builder.image;
        this.audio = builder.audio;
        // Keeps the builder's list by reference. If setMenuOptions was never called the list is
        // null, and addMenuOption then throws NullPointerException.
        this.menuOptions = builder.menuOptions;
    }

    @Override
    public Asset.Image getImage() {
        return image;
    }

    public void setImage(Asset.Image image) {
        this.image = image;
    }

    @Override
    public Asset.Audio getAudio() {
        return audio;
    }

    public void setAudio(Asset.Audio audio) {
        this.audio = audio;
    }

    @Override
    public List<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(List<MenuOption> menuOptions) {
        this.menuOptions = menuOptions;
    }

    @Override
    public void addMenuOption(AbstractMenuOption menuOption) {
        // The cast accepts only this class's MenuOption; any other option type, such as a MapMenu
        // option, throws ClassCastException.
        this.menuOptions.add((MenuOption) menuOption);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(image, flags);
        out.writeParcelable(audio, flags);
        out.writeTypedList(menuOptions);
    }

    @Override
    public Fragment getFragment() {
        return InteractiveImageMenuFragment.newInstance(this);
    }

    @Override
    public void postProcess(String contentDirectory) {
        // The null checks let a menu without image or audio through, and only assets that are
        // present are handed to Utils.setLocalPath.
        if (getImage() != null) {
            Utils.setLocalPath(contentDirectory, getImage());
        }
        if (getAudio() != null) {
            Utils.setLocalPath(contentDirectory, getAudio());
        }
    }

    public static class Builder extends Menu.Builder<Builder> {

        private Asset.Image image;
        private Asset.Audio audio;
        private List<MenuOption> menuOptions;

        public Builder setImage(Asset.Image image) {
            this.image = image;
            return this;
        }

        public Builder setAudio(Asset.Audio audio) {
            this.audio = audio;
            return this;
        }

        public Builder setMenuOptions(List<MenuOption> menuOptions) {
            this.menuOptions = menuOptions;
            return this;
        }

        @Override
        public InteractiveImageMenu build() {
            return new InteractiveImageMenu(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    /**
     * One choice in the menu: it adds a Polygon to the id, target and text held by
     * AbstractMenuOption.
     */
    public static class MenuOption extends AbstractMenuOption {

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

        private Polygon polygon;

        public MenuOption(Parcel in) {
            super(in);
            // Read after the base fields, matching writeToParcel.
            polygon = in.readParcelable(Polygon.class.getClassLoader());
        }

        public MenuOption(Builder builder) {
            super(builder);
            polygon = builder.polygon;
        }

        public Polygon getPolygon() {
            return polygon;
        }

        public void setPolygon(Polygon polygon) {
            this.polygon = polygon;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(polygon, flags);
        }

        @Override
        public Set<Asset> getAssetSet() {
            // Returns a new empty set on each call, so a caller that adds to it changes nothing
            // here.
            return new HashSet<>();
        }

        public static class Builder extends AbstractMenuOption.Builder<Builder> {

            private Polygon polygon;

            public Builder setPolygon(Polygon polygon) {
                this.polygon = polygon;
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
}
