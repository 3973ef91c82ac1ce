/*
 * Holds a media reference as four strings (src, type, name, digest), with the Image, Audio and
 * Video kinds adding only their own Builder and Parcel CREATOR. An instance comes either from a
 * Parcel, whose strings are read in the same order writeToParcel writes them, or from a Builder
 * whose self-typed generic lets chained setters keep the concrete builder type until build().
 * Equality and hashing use all four fields: src, type and name must be non-null for them, while
 * digest may be null.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public abstract class Asset implements Parcelable {
    private String src;
    private String type;
    private String name;
    private String digest;

    /**
     * Reads in exactly the order writeToParcel writes: src, type, name, digest; changing one order
     * without the other shifts every value into the wrong field.
     */
    Asset(Parcel in) {
        src = in.readString();
        type = in.readString();
        name = in.readString();
        digest = in.readString();
    }

    /**
     * Copies the builder's values unchecked, so any setter not called leaves that field null.
     */
    Asset(Builder<?> builder) {
        this.src = builder.src;
        this.type = builder.type;
        this.name = builder.name;
        this.digest = builder.digest;
    }

    /**
     * Adds no state; its constructors pass straight to Asset, and its CREATOR lets readParcelable
     * rebuild an Image.
     */
    public static class Image extends Asset {
        public Image(Parcel in) {
            super(in);
        }

        public Image(Image.Builder builder) {
            super(builder);
        }

        /**
         * self() returns this as an Image.Builder, so a chain such as
         * setSrc(...).setName(...).build() stays typed and ends in an Image.
         */
        public static class Builder extends Asset.Builder<Image.Builder> {
            @Override
            public Image.Builder self() {
                return this;
            }

            @Override
            public Image build() {
                return new Image(this);
            }
        }

        /**
         * Each kind declares its own CREATOR because readParcelable looks up the CREATOR field on
         * the concrete class it finds in the parcel.
         */
        public static final Parcelable.Creator<Asset.Image> CREATOR = new Parcelable.Creator<Asset.Image>() {
            @Override
            public Asset.Image createFromParcel(Parcel in) {
                return new Asset.Image(in);
            }

            @Override
            public Asset.Image[] newArray(int size) {
                return new Asset.Image[size];
            }
        };
    }

    /**
     * Same shape as Image, producing Audio instances from a Builder or a Parcel.
     */
    public static class Audio extends Asset {
        public Audio(Parcel in) {
            super(in);
        }

        public Audio(Asset.Audio.Builder builder) {
            super(builder);
        }

        public static class Builder extends Asset.Builder<Asset.Audio.Builder> {
            @Override
            public Asset.Audio.Builder self() {
                return this;
            }

            @Override
            public Asset.Audio build() {
                return new Asset.Audio(this);
            }
        }

        public static final Parcelable.Creator<Asset.Audio> CREATOR = new Parcelable.Creator<Asset.Audio>() {
            @Override
            public Asset.Audio createFromParcel(Parcel in) {
                return new Asset.Audio(in);
            }

            @Override
            public Asset.Audio[] newArray(int size) {
                return new Asset.Audio[size];
            }
        };
    }

    /**
     * Same shape as Image, producing Video instances from a Builder or a Parcel.
     */
    public static class Video extends Asset {
        public Video(Parcel in) {
            super(in);
        }

        public Video(Video.Builder builder) {
            super(builder);
        }

        public static class Builder extends Asset.Builder<Video.Builder> {
            @Override
            public Video.Builder self() {
                return this;
            }

            @Override
            public Video build() {
                return new Video(this);
            }
        }

        public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
            @Override
            public Video createFromParcel(Parcel in) {
                return new Video(in);
            }

            @Override
            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }

    /**
     * T is the concrete builder, so each setter stores its value and returns self() typed as that
     * builder rather than as the base.
     */
    public static abstract class Builder<T extends Builder<?>> {
        private String src;
        private String type;
        private String name;
        private String digest;

        protected Builder() {
        }

        public T setSrc(String src) {
            this.src = src;
            return self();
        }

        public T setType(String type) {
            this.type = type;
            return self();
        }

        public T setName(String name) {
            this.name = name;
            return self();
        }

        public T setDigest(String digest) {
            this.digest = digest;
            return self();
        }

        /**
         * Each subclass returns this; this is the only way the base class can hand back the
         * subclass type.
         */
        protected abstract T self();

        public abstract Asset build();
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    private String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(src);
        out.writeString(type);
        out.writeString(name);
        out.writeString(digest);
    }

    /**
     * The check is instanceof Asset rather than a class match, so an Image and an Audio with the
     * same four strings are equal. src, type and name are compared with equals() on this object's
     * values; digest uses Objects.equals, so two null digests match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Asset)) return false;

        Asset asset = (Asset) o;

        if (!src.equals(asset.src)) return false;
        if (!type.equals(asset.type)) return false;
        if (!name.equals(asset.name)) return false;
        return Objects.equals(digest, asset.digest);
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier; a null digest adds 0,
     * which keeps it consistent with Objects.equals in equals.
     */
    @Override
    public int hashCode() {
        int result = src.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (digest != null ? digest.hashCode() : 0);
        return result;
    }
}
