// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor.stream;

import org.json.JSONObject;

/** One video of a channel page. */
public class StreamInfoItem {
    private final JSONObject item;

    public StreamInfoItem(JSONObject item) {
        this.item = item;
    }

    public String getUrl() {
        return item.optString("url");
    }

    public String getName() {
        return item.optString("name");
    }

    public String getThumbnailUrl() {
        return item.optString("thumbnail_url");
    }

    /** Null when the page gives none. */
    public String getTextualUploadDate() {
        return item.has("textual_upload_date") ? item.optString("textual_upload_date") : null;
    }

    /** Seconds; 0 when unknown. */
    public long getDuration() {
        return item.optLong("duration");
    }

    public long getViewCount() {
        return item.optLong("view_count");
    }

    public String getUploaderName() {
        return item.optString("uploader_name");
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
