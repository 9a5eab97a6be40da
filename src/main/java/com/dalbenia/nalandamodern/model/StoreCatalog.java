/*
 * Mutable holder for a catalog page: page size and current page, search text, a maximum price, an
 * average rating, product and total counts, and a list of ProductCategory groups. Nothing here
 * computes a value: each count and the average are whatever their setters last stored.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class StoreCatalog {

    /**
     * Neither paging value is range-checked, and both default to 0. As an example of the
     * arithmetic callers must do themselves, a page size of 20 with a totalCount of 45 needs three
     * pages, rounding up.
     */
    private int pageSize;
    private int currentPage;
    private String searchText;
    private int maxPrice;
    private double averageRating;
    /**
     * productCount and totalCount are independent fields, so nothing makes them agree.
     */
    private int productCount;
    private int totalCount;
    /**
     * Holds the list passed to setCategories by reference, and is null until it is set.
     */
    private ArrayList<ProductCategory> categories;

    public StoreCatalog() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setCategories(ArrayList<ProductCategory> categories) {
        this.categories = categories;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<ProductCategory> getCategories() {
        return categories;
    }
}
