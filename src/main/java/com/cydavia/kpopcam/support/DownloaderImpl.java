package com.cydavia.kpopcam.support;

import com.cydavia.kpopcam.net.URLConn;

import org.schabi.newpipe.extractor.downloader.Downloader;

import java.io.IOException;
import java.net.URL;

/**
 * The extractor's downloader: each page is fetched with a GET through URLConn.
 */
public class DownloaderImpl extends Downloader {
    private static DownloaderImpl instance;

    private DownloaderImpl() {
    }

    /**
     * Returns the one instance. client is an HTTP client to fetch with; this app has none besides
     * URLConn and passes null.
     */
    public static synchronized DownloaderImpl init(Object client) {
        if (instance == null) {
            instance = new DownloaderImpl();
        }
        return instance;
    }

    @Override
    public String download(String url) throws IOException {
        URLConn conn = new URLConn();
        int resCode = conn.UrlConn(new URL(url), null);
        if (resCode != 200) {
            throw new IOException("download failed (" + resCode + ") : " + url);
        }
        return conn.getInputStreamToString();
    }
}
