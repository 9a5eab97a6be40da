/*
 * Mutable set of position and query parameters: coordinates, accuracy, altitude, speed, a radius
 * and a distance, a map zoom, paging by index and size, a search text and a sort order. All
 * numbers default to zero and both strings to null until set.
 */
package com.dalbenia.nalandamodern.model;

public class LocationModel {

    /**
     * latitude and longitude have setters only, but code in the same package can still read these
     * package-private fields directly.
     */
    double latitude, longitude, accuracy, altitude, speed;
    double radius, distance;
    /**
     * pageIndex and pageSize are stored without bounds checks. If a caller computes an offset as
     * pageIndex times pageSize, index 2 with size 20 gives 40.
     */
    int zoom, pageIndex, pageSize;
    String searchText, sortOrder;

    public int getPageSize() {
        return pageSize;
    }

    /**
     * radius and distance carry no unit in this class, so callers must agree on one; mixing metres
     * and kilometres would shift results by a factor of 1000.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public double getRadius() {
        return radius;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public double getDistance() {
        return distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getZoom() {
        return zoom;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getSpeed() {
        return speed;
    }
}
