/*
 * Models a branching-point menu whose options each carry a guid and an in-memory scanned flag,
 * plus an optional image, audio, hint text and rescan prompt. Instances come from Gson, where the
 * JSON key branchList fills the options, from the Builder, or from an Android Parcel.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * After parsing, postProcess passes the image and audio with a directory to Utils.setLocalPath,
 * and getFragment hands the menu to NfcMenuFragment.
 */
package gr.zaltelin.di.madgik.fernweh.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.menu.NfcMenuFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NfcMenu extends Menu implements Utils.PostProcessTypeAdapterFactory.PostProcessable {

    public static final String type = "NfcBranchingPoint";

    private Asset.Image image;
    private Asset.Audio audio;
    private String hint;
    private String rescanPrompt;

    /**
     * Final, so the list instance is fixed once constructed, though addMenuOption can still change
     * its contents.
     */
    @SerializedName("branchList")
    private final List<MenuOption> menuOptions;

    /**
     * Reads in exactly the order writeToParcel writes: base Menu fields, image, audio, hint,
     * rescanPrompt, then options. Reordering one side without the other misreads every later
     * field.
     */
    public NfcMenu(Parcel in) {
        super(in);

        image = in.readParcelable(Asset.Image.class.getClassLoader());
        audio = in.readParcelable(Asset.Audio.class.getClassLoader());

        hint = in.readString();
        rescanPrompt = in.readString();

        menuOptions = in.createTypedArrayList(MenuOption.CREATOR);
    }

    /**
     * Copies builder values unchanged, so any builder field left unset is null here, including the
     * options list.
     */
    public NfcMenu(Builder builder) {
        super(builder);

        image = builder.image;
        audio = builder.audio;

        hint = builder.hint;
        rescanPrompt = builder.rescanPrompt;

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

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getRescanPrompt() {
        return rescanPrompt;
    }

    public void setRescanPrompt(String rescanPrompt) {
        this.rescanPrompt = rescanPrompt;
    }

    /**
     * The cast accepts only NfcMenu.MenuOption; another AbstractMenuOption subtype throws
     * ClassCastException, and a null list from a builder without setMenuOptions throws
     * NullPointerException.
     */
    public void addMenuOption(AbstractMenuOption menuOption) {
        menuOptions.add((MenuOption) menuOption);
    }

    public List<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    /**
     * writeParcelable and writeTypedList both accept null, so an absent image, audio or option
     * list comes back as null from the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeParcelable(image, flags);
        out.writeParcelable(audio, flags);

        out.writeString(hint);
        out.writeString(rescanPrompt);

        out.writeTypedList(menuOptions);
    }

    /**
     * Android needs this public static CREATOR to rebuild NfcMenu objects from a Parcel; newArray
     * only allocates an empty array.
     */
    public static final Parcelable.Creator<NfcMenu> CREATOR = new Parcelable.Creator<NfcMenu>() {

        public NfcMenu createFromParcel(Parcel in) {
            return new NfcMenu(in);
        }

        public NfcMenu[] newArray(int size) {
            return new NfcMenu[size];
        }

    };

    @Override
    public Fragment getFragment() {
        return NfcMenuFragment.newInstance(this);
    }

    /**
     * Only the menu's own image and audio are passed on; the options are not visited, and their
     * getAssetSet is empty anyway.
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
         * transient keeps Gson from reading or writing this flag, and writeToParcel skips it, so
         * every option starts unscanned after parsing or unparceling.
         */
        private transient boolean scanned = false;

        /**
         * Reads guid after the base option fields, matching the write order in writeToParcel.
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
         * A fresh empty set on each call, so these options report no assets.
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

        public boolean wasScanned() {
            return scanned;
        }

        public void setScanned(boolean scanned) {
            this.scanned = scanned;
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
             * Returns this builder as the concrete Builder, the type argument given to the generic
             * base builder.
             */
            @Override
            public Builder self() {
                return this;
            }
        }

    }

    /**
     * Every field defaults to null and build passes them to the NfcMenu constructor as they are;
     * setMenuOptions must be called for addMenuOption to work on the built menu.
     */
    public static class Builder extends Menu.Builder<Builder> {

        private Asset.Image image;
        private Asset.Audio audio;

        private String hint;
        private String rescanPrompt;

        private List<MenuOption> menuOptions;

        public Builder setImage(Asset.Image image) {
            this.image = image;
            return this;
        }

        public Builder setAudio(Asset.Audio audio) {
            this.audio = audio;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setRescanPrompt(String rescanPrompt) {
            this.rescanPrompt = rescanPrompt;
            return this;
        }

        public Builder setMenuOptions(List<MenuOption> menuOptions) {
            this.menuOptions = menuOptions;
            return this;
        }

        @Override
        public NfcMenu build() {
            return new NfcMenu(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

}
