/*
 * Callback that hands a single CoursepackLicense to its implementer.
 */
package com.dalbenia.nalandamodern.interfaces;

import com.dalbenia.nalandamodern.model.CoursepackLicense;

public interface ModelCallback {

    void onModel(CoursepackLicense model);
}
