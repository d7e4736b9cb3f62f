// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor.services.youtube.extractors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel page is a JSON object: "items", each a video, and "next_page", the URL of the next
 * page, absent on the last one.
 */
public class YoutubeChannelExtractor extends ListExtractor<StreamInfoItem> {
    /** Appended to the channel URL for the first page. */
    public static String CHANNEL_URL_PARAMETERS = "";

    private final String url;
    private String initialPage;

    public YoutubeChannelExtractor(String url) {
        this.url = url;
    }

    public void fetchPage() throws IOException {
        initialPage = NewPipe.getDownloader().download(url + CHANNEL_URL_PARAMETERS);
    }

    @Override
    public InfoItemsPage<StreamInfoItem> getInitialPage() throws IOException {
        return parse(initialPage);
    }

    @Override
    public InfoItemsPage<StreamInfoItem> getPage(Page page) throws IOException {
        return parse(NewPipe.getDownloader().download(page.getUrl()));
    }

    private static InfoItemsPage<StreamInfoItem> parse(String body) throws IOException {
        try {
            JSONObject page = new JSONObject(body);
            JSONArray items = page.getJSONArray("items");
            List<StreamInfoItem> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                list.add(new StreamInfoItem(items.getJSONObject(i)));
            }
            return new InfoItemsPage<>(list, page.has("next_page") ? new Page(page.getString("next_page")) : null);
        } catch (JSONException e) {
            throw new IOException("not a channel page", e);
        }
    }
}
