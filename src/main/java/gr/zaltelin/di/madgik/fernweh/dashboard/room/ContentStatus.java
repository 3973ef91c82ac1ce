package gr.zaltelin.di.madgik.fernweh.dashboard.room;

/**
 * Download state of a story or an experience, stored by name in the contentStatus column of
 * StoryEntity and ExperienceEntity. A new row starts as NOT_DOWNLOADED; a failed or deleted
 * download goes back to it.
 */
public enum ContentStatus {
    /**
     * Stored by name, so renaming a constant leaves existing rows with a name that valueOf no
     * longer accepts.
     */
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED
}
