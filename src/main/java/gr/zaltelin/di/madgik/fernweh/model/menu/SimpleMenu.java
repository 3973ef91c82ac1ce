/*
 * Models a branching-point menu shown as a list or as tiles, with an optional image and audio and
 * options that may each carry an image. Objects come from Gson, with JSON key branchList filling
 * the options, from the Builder, or from an Android Parcel whose read and write orders must match.
 * Unlike the other menus here, postProcess also passes every option's image, along with the menu's
 * image and audio, to Utils.setLocalPath. getFragment hands the menu to SimpleMenuFragment.
 */
package gr.zaltelin.di.madgik.fernweh.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.menu.SimpleMenuFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleMenu extends Menu implements Utils.PostProcessTypeAdapterFactory.PostProcessable {

    public static final String type = "SimpleBranchingPoint";

    public static final String LIST_LAYOUT = "list";
    public static final String TILE_LAYOUT = "tiles";

    /**
     * SOURCE retention means the constraint exists only for lint checks at build time; values from
     * Gson or a Parcel are stored without any check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LIST_LAYOUT, TILE_LAYOUT})
    public @interface LayoutTypeDef {
    }

    /**
     * Intended to hold LIST_LAYOUT or TILE_LAYOUT, but nothing at runtime rejects another string
     * or null.
     */
    private String layout;

    private Asset.Image image;
    private Asset.Audio audio;

    @SerializedName("branchList")
    private List<MenuOption> menuOptions;

    /**
     * Read order is base fields, layout, image, audio, options, matching writeToParcel; any change
     * must be made on both sides.
     */
    public SimpleMenu(Parcel in) {
        super(in);

        layout = in.readString();

        image = in.readParcelable(Asset.Image.class.getClassLoader());
        audio = in.readParcelable(Asset.Audio.class.getClassLoader());

        menuOptions = in.createTypedArrayList(MenuOption.CREATOR);
    }

    public SimpleMenu(Builder builder) {
        super(builder);

        layout = builder.layout;

        image = builder.image;
        audio = builder.audio;

        menuOptions = builder.menuOptions;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(@LayoutTypeDef String layout) {
        this.layout = layout;
    }

    public Asset.Image getImage() {
        return image;
    }

    public void setImage(Asset.Image image) {
        this.image = image;
    }

    public Asset.Audio getAudio() {
        return audio;
    }

    public void setAudio(Asset.Audio audio) {
        this.audio = audio;
    }

    public List<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(List<MenuOption> menuOptions) {
        this.menuOptions = menuOptions;
    }

    /**
     * The cast accepts only SimpleMenu.MenuOption, and the list must be non-null, either set by
     * the builder, by setMenuOptions or filled by Gson.
     */
    public void addMenuOption(AbstractMenuOption menuOption) {
        menuOptions.add((MenuOption) menuOption);
    }

    /**
     * Null layout, image, audio or options survive the round trip as null, since writeString,
     * writeParcelable and writeTypedList all take null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(layout);

        out.writeParcelable(image, flags);
        out.writeParcelable(audio, flags);

        out.writeTypedList(menuOptions);
    }

    /**
     * Android requires this public static CREATOR to recreate SimpleMenu objects from a Parcel.
     */
    public static final Creator<SimpleMenu> CREATOR = new Creator<SimpleMenu>() {

        public SimpleMenu createFromParcel(Parcel in) {
            return new SimpleMenu(in);
        }

        public SimpleMenu[] newArray(int size) {
            return new SimpleMenu[size];
        }

    };

    @Override
    public Fragment getFragment() {
        return SimpleMenuFragment.newInstance(this);
    }

    /**
     * Visits every option, so the options list must be non-null here; for a menu with image, no
     * audio and options A (image) and B (none), Utils.setLocalPath is called twice.
     */
    @Override
    public void postProcess(String rootDir) {
        if (getImage() != null) {
            Utils.setLocalPath(rootDir, getImage());
        }

        if (getAudio() != null) {
            Utils.setLocalPath(rootDir, getAudio());
        }

        for (MenuOption menuOption : getMenuOptions()) {
            if (menuOption.getImage() != null) {
                Utils.setLocalPath(rootDir, menuOption.getImage());
            }
        }
    }

    public static class MenuOption extends AbstractMenuOption {

        private Asset.Image image;

        /**
         * Reads the option image after the base option fields, in the order writeToParcel writes
         * them.
         */
        public MenuOption(Parcel in) {
            super(in);

            image = in.readParcelable(Asset.Image.class.getClassLoader());
        }

        public MenuOption(Builder builder) {
            super(builder);

            image = builder.image;
        }

        public Asset.Image getImage() {
            return image;
        }

        public void setImage(Asset.Image image) {
            this.image = image;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeParcelable(image, flags);
        }

        public static final Creator<MenuOption> CREATOR = new Creator<MenuOption>() {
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
         * The anonymous HashSet subclass fills itself in its instance initializer, so the result
         * is a new set holding the image, or an empty set when there is none.
         */
        @Override
        public Set<Asset> getAssetSet() {
            return new HashSet<Asset>() {
                {
                    if (getImage() != null) {
                        add(getImage());
                    }
                }
            };
        }

        public static class Builder extends Menu.AbstractMenuOption.Builder<Builder> {

            private Asset.Image image;

            public Builder() {
                super();
            }

            public Builder setImage(Asset.Image image) {
                this.image = image;
                return this;
            }

            @Override
            public MenuOption build() {
                return new MenuOption(this);
            }

            /**
             * Returns this as the concrete Builder, the type argument given to the generic base
             * builder, so chained calls keep access to setImage.
             */
            @Override
            public Builder self() {
                return this;
            }
        }

    }

    /**
     * Fields default to null and build copies them into SimpleMenu unchanged; a builder without
     * setMenuOptions gives a menu whose postProcess and addMenuOption fail on the null list.
     */
    public static class Builder extends Menu.Builder<Builder> {

        private String layout;

        private Asset.Image image;
        private Asset.Audio audio;

        private List<MenuOption> menuOptions;

        public Builder setLayout(@LayoutTypeDef String layout) {
            this.layout = layout;
            return this;
        }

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
        public SimpleMenu build() {
            return new SimpleMenu(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

}
