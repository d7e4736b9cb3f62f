// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor.services.youtube;

import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeChannelExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;

public class YoutubeService {
    public YoutubeChannelExtractor getChannelExtractor(String url) {
        return new YoutubeChannelExtractor(url);
    }

    public YoutubeStreamExtractor getStreamExtractor(String url) {
        return new YoutubeStreamExtractor(url);
    }
}
