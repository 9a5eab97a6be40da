/*
 * Describes one store catalogue item with its text data, prices, dimensions, order limits and
 * ratings, together with the views that display it. writeToParcel packs the eight strings into one
 * String array and the three flags into one boolean array. It then writes the doubles, the ints
 * and the colour list. The Parcel constructor unpacks them in the same order and at the same
 * indexes, so both sides must change together. CREATOR rebuilds instances from a Parcel, and the
 * view fields are not parcelled, so they come back null.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolStoreItemsModelClass   implements Parcelable, Serializable
{
	/**
	 * The eight string fields from code through brand travel as one array; their declaration order
	 * is the array's index order, with code at 0 and brand at 7.
	 */
	private String code;
	private String name;
	private String description;
	private String imageUrl;
	private String thumbnailUrl;
	private String category;
	private String subCategory;
	private String brand;
	/**
	 * featured, selected and available travel together in a three-element boolean array at indexes
	 * 0, 1 and 2.
	 */
	private boolean featured;
	/**
	 * The doubles from price to volume are written one by one after the two arrays, in this
	 * declaration order.
	 */
	private double price;
	private double mrp;
	private double salePrice;
	private double width;
	private double height;
	private double weight;
	private double volume;
	/**
	 * The ints from itemId to position follow the doubles in this declaration order; the setters
	 * store values without range checks.
	 */
	private int itemId;
	private int colourId;
	private int sizeId;
	private int quantity;
	private int stock;
	private int minOrder;
	private int maxOrder;
	private int sortOrder;
	private int pageNumber;
	private int rating;
	private int reviewCount;
	private int discount;
	private int categoryId;
	private int packSize;
	private int pageCount;
	private int orderStep;
	private int position;
	private boolean selected;
	private boolean available;

	//Views
	private ImageView thumbnail, badgeImage;
	/**
	 * These views, like thumbnail and badgeImage, are held for binding only and are skipped by
	 * writeToParcel.
	 */
	private TextView countLabel, priceLabel, mrpLabel, titleLabel, descriptionLabel,stockLabel, discountLabel, ratingLabel;

	//Colours
	private ArrayList<SchoolStoreItem> colours;

	/**
	 * Leaves numbers at 0, flags false and references null for the setters to fill.
	 */
	public SchoolStoreItemsModelClass() {
	}

	/**
	 * Rebuilds an item from a Parcel that writeToParcel wrote, reading the arrays, then the
	 * doubles, the ints and the list. A Parcel carries no field names, so any reordering on one
	 * side mixes up values.
	 */
	public SchoolStoreItemsModelClass(Parcel parcel)
	{
		// The array must be sized 8, the same length writeToParcel wrote, because
		// Parcel.readStringArray rejects an array whose length differs from the stored count.
		String[] stringData = new String[8];

		parcel.readStringArray(stringData);
		// If the written array were {"A1", "Pen", ...}, "A1" would land in code and "Pen" in name.
		// Adding a string field means growing both arrays and both index lists.
		code = stringData[0];
		name = stringData[1];
		description = stringData[2];
		imageUrl = stringData[3];
		thumbnailUrl = stringData[4];
		category = stringData[5];
		subCategory = stringData[6];
		brand = stringData[7];
		// Sized 3 to match the boolean array written; readBooleanArray likewise needs equal
		// lengths.
		boolean[] array = new boolean[3];
		parcel.readBooleanArray(array);
		featured = array[0];
		selected = array[1];
		available = array[2];
		// The doubles come next, in the same order as the writeDouble calls.
		price = parcel.readDouble();
		mrp = parcel.readDouble();
		salePrice = parcel.readDouble();
		width = parcel.readDouble();
		height = parcel.readDouble();
		weight = parcel.readDouble();
		volume = parcel.readDouble();
		// The ints follow, itemId first and position last, matching the writeInt sequence.
		itemId = parcel.readInt();
		colourId = parcel.readInt();
		sizeId = parcel.readInt();
		quantity = parcel.readInt();
		stock = parcel.readInt();
		minOrder = parcel.readInt();
		maxOrder = parcel.readInt();
		sortOrder = parcel.readInt();
		pageNumber = parcel.readInt();
		rating = parcel.readInt();
		reviewCount = parcel.readInt();
		discount = parcel.readInt();
		categoryId = parcel.readInt();
		packSize = parcel.readInt();
		pageCount = parcel.readInt();
		orderStep = parcel.readInt();
		position = parcel.readInt();
		// The loader of SchoolStoreItem lets the Parcel rebuild each list element; a null list
		// written by writeList reads back as null.
		colours = parcel.readArrayList(SchoolStoreItem.class.getClassLoader());
	}

	public ImageView getThumbnail() {
		return thumbnail;
	}


	public void setThumbnail(ImageView thumbnail) {
		this.thumbnail = thumbnail;
	}

	public ImageView getBadgeImage() {
		return badgeImage;
	}

	public void setBadgeImage(ImageView badgeImage) {
		this.badgeImage = badgeImage;
	}

	public TextView getStockLabel() {
		return stockLabel;
	}

	public TextView getCountLabel() {
		return countLabel;
	}

	public double getMrp() {
		return mrp;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setStockLabel(TextView stockLabel) {
		this.stockLabel = stockLabel;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSubCategory()
	{return subCategory;
	}

	public double getHeight() {
		return height;
	}

	public void setDescriptionLabel(TextView descriptionLabel) {
		this.descriptionLabel = descriptionLabel;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public int getPosition() {
		return position;
	}

	public void setCountLabel(TextView countLabel) {
		this.countLabel = countLabel;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setMrp(double mrp) {
		this.mrp = mrp;
	}

	public void setTitleLabel(TextView titleLabel) {
		this.titleLabel = titleLabel;
	}
	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}
	public void setReviewCount(int reviewCount)
	{
		this.reviewCount = reviewCount;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public void setPosition(int position)
	{
		this.position = position;
	}
	public void setDiscount(int discount)
	{
		this.discount = discount;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	public int getPackSize() {
		return packSize;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setPackSize(int packSize) {
		this.packSize = packSize;
	}
	public void setPriceLabel(TextView priceLabel) {
		this.priceLabel = priceLabel;
	}
	public void setMrpLabel(TextView mrpLabel) {
		this.mrpLabel = mrpLabel;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
	public void setColours(ArrayList<SchoolStoreItem> colours) {
		this.colours = colours;
	}

	public void setWeight(double weight)
	{
		this.weight = weight;
	}
	public void setHeight(double height)
	{
		this.height = height;
	}

	public void setVolume(double volume)
	{
		this.volume = volume;
	}


	public void setOrderStep(int orderStep) {
		this.orderStep = orderStep;
	}

	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setMinOrder(int minOrder) {
		this.minOrder = minOrder;
	}

	public void setColourId(int colourId)
	{
		this.colourId = colourId;
	}
	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
	}
	public void setSizeId(int sizeId) {
		this.sizeId = sizeId;
	}

	public void setMaxOrder(int maxOrder) {
		this.maxOrder = maxOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setDiscountLabel(TextView discountLabel) {
		this.discountLabel = discountLabel;
	}
	public void setRatingLabel(TextView ratingLabel) {
		this.ratingLabel = ratingLabel;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
	public boolean isAvailable() {
		return available;
	}
	public boolean isFeatured() {
		return featured;
	}
	public int getItemId() {
		return itemId;
	}
	public int getRating() {
		return rating;
	}
	public int getColourId()
	{
		return colourId;
	}
	public int getSizeId()
	{
		return sizeId;
	}
	/**
	 * Returns the stock field; it is the only getter for stock in this class.
	 */
	public int getStocks()
	{
		return stock;
	}
	public int getMinOrder()
	{
		return minOrder;
	}

	public int getMaxOrder()
	{
		return maxOrder;
	}

	public int getOrderStep() {
		return orderStep;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}
	public int getPageNumber()
	{
		return pageNumber;
	}
	public int getDiscount()
	{
		return discount;
	}
	public int getCategoryId()
	{
		return categoryId;
	}

	public String getThumbnailUrl()
	{
		return thumbnailUrl;
	}
	public String getCategory()
	{
		return category;
	}
	public ArrayList<SchoolStoreItem> getColours()
	{
		return colours;
	}
	public int getPageCount()
	{
		return pageCount;
	}
	public int getReviewCount()
	{
		return reviewCount;
	}

	public String getCode() {
		return code;
	}

	public String getName()
	{
		return name;
	}
	public String getDescription()
	{
		return description;
	}

	public double getWeight()
	{
		return weight;
	}

	public double getVolume()
	{
		return volume;
	}

	public double getPrice()
	{
		return price;
	}
	public TextView getPriceLabel() {
		return priceLabel;
	}

	public double getSalePrice()
	{
		return salePrice;
	}

	public TextView getMrpLabel() {
		return mrpLabel;
	}
	public TextView getTitleLabel() {
		return titleLabel;
	}
	public TextView getDescriptionLabel() {
		return descriptionLabel;
	}

	public double getWidth()
	{
		return width;
	}

	public TextView getDiscountLabel() {
		return discountLabel;
	}
	public TextView getRatingLabel() {
		return ratingLabel;
	}

	/**
	 * Returns 0 since nothing written is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Serializes the data fields in the order the Parcel constructor expects; flags is not used,
	 * and the view fields are left out.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Builds a fresh eight-element array on each call; null strings are allowed in it and read
		// back as null.
		dest.writeStringArray(new String[] {this.code, this.name, this.description, this.imageUrl, this.thumbnailUrl, this.category, this.subCategory, this.brand});
		// Index 0 is featured, 1 is selected and 2 is available, matching how the constructor
		// unpacks them.
		dest.writeBooleanArray(new boolean[] {this.featured, this.selected, this.available});
		dest.writeDouble(price);
		dest.writeDouble(mrp);
		dest.writeDouble(salePrice);
		dest.writeDouble(width);
		dest.writeDouble(height);
		dest.writeDouble(weight);
		dest.writeDouble(volume);
		dest.writeInt(itemId);
		dest.writeInt(colourId);
		dest.writeInt(sizeId);
		dest.writeInt(quantity);
		dest.writeInt(stock);
		dest.writeInt(minOrder);
		dest.writeInt(maxOrder);
		dest.writeInt(sortOrder);
		dest.writeInt(pageNumber);
		dest.writeInt(rating);
		dest.writeInt(reviewCount);
		dest.writeInt(discount);
		dest.writeInt(categoryId);
		dest.writeInt(packSize);
		dest.writeInt(pageCount);
		dest.writeInt(orderStep);
		dest.writeInt(position);
		// Written last, so the constructor's readArrayList must remain its final read.
		dest.writeList(colours);
	}

	/**
	 * The platform looks this field up by the name CREATOR; each createFromParcel call hands the
	 * Parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{

		@Override
		public SchoolStoreItemsModelClass createFromParcel(Parcel source)
		{

			return new SchoolStoreItemsModelClass(source);
		}
		@Override
		public SchoolStoreItemsModelClass[] newArray(int size)
		{

			// Returns a null-filled array of the requested size.
			return new SchoolStoreItemsModelClass[size];
		}
	};

}
