/*
 * Describes a titled place with text, a Polygon area and an Audio asset, created through its
 * Builder or from a Parcel. Beside that data it keeps a visited flag and a drawing Path that is
 * built lazily from the polygon's sides. The transient modifier affects only Java-style
 * serialization: writeToParcel still writes visited, while path is never parceled and is rebuilt
 * on the first getPath call.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PointOfInterest implements Parcelable {
    private String title;
    private String text;
    private Polygon polygon;
    private Asset.Audio audio;
    /**
     * Stays null until the first getPath call and is then kept; setPolygon does not reset it.
     */
    private transient Path path;
    private transient boolean visited;

    /**
     * Reads in the order writeToParcel writes, with visited decoded from the low bit of a single
     * byte.
     */
    public PointOfInterest(Parcel in) {
        title = in.readString();
        text = in.readString();
        polygon = in.readParcelable(Polygon.class.getClassLoader());
        audio = in.readParcelable(Asset.Audio.class.getClassLoader());
        visited = (in.readByte() & 1) != 0;
    }

    public PointOfInterest(PointOfInterest.Builder builder) {
        this.title = builder.title;
        this.text = builder.text;
        this.polygon = builder.polygon;
        this.audio = builder.audio;
        // initially not visited
        this.visited = false;
    }

    /**
     * Plain setters with no checks; any field left unset reaches the object as null.
     */
    public static class Builder {
        private String title;
        private String text;
        private Polygon polygon;
        private Asset.Audio audio;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPolygon(Polygon polygon) {
            this.polygon = polygon;
            return this;
        }

        public Builder setAudio(Asset.Audio audio) {
            this.audio = audio;
            return this;
        }

        public PointOfInterest build() {
            return new PointOfInterest(this);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public Asset.Audio getAudio() {
        return audio;
    }

    public void setAudio(Asset.Audio audio) {
        this.audio = audio;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * Moves to the first side's start, draws a line to each side's end and then closes the path.
     * This assumes the sides are listed end-to-start in sequence and that there is at least one,
     * since get(0) fails on an empty list. Square sides (0,0)-(1,0), (1,0)-(1,1), (1,1)-(0,1),
     * (0,1)-(0,0) give moveTo(0,0) and lines to (1,0), (1,1), (0,1), (0,0). Even-odd fill leaves
     * overlapping regions unfilled, and coordinates are narrowed to float.
     */
    private Path createPath() {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        Point start = polygon.getSides().get(0).getStart();
        path.moveTo((float) start.getX(), (float) start.getY());

        for (LineSegment lineSegment : polygon.getSides()) {
            path.lineTo((float) lineSegment.getEnd().getX(), (float) lineSegment.getEnd().getY());
        }
        path.close();
        return path;
    }

    /**
     * Builds the path on first use and reuses it afterwards; there is no locking, so two threads
     * calling at once may each build one.
     */
    public Path getPath() {
        if (path == null) {
            path = createPath();
        }
        return path;
    }

    public static final Parcelable.Creator<PointOfInterest> CREATOR = new Parcelable.Creator<PointOfInterest>() {
        @Override
        public PointOfInterest createFromParcel(Parcel in) {
            return new PointOfInterest(in);
        }

        @Override
        public PointOfInterest[] newArray(int size) {
            return new PointOfInterest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's order, with visited stored as the byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(text);
        out.writeParcelable(polygon, flags);
        out.writeParcelable(audio, flags);
        out.writeByte((byte) (visited ? 1 : 0));
    }

    /**
     * Leaves out visited and path, so a visited and an unvisited copy of the same place are equal;
     * hashCode uses the same four fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PointOfInterest that = (PointOfInterest) o;

        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(text, that.text)) return false;
        if (!Objects.equals(polygon, that.polygon)) return false;
        return Objects.equals(audio, that.audio);
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (polygon != null ? polygon.hashCode() : 0);
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        return result;
    }
}
