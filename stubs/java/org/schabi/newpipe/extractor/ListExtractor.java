// Replacement for the NewPipe extractor (reads the backend stand-in's YouTube pages): see README, "Stand-ins".
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.util.List;

public abstract class ListExtractor<R> {
    public abstract InfoItemsPage<R> getInitialPage() throws IOException;

    public abstract InfoItemsPage<R> getPage(Page page) throws IOException;

    public static class InfoItemsPage<T> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        /**
         * Any non-null Page counts here; NewPipe also requires a non-empty URL or ids.
         */
        public boolean hasNextPage() {
            return nextPage != null;
        }

        public Page getNextPage() {
            return nextPage;
        }
    }
}
