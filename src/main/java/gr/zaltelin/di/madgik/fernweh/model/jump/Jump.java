/*
 * An abstract screen whose only added state is a target string, exposed through the Link
 * interface. The target is parcelled after the Screen fields and read back in the same order.
 */
package gr.zaltelin.di.madgik.fernweh.model.jump;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import gr.zaltelin.di.madgik.fernweh.model.Link;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;

public abstract class Jump extends Screen implements Link {

    protected String target;

    public Jump(Parcel in) {
        super(in);
        // Read after the Screen fields, matching the order writeToParcel uses.
        target = in.readString();
    }

    public Jump(Builder<?> builder) {
        super(builder);
        target = builder.target;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(target);
    }

    @Override
    public Fragment getFragment() {
        // A jump has no view of its own, so asking for its fragment throws.
        throw new UnsupportedOperationException();
    }

    public static abstract class Builder<T extends Builder<?>> extends Screen.Builder<T> {

        private String target;

        public T setTarget(String target) {
            this.target = target;
            return self();
        }
    }
}
