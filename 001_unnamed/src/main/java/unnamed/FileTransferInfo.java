/*
 * Mutable description of one file transfer: identity, name, location and size, MIME type, key and
 * URLs, text fields, an int status and retry bookkeeping. Every getter and setter is private, so
 * outside code reads and writes the public fields directly. Only remark, retryCount, finished and
 * retryLimit get explicit starting values; the other reference fields start null.
 */
package unnamed;

public final class FileTransferInfo {
    public int id;
    public String name;
    public String url;
    /**
     * A long, so sizes beyond int's roughly 2 GB limit still fit.
     */
    public long size;
    public String path;
    public String tag;
    /**
     * No constants for status are defined in this class.
     */
    public int status;
    public String mimeType;
    public String fileKey;
    public String shortUrl;
    public String fileUrl;
    public String desc;
    public String caption;
    /**
     * Starts empty rather than null, unlike the other strings.
     */
    public String remark = "";
    public int retryCount = 0;
    public boolean finished = false;
    /**
     * Starts at -1, outside the range retryCount occupies when counting up from 0.
     */
    public int retryLimit = -1;

    private int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private long getSize() {
        return size;
    }

    private void setSize(long size) {
        this.size = size;
    }

    private String getPath() {
        return path;
    }

    private void setPath(String path) {
        this.path = path;
    }

    private String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private int getStatus() {
        return status;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private String getMimeType() {
        return mimeType;
    }

    private void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    private String getFileKey() {
        return fileKey;
    }

    private void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    private String getShortUrl() {
        return shortUrl;
    }

    private void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    private String getFileUrl() {
        return fileUrl;
    }

    private void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    private String getDesc() {
        return desc;
    }

    private void setDesc(String desc) {
        this.desc = desc;
    }

    private String getCaption() {
        return caption;
    }

    private void setCaption(String caption) {
        this.caption = caption;
    }

    private String getRemark() {
        return remark;
    }

    private void setRemark(String remark) {
        this.remark = remark;
    }
}
