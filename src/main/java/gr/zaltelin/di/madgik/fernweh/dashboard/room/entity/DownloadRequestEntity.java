package gr.zaltelin.di.madgik.fernweh.dashboard.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The DownloadRequest table read by the deprecated isDownloading, isDownloadCompleted and
 * getAssetCount queries of StoryDao and ExperienceDao. A content item has one row per asset
 * (content_type 'ASSET') and one completion marker (content_type 'COMPLETED_REQUEST'). Download
 * state now lives in the contentStatus column of StoryEntity and ExperienceEntity, and nothing
 * writes this table; it exists so those queries compile.
 */
@Entity(tableName = "DownloadRequest")
public class DownloadRequestEntity {
    /**
     * A content item has several asset rows, so the key is a generated row id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "content_id")
    public String contentId;
    public String owner;
    /**
     * 'ASSET' or 'COMPLETED_REQUEST'.
     */
    @ColumnInfo(name = "content_type")
    public String contentType;
    public boolean completed;
    @ColumnInfo(name = "asset_completed")
    public boolean assetCompleted;
}
