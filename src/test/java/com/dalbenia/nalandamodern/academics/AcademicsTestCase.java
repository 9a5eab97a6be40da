package com.dalbenia.nalandamodern.academics;

import android.content.Intent;

import com.dalbenia.nalandamodern.AppTestCase;

/** The screens of this area open downloaded attachments in a viewer app. */
abstract class AcademicsTestCase extends AppTestCase {

    /** The viewer Intent the app starts next (the detail screens also ask for storage permissions on the way). */
    protected Intent viewerStarted() {
        Intent next;
        do {
            next = nextStarted();
        } while (!Intent.ACTION_VIEW.equals(next.getAction()));
        return next;
    }
}
