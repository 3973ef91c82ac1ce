/*
 * A screen with only the Screen base fields that shows PageFragmentNull. It has no type constant
 * and no case in Screen.Deserializer, so JSON loading never yields it; it is made through its
 * Builder or from a Parcel.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentNull;

public class NullScreen extends Screen {
    public static final Creator<NullScreen> CREATOR = new Creator<NullScreen>() {
        @Override
        public NullScreen createFromParcel(Parcel in) {
            return new NullScreen(in);
        }

        @Override
        public NullScreen[] newArray(int size) {
            return new NullScreen[size];
        }
    };

    public NullScreen(Parcel in) {
        super(in);
    }

    public NullScreen(Builder builder) {
        super(builder);
    }

    @Override
    public Fragment getFragment() {
        // The fragment is created without this screen, so the id and title are not passed to it by
        // this call.
        return PageFragmentNull.newInstance();
    }

    public static class Builder extends Screen.Builder<Builder> {
        @Override
        public NullScreen build() {
            return new NullScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
