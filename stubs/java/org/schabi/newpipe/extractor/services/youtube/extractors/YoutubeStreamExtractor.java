// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor.services.youtube.extractors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.stream.VideoStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A watch page is a JSON object whose "video_streams" each give a "url". */
public class YoutubeStreamExtractor {
    private final String url;
    private String page;

    public YoutubeStreamExtractor(String url) {
        this.url = url;
    }

    public void fetchPage() throws IOException {
        page = NewPipe.getDownloader().download(url);
    }

    public List<VideoStream> getVideoStreams() throws IOException {
        try {
            JSONArray streams = new JSONObject(page).getJSONArray("video_streams");
            List<VideoStream> list = new ArrayList<>();
            for (int i = 0; i < streams.length(); i++) {
                list.add(new VideoStream(streams.getJSONObject(i).optString("url", null)));
            }
            return list;
        } catch (JSONException e) {
            throw new IOException("not a watch page", e);
        }
    }
}
