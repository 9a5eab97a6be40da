// Stand-in for Play services maps (not served): LatLngBounds, the type of GeoDataApi's bounds parameter only.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
