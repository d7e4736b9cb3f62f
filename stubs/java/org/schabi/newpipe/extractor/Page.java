// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor;

public class Page {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
