/*
 * Supplies the notification tabs as fragments. Each page receives a bundle holding a type string
 * and the shared notifications model as a Parcelable. The page count comes from the constructor,
 * while the type is chosen only by the page index.
 */
package com.dalbenia.nalandamodern.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.NotificationCommonFragement;
import com.dalbenia.nalandamodern.model.NotificationsTypeModel;

public class NotificationsPagerAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    /**
     * The same model instance is placed in every page's bundle. No page gets its own filtered
     * copy.
     */
    public NotificationsTypeModel notificationsModel = new NotificationsTypeModel();

    public NotificationsPagerAdapter(FragmentManager fragmentManager, NotificationsTypeModel notificationsModel, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
        this.notificationsModel = notificationsModel;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int page) {
        Bundle bundle;
        NotificationCommonFragement details;
        // Page 0 gets "GENERAL" and page 1 gets "ATTENDANCE". Every other index, including any
        // beyond 2 when pageCount is larger than 3, gets "TRANSPORT".
        if (page == 0) {
            bundle = new Bundle();
            bundle.putString("TYPE", "GENERAL");
            bundle.putParcelable("NOTIFICATION_MODEL", notificationsModel);
            details = new NotificationCommonFragement();
        } else if (page == 1) {
            bundle = new Bundle();
            bundle.putString("TYPE", "ATTENDANCE");
            bundle.putParcelable("NOTIFICATION_MODEL", notificationsModel);
            details = new NotificationCommonFragement();
        } else {
            bundle = new Bundle();
            bundle.putString("TYPE", "TRANSPORT");
            bundle.putParcelable("NOTIFICATION_MODEL", notificationsModel);
            details = new NotificationCommonFragement();
        }
        // The arguments are attached before the fragment is returned, so
        // NotificationCommonFragement can read TYPE and NOTIFICATION_MODEL when it is created or
        // restored.
        details.setArguments(bundle);
        return details;
    }
}
