/*
 * An abstract base for menu screens: it adds a prompt string to Screen and defines the option type
 * that menus list. Subclasses supply the option list and the way to add to it, and they may
 * override getImage and getAudio, which return null here. Parceling writes the Screen fields, then
 * the prompt, and subclasses append theirs after calling super. AbstractMenuOption holds id,
 * target and text for Gson and the Parcel, plus four transient flags that neither of them carries.
 */
package gr.zaltelin.di.madgik.fernweh.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Link;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;

import java.util.List;
import java.util.Set;

public abstract class Menu extends Screen {
    private static final String TAG = "Menu";

    protected String prompt;

    public Menu(Parcel in) {
        super(in);
        prompt = in.readString();
    }

    public Menu(Builder<?> builder) {
        super(builder);
        this.prompt = builder.prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public abstract List<? extends AbstractMenuOption> getMenuOptions();

    public abstract void addMenuOption(AbstractMenuOption menuOption);

    /**
     * The default is null for menus without media; InteractiveImageMenu overrides both this and
     * getAudio.
     */
    public Asset.Image getImage() {
        return null;
    }

    public Asset.Audio getAudio() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the Screen fields; subclass fields must follow, in the same order their
        // constructors read them.
        out.writeString(prompt);
    }

    /**
     * A self-typed builder: setters return self(), so chained calls keep the concrete builder type
     * and reach its build().
     */
    public static abstract class Builder<T extends Builder<T>> extends Screen.Builder<T> {
        private String prompt;

        public T setPrompt(String prompt) {
            this.prompt = prompt;
            return self();
        }
    }

    public static abstract class AbstractMenuOption implements Parcelable, Link {
        /**
         * Gson maps the JSON key guid to this field.
         */
        @SerializedName("guid")
        protected String id;
        protected String target;
        protected String text;
        /**
         * These four flags are transient, so Gson skips them and writeToParcel omits them. An
         * option built from JSON or a Parcel starts with all four false.
         */
        private transient boolean disabled;
        private transient boolean suggested;
        private transient boolean visited;
        private transient boolean selected;

        /**
         * Reads id, target and text in the order writeToParcel writes them; subclasses read their
         * own fields after this call.
         */
        protected AbstractMenuOption(Parcel in) {
            id = in.readString();
            target = in.readString();
            text = in.readString();
        }

        protected AbstractMenuOption(Builder<?> builder) {
            this.id = builder.id;
            this.target = builder.target;
            this.text = builder.text;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        @Override
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getTarget() {
            return target;
        }

        @Override
        public void setTarget(String target) {
            this.target = target;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSuggested() {
            return suggested;
        }

        public void setSuggested(boolean suggested) {
            this.suggested = suggested;
        }

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(target);
            out.writeString(text);
        }

        /**
         * The InteractiveImageMenu and MapMenu options both return a new empty set here.
         */
        public abstract Set<Asset> getAssetSet();

        public static abstract class Builder<T extends Builder<?>> {

            private String id;
            private String target;
            private String text;

            public T setId(String id) {
                this.id = id;
                return self();
            }

            public T setTarget(String target) {
                this.target = target;
                return self();
            }

            public T setText(String text) {
                this.text = text;
                return self();
            }

            /**
             * Each concrete builder returns its own option type, so the fields set here reach that
             * option's constructor through super(builder).
             */
            public abstract AbstractMenuOption build();

            public abstract T self();
        }
    }
}
