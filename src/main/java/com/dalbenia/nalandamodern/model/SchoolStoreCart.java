/*
 * Mutable holder for a cart line: item name, plus quantity, price, discount and total as ints, and
 * a list of SchoolStoreItemsModelClass objects. No arithmetic happens here: total is whatever
 * setTotal last stored, not a value computed from price, quantity and discount.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class SchoolStoreCart {
    private String itemName;
    /**
     * All amounts are ints, so fractional prices or discounts cannot be held.
     */
    private int quantity;
    private int price;
    private int discount;
    private int total;
    /**
     * setItems stores the caller's list itself, and the field is null until it is set.
     */
    private ArrayList<SchoolStoreItemsModelClass> items;

    public SchoolStoreCart() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItems(ArrayList<SchoolStoreItemsModelClass> items) {
        this.items = items;
    }

    public int getDiscount() {
        return discount;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public ArrayList<SchoolStoreItemsModelClass> getItems() {
        return items;
    }
}
