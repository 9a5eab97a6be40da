// Stand-in for FolioReader (not served; epub reader UI): opens nothing.
package com.folioreader;

import android.content.Context;

public class FolioReader {
    private static FolioReader singleton;

    private FolioReader() {
    }

    public static synchronized FolioReader getInstance(Context context) {
        if (singleton == null) {
            singleton = new FolioReader();
        }
        return singleton;
    }

    public FolioReader openBook(String assetOrSdcardPath) {
        return this;
    }
}
