// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.services.youtube.YoutubeService;

public final class ServiceList {
    public static final YoutubeService YouTube = new YoutubeService();

    private ServiceList() {
    }
}
