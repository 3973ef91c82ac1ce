/*
 * Plain Gson model of an experience document, carrying the document fields inherited from
 * DocumentResponse. It is parsed by reflection, since NarraliveService registers no deserializer
 * for it.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.DocumentResponse;

public class ExperienceResponse extends DocumentResponse {
    private String title;
    /**
     * Boxed Longs stay null when the JSON omits a date, so callers must check for null before
     * unboxing.
     */
    private Long dateCreated;
    private Long dateModified;
    private String author;
    /**
     * The JSON uses snake_case names for the two descriptions, so these annotations bind them,
     * while the other fields match their JSON keys by name.
     */
    @SerializedName("short_description")
    private String shortDescription;
    @SerializedName("long_description")
    private String longDescription;
    private String genre;
    private String theme;
    private String duration;
    private String credits;
    /**
     * Kept as the raw string from the document, without being parsed into a URI.
     */
    private String imageUri;

    public String getTitle() {
        return title;
    }

    public Long getDateCreated() {
        return dateCreated;
    }

    public Long getDateModified() {
        return dateModified;
    }

    public String getAuthor() {
        return author;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getGenre() {
        return genre;
    }

    public String getTheme() {
        return theme;
    }

    public String getDuration() {
        return duration;
    }

    public String getCredits() {
        return credits;
    }

    public String getImageUri() {
        return imageUri;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists only the fields declared in this class, because super.toString() is not called and
        // inherited DocumentResponse fields are left out.
        return "ExperienceResponse{" +
                "title='" + title + '\'' +
                ", dateCreated=" + dateCreated +
                ", dateModified=" + dateModified +
                ", author='" + author + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", longDescription='" + longDescription + '\'' +
                ", genre='" + genre + '\'' +
                ", theme='" + theme + '\'' +
                ", duration='" + duration + '\'' +
                ", credits='" + credits + '\'' +
                ", imageUri='" + imageUri + '\'' +
                '}';
    }
}
