/*
 * Mutable holder for one store item: name, maximum order, unit price, quantity, total amount,
 * image URL, position, description, details, availability and category. It implements
 * Serializable, and every field is a String, primitive or boolean, so the whole object can be
 * serialized as one unit, for example as a Serializable extra.
 */
package com.dalbenia.nalandamodern.model;

import java.io.Serializable;

public class SchoolStoreItem implements Serializable {

    private String itemName;
    /**
     * setQuantity accepts any int without comparing it to maxOrder.
     */
    private int maxOrder;
    /**
     * Prices are doubles, so sums can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double unitPrice;
    private int quantity;
    /**
     * totalAmount is stored, not derived. Changing quantity or unitPrice leaves it as it was, so
     * unitPrice 25.0 with quantity 3 reads 75.0 only after setTotalAmount(75.0).
     */
    private double totalAmount;
    private String imageUrl;
    private int itemPosition;
    private String description;
    private String details;
    private boolean available;
    private String category;

    public SchoolStoreItem() {
    }

    public String getCategory() {
        return category;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns itemName so adapters and logs show the item by name, or null if it is unset.
     */
    @Override
    public String toString() {
        return itemName;
    }

}
