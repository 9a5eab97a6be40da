/*
 * Renders one row per academic year, showing the year name and then either a status message or a
 * nested grid of kits. Each row keeps its child views in a holder stored in the view tag, so
 * recycled rows skip the lookups. On every bind the row gets a fresh KitAdapter built from that
 * year's classes, year id and class id. The shared callback is handed down to that adapter, so
 * taps inside any nested grid reach the same listener.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.PositionedModelCallback;
import com.dalbenia.nalandamodern.model.AcademicYearResponse;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.MyGridView;

import java.util.ArrayList;

public class AcademicYearKitsAdapter extends  BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so the count
     * and the rows follow whatever that list holds.
     */
    private ArrayList<AcademicYearResponse> academicYears = new ArrayList<>();
    private int currentPosition;
    private Typeface typeface;
    /**
     * Not called by this adapter; it is passed to every nested KitAdapter.
     */
    private PositionedModelCallback listener;

    public AcademicYearKitsAdapter(Context context, ArrayList<AcademicYearResponse> academicYears, PositionedModelCallback listener) {
        this.context = context;
        this.academicYears = academicYears;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Looked up once here, so every inflated row shares the same typeface.
        this.typeface = AppUtils.getTypeface(context);
    }

    @Override
    public int getCount() {
        return academicYears.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Kept in a field and read back below, so the row is filled from the position of the
        // current getView call.
        this.currentPosition = position;
        KitYearViewHolder kitsYearHolder;

        // A null view means there is no recycled row, so the layout is inflated and its child
        // views are looked up once and kept in the holder tag.
        if (view == null) {
            kitsYearHolder = new KitYearViewHolder();
            view = inflater.inflate(R.layout.list_item_school_store_academic_year_wise_kits,
                    null);
            kitsYearHolder.yearText = view.findViewById(R.id.txv_academic_year);
            kitsYearHolder.messageText = view.findViewById(R.id.txv_message);
            kitsYearHolder.kitsGrid = view.findViewById(R.id.lst_kits);

            // Bold is applied only at inflation; recycled rows already carry it.
            kitsYearHolder.yearText.setTypeface(typeface, Typeface.BOLD);

            view.setTag(kitsYearHolder);
        } else {
            kitsYearHolder = (KitYearViewHolder) view.getTag();
        }


        AcademicYearResponse academicYear = academicYears.get(currentPosition);
        int status = academicYear.getStatus();

        kitsYearHolder.yearText.setText(academicYear.getAcademicYearName());

        // Status 0 shows the message and hides the grid; any other value, such as 1, does the
        // reverse. Both visibilities are set in each branch because a recycled row may arrive in
        // the other state.
        if (status == 0) {
            kitsYearHolder.messageText.setText(academicYear.getMessage());
            kitsYearHolder.messageText.setVisibility(View.VISIBLE);
            kitsYearHolder.kitsGrid.setVisibility(View.GONE);
        } else {

            kitsYearHolder.messageText.setVisibility(View.GONE);
            kitsYearHolder.kitsGrid.setVisibility(View.VISIBLE);

            // A new adapter is created on every bind so a recycled row's grid shows the current
            // year, not the year it first displayed.
            KitAdapter kitAdapter = new KitAdapter(context, academicYear.getClasses(),
                    academicYear.getAcademicYearId(), academicYear.getClassId(), listener);
            kitsYearHolder.kitsGrid.setAdapter(kitAdapter);

        }

        return view;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    public static class KitYearViewHolder{
        TextView yearText, messageText;
        MyGridView kitsGrid;
    }
}
