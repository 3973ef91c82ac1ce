package gr.zaltelin.di.madgik.fernweh.model.jump;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionalJump extends Jump {

    /**
     * The type name that Screen.Deserializer reads as this class, the only concrete Jump; the
     * storymaker data names every jump so. The conditions are those of the branch it targets.
     */
    public static final String type = "UnconditionalJump";
    public static final Parcelable.Creator<ConditionalJump> CREATOR = new Parcelable.Creator<ConditionalJump>() {
        @Override
        public ConditionalJump createFromParcel(Parcel in) {
            return new ConditionalJump(in);
        }

        @Override
        public ConditionalJump[] newArray(int size) {
            return new ConditionalJump[size];
        }
    };

    /**
     * Reads no fields of its own, so the parcel layout is exactly the one Jump writes.
     */
    public ConditionalJump(Parcel in) {
        super(in);
    }

    public ConditionalJump(Builder builder) {
        super(builder);
    }

    public static class Builder extends Jump.Builder<Builder> {

        @Override
        public Builder self() {
            return this;
        }

        @Override
        public ConditionalJump build() {
            return new ConditionalJump(this);
        }
    }
}
