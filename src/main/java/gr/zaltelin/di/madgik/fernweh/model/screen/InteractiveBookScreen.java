/*
 * Models a book screen made of a cover and a list of pages. Each page carries a title and an
 * image, and inner pages also carry points of interest with optional audio. The screen can be
 * built from a Builder, from a Parcel, or from JSON using the "pages" and "pointsOfInterest" keys.
 * postProcess passes the cover image, every page image and every point-of-interest audio clip to
 * Utils.setLocalPath with the given directory, and getFragment hands the screen to
 * PageFragmentBook. Cover and pages share their title and image handling through AbstractBookPage
 * and its self-typed builder.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentBook;

import java.util.List;

public class InteractiveBookScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {

    public static final String type = "InteractiveBookScreen";
    public static final Creator<InteractiveBookScreen> CREATOR = new Creator<InteractiveBookScreen>() {
        @Override
        public InteractiveBookScreen createFromParcel(Parcel in) {
            return new InteractiveBookScreen(in);
        }

        @Override
        public InteractiveBookScreen[] newArray(int size) {
            return new InteractiveBookScreen[size];
        }
    };

    private BookCover cover;
    @SerializedName("pages")
    private List<BookPage> pageList;

    /**
     * Reads the cover and then the pages, the order writeToParcel writes them after the base
     * Screen fields.
     */
    public InteractiveBookScreen(Parcel in) {
        super(in);
        this.cover = in.readParcelable(BookCover.class.getClassLoader());
        this.pageList = in.createTypedArrayList(BookPage.CREATOR);
    }

    public InteractiveBookScreen(final Builder builder) {
        super(builder);
        this.cover = builder.cover;
        this.pageList = builder.pageList;
    }

    public BookCover getCover() {
        return cover;
    }

    public void setCover(BookCover cover) {
        this.cover = cover;
    }

    public List<BookPage> getPageList() {
        return pageList;
    }

    public void setPageList(List<BookPage> pageList) {
        this.pageList = pageList;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(cover, flags);
        out.writeTypedList(pageList);
    }


    @Override
    public Fragment getFragment() {
        return PageFragmentBook.newInstance(this);
    }

    /**
     * Each level is null-checked, so a missing cover or cover image, a null page list, a page
     * without an image and a page without points of interest are all skipped. Only points of
     * interest whose audio is set are passed on.
     */
    @Override
    public void postProcess(final String directory) {
        if (getCover() != null && getCover().getImage() != null)
            Utils.setLocalPath(directory, getCover().getImage());
        if (getPageList() != null) {
            for (final BookPage bookPage : getPageList()) {
                if (bookPage.getImage() != null) {
                    Utils.setLocalPath(directory, bookPage.getImage());
                }
                if (bookPage.getPointOfInterestList() != null) {
                    for (final PointOfInterest pointOfInterest : bookPage.getPointOfInterestList()) {
                        if (pointOfInterest.getAudio() != null) {
                            Utils.setLocalPath(directory, pointOfInterest.getAudio());
                        }
                    }
                }
            }
        }


    }

    /**
     * Stores the cover and the page list by reference; build passes the builder to the
     * InteractiveBookScreen constructor.
     */
    public static class Builder extends Screen.Builder<Builder> {

        private BookCover cover;

        private List<BookPage> pageList;


        public Builder setCover(BookCover cover) {
            this.cover = cover;
            return this;
        }

        public Builder setPageList(List<BookPage> pageList) {
            this.pageList = pageList;
            return this;
        }

        @Override
        public InteractiveBookScreen build() {
            return new InteractiveBookScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }

    }

    /**
     * Shared title and image for covers and pages. Subclasses call super first in both the Parcel
     * constructor and writeToParcel, so title and image always lead a page's parcelled data.
     */
    public static abstract class AbstractBookPage implements Parcelable {

        protected String title;
        protected Asset.Image image;

        AbstractBookPage(Parcel in) {
            title = in.readString();
            image = in.readParcelable(Asset.Image.class.getClassLoader());
        }

        AbstractBookPage(AbstractBookPage.Builder<?> builder) {
            this.title = builder.title;
            this.image = builder.image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Asset.Image getImage() {
            return image;
        }

        public void setImage(Asset.Image image) {
            this.image = image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(title);
            out.writeParcelable(image, flags);
        }

        /**
         * Self-typed builder: T is the concrete builder, and setTitle and setImage return self().
         * A chain such as new BookPage.Builder().setTitle("Intro").setPointOfInterestList(list)
         * therefore keeps the BookPage.Builder type and compiles.
         */
        public static abstract class Builder<T extends AbstractBookPage.Builder<?>> {

            private String title;
            private Asset.Image image;

            Builder() { }

            public T setTitle(String title) {
                this.title = title;
                return self();
            }

            public T setImage(Asset.Image image) {
                this.image = image;
                return self();
            }

            public abstract AbstractBookPage build();

            public abstract T self();

        }

    }

    /**
     * Adds no fields; it is a separate type so that a parcelled cover comes back through its own
     * CREATOR as a BookCover.
     */
    public static class BookCover extends AbstractBookPage {

        public static final Creator<BookCover> CREATOR = new Creator<BookCover>() {
            @Override
            public BookCover createFromParcel(Parcel in) {
                return new BookCover(in);
            }

            @Override
            public BookCover[] newArray(int size) {
                return new BookCover[size];
            }
        };

        public BookCover(Parcel in) {
            super(in);
        }

        public BookCover(BookCover.Builder builder) {
            super(builder);
        }

        public static class Builder extends AbstractBookPage.Builder<Builder> {
            @Override
            public BookCover build() {
                return new BookCover(this);
            }

            @Override
            public Builder self() {
                return this;
            }

        }

    }

    /**
     * A page that adds a points-of-interest list, parcelled after the inherited title and image.
     */
    public static class BookPage extends AbstractBookPage {

        public static final Creator<BookPage> CREATOR = new Creator<BookPage>() {
            @Override
            public BookPage createFromParcel(Parcel in) {
                return new BookPage(in);
            }

            @Override
            public BookPage[] newArray(int size) {
                return new BookPage[size];
            }
        };

        @SerializedName("pointsOfInterest")
        private List<PointOfInterest> pointOfInterestList;

        /**
         * super reads the title and image first, then the list is read, matching writeToParcel.
         */
        public BookPage(Parcel in) {
            super(in);
            pointOfInterestList = in.createTypedArrayList(PointOfInterest.CREATOR);
        }

        public BookPage(BookPage.Builder builder) {
            super(builder);
            this.pointOfInterestList = builder.pointOfInterestList;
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
            out.writeTypedList(pointOfInterestList);
        }

        public static class Builder extends AbstractBookPage.Builder<Builder> {

            private List<PointOfInterest> pointOfInterestList;

            /**
             * Returns this directly rather than self(); here both are the same object.
             */
            public Builder setPointOfInterestList(List<PointOfInterest> pointOfInterestList) {
                this.pointOfInterestList = pointOfInterestList;
                return this;
            }

            @Override
            public BookPage build() {
                return new BookPage(this);
            }

            @Override
            public Builder self() {
                return this;
            }

        }

    }

}
