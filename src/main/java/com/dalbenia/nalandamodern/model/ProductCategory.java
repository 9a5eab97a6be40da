/*
 * Groups ProductCard objects under a category ID and name. setProducts stores the given list
 * itself, not a copy, so later changes to that list show through getProducts.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class ProductCategory {

    private int categoryId;
    private String categoryName;
    /**
     * Null until setProducts is called.
     */
    private ArrayList<ProductCard> products;

    public ProductCategory() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setProducts(ArrayList<ProductCard> products) {
        this.products = products;
    }

    public ArrayList<ProductCard> getProducts() {
        return products;
    }
}
