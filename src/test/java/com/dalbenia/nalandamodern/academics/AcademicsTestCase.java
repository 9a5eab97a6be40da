package com.dalbenia.nalandamodern.academics;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.dalbenia.nalandamodern.AppTestCase;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

/** The screens of this area open downloaded attachments in a viewer app. */
abstract class AcademicsTestCase extends AppTestCase {

    /**
     * Each test starts the app afresh, with new external storage; FileProvider's static cache would still hold the
     * storage of an earlier test in this JVM and refuse the files of this one.
     */
    @Before
    public void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** The viewer Intent the app starts next (the detail screens also ask for storage permissions on the way). */
    protected Intent viewerStarted() {
        Intent next;
        do {
            next = nextStarted();
        } while (!Intent.ACTION_VIEW.equals(next.getAction()));
        return next;
    }
}
