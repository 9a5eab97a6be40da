// Stand-in for FolioReader (not served; epub reader UI): opens nothing, remembers the last book path.
package com.folioreader;

import android.content.Context;

public class FolioReader {
    private static FolioReader singleton;

    private String lastOpenedPath;

    private FolioReader() {
    }

    public static synchronized FolioReader getInstance(Context context) {
        if (singleton == null) {
            singleton = new FolioReader();
        }
        return singleton;
    }

    public FolioReader openBook(String assetOrSdcardPath) {
        lastOpenedPath = assetOrSdcardPath;
        return this;
    }

    /** The path last given to openBook, for tests. */
    public String getLastOpenedPath() {
        return lastOpenedPath;
    }
}
