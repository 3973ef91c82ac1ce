/*
 * Models a branching-point menu whose options are keyed by a guid, with an optional image and
 * audio for the menu itself. It can be built three ways: Gson deserialization, which maps the JSON
 * key branchList onto the options, the Builder, or an Android Parcel. Parcel writing and reading
 * must follow the same field order. postProcess passes the image and audio with a directory to
 * Utils.setLocalPath.
 */
package gr.zaltelin.di.madgik.fernweh.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QrCodeMenu extends Menu implements Utils.PostProcessTypeAdapterFactory.PostProcessable {

    public static final String type = "QrCodeBranchingPoint";

    private Asset.Image image;
    private Asset.Audio audio;

    /**
     * Final, so the list object is fixed at construction; only its contents change through
     * addMenuOption.
     */
    @SerializedName("branchList")
    private final List<MenuOption> menuOptions;

    /**
     * Reads base Menu fields, then image, audio and options, the same order writeToParcel uses;
     * the two must change together.
     */
    public QrCodeMenu(Parcel in) {
        super(in);

        image = in.readParcelable(Asset.Image.class.getClassLoader());
        audio = in.readParcelable(Asset.Audio.class.getClassLoader());

        menuOptions = in.createTypedArrayList(MenuOption.CREATOR);
    }

    /**
     * Builder values are taken unchanged, so an unset option list stays null.
     */
    public QrCodeMenu(Builder builder) {
        super(builder);

        image = builder.image;
        audio = builder.audio;

        menuOptions = builder.menuOptions;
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

    /**
     * Only QrCodeMenu.MenuOption is accepted; another subtype throws ClassCastException, and a
     * null list throws NullPointerException.
     */
    public void addMenuOption(AbstractMenuOption menuOption) {
        menuOptions.add((MenuOption) menuOption);
    }

    public List<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    /**
     * Null image, audio or options are written as null markers and read back as null by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeParcelable(image, flags);
        out.writeParcelable(audio, flags);

        out.writeTypedList(menuOptions);
    }

    /**
     * Android looks up this public static CREATOR when restoring a QrCodeMenu from a Parcel.
     */
    public static final Parcelable.Creator<QrCodeMenu> CREATOR = new Parcelable.Creator<QrCodeMenu>() {

        public QrCodeMenu createFromParcel(Parcel in) {
            return new QrCodeMenu(in);
        }

        public QrCodeMenu[] newArray(int size) {
            return new QrCodeMenu[size];
        }

    };

    @Override
    public Fragment getFragment() {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Only the menu-level image and audio are passed on; options hold no assets, since getAssetSet
     * returns an empty set.
     */
    @Override
    public void postProcess(String directory) {
        if (getImage() != null) {
            Utils.setLocalPath(directory, getImage());
        }

        if (getAudio() != null) {
            Utils.setLocalPath(directory, getAudio());
        }
    }

    public static class MenuOption extends AbstractMenuOption {

        @SerializedName("id")
        private String guid;

        /**
         * Reads guid after the base option fields, matching writeToParcel below.
         */
        public MenuOption(Parcel in) {
            super(in);

            guid = in.readString();
        }

        public MenuOption(Builder builder) {
            super(builder);

            guid = builder.guid;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeString(guid);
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
         * Returns a new empty set on every call, so these options never contribute assets.
         */
        @Override
        public Set<Asset> getAssetSet() {
            return new HashSet<>();
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public static class Builder extends Menu.AbstractMenuOption.Builder<Builder> {

            private String guid;

            public Builder setGuid(String guid) {
                this.guid = guid;
                return this;
            }

            @Override
            public MenuOption build() {
                return new MenuOption(this);
            }

            /**
             * Returns this builder as the concrete Builder type given to the generic base builder,
             * so chained setters keep that type.
             */
            @Override
            public Builder self() {
                return this;
            }
        }

    }

    /**
     * Fields start as null and are copied as they are into QrCodeMenu; options must be set here
     * for addMenuOption to work later.
     */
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
        public QrCodeMenu build() {
            return new QrCodeMenu(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

}
