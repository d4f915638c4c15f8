/*
 * Holds one course video or document for offline use: thirteen values fixed by the constructor,
 * and offline, download and limit details filled in later through setters. ContentStore turns
 * whole items into JSON with Gson, which reads these private fields by reflection, and keys each
 * saved item by getId(). Only four values can be read back through getters here.
 */
package app.data.content;

/** A course's video or document as this device keeps it for offline use. */
public class ContentItem {
    private final String id;
    private final String name;
    private final String description;
    private final int status;
    /**
     * Not final, unlike the other constructor values, because setContentType can replace it after
     * construction.
     */
    private String contentType;
    private final String url;
    private final int position;
    private final String vidKey;
    private final long duration;
    private final String courseName;
    private final String expiryDate;
    private final int videoCountUsed;
    private final int videoDurationUsed;
    private String host;
    /**
     * Boxed, so it stays null until setLastSeek runs; null is a different value from a seek of 0.
     */
    private Long lastSeek;
    private int videoCountAvailable;
    private Long videoDurationAvailable;
    private Long videoMaxDuration;
    private Integer videoMaxCount;
    /**
     * Kept as an int rather than a boolean, and 0 until its setter runs, as is isDurationLimited.
     */
    private int isCountLimited;
    private int isDurationLimited;
    private Integer securedDownloads;
    /**
     * Starts at 0 for an item built by the constructor. ContentStore.downloadState returns -1 only
     * when no item is saved under the id, so a saved item whose state was never set reports 0.
     */
    private int downloadState;
    private long downloadId;
    private String localPath;
    private String thumbnailPath;
    private String folderId;
    private String folderName;
    private String documentUrl;
    private Integer allowOutsideAppPdfDownload;

    /**
     * Sets only the thirteen final values. Every other field keeps the Java default (null for
     * references and boxed numbers, 0 for int and long) until its setter runs, so for example
     * downloadId is 0 and videoMaxCount is null on a fresh item.
     */
    public ContentItem(String id, String name, String description, int status, String contentType, String url,
                       int position, String vidKey, long duration, String courseName, String expiryDate,
                       int videoCountUsed, int videoDurationUsed) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.contentType = contentType;
        this.url = url;
        this.position = position;
        this.vidKey = vidKey;
        this.duration = duration;
        this.courseName = courseName;
        this.expiryDate = expiryDate;
        this.videoCountUsed = videoCountUsed;
        this.videoDurationUsed = videoDurationUsed;
    }

    public String getId() { return id; }
    public String getContentType() { return contentType; }
    public String getDocumentUrl() { return documentUrl; }
    public int getDownloadState() { return downloadState; }

    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setHost(String host) { this.host = host; }
    public void setLastSeek(Long lastSeek) { this.lastSeek = lastSeek; }
    public void setVideoCountAvailable(int videoCountAvailable) { this.videoCountAvailable = videoCountAvailable; }
    public void setVideoDurationAvailable(Long videoDurationAvailable) { this.videoDurationAvailable = videoDurationAvailable; }
    public void setVideoMaxDuration(Long videoMaxDuration) { this.videoMaxDuration = videoMaxDuration; }
    public void setVideoMaxCount(Integer videoMaxCount) { this.videoMaxCount = videoMaxCount; }
    public void setIsCountLimited(int isCountLimited) { this.isCountLimited = isCountLimited; }
    public void setIsDurationLimited(int isDurationLimited) { this.isDurationLimited = isDurationLimited; }
    public void setSecuredDownloads(Integer securedDownloads) { this.securedDownloads = securedDownloads; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public void setDownloadId(long downloadId) { this.downloadId = downloadId; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public void setDocumentUrl(String documentUrl) { this.documentUrl = documentUrl; }
    /**
     * Takes a boxed Integer, so null can be stored and kept as distinct from 0.
     */
    public void setAllowOutsideAppPdfDownload(Integer allow) { this.allowOutsideAppPdfDownload = allow; }
}
