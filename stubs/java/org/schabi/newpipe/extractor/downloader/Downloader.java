// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

/** Fetches pages for the extractors; the app hands its own to NewPipe.init. */
public abstract class Downloader {
    /** The page's body; any failure, an error status among them, throws. */
    public abstract String download(String url) throws IOException;
}
