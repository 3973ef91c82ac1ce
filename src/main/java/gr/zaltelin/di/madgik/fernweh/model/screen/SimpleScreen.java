package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentSimple;

/**
 * Text and/or media screen: optional HTML text, image and narration audio, with dominantElement
 * ("both", "text" or "image") choosing which of text and image leads the layout.
 */
public class SimpleScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
    /**
     * Name of this screen kind, kept as a public string constant.
     */
    public static final String type = "SimpleScreen";

    private String dominantElement;
    private String text;
    private Asset.Image image;
    private Asset.Audio audio;
    /**
     * Boxed so a value that was never set stays null; hasAutoProceed then counts it as false.
     */
    private Boolean autoProceed;

    public static final Creator<SimpleScreen> CREATOR = new Creator<SimpleScreen>() {
        @Override
        public SimpleScreen createFromParcel(Parcel in) {
            return new SimpleScreen(in);
        }

        @Override
        public SimpleScreen[] newArray(int size) {
            return new SimpleScreen[size];
        }
    };

    /**
     * Read order must mirror writeToParcel: base fields, dominant element, text, image, audio,
     * then the flag byte.
     */
    public SimpleScreen(Parcel in) {
        super(in);
        dominantElement = in.readString();
        text = in.readString();
        // writeParcelable writes a null image as a null marker, and it reads back as null, so a
        // screen without an image survives the round trip.
        image = in.readParcelable(Asset.Image.class.getClassLoader());
        audio = in.readParcelable(Asset.Audio.class.getClassLoader());
        // Only the low bit is tested. writeToParcel writes 1 or 0, so a null flag comes back as
        // false, never as null.
        autoProceed = (in.readByte() & 1) != 0;
    }

    /**
     * Copies the builder's fields as they are; nothing is checked, so any of them may be null.
     */
    public SimpleScreen(Builder builder) {
        super(builder);
        dominantElement = builder.dominantElement;
        text = builder.text;
        image = builder.image;
        audio = builder.audio;
        autoProceed = builder.autoProceed;
    }

    public String getDominantElement() {
        return dominantElement;
    }

    public String getText() {
        return text;
    }

    /**
     * Text is the only field that can change after construction; the others are fixed by the
     * builder or the parcel.
     */
    public void setText(String text) {
        this.text = text;
    }

    public Asset.Image getImage() {
        return image;
    }

    public Asset.Audio getAudio() {
        return audio;
    }

    /**
     * A missing autoProceed, as in JSON that omits it, counts as false instead of throwing.
     */
    @Override
    public boolean hasAutoProceed() {
        return autoProceed != null && autoProceed;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(dominantElement);
        out.writeString(text);
        out.writeParcelable(image, flags);
        out.writeParcelable(audio, flags);
        // A null autoProceed is written as false, so it reads back as false.
        out.writeByte((byte) (hasAutoProceed() ? 1 : 0));
    }

    @Override
    public Fragment getFragment() {
        return PageFragmentSimple.newInstance(this);
    }

    /**
     * Resolves the image and the audio to local paths; either may be null and is then skipped.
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

    /**
     * Every setter returns self(), so calls chain with the base builder's setters and still yield
     * this Builder type.
     */
    public static class Builder extends Screen.Builder<Builder> {
        private String dominantElement;
        private String text;
        private Asset.Image image;
        private Asset.Audio audio;
        private Boolean autoProceed;

        public Builder setDominantElement(String dominantElement) {
            this.dominantElement = dominantElement;
            return self();
        }

        public Builder setText(String text) {
            this.text = text;
            return self();
        }

        public Builder setImage(Asset.Image image) {
            this.image = image;
            return self();
        }

        public Builder setAudio(Asset.Audio audio) {
            this.audio = audio;
            return self();
        }

        /**
         * Null is accepted and is read as false by hasAutoProceed.
         */
        public Builder setAutoProceed(Boolean autoProceed) {
            this.autoProceed = autoProceed;
            return self();
        }

        @Override
        public SimpleScreen build() {
            return new SimpleScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
