/*
 * Backs an autocomplete field with place suggestions from the Google Play services Places
 * GeoDataApi. The filter's performFiltering runs off the main thread and calls fetchPredictions,
 * which blocks for up to 60 seconds. It keeps only predictions whose secondary text mentions India
 * and builds parallel lists of display strings and place IDs. publishResults copies those into the
 * shared descriptions and placeIds lists on the main thread and notifies the view. Because the
 * lists stay index-aligned, a chosen description pairs with the place ID at the same position.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlacesAutoCompleteAdapter extends ArrayAdapter implements Filterable{

    /**
     * The last raw prediction list from fetchPredictions, overwritten on each filtering pass.
     */
    private ArrayList<com.google.android.gms.location.places.AutocompletePrediction> predictions;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private final CharacterStyle boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
    /**
     * Passing this null style to getFullText yields plain text with no spans.
     */
    private static final CharacterStyle NULL_TEXT = null;

    Context context;

    /**
     * These are the caller's own lists, cleared and refilled in place by publishResults, so the
     * caller sees each update through its references.
     */
    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> placeIds = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int resId, com.google.android.gms.common.api.GoogleApiClient apiClient, ArrayList<String> placeIds, ArrayList<String> descriptions){
        super(context, resId);
        this.context = context;
        this.apiClient = apiClient;
        this.placeIds = placeIds;
        this.descriptions = descriptions;
    }

    /**
     * Returns null when the client is not connected or the request fails, which performFiltering
     * treats as no matches; the blocking await is reached only from the filter's background step,
     * never from the main thread.
     */
    private ArrayList<com.google.android.gms.location.places.AutocompletePrediction> fetchPredictions(CharSequence constraint){
        if(!apiClient.isConnected())
            return null;

        ArrayList<Integer> filterTypes = new ArrayList<Integer>();
        filterTypes.add(Integer.valueOf(1007));
        filterTypes.add(Integer.valueOf(1005));

        com.google.android.gms.location.places.AutocompletePredictionBuffer results = com.google.android.gms.location.places.Places.GeoDataApi.getAutocompletePredictions(
                apiClient,constraint.toString(),null, null
        ).await(60, TimeUnit.SECONDS);

        // A failed buffer is released here because it will not be frozen; on success
        // freezeAndClose copies the predictions into a plain list and closes the buffer, so the
        // returned objects outlive it.
        if(!results.getStatus().isSuccess()){
            results.release();
            return null;
        }
        return com.google.android.gms.common.data.DataBufferUtils.freezeAndClose(results);
    }

    /**
     * Returns "" when there are no descriptions; a non-empty list is indexed directly.
     */
    public String getDescription(int position){
        if(descriptions.size()>0)
        return descriptions.get(position);
        return "";
    }

    @Override
    public int getCount() {
        // The count follows descriptions, so the dropdown shows only the India-filtered matches.
        return descriptions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if(resultValue instanceof com.google.android.gms.location.places.AutocompletePrediction){
                    return ((com.google.android.gms.location.places.AutocompletePrediction)resultValue).getFullText(NULL_TEXT);
                }
                return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves the results empty with count 0, which publishResults
                // treats as invalidation.
                if(constraint!=null){
                    predictions = fetchPredictions(constraint);
                    ArrayList<String> newDescriptions = new ArrayList<>();
                    ArrayList<String> newPlaceIds = new ArrayList<>();
                    // only predictions located in India are offered
                    for(int i=0;predictions!=null && i<predictions.size();i++){
                        // Matching is case-sensitive on two spellings, so "India" and "INDIA" pass
                        // but "india" does not.
                        if(predictions.get(i).getSecondaryText(boldStyle).toString().contains("India") || predictions.get(i).getSecondaryText(boldStyle).toString().contains("INDIA")) {
                            // Joins primary and secondary text, e.g. "Main Road" and "Pune,
                            // Maharashtra, India" become "Main Road, Pune, Maharashtra, India";
                            // string concatenation drops the bold spans.
                            newDescriptions.add(predictions.get(i).getPrimaryText(boldStyle) + ", " + predictions.get(i).getSecondaryText(boldStyle));
                            newPlaceIds.add(predictions.get(i).getPlaceId());
                        }
                    }
                    // Both lists travel in one array so publishResults can replace them together
                    // and keep their indexes aligned.
                    results.values = new Object[]{newDescriptions, newPlaceIds};
                    results.count = newDescriptions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so clearing and refilling here keeps the
                // lists from changing under background work while the dropdown reads them.
                if(results!=null && results.values instanceof Object[]){
                    Object[] lists = (Object[]) results.values;
                    descriptions.clear();
                    placeIds.clear();
                    descriptions.addAll((ArrayList<String>) lists[0]);
                    placeIds.addAll((ArrayList<String>) lists[1]);
                }
                // With matches the dropdown is refreshed; zero matches or a null constraint
                // invalidate it instead.
                if(results!=null && results.count>0){
                    notifyDataSetChanged();
                }else{
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Object getItem(int i) {
        // Returns the description string, not the prediction, so the filter's default conversion
        // supplies the text placed in the field.
        return getDescription(i);
    }
}
