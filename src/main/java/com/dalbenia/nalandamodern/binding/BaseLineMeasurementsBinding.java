/*
 * Binds a scrollable measurement screen to two models: a UniformMeasurement supplies centimetre
 * and inch strings for fourteen garment rows plus two visibility values, and a ShoeMeasurement
 * supplies a shoe size pair. The constructor captures 97 views from the inflated root and then
 * calls resetDirtyFlags, which marks bit 0x4 so the first pass of executeBindings fills every view
 * and applies typefaces. setMeasurementModel and setTitleModel store a model, mark bit 0x1 or 0x2
 * and request a rebind; executeBindings then refreshes only the view groups whose bits are set.
 * Each garment row, and the shoe size rows, is shown only when its inch string is non-null and
 * non-empty. The two flag words are shared by the setters, executeBindings and hasPendingBindings,
 * and every access to them synchronizes on this.
 */
package com.dalbenia.nalandamodern.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.BaseLineMeasurementsActivity;
import com.dalbenia.nalandamodern.model.ShoeMeasurement;
import com.dalbenia.nalandamodern.model.UniformMeasurement;

/**
 * The binding registers no observers on its models (the super call passes a local field count of
 * 0), so a change made inside a model after it was set reaches the views only when a setter or
 * resetDirtyFlags marks flags again and a rebind runs.
 */
