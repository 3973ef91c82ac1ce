package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentVideo;

/**
 * Screen that plays a single video through PageFragmentVideo.
 */
public class VideoScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
    public static final String type = "VideoScreen";

    private Asset.Video video;
    /**
     * Boxed so that an omitted value stays null; hasAutoProceed maps null to false.
     */
    private Boolean autoProceed;

    public static final Creator<VideoScreen> CREATOR = new Creator<VideoScreen>() {
        @Override
        public VideoScreen createFromParcel(Parcel in) {
            return new VideoScreen(in);
        }

        @Override
        public VideoScreen[] newArray(int size) {
            return new VideoScreen[size];
        }
    };

    /**
     * Read order must mirror writeToParcel: base fields, video, then the flag byte.
     */
    public VideoScreen(Parcel in) {
        super(in);
        // A null video is written as a null marker and reads back as null.
        video = in.readParcelable(Asset.Video.class.getClassLoader());
        // Reads the byte that writeToParcel writes last; a set low bit means true.
        autoProceed = (in.readByte() & 1) != 0;
    }

    public VideoScreen(Builder builder) {
        super(builder);
        // The builder's video may be null; postProcess then skips it.
        video = builder.video;
        autoProceed = builder.autoProceed;
    }

    public Asset.Video getVideo() {
        return video;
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
        out.writeParcelable(video, flags);
        // A null autoProceed is written as false, so it reads back as false.
        out.writeByte((byte) (hasAutoProceed() ? 1 : 0));
    }

    @Override
    public Fragment getFragment() {
        return PageFragmentVideo.newInstance(this);
    }

    /**
     * Resolves the video to a local path; MediaPlayerService only plays existing local files.
     */
    @Override
    public void postProcess(String directory) {
        if (getVideo() != null) {
            Utils.setLocalPath(directory, getVideo());
        }
    }

    /**
     * Setters return self() so they chain with the base builder's setters.
     */
    public static class Builder extends Screen.Builder<Builder> {
        private Asset.Video video;
        private Boolean autoProceed;

        public Builder setVideo(Asset.Video video) {
            this.video = video;
            return self();
        }

        public Builder setAutoProceed(Boolean autoProceed) {
            this.autoProceed = autoProceed;
            return self();
        }

        @Override
        public VideoScreen build() {
            return new VideoScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
