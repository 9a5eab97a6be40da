package com.dalbenia.nalandamodern.messages;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Helpers of this tests: tab pages, whole lists, pull-to-refresh lists and spinners. */
abstract class ScreenTestCase extends AppTestCase {

    /** The view of the screen's fragment of that class (a tab's page), waiting for it to be made. */
    View page(Activity screen, Class<? extends Fragment> type) {
        final View[] found = new View[1];
        waitUntil(() -> {
            for (Fragment f : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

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
