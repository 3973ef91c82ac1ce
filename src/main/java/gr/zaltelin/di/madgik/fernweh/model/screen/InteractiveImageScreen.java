/*
 * Models a screen made of one image plus a list of points of interest, created through its
 * Builder, by Gson from JSON via Screen.Deserializer, or back from a Parcel. The Parcel
 * constructor and writeToParcel must stay in step: first the Screen base fields, then the image,
 * then the list. After JSON loading, postProcess hands the image and each point's audio to
 * Utils.setLocalPath along with the adventure's base path. getFragment passes the whole screen to
 * PageFragmentExhibitBrowser.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentExhibitBrowser;

import java.util.List;

public class InteractiveImageScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
    /**
     * Screen.Deserializer uses this compile-time constant as a case label and matches it against
     * the JSON "type" value, so changing it changes which JSON records become this class.
     */
    public static final String type = "InteractiveImageScreen";

    private Asset.Image image;
    /**
     * Gson reads the JSON key "pointsOfInterest" into this field; without the annotation it would
     * look for a key named "pointOfInterestList".
     */
    @SerializedName("pointsOfInterest")
    private List<PointOfInterest> pointOfInterestList;

    public static final Creator<InteractiveImageScreen> CREATOR = new Creator<InteractiveImageScreen>() {
        @Override
        public InteractiveImageScreen createFromParcel(Parcel in) {
            return new InteractiveImageScreen(in);
        }

        @Override
        public InteractiveImageScreen[] newArray(int size) {
            return new InteractiveImageScreen[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: the base fields through super, then the image,
     * then the list. A list that was written as null comes back as null, not as an empty list.
     */
    public InteractiveImageScreen(Parcel in) {
        super(in);
        image = in.readParcelable(Asset.Image.class.getClassLoader());
        pointOfInterestList = in.createTypedArrayList(PointOfInterest.CREATOR);
    }

    public InteractiveImageScreen(Builder builder) {
        super(builder);
        image = builder.image;
        pointOfInterestList = builder.pointOfInterestList;
    }

    public Asset.Image getImage() {
        return image;
    }

    public void setImage(Asset.Image image) {
        this.image = image;
    }

    public List<PointOfInterest> getPointOfInterestList() {
        return pointOfInterestList;
    }

    public void setPointOfInterestList(List<PointOfInterest> pointOfInterestList) {
        this.pointOfInterestList = pointOfInterestList;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(image, flags);
        out.writeTypedList(pointOfInterestList);
    }

    @Override
    public Fragment getFragment() {
        return PageFragmentExhibitBrowser.newInstance(this);
    }

    /**
     * A missing image is skipped, and so are a missing list and any point without audio. Each
     * point is assumed non-null, because getAudio is called on it directly.
     */
    @Override
    public void postProcess(String adventureBasePath) {
        if (getImage() != null) {
            Utils.setLocalPath(adventureBasePath, getImage());
        }

        if (getPointOfInterestList() != null) {
            for (PointOfInterest pointOfInterest : getPointOfInterestList()) {
                if (pointOfInterest.getAudio() != null) {
                    Utils.setLocalPath(adventureBasePath, pointOfInterest.getAudio());
                }
            }
        }
    }

    /**
     * Passing itself as the type argument of Screen.Builder makes setId, setTitle and setShowTitle
     * return this Builder, so they chain freely with setImage and setPointOfInterestList before
     * build.
     */
    public static class Builder extends Screen.Builder<Builder> {
        private Asset.Image image;
        private List<PointOfInterest> pointOfInterestList;

        public Builder setImage(Asset.Image image) {
            this.image = image;
            return self();
        }

        public Builder setPointOfInterestList(List<PointOfInterest> pointOfInterestList) {
            this.pointOfInterestList = pointOfInterestList;
            return self();
        }

        @Override
        public InteractiveImageScreen build() {
            return new InteractiveImageScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
