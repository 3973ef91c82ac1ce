/*
 * Models a dialogue screen: an optional image, a list of speaking characters, a list of quotes and
 * an optional auto-proceed flag. It can be built from a Builder, from JSON through Gson field
 * names, or from a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, each after the Screen base fields. postProcess walks every image and audio asset and
 * hands each one to Utils.setLocalPath with the given directory, and getFragment wraps the screen
 * in a DialogueFragment. Quotes are tied to speakers only by id, through getCharacter.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.screen.DialogueFragment;

import java.util.List;

public class DialogueScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {

    public static final String type = "DialogueScreen";
    public static final Creator<DialogueScreen> CREATOR = new Creator<DialogueScreen>() {
        @Override
        public DialogueScreen createFromParcel(Parcel in) {
            return new DialogueScreen(in);
        }

        @Override
        public DialogueScreen[] newArray(int size) {
            return new DialogueScreen[size];
        }
    };

    private Asset.Image image;
    /**
     * The JSON keys "characters" and "quotes" map onto these list fields. Either list stays null
     * when the JSON omits it or the Builder never sets it.
     */
    @SerializedName("characters")
    private List<Character> characterList;
    @SerializedName("quotes")
    private List<Quote> quoteList;
    /**
     * Boxed so that a missing value stays null; hasAutoProceed reads null as false.
     */
    private Boolean autoProceed;

    /**
     * Reads in exactly the order writeToParcel writes: base fields, image, characters, quotes,
     * then one byte. The byte is written from hasAutoProceed, so a null autoProceed comes back as
     * false after a round trip.
     */
    public DialogueScreen(Parcel in) {
        super(in);
        image = in.readParcelable(Asset.Image.class.getClassLoader());
        characterList = in.createTypedArrayList(Character.CREATOR);
        quoteList = in.createTypedArrayList(Quote.CREATOR);
        // Only the lowest bit of the byte is tested, so 1 gives true and 0 gives false.
        autoProceed = (in.readByte() & 1) != 0;
    }

    /**
     * The lists are stored by reference, so later changes to a list passed to the Builder show up
     * in this screen.
     */
    public DialogueScreen(Builder builder) {
        super(builder);
        this.image = builder.image;
        this.characterList = builder.characterList;
        this.quoteList = builder.quoteList;
        this.autoProceed = builder.autoProceed;
    }


    public Asset.Image getImage() {
        return image;
    }

    public void setImage(Asset.Image image) {
        this.image = image;
    }

    public List<Character> getCharacterList() {
        return characterList;
    }

    public void setCharacterList(List<Character> characterList) {
        this.characterList = characterList;
    }

    public List<Quote> getQuoteList() {
        return quoteList;
    }

    public void setQuoteList(List<Quote> quoteList) {
        this.quoteList = quoteList;
    }

    public Boolean getAutoProceed() {
        return autoProceed;
    }

    public void setAutoProceed(Boolean autoProceed) {
        this.autoProceed = autoProceed;
    }

    /**
     * Scans the list in order and returns the first character whose id equals the quote's id, or
     * null when none matches; with duplicate ids the earlier entry wins. For example, a quote with
     * id "b" checked against characters with ids "a" and "b" returns the second character.
     * characterList must be non-null, and so must every character id, because the loop and equals
     * are called on them.
     */
    public Character getCharacter(final Quote quote) {
        for (Character character : characterList) {
            if (character.getId().equals(quote.getId())) {
                return character;
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base class writes first so the Parcel constructor can hand the same Parcel to super
        // before it reads these fields.
        super.writeToParcel(out, flags);
        out.writeParcelable(image, flags);
        out.writeTypedList(characterList);
        out.writeTypedList(quoteList);
        // Writes 1 only for a non-null true value; null and false both become 0.
        out.writeByte((byte) (hasAutoProceed() ? 1 : 0));
    }

    @Override
    public boolean hasAutoProceed() {
        return autoProceed != null && autoProceed;
    }

    @Override
    public Fragment getFragment() {
        return DialogueFragment.newInstance(this);
    }

    /**
     * Each asset is checked for null before Utils.setLocalPath is called, and a null list is
     * skipped entirely. A screen with no image, no characters or no quotes therefore passes
     * through unchanged.
     */
    @Override
    public void postProcess(String directory) {
        if (getImage() != null) {
            Utils.setLocalPath(directory, getImage());
        }
        if (getCharacterList() != null) {
            for (final Character character : getCharacterList()) {
                if (character.getImage() != null) {
                    Utils.setLocalPath(directory, character.getImage());
                }
            }
        }
        if (getQuoteList() != null) {
            for (final Quote quote : getQuoteList()) {
                if (quote.getAudio() != null) {
                    Utils.setLocalPath(directory, quote.getAudio());
                }
            }
        }
    }

    /**
     * Fluent builder whose setters store values unchecked and return this. build passes the
     * builder to the DialogueScreen constructor, which copies each field.
     */
    public static class Builder extends Screen.Builder<Builder> {

        private Asset.Image image;

        private List<Character> characterList;

        private List<Quote> quoteList;

        private Boolean autoProceed;

        public Builder setImage(Asset.Image image) {
            this.image = image;
            return this;
        }

        public Builder setCharacterList(List<Character> characterList) {
            this.characterList = characterList;
            return this;
        }

        public Builder setQuoteList(List<Quote> quoteList) {
            this.quoteList = quoteList;
            return this;
        }

        public Builder setAutoProceed(Boolean autoProceed) {
            this.autoProceed = autoProceed;
            return this;
        }

        @Override
        public DialogueScreen build() {
            return new DialogueScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    /**
     * A speaker with an id that quotes refer to, a display name and an optional image. Both
     * writeToParcel and the Parcel constructor use the order id, name, image.
     */
    public static class Character implements Parcelable {

        public static final Creator<Character> CREATOR = new Creator<Character>() {
            @Override
            public Character createFromParcel(Parcel in) {
                return new Character(in);
            }

            @Override
            public Character[] newArray(int size) {
                return new Character[size];
            }
        };

        private String id;
        private String name;
        private Asset.Image image;

        public Character(Parcel in) {
            id = in.readString();
            name = in.readString();
            image = in.readParcelable(Asset.Image.class.getClassLoader());
        }

        public Character(Builder builder) {
            id = builder.id;
            name = builder.name;
            image = builder.image;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Asset.Image getImage() {
            return image;
        }

        public void setImage(Asset.Image image) {
            this.image = image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(name);
            out.writeParcelable(image, flags);
        }

        public static class Builder {

            private String id;

            private String name;

            private Asset.Image image;

            public Builder setId(String id) {
                this.id = id;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setImage(Asset.Image image) {
                this.image = image;
                return this;
            }

            public Character build() {
                return new Character(this);
            }

        }

    }

    /**
     * One line of dialogue: an id matched against Character ids by getCharacter, its text, and an
     * optional audio clip that postProcess resolves. It is parcelled as id, text, audio in the
     * same order in both directions.
     */
    public static class Quote implements Parcelable {

        public static final Creator<Quote> CREATOR = new Creator<Quote>() {
            @Override
            public Quote createFromParcel(Parcel in) {
                return new Quote(in);
            }

            @Override
            public Quote[] newArray(int size) {
                return new Quote[size];
            }
        };

        private String id;
        private String text;
        private Asset.Audio audio;

        public Quote(Parcel in) {
            id = in.readString();
            text = in.readString();
            audio = in.readParcelable(Asset.Audio.class.getClassLoader());
        }

        public Quote(Builder builder) {
            this.id = builder.id;
            this.text = builder.text;
            this.audio = builder.audio;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Asset.Audio getAudio() {
            return audio;
        }

        public void setAudio(Asset.Audio audio) {
            this.audio = audio;
        }

        @Override
        public String toString() {
            return "Quote{" +
                    "id='" + id + '\'' +
                    ", text='" + text + '\'' +
                    ", audio=" + audio +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(text);
            out.writeParcelable(audio, flags);
        }

        public static class Builder {

            private String id;

            private String text;

            private Asset.Audio audio;

            public Builder setId(String id) {
                this.id = id;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setAudio(Asset.Audio audio) {
                this.audio = audio;
                return this;
            }

            public Quote build() {
                return new Quote(this);
            }

        }

    }

}
