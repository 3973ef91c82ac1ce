/*
 * Base of the screen types shown here. It holds id, title, showTitle and a visited flag, and
 * leaves getFragment to each subclass. Every subclass calls super(in) and super.writeToParcel
 * first, so these four values lead every parcel. The self-typed Builder lets subclass builders
 * chain the base setters. The nested Deserializer reads a type/data JSON wrapper and hands "data"
 * to Gson as the class picked by getScreenClass.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import gr.zaltelin.di.madgik.fernweh.model.jump.ConditionalJump;
import gr.zaltelin.di.madgik.fernweh.model.menu.InteractiveImageMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.MapMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.NfcMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.QrCodeMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;

import java.lang.reflect.Type;

public abstract class Screen implements Parcelable {
    protected String id;
    protected String title;
    protected boolean showTitle;
    /**
     * Because the field is transient, Gson neither reads nor writes it, so a screen loaded from
     * JSON starts unvisited. It does travel in Parcels, through the fourth value written.
     */
    private transient boolean visited;

    /**
     * Each concrete screen supplies the fragment that displays it.
     */
    public abstract Fragment getFragment();

    /**
     * The initial false is overwritten by the fourth read. The reads of id, title, showTitle and
     * visited must mirror writeToParcel exactly, or every subclass field read after them shifts.
     */
    public Screen(Parcel in) {
        this.visited = false;
        id = in.readString();
        title = in.readString();
        showTitle = (in.readByte() & 1) != 0;
        visited = (in.readByte() & 1) != 0;
    }

    /**
     * The Builder has no setter for visited, so a built screen always starts unvisited.
     */
    public Screen(Builder<?> builder) {
        this.visited = false;
        this.id = builder.id;
        this.title = builder.title;
        this.showTitle = builder.showTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * This defaults to false. None of the screen classes in these files override it.
     */
    public boolean hasAutoProceed() {return false;}

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeByte((byte) (showTitle ? 1 : 0));
        out.writeByte((byte) (visited ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the id is printed; the title and flags are left out.
     */
    @Override
    public String toString() {
        return "Screen{" +
                "id='" + id + '\'' +
                '}';
    }

    /**
     * T is the concrete builder type, and self() returns it, so base setters keep the subclass
     * type. For example, new QuizScreen.Builder().setId("q1").setPrompt("p") compiles because
     * setId returns QuizScreen.Builder. showTitle defaults to false.
     */
    public abstract static class Builder<T extends Builder<?>> {
        private String id;
        private String title;
        private boolean showTitle;

        public abstract T self();

        public T setId(String id) {
            this.id = id;
            return self();
        }

        public T setTitle(String title) {
            this.title = title;
            return self();
        }

        public T setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return self();
        }
        abstract public Screen build();
    }

    // Reads a {"type": ..., "data": ...} wrapper and deserializes "data" as the class named by "type".
    public static class Deserializer implements JsonDeserializer<Screen> {
        /**
         * Maps the "type" string to a class. An unknown string throws
         * UnsupportedOperationException rather than a JsonParseException. Several cases return
         * menu or jump classes, and those must be Screen subclasses for deserialize's result to be
         * a Screen.
         */
        private static Class<?> getScreenClass(JsonElement type){
            switch (type.getAsString()){
                case "InteractiveBookScreen":
                    return InteractiveBookScreen.class;
                case "DialogueScreen":
                    return DialogueScreen.class;
                case "GuideMeScreen":
                    return GuideMeScreen.class;
                case InteractiveImageScreen.type:
                    return InteractiveImageScreen.class;
                case NfcReaderScreen.type:
                    return NfcReaderScreen.class;
                case QuestionScreen.type:
                    return QuestionScreen.class;
                case QuizScreen.type:
                    return QuizScreen.class;
                case "SimpleScreen":
                    return SimpleScreen.class;
                case "VideoScreen":
                    return VideoScreen.class;
                case "SimpleBranchingPoint":
                    return SimpleMenu.class;
                case "UnconditionalJump":
                    return ConditionalJump.class;
                case "QrCodeBranchingPoint":
                    return QrCodeMenu.class;
                case "NfcBranchingPoint":
                    return NfcMenu.class;
                case "MapBranchingPoint":
                    return MapMenu.class;
                case "InteractiveImageBranchingPoint":
                    return InteractiveImageMenu.class;
                default:
                    throw new UnsupportedOperationException("Encountered Unsupported Type: " + type.getAsString());
            }
        }

        /**
         * For {"type":"QuizScreen","data":{...}}, the "data" object is parsed as QuizScreen
         * through the context, so nested fields follow the same Gson setup. A missing "type" or
         * "data" key throws AssertionError, and a non-object input fails in getAsJsonObject.
         */
        @Override
        public Screen deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement jsonElementType = jsonObject.get("type");
            JsonElement jsonElementData = jsonObject.get("data");

            if (jsonElementType != null && jsonElementData != null) {
                return context.deserialize(jsonElementData, getScreenClass(jsonElementType));
            } else {
                throw new AssertionError("Encountered null type and/or data field");
            }
        }
    }
}
