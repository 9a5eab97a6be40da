package com.dalbenia.nalandamodern.messages;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Helpers of this tests: whole lists, pull-to-refresh lists and spinners. */
abstract class ScreenTestCase extends AppTestCase {

    /** The texts of all the rows of a list, also those below its visible part. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    static ListView pullList(View screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    static ListView pullList(Activity screen, int id) {
        return pullList(screen.getWindow().getDecorView(), id);
    }

    /** Picks the spinner's item of that text, as the user does. */
    void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i).toString())) {
                spinner.setSelection(i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("No " + item + " in the spinner");
    }
}