public class BaseLineMeasurementsBinding extends ViewDataBinding {
    /**
     * Passed to mapBindings as the included-layout description; null tells it there are no
     * included sub-layouts to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot in the bindings array, for views that mapBindings must
     * locate by id rather than by tag; filled once in the static block.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * May be null; executeBindings then leaves every garment string null, so all fourteen garment
     * rows get hidden and both visibility values stay 0.
     */
    private UniformMeasurement measurementModel;
    /**
     * Source of the shoe size strings only; a null model hides the shoe size rows and shows the
     * missing-size label instead.
     */
    private ShoeMeasurement titleModel;
    /**
     * Bit 0x1 means the measurement model changed, 0x2 the title model, 0x4 a full reset that also
     * reapplies typefaces; higher bits are only ever set on the local copy inside executeBindings.
     * The -1 initializer is replaced by 0x4 when the constructor calls resetDirtyFlags.
     */
    private long dirtyFlags = -1L;
    /**
     * Overflow word; only its bit 0x1 is used, and only on the local copy in executeBindings, to
     * mark the trouser inch value as present. resetDirtyFlags zeroes it and hasPendingBindings
     * counts it.
     */
    private long dirtyFlagsExtra = -1L;
    /**
     * The fields ending in Layout are located by id through sViewsWithIds (slots 82 to 96);
     * executeBindings never touches them, so their state comes only from the layout and from
     * callers holding these public references.
     */
    public final LinearLayout actualBottomSizeLayout;
    /**
     * Visibility targets chosen in executeBindings: measureRow1 actual bottom, 2 actual top, 3
     * back length, 4 chest, 5 full sleeve, 6 half sleeve, 7 knee length, 8 kurthi, 9 muscle, 10
     * pinafore, 12 skirt, 13 total length, 14 trouser, 15 waist; extraRow follows the shoe size
     * and there is no measureRow11.
     */
    public final LinearLayout measureRow1;
    public final LinearLayout actualTopSizeLayout;
    public final LinearLayout measureRow2;
    public final LinearLayout backLengthLayout;
    public final LinearLayout measureRow3;
    public final LinearLayout chestLayout;
    public final LinearLayout measureRow4;
    public final LinearLayout fullSleeveLayout;
    public final LinearLayout measureRow5;
    public final LinearLayout halfSleeveLayout;
    public final LinearLayout measureRow6;
    public final LinearLayout kneeLengthLayout;
    public final LinearLayout measureRow7;
    public final LinearLayout kurthiLayout;
    public final LinearLayout measureRow8;
    public final LinearLayout muscleLayout;
    public final LinearLayout measureRow9;
    public final LinearLayout pinaforeLengthLayout;
    public final LinearLayout measureRow10;
    public final LinearLayout shoeSizeLayout;
    public final LinearLayout extraRow;
    public final LinearLayout skirtLayout;
    public final LinearLayout measureRow12;
    public final LinearLayout totalLengthLayout;
    public final LinearLayout measureRow13;
    public final LinearLayout trouserLengthLayout;
    public final LinearLayout measureRow14;
    public final LinearLayout waistLayout;
    public final LinearLayout measureRow15;
    /**
     * Slot 0 of the bindings array, the root view of the bound layout.
     */
    private final ScrollView measurementScroll;
    /**
     * The labelText views only receive typefaces, applied when bit 0x4 is set; labelText2 also
     * takes the no-data visibility and labelText32 the shoe-size-missing visibility.
     */
    private final TextView labelText1;
    private final TextView labelText6;
    private final TextView labelText7;
    private final TextView labelText8;
    private final TextView labelText9;
    private final TextView labelText2;
    private final TextView labelText10;
    private final TextView labelText11;
    private final TextView labelText12;
    private final TextView labelText13;
    /**
     * Shown or hidden with the value that validateField("data") returns, so the whole data block
     * follows the measurement model's own decision rather than the per-row checks.
     */
    private final LinearLayout dataBlockLayout;
    private final TextView labelText14;
    private final TextView labelText15;
    private final TextView labelText16;
    private final TextView labelText17;
    private final TextView labelText3;
    private final TextView labelText18;
    private final TextView labelText19;
    private final TextView labelText20;
    private final TextView labelText21;
    private final TextView labelText22;
    private final TextView labelText23;
    private final TextView labelText24;
    private final TextView labelText25;
    private final TextView labelText26;
    private final TextView labelText27;
    private final TextView labelText28;
    private final TextView labelText29;
    private final TextView labelText4;
    private final TextView labelText30;
    private final TextView labelText31;
    private final TextView labelText32;
    /**
     * Gets the same visibility value as extraRow, so it appears and disappears together with the
     * shoe size row.
     */
    private final LinearLayout bottomBlockLayout;
    private final TextView labelText33;
    private final TextView labelText34;
    private final TextView labelText5;
    /**
     * Public value views: each pair shows one model string in centimetres and one in inches, all
     * with a bold typeface; only the inch string decides whether the enclosing row is shown.
     */
    public final TextView actualBottomSizeInCmText;
    public final TextView actualBottomSizeInInchesText;
    public final TextView actualTopSizeInCmText;
    public final TextView actualTopSizeInInchesText;
    public final TextView backLengthInCmText;
    public final TextView backLengthInInchesText;
    public final TextView chestInCmText;
    public final TextView chestInInchesText;
    public final TextView fullSleeveInCmText;
    public final TextView fullSleeveInInchesText;
    public final TextView halfSleeveInCmText;
    public final TextView halfSleeveInInchesText;
    public final TextView kneeLengthInCmText;
    public final TextView kneeLengthInInchesText;
    public final TextView kurthiInCmText;
    public final TextView kurthiInInchesText;
    public final TextView muscleInCmText;
    public final TextView muscleInInchesText;
    public final TextView pinaforeLengthInCmText;
    public final TextView pinaforeLengthInInchesText;
    public final TextView shoeSizeInCmText;
    public final TextView shoeSizeInInchesText;
    public final TextView skirtInCmText;
    public final TextView skirtInInchesText;
    public final TextView totalLengthInCmText;
    public final TextView totalLengthInInchesText;
    public final TextView trouserLengthInCmText;
    public final TextView trouserLengthInInchesText;
    public final TextView waistInCmText;
    public final TextView waistInInchesText;
    static {
        // Fifteen entries map row layouts to slots 82 to 96, the top of the 97-slot array; for
        // example R.id.ll_chest_in_cm goes to slot 82, which the constructor casts into
        // chestLayout. A new id-located view needs an entry here and a slot inside the array size
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_chest_in_cm, 82);
        sViewsWithIds.put(R.id.ll_back_length_in_cm, 83);
        sViewsWithIds.put(R.id.ll_half_sleeve_in_cn, 84);
        sViewsWithIds.put(R.id.ll_full_sleeve_in_cm, 85);
        sViewsWithIds.put(R.id.ll_waist_in_cm, 86);
        sViewsWithIds.put(R.id.ll_knee_length_in_cm, 87);
        sViewsWithIds.put(R.id.ll_trouser_length_in_cm, 88);
        sViewsWithIds.put(R.id.ll_pinafore_length_in_cm, 89);
        sViewsWithIds.put(R.id.ll_actual_bottom_size_in_cm, 90);
        sViewsWithIds.put(R.id.ll_actual_top_size_in_cm, 91);
        sViewsWithIds.put(R.id.ll_muscle_in_cm, 92);
        sViewsWithIds.put(R.id.ll_skirt_in_cm, 93);
        sViewsWithIds.put(R.id.ll_kurthi_in_cm, 94);
        sViewsWithIds.put(R.id.ll_total_length_in_size_in_cm, 95);
        sViewsWithIds.put(R.id.ll_shoe_size_in_cm, 96);
    }
    public BaseLineMeasurementsBinding(DataBindingComponent bindingComponent, View root) {
        // The trailing 0 is the number of observed local fields, matching the absence of any
        // observable model registration in this class.
        super(bindingComponent, root, 0);
        // Walks the view tree under root into an array of 97 slots, placing tagged views by their
        // tag index and the views listed in sViewsWithIds by their id; a slot index here must stay
        // below 97 or the casts below fail.
        final Object[] bindings = mapBindings(bindingComponent, root, 97, sIncludes, sViewsWithIds);
        // Id-located views such as this one keep their tag, unlike the tagged views below, whose
        // tags are cleared once captured.
        this.actualBottomSizeLayout = (LinearLayout) bindings[90];
        this.measureRow1 = (LinearLayout) bindings[46];
        // Clears the tag mapBindings used to place this view, now that the field holds the
        // reference; every tagged view in the constructor follows the same capture-then-clear
        // pair.
        this.measureRow1.setTag(null);
        this.actualTopSizeLayout = (LinearLayout) bindings[91];
        this.measureRow2 = (LinearLayout) bindings[51];
        this.measureRow2.setTag(null);
        this.backLengthLayout = (LinearLayout) bindings[83];
        this.measureRow3 = (LinearLayout) bindings[11];
        this.measureRow3.setTag(null);
        this.chestLayout = (LinearLayout) bindings[82];
        this.measureRow4 = (LinearLayout) bindings[6];
        this.measureRow4.setTag(null);
        this.fullSleeveLayout = (LinearLayout) bindings[85];
        this.measureRow5 = (LinearLayout) bindings[21];
        this.measureRow5.setTag(null);
        this.halfSleeveLayout = (LinearLayout) bindings[84];
        this.measureRow6 = (LinearLayout) bindings[16];
        this.measureRow6.setTag(null);
        this.kneeLengthLayout = (LinearLayout) bindings[87];
        this.measureRow7 = (LinearLayout) bindings[31];
        this.measureRow7.setTag(null);
        this.kurthiLayout = (LinearLayout) bindings[94];
        this.measureRow8 = (LinearLayout) bindings[66];
        this.measureRow8.setTag(null);
        this.muscleLayout = (LinearLayout) bindings[92];
        this.measureRow9 = (LinearLayout) bindings[56];
        this.measureRow9.setTag(null);
        this.pinaforeLengthLayout = (LinearLayout) bindings[89];
        this.measureRow10 = (LinearLayout) bindings[41];
        this.measureRow10.setTag(null);
        this.shoeSizeLayout = (LinearLayout) bindings[96];
        this.extraRow = (LinearLayout) bindings[79];
        this.extraRow.setTag(null);
        this.skirtLayout = (LinearLayout) bindings[93];
        this.measureRow12 = (LinearLayout) bindings[61];
        this.measureRow12.setTag(null);
        this.totalLengthLayout = (LinearLayout) bindings[95];
        this.measureRow13 = (LinearLayout) bindings[71];
        this.measureRow13.setTag(null);
        this.trouserLengthLayout = (LinearLayout) bindings[88];
        this.measureRow14 = (LinearLayout) bindings[36];
        this.measureRow14.setTag(null);
        this.waistLayout = (LinearLayout) bindings[86];
        this.measureRow15 = (LinearLayout) bindings[26];
        this.measureRow15.setTag(null);
        // The root of the bound layout; its tag is cleared here and setRootTag later ties the root
        // back to this binding.
        this.measurementScroll = (ScrollView) bindings[0];
        this.measurementScroll.setTag(null);
        this.labelText1 = (TextView) bindings[1];
        this.labelText1.setTag(null);
        this.labelText6 = (TextView) bindings[12];
        this.labelText6.setTag(null);
        this.labelText7 = (TextView) bindings[14];
        this.labelText7.setTag(null);
        this.labelText8 = (TextView) bindings[17];
        this.labelText8.setTag(null);
        this.labelText9 = (TextView) bindings[19];
        this.labelText9.setTag(null);
        this.labelText2 = (TextView) bindings[2];
        this.labelText2.setTag(null);
        this.labelText10 = (TextView) bindings[22];
        this.labelText10.setTag(null);
        this.labelText11 = (TextView) bindings[24];
        this.labelText11.setTag(null);
        this.labelText12 = (TextView) bindings[27];
        this.labelText12.setTag(null);
        this.labelText13 = (TextView) bindings[29];
        this.labelText13.setTag(null);
        this.dataBlockLayout = (LinearLayout) bindings[3];
        this.dataBlockLayout.setTag(null);
        this.labelText14 = (TextView) bindings[32];
        this.labelText14.setTag(null);
        this.labelText15 = (TextView) bindings[34];
        this.labelText15.setTag(null);
        this.labelText16 = (TextView) bindings[37];
        this.labelText16.setTag(null);
        this.labelText17 = (TextView) bindings[39];
        this.labelText17.setTag(null);
        this.labelText3 = (TextView) bindings[4];
        this.labelText3.setTag(null);
        this.labelText18 = (TextView) bindings[42];
        this.labelText18.setTag(null);
        this.labelText19 = (TextView) bindings[44];
        this.labelText19.setTag(null);
        this.labelText20 = (TextView) bindings[47];
        this.labelText20.setTag(null);
        this.labelText21 = (TextView) bindings[49];
        this.labelText21.setTag(null);
        this.labelText22 = (TextView) bindings[52];
        this.labelText22.setTag(null);
        this.labelText23 = (TextView) bindings[54];
        this.labelText23.setTag(null);
        this.labelText24 = (TextView) bindings[57];
        this.labelText24.setTag(null);
        this.labelText25 = (TextView) bindings[59];
        this.labelText25.setTag(null);
        this.labelText26 = (TextView) bindings[62];
        this.labelText26.setTag(null);
        this.labelText27 = (TextView) bindings[64];
        this.labelText27.setTag(null);
        this.labelText28 = (TextView) bindings[67];
        this.labelText28.setTag(null);
        this.labelText29 = (TextView) bindings[69];
        this.labelText29.setTag(null);
        this.labelText4 = (TextView) bindings[7];
        this.labelText4.setTag(null);
        this.labelText30 = (TextView) bindings[72];
        this.labelText30.setTag(null);
        this.labelText31 = (TextView) bindings[74];
        this.labelText31.setTag(null);
        this.labelText32 = (TextView) bindings[75];
        this.labelText32.setTag(null);
        this.bottomBlockLayout = (LinearLayout) bindings[76];
        this.bottomBlockLayout.setTag(null);
        this.labelText33 = (TextView) bindings[77];
        this.labelText33.setTag(null);
        this.labelText34 = (TextView) bindings[80];
        this.labelText34.setTag(null);
        this.labelText5 = (TextView) bindings[9];
        this.labelText5.setTag(null);
        this.actualBottomSizeInCmText = (TextView) bindings[45];
        this.actualBottomSizeInCmText.setTag(null);
        this.actualBottomSizeInInchesText = (TextView) bindings[48];
        this.actualBottomSizeInInchesText.setTag(null);
        this.actualTopSizeInCmText = (TextView) bindings[50];
        this.actualTopSizeInCmText.setTag(null);
        this.actualTopSizeInInchesText = (TextView) bindings[53];
        this.actualTopSizeInInchesText.setTag(null);
        this.backLengthInCmText = (TextView) bindings[10];
        this.backLengthInCmText.setTag(null);
        this.backLengthInInchesText = (TextView) bindings[13];
        this.backLengthInInchesText.setTag(null);
        this.chestInCmText = (TextView) bindings[5];
        this.chestInCmText.setTag(null);
        this.chestInInchesText = (TextView) bindings[8];
        this.chestInInchesText.setTag(null);
        this.fullSleeveInCmText = (TextView) bindings[20];
        this.fullSleeveInCmText.setTag(null);
        this.fullSleeveInInchesText = (TextView) bindings[23];
        this.fullSleeveInInchesText.setTag(null);
        this.halfSleeveInCmText = (TextView) bindings[15];
        this.halfSleeveInCmText.setTag(null);
        this.halfSleeveInInchesText = (TextView) bindings[18];
        this.halfSleeveInInchesText.setTag(null);
        this.kneeLengthInCmText = (TextView) bindings[30];
        this.kneeLengthInCmText.setTag(null);
        this.kneeLengthInInchesText = (TextView) bindings[33];
        this.kneeLengthInInchesText.setTag(null);
        this.kurthiInCmText = (TextView) bindings[65];
        this.kurthiInCmText.setTag(null);
        this.kurthiInInchesText = (TextView) bindings[68];
        this.kurthiInInchesText.setTag(null);
        this.muscleInCmText = (TextView) bindings[55];
        this.muscleInCmText.setTag(null);
        this.muscleInInchesText = (TextView) bindings[58];
        this.muscleInInchesText.setTag(null);
        this.pinaforeLengthInCmText = (TextView) bindings[40];
        this.pinaforeLengthInCmText.setTag(null);
        this.pinaforeLengthInInchesText = (TextView) bindings[43];
        this.pinaforeLengthInInchesText.setTag(null);
        this.shoeSizeInCmText = (TextView) bindings[78];
        this.shoeSizeInCmText.setTag(null);
        this.shoeSizeInInchesText = (TextView) bindings[81];
        this.shoeSizeInInchesText.setTag(null);
        this.skirtInCmText = (TextView) bindings[60];
        this.skirtInCmText.setTag(null);
        this.skirtInInchesText = (TextView) bindings[63];
        this.skirtInInchesText.setTag(null);
        this.totalLengthInCmText = (TextView) bindings[70];
        this.totalLengthInCmText.setTag(null);
        this.totalLengthInInchesText = (TextView) bindings[73];
        this.totalLengthInInchesText.setTag(null);
        this.trouserLengthInCmText = (TextView) bindings[35];
        this.trouserLengthInCmText.setTag(null);
        this.trouserLengthInInchesText = (TextView) bindings[38];
        this.trouserLengthInInchesText.setTag(null);
        this.waistInCmText = (TextView) bindings[25];
        this.waistInCmText.setTag(null);
        this.waistInInchesText = (TextView) bindings[28];
        this.waistInInchesText.setTag(null);
        // Associates the root view with this binding object so the binding can be found again from
        // the view.
        setRootTag(root);
        // Must run last: it sets bit 0x4 and requests a rebind, which needs every view field above
        // already assigned because the first pass touches all of them.
        resetDirtyFlags();
    }

    /**
     * Accepts null, which on the next pass clears both shoe size texts, hides extraRow and
     * bottomBlockLayout and shows labelText32. Only bit 0x2 is marked, so the garment rows are not
     * recomputed.
     */
    public void setTitleModel(ShoeMeasurement titleModel) {
        this.titleModel = titleModel;
        // The lock guards only the flag word; the model field itself is written before entering
        // it.
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        // Notifies property-change callbacks registered on this binding with property id 2, then
        // asks the base class to schedule executeBindings; several setter calls before that pass
        // merge into one pass because their bits are ORed together.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Accepts null, which on the next pass empties every garment text and hides every garment row.
     * Only bit 0x1 is marked, so shoe size views and typefaces are left alone.
     */
    public void setMeasurementModel(UniformMeasurement measurementModel) {
        this.measurementModel = measurementModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Same notify-then-rebind order as setTitleModel, but with property id 3.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Reads and clears the pending bits, pulls strings from whichever models changed, turns each
     * inch string into a row visibility, and writes texts, visibilities and typefaces to the
     * views; each group of writes is guarded by the mask of the bits that feed it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        long dirtyFlagsExtra;
        // Snapshot and clear happen together under the lock, so a setter running during this pass
        // sets bits for the next pass instead of having them wiped at the end of this one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;

            dirtyFlagsExtra = this.dirtyFlagsExtra;
            this.dirtyFlagsExtra = 0L;

        }
        // Models are copied to locals once so the whole pass works on one consistent pair of
        // references even if a setter swaps a field meanwhile.
        UniformMeasurement measurementModel = this.measurementModel;
        ShoeMeasurement titleModel = this.titleModel;

        // Defaults used when a group is skipped or its model is null: strings stay null, booleans
        // false and visibilities 0.
        String chestInCm = null;
        String chestInInches = null;
        String backLengthInCm = null;
        String backLengthInInches = null;
        String halfSleeveInCm = null;
        String halfSleeveInInches = null;
        String fullSleeveInCm = null;
        String fullSleeveInInches = null;
        String waistInCm = null;
        String waistInInches = null;
        String kneeLengthInCm = null;
        String kneeLengthInInches = null;
        String trouserLengthInCm = null;
        String trouserLengthInInches = null;
        String pinaforeLengthInCm = null;
        String pinaforeLengthInInches = null;
        String actualBottomSizeInCm = null;
        String actualBottomSizeInInches = null;
        String actualTopSizeInCm = null;
        String actualTopSizeInInches = null;
        String muscleInCm = null;
        String muscleInInches = null;
        String skirtInCm = null;
        String skirtInInches = null;
        String kurthiInCm = null;
        String kurthiInInches = null;
        String totalLengthInCm = null;
        String totalLengthInInches = null;
        // Stays 0 when the measurement model is null, so labelText2 and dataBlockLayout are both
        // set to visibility 0 in that case.
        int noDataVisibility = 0;
        int dataVisibility = 0;
        boolean backLengthInInchesNotNull = false;
        boolean skirtInInchesNotNull = false;
        boolean kneeLengthInInchesNotNull = false;
        boolean halfSleeveInInchesNotNull = false;
        boolean pinaforeLengthInInchesNotNull = false;
        boolean kurthiInInchesNotNull = false;
        boolean muscleInInchesNotNull = false;
        boolean totalLengthInInchesNotNull = false;
        boolean actualTopSizeInInchesNotNull = false;
        boolean fullSleeveInInchesNotNull = false;
        boolean waistInInchesNotNull = false;
        boolean trouserLengthInInchesNotNull = false;
        boolean chestInInchesNotNull = false;
        boolean actualBottomSizeInInchesNotNull = false;

        // Mask 0x5 combines bit 0x1 (new measurement model) with bit 0x4 (reset), so the garment
        // values are recomputed both after setMeasurementModel and on the first pass after
        // construction.
        if ((dirtyFlags & 0x5L) != 0) {
            if (measurementModel != null) {
                kurthiInCm = measurementModel.getKurthiInCm();
                fullSleeveInCm = measurementModel.getFullSleeveInCm();
                backLengthInInches = measurementModel.getBackLengthInInches();
                kneeLengthInCm = measurementModel.getKneeLengthInCm();
                waistInCm = measurementModel.getWaistInCm();
                skirtInInches = measurementModel.getSkirtInInches();
                actualBottomSizeInCm = measurementModel.getActualBottomSizeInCm();
                backLengthInCm = measurementModel.getBackLengthInCm();
                kneeLengthInInches = measurementModel.getKneeLengthInInches();
                muscleInCm = measurementModel.getMuscleInCm();
                halfSleeveInInches = measurementModel.getHalfSleeveInInches();
                chestInCm = measurementModel.getChestInCm();
                trouserLengthInCm = measurementModel.getTrouserLengthInCm();
                actualTopSizeInCm = measurementModel.getActualTopSizeInCm();
                pinaforeLengthInInches = measurementModel.getPinaforeLengthInInches();
                kurthiInInches = measurementModel.getKurthiInInches();
                halfSleeveInCm = measurementModel.getHalfSleeveInCm();
                // The integer returned here is applied directly as the visibility of labelText2,
                // without any further check in this class.
                noDataVisibility = measurementModel.validateField("nodata");
                totalLengthInCm = measurementModel.getTotalLengthInCm();
                muscleInInches = measurementModel.getMuscleInInches();
                totalLengthInInches = measurementModel.getTotalLengthInInches();
                actualTopSizeInInches = measurementModel.getActualTopSizeInInches();
                fullSleeveInInches = measurementModel.getFullSleeveInInches();
                waistInInches = measurementModel.getWaistInInches();
                trouserLengthInInches = measurementModel.getTrouserLengthInInches();
                chestInInches = measurementModel.getChestInInches();
                skirtInCm = measurementModel.getSkirtInCm();
                actualBottomSizeInInches = measurementModel.getActualBottomSizeInInches();
                pinaforeLengthInCm = measurementModel.getPinaforeLengthInCm();
                // Applied directly as the visibility of dataBlockLayout, independent of the
                // individual row checks below.
                dataVisibility = measurementModel.validateField("data");
            }
            // Computed outside the null check on the model, so a null model gives false for every
            // value and sends every row down the absent path.
            backLengthInInchesNotNull = (backLengthInInches) != null;
            skirtInInchesNotNull = (skirtInInches) != null;
            kneeLengthInInchesNotNull = (kneeLengthInInches) != null;
            halfSleeveInInchesNotNull = (halfSleeveInInches) != null;
            pinaforeLengthInInchesNotNull = (pinaforeLengthInInches) != null;
            kurthiInInchesNotNull = (kurthiInInches) != null;
            muscleInInchesNotNull = (muscleInInches) != null;
            totalLengthInInchesNotNull = (totalLengthInInches) != null;
            actualTopSizeInInchesNotNull = (actualTopSizeInInches) != null;
            fullSleeveInInchesNotNull = (fullSleeveInInches) != null;
            waistInInchesNotNull = (waistInInches) != null;
            trouserLengthInInchesNotNull = (trouserLengthInInches) != null;
            chestInInchesNotNull = (chestInInches) != null;
            actualBottomSizeInInchesNotNull = (actualBottomSizeInInches) != null;
            // record which inch values are present so their lengths get checked below
            if ((dirtyFlags & 0x5L) != 0) {
                // Each value gets exactly one of a present/absent bit pair on the local word. For
                // example a back length inch string of "12" sets 0x100000000000 and null sets
                // 0x80000000000; only the present bit lets the length check further down run.
                dirtyFlags |= backLengthInInchesNotNull ? 0x100000000000L : 0x80000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= skirtInInchesNotNull ? 0x1000000000000L : 0x800000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= kneeLengthInInchesNotNull ? 0x40000000000L : 0x20000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= halfSleeveInInchesNotNull ? 0x100000000L : 0x80000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= pinaforeLengthInInchesNotNull ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= kurthiInInchesNotNull ? 0x100000000000000L : 0x80000000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= muscleInInchesNotNull ? 0x400000000L : 0x200000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= totalLengthInInchesNotNull ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= actualTopSizeInInchesNotNull ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= fullSleeveInInchesNotNull ? 0x1000000L : 0x800000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= waistInInchesNotNull ? 0x1000000000L : 0x800000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                // The trouser present bit goes into the overflow word while its absent bit
                // 0x8000000000000000 stays in the main word, so the trouser length check further
                // down tests dirtyFlagsExtra rather than dirtyFlags.
                if (trouserLengthInInchesNotNull) {
                    dirtyFlagsExtra |= 0x1L;
                } else {
                    dirtyFlags |= 0x8000000000000000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= chestInInchesNotNull ? 0x10000000000L : 0x8000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= actualBottomSizeInInchesNotNull ? 0x40000000000000L : 0x20000000000000L;
            }
        }
        String titleModelSizeInCm = null;
        String titleModelSizeInInches = null;
        boolean titleModelSizeInInchesNotNull = false;
        // Mask 0x6 combines bit 0x2 (new title model) with bit 0x4 (reset), so the shoe size
        // strings are read after setTitleModel and on the first pass.
        if ((dirtyFlags & 0x6L) != 0) {
            if (titleModel != null) {
                titleModelSizeInCm = titleModel.getSizeInCm();
                titleModelSizeInInches = titleModel.getSizeInInches();
            }
            titleModelSizeInInchesNotNull = (titleModelSizeInInches) != null;
            if ((dirtyFlags & 0x6L) != 0) {
                // Same present/absent pair scheme as the garment values: non-null sets
                // 0x400000000000000, null sets 0x200000000000000.
                dirtyFlags |= titleModelSizeInInchesNotNull ? 0x400000000000000L : 0x200000000000000L;
            }
        }
        boolean kurthiInInchesNotEmpty = false;
        // A value counts as non-empty only when its present bit is set and its length is above 0.
        // For a kurthi inch string of "24" the present bit is set and length 2 gives true; for ""
        // the bit is set but length 0 gives false; for null the check is skipped and the value
        // stays false.
        if ((dirtyFlags & 0x100000000000000L) != 0) {
            kurthiInInchesNotEmpty = ((kurthiInInches) != null ? kurthiInInches.length() : 0) > 0;
        }
        boolean kneeLengthInInchesNotEmpty = false;
        if ((dirtyFlags & 0x40000000000L) != 0) {
            kneeLengthInInchesNotEmpty = ((kneeLengthInInches) != null ? kneeLengthInInches.length() : 0) > 0;
        }
        boolean fullSleeveInInchesNotEmpty = false;
        if ((dirtyFlags & 0x1000000L) != 0) {
            fullSleeveInInchesNotEmpty = ((fullSleeveInInches) != null ? fullSleeveInInches.length() : 0) > 0;
        }
        boolean waistInInchesNotEmpty = false;
        if ((dirtyFlags & 0x1000000000L) != 0) {
            waistInInchesNotEmpty = ((waistInInches) != null ? waistInInches.length() : 0) > 0;
        }
        boolean titleModelSizeInInchesNotEmpty = false;
        if ((dirtyFlags & 0x400000000000000L) != 0) {
            // Drives both shoe visibilities further down: true shows the size rows, false shows
            // only the missing-size label.
            titleModelSizeInInchesNotEmpty = ((titleModelSizeInInches) != null ? titleModelSizeInInches.length() : 0) > 0;
        }
        boolean muscleInInchesNotEmpty = false;
        if ((dirtyFlags & 0x400000000L) != 0) {
            muscleInInchesNotEmpty = ((muscleInInches) != null ? muscleInInches.length() : 0) > 0;
        }
        boolean chestInInchesNotEmpty = false;
        if ((dirtyFlags & 0x10000000000L) != 0) {
            chestInInchesNotEmpty = ((chestInInches) != null ? chestInInches.length() : 0) > 0;
        }
        boolean skirtInInchesNotEmpty = false;
        if ((dirtyFlags & 0x1000000000000L) != 0) {
            skirtInInchesNotEmpty = ((skirtInInches) != null ? skirtInInches.length() : 0) > 0;
        }
        boolean pinaforeLengthInInchesNotEmpty = false;
        if ((dirtyFlags & 0x10L) != 0) {
            pinaforeLengthInInchesNotEmpty = ((pinaforeLengthInInches) != null ? pinaforeLengthInInches.length() : 0) > 0;
        }
        boolean trouserLengthInInchesNotEmpty = false;
        // Reads the overflow word because the trouser present bit was stored there; otherwise it
        // is the same non-null, non-empty test as its neighbours.
        if ((dirtyFlagsExtra & 0x1L) != 0) {
            trouserLengthInInchesNotEmpty = ((trouserLengthInInches) != null ? trouserLengthInInches.length() : 0) > 0;
        }
        boolean halfSleeveInInchesNotEmpty = false;
        if ((dirtyFlags & 0x100000000L) != 0) {
            halfSleeveInInchesNotEmpty = ((halfSleeveInInches) != null ? halfSleeveInInches.length() : 0) > 0;
        }
        boolean backLengthInInchesNotEmpty = false;
        if ((dirtyFlags & 0x100000000000L) != 0) {
            backLengthInInchesNotEmpty = ((backLengthInInches) != null ? backLengthInInches.length() : 0) > 0;
        }
        boolean actualBottomSizeInInchesNotEmpty = false;
        if ((dirtyFlags & 0x40000000000000L) != 0) {
            actualBottomSizeInInchesNotEmpty = ((actualBottomSizeInInches) != null ? actualBottomSizeInInches.length() : 0) > 0;
        }
        boolean actualTopSizeInInchesNotEmpty = false;
        if ((dirtyFlags & 0x40000L) != 0) {
            actualTopSizeInInchesNotEmpty = ((actualTopSizeInInches) != null ? actualTopSizeInInches.length() : 0) > 0;
        }
        boolean totalLengthInInchesNotEmpty = false;
        if ((dirtyFlags & 0x100000L) != 0) {
            totalLengthInInchesNotEmpty = ((totalLengthInInches) != null ? totalLengthInInches.length() : 0) > 0;
        }

        int actualBottomRowVisibility = 0;
        int pinaforeRowVisibility = 0;
        int backLengthRowVisibility = 0;
        int halfSleeveRowVisibility = 0;
        int muscleRowVisibility = 0;
        int kurthiRowVisibility = 0;
        int totalLengthRowVisibility = 0;
        int fullSleeveRowVisibility = 0;
        int kneeLengthRowVisibility = 0;
        int skirtRowVisibility = 0;
        int chestRowVisibility = 0;
        int actualTopRowVisibility = 0;
        int waistRowVisibility = 0;
        int trouserRowVisibility = 0;
        if ((dirtyFlags & 0x5L) != 0) {
            // Forces each non-empty result to false whenever its value was null, so a row can
            // never be shown for a null inch string, whatever the length-check gates above
            // allowed.
            if (!pinaforeLengthInInchesNotNull) {
                pinaforeLengthInInchesNotEmpty = false;
            }
            if (!actualTopSizeInInchesNotNull) {
                actualTopSizeInInchesNotEmpty = false;
            }
            if (!totalLengthInInchesNotNull) {
                totalLengthInInchesNotEmpty = false;
            }
            if (!fullSleeveInInchesNotNull) {
                fullSleeveInInchesNotEmpty = false;
            }
            if (!halfSleeveInInchesNotNull) {
                halfSleeveInInchesNotEmpty = false;
            }
            if (!muscleInInchesNotNull) {
                muscleInInchesNotEmpty = false;
            }
            if (!waistInInchesNotNull) {
                waistInInchesNotEmpty = false;
            }
            if (!chestInInchesNotNull) {
                chestInInchesNotEmpty = false;
            }
            if (!kneeLengthInInchesNotNull) {
                kneeLengthInInchesNotEmpty = false;
            }
            if (!backLengthInInchesNotNull) {
                backLengthInInchesNotEmpty = false;
            }
            if (!skirtInInchesNotNull) {
                skirtInInchesNotEmpty = false;
            }
            if (!actualBottomSizeInInchesNotNull) {
                actualBottomSizeInInchesNotEmpty = false;
            }
            if (!kurthiInInchesNotNull) {
                kurthiInInchesNotEmpty = false;
            }
            if (!trouserLengthInInchesNotNull) {
                trouserLengthInInchesNotEmpty = false;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                // Records on the local word whether each value turned out non-empty, as a second
                // present/absent pair per value; the visibilities just below are taken from the
                // booleans themselves.
                dirtyFlags |= pinaforeLengthInInchesNotEmpty ? 0x4000000000000L : 0x2000000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= actualTopSizeInInchesNotEmpty ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= totalLengthInInchesNotEmpty ? 0x1000000000000000L : 0x800000000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= fullSleeveInInchesNotEmpty ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= halfSleeveInInchesNotEmpty ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= muscleInInchesNotEmpty ? 0x40000000L : 0x20000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= waistInInchesNotEmpty ? 0x400000L : 0x200000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= chestInInchesNotEmpty ? 0x4000L : 0x2000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= kneeLengthInInchesNotEmpty ? 0x400000000000L : 0x200000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= backLengthInInchesNotEmpty ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= skirtInInchesNotEmpty ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= actualBottomSizeInInchesNotEmpty ? 0x10000000L : 0x8000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= kurthiInInchesNotEmpty ? 0x4000000000000000L : 0x2000000000000000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= trouserLengthInInchesNotEmpty ? 0x10000L : 0x8000L;
            }

            // 0 = View.VISIBLE, 8 = View.GONE
            pinaforeRowVisibility = (pinaforeLengthInInchesNotEmpty) ? 0 : 8;
            actualTopRowVisibility = (actualTopSizeInInchesNotEmpty) ? 0 : 8;
            totalLengthRowVisibility = (totalLengthInInchesNotEmpty) ? 0 : 8;
            fullSleeveRowVisibility = (fullSleeveInInchesNotEmpty) ? 0 : 8;
            halfSleeveRowVisibility = (halfSleeveInInchesNotEmpty) ? 0 : 8;
            muscleRowVisibility = (muscleInInchesNotEmpty) ? 0 : 8;
            waistRowVisibility = (waistInInchesNotEmpty) ? 0 : 8;
            chestRowVisibility = (chestInInchesNotEmpty) ? 0 : 8;
            kneeLengthRowVisibility = (kneeLengthInInchesNotEmpty) ? 0 : 8;
            backLengthRowVisibility = (backLengthInInchesNotEmpty) ? 0 : 8;
            skirtRowVisibility = (skirtInInchesNotEmpty) ? 0 : 8;
            actualBottomRowVisibility = (actualBottomSizeInInchesNotEmpty) ? 0 : 8;
            kurthiRowVisibility = (kurthiInInchesNotEmpty) ? 0 : 8;
            trouserRowVisibility = (trouserLengthInInchesNotEmpty) ? 0 : 8;
        }

        // Both default to 0 and are written to views only when the 0x6 mask matched, so defaults
        // never reach the screen on a pass that skips the shoe group.
        int shoeSizeRowVisibility = 0;
        int shoeSizeMissingVisibility = 0;
        if ((dirtyFlags & 0x6L) != 0) {
            if (!titleModelSizeInInchesNotNull) {
                titleModelSizeInInchesNotEmpty = false;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // Records the shoe emptiness result as two bits at once on the local word; the
                // visibilities below are read from the boolean directly.
                dirtyFlags |= titleModelSizeInInchesNotEmpty
                        ? 0x4000000000L | 0x10000000000000L
                        : 0x2000000000L | 0x8000000000000L;
            }

            // The two values are always opposites: a non-empty shoe inch size gives 0 for the rows
            // and 8 for the missing label, an empty or null one gives 8 and 0.
            shoeSizeRowVisibility = (titleModelSizeInInchesNotEmpty) ? 0 : 8;
            shoeSizeMissingVisibility = (titleModelSizeInInchesNotEmpty) ? 8 : 0;
        }
        // All garment views are written together under the same mask that computed them, so after
        // setMeasurementModel every row and text reflects the new model, including rows now
        // hidden.
        if ((dirtyFlags & 0x5L) != 0) {
            this.measureRow1.setVisibility(actualBottomRowVisibility);
            this.measureRow2.setVisibility(actualTopRowVisibility);
            this.measureRow3.setVisibility(backLengthRowVisibility);
            this.measureRow4.setVisibility(chestRowVisibility);
            this.measureRow5.setVisibility(fullSleeveRowVisibility);
            this.measureRow6.setVisibility(halfSleeveRowVisibility);
            this.measureRow7.setVisibility(kneeLengthRowVisibility);
            this.measureRow8.setVisibility(kurthiRowVisibility);
            this.measureRow9.setVisibility(muscleRowVisibility);
            this.measureRow10.setVisibility(pinaforeRowVisibility);
            this.measureRow12.setVisibility(skirtRowVisibility);
            this.measureRow13.setVisibility(totalLengthRowVisibility);
            this.measureRow14.setVisibility(trouserRowVisibility);
            this.measureRow15.setVisibility(waistRowVisibility);
            // labelText2 and dataBlockLayout take the model's own visibility integers; with a null
            // model both are 0.
            this.labelText2.setVisibility(noDataVisibility);
            this.dataBlockLayout.setVisibility(dataVisibility);
            // Both the centimetre and inch strings are written even for hidden rows, so a row that
            // becomes visible later already holds the latest text.
            TextViewBindingAdapter.setText(this.actualBottomSizeInCmText, actualBottomSizeInCm);
            TextViewBindingAdapter.setText(this.actualBottomSizeInInchesText, actualBottomSizeInInches);
            TextViewBindingAdapter.setText(this.actualTopSizeInCmText, actualTopSizeInCm);
            TextViewBindingAdapter.setText(this.actualTopSizeInInchesText, actualTopSizeInInches);
            TextViewBindingAdapter.setText(this.backLengthInCmText, backLengthInCm);
            TextViewBindingAdapter.setText(this.backLengthInInchesText, backLengthInInches);
            TextViewBindingAdapter.setText(this.chestInCmText, chestInCm);
            TextViewBindingAdapter.setText(this.chestInInchesText, chestInInches);
            TextViewBindingAdapter.setText(this.fullSleeveInCmText, fullSleeveInCm);
            TextViewBindingAdapter.setText(this.fullSleeveInInchesText, fullSleeveInInches);
            TextViewBindingAdapter.setText(this.halfSleeveInCmText, halfSleeveInCm);
            TextViewBindingAdapter.setText(this.halfSleeveInInchesText, halfSleeveInInches);
            TextViewBindingAdapter.setText(this.kneeLengthInCmText, kneeLengthInCm);
            TextViewBindingAdapter.setText(this.kneeLengthInInchesText, kneeLengthInInches);
            TextViewBindingAdapter.setText(this.kurthiInCmText, kurthiInCm);
            TextViewBindingAdapter.setText(this.kurthiInInchesText, kurthiInInches);
            TextViewBindingAdapter.setText(this.muscleInCmText, muscleInCm);
            TextViewBindingAdapter.setText(this.muscleInInchesText, muscleInInches);
            TextViewBindingAdapter.setText(this.pinaforeLengthInCmText, pinaforeLengthInCm);
            TextViewBindingAdapter.setText(this.pinaforeLengthInInchesText, pinaforeLengthInInches);
            TextViewBindingAdapter.setText(this.skirtInCmText, skirtInCm);
            TextViewBindingAdapter.setText(this.skirtInInchesText, skirtInInches);
            TextViewBindingAdapter.setText(this.totalLengthInCmText, totalLengthInCm);
            TextViewBindingAdapter.setText(this.totalLengthInInchesText, totalLengthInInches);
            TextViewBindingAdapter.setText(this.trouserLengthInCmText, trouserLengthInCm);
            TextViewBindingAdapter.setText(this.trouserLengthInInchesText, trouserLengthInInches);
            TextViewBindingAdapter.setText(this.waistInCmText, waistInCm);
            TextViewBindingAdapter.setText(this.waistInInchesText, waistInInches);
        }
        // Written only when bit 0x2 or 0x4 is set; extraRow and bottomBlockLayout share the row
        // visibility while labelText32 gets the opposite one.
        if ((dirtyFlags & 0x6L) != 0) {
            this.extraRow.setVisibility(shoeSizeRowVisibility);
            this.labelText32.setVisibility(shoeSizeMissingVisibility);
            this.bottomBlockLayout.setVisibility(shoeSizeRowVisibility);
            TextViewBindingAdapter.setText(this.shoeSizeInCmText, titleModelSizeInCm);
            TextViewBindingAdapter.setText(this.shoeSizeInInchesText, titleModelSizeInInches);
        }
        // Bit 0x4 is set only by resetDirtyFlags, so typefaces are applied on the first pass after
        // construction and again only after another reset, never after a setter alone.
        if ((dirtyFlags & 0x4L) != 0) {
            // The style name passed to applyTypeface is either "bold" or "normal"; labelText1,
            // labelText2, labelText31 and labelText32 get bold, the other labels normal.
            BaseLineMeasurementsActivity.applyTypeface(this.labelText1, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText6, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText7, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText8, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText9, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText2, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText10, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText11, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText12, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText13, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText14, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText15, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText16, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText17, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText3, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText18, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText19, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText20, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText21, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText22, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText23, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText24, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText25, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText26, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText27, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText28, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText29, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText4, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText30, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText31, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText32, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText33, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText34, "normal");
            BaseLineMeasurementsActivity.applyTypeface(this.labelText5, "normal");
            // Every value view, including both shoe size views, gets the bold style.
            BaseLineMeasurementsActivity.applyTypeface(this.actualBottomSizeInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.actualBottomSizeInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.actualTopSizeInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.actualTopSizeInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.backLengthInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.backLengthInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.chestInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.chestInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.fullSleeveInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.fullSleeveInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.halfSleeveInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.halfSleeveInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.kneeLengthInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.kneeLengthInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.kurthiInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.kurthiInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.muscleInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.muscleInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.pinaforeLengthInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.pinaforeLengthInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.shoeSizeInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.shoeSizeInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.skirtInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.skirtInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.totalLengthInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.totalLengthInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.trouserLengthInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.trouserLengthInInchesText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.waistInCmText, "bold");
            BaseLineMeasurementsActivity.applyTypeface(this.waistInInchesText, "bold");
        }
    }
    /**
     * Reports true while either flag word is non-zero; right after construction this is true
     * because resetDirtyFlags leaves bit 0x4 set until the first pass clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            if (dirtyFlagsExtra != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the binding back into the first-pass state: only bit 0x4, which by itself matches both
     * the 0x5 and 0x6 masks, so the next pass recomputes every group and reapplies typefaces.
     */
    public void resetDirtyFlags() {
        synchronized (this) {
            // Overwrites any pending 0x1 or 0x2 bits, which makes no difference because 0x4 alone
            // already triggers every group those bits would.
            dirtyFlags = 0x4L;
            dirtyFlagsExtra = 0x0L;
        }
        // Called outside the lock; the base class schedules executeBindings, which then reads the
        // flags just set.
        requestRebind();
    }
}
