/*
 * Describes one store item, keeping its catalogue data (code, stock, order limits, prices, size
 * and tax) alongside the Android views that show it. Only the data fields cross process or screen
 * boundaries. writeToParcel writes them in one fixed sequence and the Parcel constructor reads
 * them back in the same sequence, so the two must be changed together. CREATOR is what the
 * platform calls to rebuild instances from a Parcel. The view fields are never parcelled, so a
 * rebuilt object has them null until they are set again.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolStoreIndividualItemsModelClass   implements Parcelable, Serializable
{
	/**
	 * The fields from code through colours are all parcelled, and their declaration order is the
	 * same as the parcel order.
	 */
	private String code;
	private int variantId;
	private int quantity;
	private int stock;
	/**
	 * Written to the parcel as a single byte, 1 for true and 0 for false, as is selected.
	 */
	private boolean available;
	private int orderMin;
	private int orderStep;
	private int sortOrder;
	private int packSize;
	private int position;
	private boolean selected;
	private int discount;
	private String description;
	private int reviewCount;
	private int pageCount;
	private String imageUrl;
	private String name;
	private String category;
	/**
	 * The three price values are written as doubles, so fractional amounts such as 49.5 survive
	 * parcelling unchanged.
	 */
	private double price;
	private double mrp;
	private double salePrice;
	private int weight;
	private double length;
	private double height;
	private int tax;
	/**
	 * Written with writeList and read with readArrayList, so every element must be a value the
	 * Parcel can write, and a null list round-trips as null.
	 */
	private ArrayList<SchoolStoreIndividualItemColoursModelClass> colours;

	/**
	 * Held for the screen that binds this item; writeToParcel skips it.
	 */
	private ImageView imageView;
	private TextView countLabel, priceLabel, mrpLabel, titleLabel, descriptionLabel,stockLabel, discountLabel, ratingLabel, quantityLabel;
	/**
	 * Like imageView, these label and layout views are not parcelled and come back null after the
	 * object is recreated from a Parcel.
	 */
	private RelativeLayout containerLayout, leftLayout, rightLayout;

	/**
	 * Leaves numbers at 0, booleans false and references null; callers fill the object through the
	 * setters.
	 */
	public SchoolStoreIndividualItemsModelClass() {
	}

	/**
	 * Rebuilds an item by reading each value in exactly the order writeToParcel wrote it. A Parcel
	 * has no field names, so swapping two reads of the same type silently mixes values, and a type
	 * mismatch corrupts every read after it.
	 */
	public SchoolStoreIndividualItemsModelClass(Parcel parcel)
	{

		code = parcel.readString();
		variantId = parcel.readInt();
		quantity = parcel.readInt();
		stock = parcel.readInt();
		// A byte of 1 gives true and 0 gives false; any nonzero byte counts as true.
		available = (parcel.readByte() != 0);
		orderMin = parcel.readInt();
		orderStep = parcel.readInt();
		sortOrder = parcel.readInt();
		packSize = parcel.readInt();
		position = parcel.readInt();
		selected = (parcel.readByte() != 0);
		discount = parcel.readInt();
		description = parcel.readString();
		reviewCount = parcel.readInt();
		pageCount = parcel.readInt();
		imageUrl = parcel.readString();
		name = parcel.readString();
		category = parcel.readString();
		price = parcel.readDouble();
		mrp = parcel.readDouble();
		salePrice = parcel.readDouble();
		weight = parcel.readInt();
		length = parcel.readDouble();
		height = parcel.readDouble();
		tax = parcel.readInt();
		// The colour class's loader lets the Parcel find the element class when it rebuilds each
		// list entry.
		colours = parcel.readArrayList(SchoolStoreIndividualItemColoursModelClass.class.getClassLoader());
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getCountLabel() {
		return countLabel;
	}

	public RelativeLayout getContainerLayout() {
		return containerLayout;
	}

	public double getMrp() {
		return mrp;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setLeftLayout(RelativeLayout leftLayout) {
		this.leftLayout = leftLayout;
	}

	public void setRightLayout(RelativeLayout rightLayout) {
		this.rightLayout = rightLayout;
	}

	public void setQuantityLabel(TextView quantityLabel) {
		this.quantityLabel = quantityLabel;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setContainerLayout(RelativeLayout containerLayout) {
		this.containerLayout = containerLayout;
	}

	public void setPriceLabel(TextView priceLabel) {
		this.priceLabel = priceLabel;
	}

	public void setMrpLabel(TextView mrpLabel) {
		this.mrpLabel = mrpLabel;
	}

	public void setTitleLabel(TextView titleLabel) {
		this.titleLabel = titleLabel;
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}

	public void setDescriptionLabel(TextView descriptionLabel) {
		this.descriptionLabel = descriptionLabel;
	}

	public RelativeLayout getRightLayout() {
		return rightLayout;
	}

	public void setStockLabel(TextView stockLabel) {
		this.stockLabel = stockLabel;
	}

	public TextView getQuantityLabel() {
		return quantityLabel;
	}

	public void setDiscountLabel(TextView discountLabel) {
		this.discountLabel = discountLabel;
	}

	public String getCategory() {
		return category;
	}

	public void setRatingLabel(TextView ratingLabel) {
		this.ratingLabel = ratingLabel;
	}

	public void setCountLabel(TextView countLabel) {
		this.countLabel = countLabel;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}


	public int getPackSize() {
		return packSize;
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
	public String getImageUrl()
	{
		return imageUrl;
	}
	public String getCode()
	{
		return code;
	}
	public void setVariantId(int variantId)
	{
		this.variantId = variantId;
	}
	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	public void setOrderMin(int orderMin) {
		this.orderMin = orderMin;
	}
	public void setOrderStep(int orderStep) {
		this.orderStep = orderStep;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public void setPackSize(int packSize) {
		this.packSize = packSize;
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
	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
	public void setMrp(double mrp) {
		this.mrp = mrp;
	}
	public void setColours(ArrayList<SchoolStoreIndividualItemColoursModelClass> colours)
	{
		this.colours = colours;
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}
	public void setHeight(double height)
	{
		this.height = height;
	}
	public void setLength(double length)
	{
		this.length = length;
	}
	public int getDiscount()
	{
		return discount;
	}
	public int getReviewCount()
	{
		return reviewCount;
	}

	public int getStock() {
		return stock;
	}

	public TextView getStockLabel() {
		return stockLabel;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public int getWeight()
	{
		return weight;
	}

	public String getDescription()
	{
		return description;
	}
	public ArrayList<SchoolStoreIndividualItemColoursModelClass> getColours()
	{
		return colours;
	}

	public int getQuantity()
	{
		return quantity;
	}
	public String getName()
	{
		return name;
	}
	public double getPrice()
	{
		return price;
	}
	public TextView getPriceLabel() {
		return priceLabel;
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

	public TextView getDiscountLabel() {
		return discountLabel;
	}
	public TextView getRatingLabel() {
		return ratingLabel;
	}

	/**
	 * Returns 0 because nothing written here is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes every data field in declaration order and ignores flags. Booleans go out as bytes and
	 * the colour list goes last, so the constructor must read in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(code);
		dest.writeInt(variantId);
		dest.writeInt(quantity);
		dest.writeInt(stock);
		// For example, available set to true writes byte 1, which the constructor reads back as
		// true.
		dest.writeByte((byte) (available ? 1 : 0));
		dest.writeInt(orderMin);
		dest.writeInt(orderStep);
		dest.writeInt(sortOrder);
		dest.writeInt(packSize);
		dest.writeInt(position);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeInt(discount);
		dest.writeString(description);
		dest.writeInt(reviewCount);
		dest.writeInt(pageCount);
		dest.writeString(imageUrl);
		dest.writeString(name);
		dest.writeString(category);
		dest.writeDouble(price);
		dest.writeDouble(mrp);
		dest.writeDouble(salePrice);
		dest.writeInt(weight);
		dest.writeDouble(length);
		dest.writeDouble(height);
		dest.writeInt(tax);
		// A null colours list writes a marker that readArrayList turns back into null.
		dest.writeList(colours);
	}
	/**
	 * The platform finds this public static field by the name CREATOR when it rebuilds instances;
	 * createFromParcel hands the Parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<SchoolStoreIndividualItemsModelClass> CREATOR = new Parcelable.Creator<SchoolStoreIndividualItemsModelClass>()
	{

		@Override
		public SchoolStoreIndividualItemsModelClass createFromParcel(Parcel source)
		{

			return new SchoolStoreIndividualItemsModelClass(source);
		}
		@Override
		public SchoolStoreIndividualItemsModelClass[] newArray(int size)
		{

			// Returns an array of the requested size whose slots are all null.
			return new SchoolStoreIndividualItemsModelClass[size];
		}
	};

}
