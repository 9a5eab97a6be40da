// Stand-in for Play services places, legacy GeoDataApi (not served; Google service): an autocomplete filter (type only).
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
