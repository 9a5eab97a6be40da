/*
 * Binds school store products to list or grid rows and lets the user pick a colour, a size and a
 * quantity, keeping each row's prices and cart state in step with the server. getView attaches
 * click listeners once per new row and stores the row's widgets on the item model. It then picks a
 * colour and a size (applyColour, applySize), marks whether that variant is already in the cart
 * (updateCartQuantity) and recomputes totals (updatePrices). Cart edits run SaveCartTask, which on
 * success starts CartItemsTask to reload the cart JSON held in cartItems and refresh the row and
 * the activity's cart count. The size chart link runs SizeChartTask, and shoe charts first add a
 * BaseLineTask lookup before the chart is drawn.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolStoreIndividualItemCatsActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreIndividualItemDetailActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemColoursModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemSizesModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreIndividualItemsModelClass;
import com.dalbenia.nalandamodern.model.ShirtSize;
import com.dalbenia.nalandamodern.model.ShoeSizeSet;
import com.dalbenia.nalandamodern.model.SchoolStoreSizes;
import com.dalbenia.nalandamodern.model.SkirtSize;
import com.dalbenia.nalandamodern.model.UniformMeasurements;
import com.dalbenia.nalandamodern.model.ShoeMeasurement;
import com.dalbenia.nalandamodern.model.UniformMeasurement;
import com.dalbenia.nalandamodern.model.PantsSize;
import com.dalbenia.nalandamodern.model.DressSize;
import com.dalbenia.nalandamodern.model.ProductSize;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On the item model, category holds the chosen colour name, name the chosen size, pageCount the
 * chosen variant's item id, reviewCount the cart quantity and packSize the default quantity.
 * salePrice and weight hold the tax value and tax type, and length and height receive the computed
 * total and GST.
 */
public class SchoolStoreItemsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument. Positions stored in view tags index straight into this
     * list.
     */
    private ArrayList<SchoolStoreIndividualItemsModelClass> items =new ArrayList<SchoolStoreIndividualItemsModelClass>();
    private LayoutInflater inflater;
    private Typeface typeface;
    private SharedPreferences preferences;
    /**
     * True inflates the list row layout and false the grid row layout. Both must provide the same
     * view ids, because one holder setup in getView serves both.
     */
    private boolean listOrGrid ;
    private LoadingDialog loadingDialog;
    private String studentGuid;
    private int organizationId;
    private int enrollmentId;
    private Activity activity;
    /**
     * Position of the row most recently bound by getView. The binding code reads this field
     * instead of the parameter.
     */
    private int currentPosition;
    private ConnectivityManager cm;
    private TextView sizeLabel;
    private int selectedSizeId;
    /**
     * JSON array text of cart entries, each carrying ItemName, Size, Colour, ItemId and Quantity.
     * It starts as the constructor argument and is replaced by each CartItemsTask result; an empty
     * array leaves every row showing Add to cart.
     */
    private String cartItems = "[]";
    /**
     * Size chart dialog, built once in setupSizeChartDialog. SizeChartTask and BaseLineTask refill
     * its child views.
     */
    private Dialog dialog = null;
    /**
     * Single list dialog shared by the size and colour pickers. Each picker retitles it and
     * rebinds its OK button and list before showing it.
     */
    private Dialog sizePopUp = null;
    private ImageView imgClose;
    private LinearLayout llSizeChart;
    private TextView txvNoData;
    private LinearLayout llShoeSizeInInches;
    private TextView txvShoeSizeInInches;
    private TextView Title;
    private int categoryId;
    /**
     * Index tapped in the shared picker list, or -1 when nothing is chosen. OK applies a choice
     * only when this is above -1.
     */
    private int selectedIndex;
    /**
     * Elapsed-realtime timestamp of the last accepted OK press. Both pickers share it to ignore
     * presses that come within 1000 ms.
     */
    private long mLastClickTime = 0;

    /**
     * Reads the student GUID and the organization and enrollment ids from preferences, defaulting
     * the ids to 0 when absent. A stored id that is not an integer makes Integer.parseInt throw
     * here. The picker dialog and the size chart dialog are created once here and reused for every
     * row.
     */
    public SchoolStoreItemsAdapter(Context context,Activity act,ArrayList<SchoolStoreIndividualItemsModelClass> itemsModelClasses,boolean isListOrGrid,int categoryId,String items){

        this.context                    = context;
        this.activity                   = act;
        this.items                      = itemsModelClasses;
        this.listOrGrid                 = isListOrGrid;
        this.categoryId                 = categoryId;
        this.cartItems                  = items;
        inflater                        = (LayoutInflater)this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        typeface                        = AppUtils.getTypeface(context);
        preferences                     = AppUtils.getPreferences(context);
        loadingDialog                   = new LoadingDialog(act, R.drawable.spinner_loading_imag);
        studentGuid                     = preferences.getString("StudentGUID", "");
        organizationId                  = Integer.parseInt(preferences.getString("orgnizationIdKey", "0"));
        enrollmentId                    = Integer.parseInt(preferences.getString("studentEnrollmentIdKey", "0"));
        sizePopUp = new Dialog(act);
        sizePopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizePopUp.setContentView(R.layout.dialog_list);
        sizePopUp.setCancelable(true);
        Title = (TextView) sizePopUp.findViewById(R.id.txv_header);
        Title.setTypeface(typeface);

        setupSizeChartDialog();
    }

    /**
     * Builds the size chart dialog once and caches its chart container, no-data text and shoe-size
     * row for the chart tasks to fill. The close button dismisses the dialog only while it is
     * showing.
     */
    private void setupSizeChartDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_size_chart);
        dialog.setCancelable(true);

        imgClose = (ImageView) dialog.findViewById(R.id.img_close);
        llSizeChart = (LinearLayout) dialog.findViewById(R.id.ll_size_chart);
        txvNoData = (TextView) dialog.findViewById(R.id.txv_no_data);
        llShoeSizeInInches = (LinearLayout) dialog.findViewById(R.id.ll_shoe_size_in_inches);
        txvShoeSizeInInches = (TextView) dialog.findViewById(R.id.txv_shoe_size_in_inches);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of a model. The row listeners read positions from view tags and
        // index items directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        currentPosition = i;
        ItemViewHolder holder ;
        if (view == null){
            holder = new ItemViewHolder();

            if (listOrGrid){

                view = inflater.inflate(R.layout.list_item_school_store_individual_items,null);
            }else{

                view = inflater.inflate(R.layout.grid_item_school_store_individual_items,null);
            }

            holder.brandName                = (TextView)view.findViewById(R.id.txv_brand_name);
            holder.itemName                 = (TextView)view.findViewById(R.id.txv_item_name);
            holder.itemPrice                = (TextView)view.findViewById(R.id.txv_item_price);
            holder.txvMrp                   = (TextView)view.findViewById(R.id.txv_mrp);
            holder.txvTotal                 = (TextView)view.findViewById(R.id.txv_total);
            holder.txvGst                   = (TextView)view.findViewById(R.id.txv_gst);
            holder.txvQuantity              = (TextView)view.findViewById(R.id.txv_quantity);
            holder.txvColour                = (TextView)view.findViewById(R.id.txv_colour);
            holder.txvSize                  = (TextView)view.findViewById(R.id.txv_size);
            holder.txvSizeChart             = (TextView) view.findViewById(R.id.txv_size_chart);
            holder.txvAddToCart             = (TextView)view.findViewById(R.id.txv_add_to_cart);
            holder.imgItem                  = (ImageView)view.findViewById(R.id.img_item);
            holder.imgMinus                 = (ImageView)view.findViewById(R.id.img_minus);
            holder.imgPlus                  = (ImageView)view.findViewById(R.id.img_plus);
            holder.rl_size                  = (RelativeLayout) view.findViewById(R.id.rl_size);
            holder.rl_colour                = (RelativeLayout) view.findViewById(R.id.rl_colour);
            holder.rl_img_item              = (RelativeLayout) view.findViewById(R.id.rl_img_item);
            holder.rl_quanity               = (RelativeLayout) view.findViewById(R.id.rl_quantity);

            holder.brandName.setTypeface(typeface);
            holder.itemName.setTypeface(typeface, Typeface.BOLD);
            holder.itemPrice.setTypeface(typeface, Typeface.BOLD);
            holder.txvMrp.setTypeface(typeface);
            holder.txvTotal.setTypeface(typeface,Typeface.BOLD);
            holder.txvGst.setTypeface(typeface);
            holder.txvQuantity.setTypeface(typeface,Typeface.BOLD);
            holder.txvSizeChart.setTypeface(typeface, Typeface.BOLD);
            holder.txvAddToCart.setTypeface(typeface, Typeface.BOLD);
            holder.txvSize.setTypeface(typeface, Typeface.BOLD);
            holder.txvColour.setTypeface(typeface, Typeface.BOLD);

            // Draws the MRP with a strike-through. updatePrices shows it only when it is above the
            // selling price.
            holder.txvMrp.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // New rows start with Add to cart visible and the quantity stepper, total and GST
            // hidden. updateCartQuantity later swaps Add to cart for the stepper and total when
            // the variant is in the cart.
            holder.txvAddToCart.setVisibility(View.VISIBLE);
            holder.rl_quanity.setVisibility(View.GONE);
            holder.txvTotal.setVisibility(View.GONE);
            holder.txvGst.setVisibility(View.GONE);
            holder.txvSizeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Getter values are passed to the size chart in this order: getQuantity as the
                    // item id, getDiscount as the sub-category id, getStock as the chart type, and
                    // getPageCount (the variant item id set by applySize) as the colour id.
                    int position            = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    String itemName         = modelClass.getDescription();
                    int itemId              = modelClass.getQuantity();
                    int subCategoryId       = modelClass.getDiscount();
                    int chartType           = modelClass.getStock();
                    int colourId            = modelClass.getPageCount();

                    loadSizeChart(itemId,subCategoryId,itemName,chartType,colourId);

                }
            });
            holder.txvAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    // Adding starts at the pack size. It is copied into reviewCount so the stepper
                    // and updatePrices show it, and the same count is sent to the server.
                    int quantity = modelClass.getPackSize();
                    modelClass.setReviewCount(quantity); // total quantity copying to review quantity for sending items
                    notifyDataSetChanged();

                    saveCartItem(modelClass, quantity);
                }
            });
            holder.imgPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    int pos = modelClass.getReviewCount();
                    // Caps the quantity at 19. A press at 19 changes nothing and sends no save,
                    // but the list is still refreshed.
                    if (pos < 19){
                        pos     = pos+1;
                        modelClass.setReviewCount(pos);
                        updatePrices(modelClass);
                        saveCartItem(modelClass,pos);

                    }
                    notifyDataSetChanged();
                }
            });
            holder.imgMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    int pos = modelClass.getReviewCount();
                    // Stepping down from 1 resets the shown count to the pack size rather than 0.
                    // For example, with pack size 2 and count 1, the row shows 2.
                    pos = pos - 1;
                    if (pos == 0){
                        modelClass.setReviewCount(modelClass.getPackSize());
                    }else {
                        modelClass.setReviewCount(pos);
                    }
                    updatePrices(modelClass);
                    notifyDataSetChanged();
                    saveCartItem(modelClass,pos);
                }
            });
            holder.rl_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    // Opens the shared picker with the sizes of this model's chosen colour.
                    showSizePicker(modelClass);
                }
            });
            holder.rl_colour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    // Opens the shared picker with this model's colours. Choosing one re-picks a
                    // size inside that colour.
                    showColourPicker(modelClass);
                }
            });
            holder.rl_img_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    SchoolStoreIndividualItemsModelClass modelClass = items.get(position);
                    // Passes the whole model as a Serializable extra. NEW_TASK lets the start
                    // succeed when context is not an Activity.
                    Intent intent = new Intent(context, SchoolStoreIndividualItemDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ItemsModel",(Serializable) modelClass);
                    context.startActivity(intent);
                }
            });
            view.setTag(holder);
        }else{

            holder = (ItemViewHolder) view.getTag();
        }

        // Tags must be refreshed on every bind, recycled or not, since the listeners above read
        // positions only from them.
        holder.imgMinus.setTag(currentPosition);
        holder.imgPlus.setTag(currentPosition);
        holder.txvAddToCart.setTag(currentPosition);
        holder.rl_size.setTag(currentPosition);
        holder.rl_colour.setTag(currentPosition);
        holder.rl_img_item.setTag(currentPosition);
        holder.txvSizeChart.setTag(currentPosition);
        // Binds this row's widgets onto the model so the colour, size, cart and price helpers can
        // update them. The mapping is: countLabel to Add to cart, containerLayout to the stepper,
        // stockLabel to GST, mrpLabel to the selling price, titleLabel to the struck MRP,
        // priceLabel to the quantity, descriptionLabel to the total, discountLabel to the size,
        // quantityLabel to the colour, rightLayout to the size row, leftLayout to the colour row
        // and ratingLabel to the brand.
        SchoolStoreIndividualItemsModelClass modelClass = items.get(currentPosition);
        modelClass.setCountLabel(holder.txvAddToCart);
        modelClass.setContainerLayout(holder.rl_quanity);
        modelClass.setStockLabel(holder.txvGst);
        modelClass.setMrpLabel(holder.itemPrice);
        modelClass.setTitleLabel(holder.txvMrp);
        modelClass.setPriceLabel(holder.txvQuantity);
        modelClass.setDescriptionLabel(holder.txvTotal);
        modelClass.setDiscountLabel(holder.txvSize);
        modelClass.setQuantityLabel(holder.txvColour);
        modelClass.setRightLayout(holder.rl_size);
        modelClass.setLeftLayout(holder.rl_colour);
        modelClass.setRatingLabel(holder.brandName);
        modelClass.setImageView(holder.imgItem);

        // The getStock value is what the size chart click passes as the chart type, so zero or
        // below hides the link.
        if (modelClass.getStock() > 0){

            holder.txvSizeChart.setVisibility(View.VISIBLE);
        }else{

            holder.txvSizeChart.setVisibility(View.GONE);
        }

        holder.itemName.setText(modelClass.getDescription());
        // A stored colour name that matches an entry (ignoring case) is reapplied; otherwise the
        // first colour is used. With no colours both picker rows are hidden and no variant is
        // applied, so prices come from the model's existing fields.
        String category                                 = modelClass.getCategory();
        boolean found                                   = false;
        ArrayList<SchoolStoreIndividualItemColoursModelClass> colours   = modelClass.getColours();;
        if (colours.size() > 0){

            modelClass.getLeftLayout().setVisibility(View.VISIBLE);
        }else{

            modelClass.getLeftLayout().setVisibility(View.GONE);
            modelClass.getRightLayout().setVisibility(View.GONE);
        }
        if (category != null && category.trim().length()>0){
            for (SchoolStoreIndividualItemColoursModelClass modelClass1: colours){

                if (category.equalsIgnoreCase(modelClass1.getColour())){

                    found   = true;
                    applyColour(colours.size(),modelClass1,modelClass);
                    break;
                }
            }
            if (! found){

                if (colours.size() > 0){
                    applyColour(colours.size(),colours.get(0),modelClass);
                }
            }
        }else{
            if (colours.size() > 0){
                applyColour(colours.size(),colours.get(0),modelClass);
            }
        }
        // Runs even when no colour was applied, so every bind rewrites the quantity, price, total
        // and GST text.
        updatePrices(modelClass);
        return view;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. The holder is stored as the
     * row view's tag.
     */
    public static class ItemViewHolder{

        TextView brandName;
        TextView itemName;
        TextView itemPrice;
        TextView txvTotal;
        TextView txvGst;
        TextView txvQuantity;
        TextView txvColour;
        TextView txvSize;
        TextView txvMrp;
        TextView txvSizeChart;
        TextView txvAddToCart;
        ImageView imgItem;
        ImageView imgMinus;
        ImageView imgPlus;
        RelativeLayout rl_size;
        RelativeLayout rl_colour;
        RelativeLayout rl_img_item;
        RelativeLayout rl_quanity;
    }

    /**
     * Stores the colour name as the model's category and shows it, then picks a size within that
     * colour the same way getView picks the colour: the current size name if it matches ignoring
     * case, else the first size. The size parameter is the colour count, so a single colour entry
     * with a blank name hides the colour row.
     */
    private void applyColour(int size,SchoolStoreIndividualItemColoursModelClass modelClass1,SchoolStoreIndividualItemsModelClass modelClass){

        modelClass.setCategory(modelClass1.getColour());
        modelClass.getQuantityLabel().setText(modelClass.getCategory());
        ArrayList<SchoolStoreIndividualItemSizesModelClass> sizes = modelClass1.getSizes();
        if (sizes.size() > 0){
            modelClass.getRightLayout().setVisibility(View.VISIBLE);
        }else{
            modelClass.getRightLayout().setVisibility(View.GONE);
        }
        boolean found_size  = false;
        String sizeName     = modelClass.getName();
        if (sizeName != null && sizeName.trim().length() > 0){

            for (SchoolStoreIndividualItemSizesModelClass sizesModelClass1: sizes){

                if (sizeName.equalsIgnoreCase(sizesModelClass1.getSize())){

                    found_size      = true;
                    applySize(sizes.size(),sizesModelClass1,modelClass);
                    break;
                }
            }
            if (! found_size){

                if (sizes.size() > 0){

                    applySize(sizes.size(),sizes.get(0),modelClass);
                }
            }
        }else {
            if (sizes.size() > 0){

                applySize(sizes.size(),sizes.get(0),modelClass);
            }
        }

        String category = modelClass.getCategory();
        if (size == 1 && (category == null || category.trim().length() == 0)){
            modelClass.getLeftLayout().setVisibility(View.GONE);
        }else{
            modelClass.getLeftLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the variant's size, item id, price, MRP, tax value, tax type and image onto the
     * model, so later price and cart calls use this variant. A brand or image path that is empty
     * or the text null counts as absent: the brand is hidden and a placeholder image is shown.
     */
    private void applySize(int s_size,SchoolStoreIndividualItemSizesModelClass model_1,SchoolStoreIndividualItemsModelClass modelClass){

        modelClass.setName(model_1.getSize());
        modelClass.setPageCount(model_1.getSchoolStoreItemId());
        modelClass.setPrice(model_1.getItemPrice());
        modelClass.setMrp(model_1.getMrp());
        modelClass.setSalePrice(model_1.getTaxValue());
        modelClass.setWeight(model_1.getTaxType());
        modelClass.setImageUrl(model_1.getImagePath());
        modelClass.getDiscountLabel().setText(modelClass.getName());
        String brandName    = model_1.getBrandName();
        if (brandName!= null && brandName.length() > 0 && ! brandName.equalsIgnoreCase("null")){
            modelClass.getRatingLabel().setText(brandName);
            modelClass.getRatingLabel().setVisibility(View.VISIBLE);
        }else {
            modelClass.getRatingLabel().setVisibility(View.GONE);

        }
        String image_url = model_1.getImagePath();
        if (image_url != null && image_url.length() > 0 && ! image_url.equalsIgnoreCase("null")){

            Glide.with(context).load(image_url).into(modelClass.getImageView());
        }else{
            modelClass.getImageView().setImageResource(R.drawable.noimage);
        }
        String size         = modelClass.getName();
        // One size with a blank name hides the size row, matching the colour rule in applyColour.
        if (s_size == 1 && (size == null || size.trim().length() == 0)){
            modelClass.getRightLayout().setVisibility(View.GONE);
        }else{
            modelClass.getRightLayout().setVisibility(View.VISIBLE);
        }
        // updateCartQuantity also recomputes prices, so the row's totals reflect the newly copied
        // variant price and tax.
        updateCartQuantity(modelClass);
    }

    /**
     * Looks the chosen variant up in cartItems by description, size and colour ignoring case, plus
     * an exact item id. For example, an entry with ItemName Tie, Size m, Colour Blue, ItemId 42
     * and Quantity 3 matches a model showing Tie, M, blue and id 42, and sets its count to 3.
     * Invalid JSON or a missing key is only logged, leaving visibility and prices unchanged.
     */
    private void updateCartQuantity(SchoolStoreIndividualItemsModelClass modelClass){
        try{

            JSONArray jsonArray         = new JSONArray(cartItems);
            boolean item_found          = false;
            for (int i=0;i<jsonArray.length();i++){

                JSONObject jsonObject   = jsonArray.getJSONObject(i);
                String item_code        = jsonObject.getString("ItemName");
                String item_size        = jsonObject.getString("Size");
                String item_colour      = jsonObject.getString("Colour");
                int itemId              = jsonObject.getInt("ItemId");
                if (    modelClass.getDescription().equalsIgnoreCase(item_code)
                        && modelClass.getName().equalsIgnoreCase(item_size)
                        && modelClass.getCategory().equalsIgnoreCase(item_colour)
                        && modelClass.getPageCount() == itemId) {

                    item_found                              = true;
                    int quantity                            = jsonObject.getInt("Quantity");
                    modelClass.setReviewCount(quantity);
                    break;
                }
            }
            if (item_found){

                modelClass.getCountLabel().setVisibility(View.GONE);
                modelClass.getContainerLayout().setVisibility(View.VISIBLE);
                modelClass.getDescriptionLabel().setVisibility(View.VISIBLE);

            }else{

                modelClass.getCountLabel().setVisibility(View.VISIBLE);
                modelClass.getContainerLayout().setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the total's space in the row layout.
                modelClass.getDescriptionLabel().setVisibility(View.INVISIBLE);
            }
            updatePrices(modelClass);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Uses reviewCount as the quantity when it is above zero, else packSize; the total is quantity
     * times price. Quantity 2 at 59 gives 118. With tax type 1 and tax 18, the pre-tax share is
     * 118 / 118 * 100 = 100, so GST is 18 and the shown total stays 118. With any other non-zero
     * type, tax 18 on a total of 100 gives GST 18 and a shown total of 118.
     */
    private void updatePrices(SchoolStoreIndividualItemsModelClass modelClass){
        int pack_size   = modelClass.getPackSize();
        int quantity    = modelClass.getReviewCount();
        if (quantity > 0){

            pack_size       = quantity;
        }
        double Price    = modelClass.getPrice();
        if (modelClass.getPrice() > 0){

            Price           = modelClass.getPrice();
        }
        double totalPrice = pack_size * Price;

        double taxValue         = modelClass.getSalePrice();
        int taxType             = modelClass.getWeight();
        double gstInc           = 0;
        double gstEx            = 0;
        // 0: no tax, 1: tax already included in the price, otherwise tax added on top
        switch (taxType){
            case 0:
                gstInc = totalPrice;
                break;
            case 1:
                if (taxValue > 0){
                    gstEx = totalPrice / ((100 + taxValue))*100;
                }else{
                    gstEx = totalPrice;
                }
                gstInc = totalPrice;
                gstEx   = totalPrice - gstEx;
                break;
            default:
                if (taxValue > 0){
                    gstEx = taxValue * totalPrice / 100;
                }
                gstInc = totalPrice + gstEx;
                break;
        }
        // Stores the line total before any added tax in length, and the GST amount in height.
        modelClass.setLength(totalPrice);
        modelClass.setHeight(gstEx);

        modelClass.getPriceLabel().setText(String.valueOf(pack_size));
        // The ##.## pattern rounds to two decimals and drops trailing zeros, so 118.0 shows as
        // Rs.118 and 12.5 as Rs.12.5.
        modelClass.getMrpLabel().setText("Rs."+new DecimalFormat("##.##").format(Price));
        modelClass.getTitleLabel().setText("Rs."+new DecimalFormat("##.##").format(modelClass.getMrp()));
        modelClass.getDescriptionLabel().setText("Rs."+new DecimalFormat("##.##").format(gstInc));
        modelClass.getStockLabel().setText("GST: Rs."+new DecimalFormat("##.##").format(gstEx));
        // The struck MRP appears only when it exceeds the selling price, for example MRP 120 over
        // price 100.
        if (modelClass.getMrp() > Price){
            modelClass.getTitleLabel().setVisibility(View.VISIBLE);
        }else{
            modelClass.getTitleLabel().setVisibility(View.GONE);
        }
    }

    /**
     * Lists the sizes of the chosen colour, found by name ignoring case with a fallback to index
     * 0. While the popup is already showing, nothing is rebound. If the current size is found it
     * is checked and preselected; otherwise row 0 is checked but selectedIndex stays -1, so OK
     * without a tap changes nothing.
     */
    private void showSizePicker(final SchoolStoreIndividualItemsModelClass model){

        Title.setText("Select Size:");
        selectedIndex                                                   = -1;
        String category                                                 = model.getCategory();
        ArrayList<SchoolStoreIndividualItemColoursModelClass> colours   = model.getColours();
        int colour_size                                                 = 0;
        if (category != null && category.trim().length()>0){

            for (int i=0;i<colours.size();i++){

                SchoolStoreIndividualItemColoursModelClass item = colours.get(i);
                if (category.equalsIgnoreCase(item.getColour())){

                    colour_size = i;
                    break;
                }
            }
        }
        SchoolStoreIndividualItemColoursModelClass modelClass_1         = colours.get(colour_size);
        final ArrayList<SchoolStoreIndividualItemSizesModelClass> sizes = modelClass_1.getSizes();

        if (!sizePopUp.isShowing()){

            TextView txv_ok = (TextView)sizePopUp.findViewById(R.id.txv_ok);
            txv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ignores OK presses within 1000 ms of the last accepted one, so a second tap
                    // 400 ms later returns early.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    mLastClickTime  = SystemClock.elapsedRealtime();
                    if (selectedIndex > -1){
                        SchoolStoreIndividualItemSizesModelClass model_1    = sizes.get(selectedIndex);
                        applySize(sizes.size(),model_1,model);
                    }
                    // Prices and the list refresh even when no size was chosen, and the popup
                    // always closes.
                    updatePrices(model);
                    notifyDataSetChanged();
                    sizePopUp.dismiss();
                }
            });

            ListView listView = (ListView)sizePopUp.findViewById(R.id.lstv_items);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    selectedIndex = i;
                }
            });
            // ArrayAdapter shows each entry's toString in the custom row layout.
            ArrayAdapter adapter = new ArrayAdapter(context,R.layout.custom, sizes);
            listView.setAdapter(adapter);
            int default_pos = 0;
            String size     = model.getName();
            if (size != null && size.length() > 0){
                for (int i=0;i<sizes.size();i++){

                    if (model.getName().equalsIgnoreCase(sizes.get(i).getSize())){
                        selectedIndex   = i;
                        selectedSizeId  = sizes.get(i).getSchoolStoreItemId();
                        default_pos     = i;
                        break;
                    }
                }
                listView.setItemChecked(default_pos, true);
            }
            // An empty size list never opens the popup; a toast is shown instead.
            if (sizes.size() > 0){
                sizePopUp.show();
            }else{
                Toast.makeText(context, "Size not available",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same popup flow as showSizePicker but over the model's colours. OK runs applyColour, which
     * also re-picks a size and rechecks the cart for the new variant.
     */
    private void showColourPicker(final SchoolStoreIndividualItemsModelClass model){

        Title.setText("Select Colour:");
        selectedIndex                                   = -1;
        final ArrayList<SchoolStoreIndividualItemColoursModelClass> colours = model.getColours();

        if (!sizePopUp.isShowing()){

            TextView txv_ok = (TextView)sizePopUp.findViewById(R.id.txv_ok);
            txv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    mLastClickTime                                                  = SystemClock.elapsedRealtime();
                    if (selectedIndex > -1){
                        SchoolStoreIndividualItemColoursModelClass modelClass_1     = colours.get(selectedIndex);
                        applyColour(colours.size(),modelClass_1,model);
                    }
                    updatePrices(model);
                    notifyDataSetChanged();
                    sizePopUp.dismiss();
                }
            });

            ListView listView = (ListView)sizePopUp.findViewById(R.id.lstv_items);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    selectedIndex = i;
                }
            });
            ArrayAdapter adapter = new ArrayAdapter(context,R.layout.custom, colours);
            listView.setAdapter(adapter);
            int default_pos = 0;
            String category = model.getCategory();
            if (category != null && category.length()>0){

                for (int i=0;i<colours.size();i++){

                    if (category.equalsIgnoreCase(colours.get(i).getColour())){

                        selectedIndex   = i;
                        default_pos     = i;
                        break;
                    }
                }
                listView.setItemChecked(default_pos, true);
            }
            if (colours.size() > 0){
                sizePopUp.show();
            }else{
                Toast.makeText(context, "Colours not available",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts BaseLineTask with the shoe sizes only when there is an active network that reports
     * available and connected. Otherwise it toasts, and the shoe chart is not drawn.
     */
    private void loadStudentBaseLine(ArrayList<ShoeSizeSet> shoeSizeSetArrayList){

        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivityManager.getActiveNetworkInfo() != null)
                && (connectivityManager.getActiveNetworkInfo().isAvailable())
                && (connectivityManager.getActiveNetworkInfo().isConnected())){
            new BaseLineTask(shoeSizeSetArrayList).execute();
        }else{
            Toast.makeText(context, "Check your Network Connection",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pushes the cart entry count to the category activity through its static instance, and skips
     * this when that instance is null.
     */
    private void refreshCartCount(int size){

        if (SchoolStoreIndividualItemCatsActivity.instance != null){

            SchoolStoreIndividualItemCatsActivity.instance.updateCartCount(size);
        }

    }

    /**
     * Sends the chosen variant and quantity through SaveCartTask, whose success reloads the cart.
     * Offline it only toasts, and the count the caller already put in reviewCount stays as set.
     */
    private void saveCartItem(SchoolStoreIndividualItemsModelClass modelClass,int quantity){

        cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()&& cm.getActiveNetworkInfo().isConnected()){

            new SaveCartTask(modelClass,quantity).execute();
        }else{
            Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the cart after a save. The model is passed along so its row can be re-marked once
     * the new cart arrives.
     */
    private void loadCartItems(SchoolStoreIndividualItemsModelClass modelClass){

        cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()&& cm.getActiveNetworkInfo().isConnected()){

            new CartItemsTask(modelClass).execute();
        }else{
            Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The value passed as organizationId is the item id from the size chart click, and timeframeid
     * is the sub-category id. Both go to SizeChartTask unchanged.
     */
    private void loadSizeChart(int organizationId,int timeframeid,String itemName,int chartType,int colourId){

        cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()&& cm.getActiveNetworkInfo().isConnected()){

            SizeChartTask sizeChartTask         = new SizeChartTask(organizationId,timeframeid,itemName,chartType,colourId);
            sizeChartTask.execute();
        }else{
            Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the loading dialog, saves the cart line off the main thread, then starts CartItemsTask
     * on a non-null reply. A call that threw leaves response null, which shows the network error
     * dialog.
     */
    public class SaveCartTask extends AsyncTask{

        org.ksoap2.serialization.SoapObject response;
        int quantity;
        SchoolStoreIndividualItemsModelClass modelClass;

        public SaveCartTask(SchoolStoreIndividualItemsModelClass modelClass, int quantity) {

            this.modelClass = modelClass;
            this.quantity   = quantity;
        }

        @Override
        protected void onPreExecute() {

            if (loadingDialog != null && ! loadingDialog.isShowing()) {

                loadingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Sends the variant id set by applySize, the quantity, the enrollment id from
                // preferences and the category id given to the adapter.
                response                    =   SchoolWebService.saveSchoolStoreCartItem(context,modelClass.getPageCount(),
                        quantity,enrollmentId,categoryId);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {

            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }
            try {
                if (response != null) {
                    // A reply without the result property ends the task here, so the cart is not
                    // reloaded.
                    if (response.getProperty("Save_SchoolStore_CartItemsResult") != null) {

                        String result   = response.getProperty("Save_SchoolStore_CartItemsResult").toString();
                        loadCartItems(modelClass);
                    }
                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }catch (java.lang.Exception e) {
                e.printStackTrace();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Fetches the student's cart, stores it as the new cartItems text, sets the activity's cart
     * count to the number of entries and re-marks the saved model's row.
     */
    public class CartItemsTask extends AsyncTask{

        org.ksoap2.serialization.SoapObject response;
        SchoolStoreIndividualItemsModelClass modelClass;

        public CartItemsTask(SchoolStoreIndividualItemsModelClass modelClass) {

            this.modelClass = modelClass;
        }

        @Override
        protected void onPreExecute() {

            // SaveCartTask dismisses the shared loading dialog just before starting this task, so
            // it is shown again here.
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                response                    =   SchoolWebService.getSchoolStoreCartItems(context,studentGuid,
                        enrollmentId );
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {

            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("Get_SchoolStore_CartItemsResult") != null) {

                        String result   = response.getProperty("Get_SchoolStore_CartItemsResult").toString();
                        cartItems = result;
                        // Parsing the reply as a JSON array both checks it and gives the entry
                        // count. A reply that is not an array lands in the catch and shows a
                        // toast, after cartItems has already been replaced.
                        JSONArray jsonArray     = new JSONArray(result);
                        int size                = jsonArray.length();
                        refreshCartCount(size);
                        updateCartQuantity(modelClass);
                    }
                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }catch (java.lang.Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"Something went wrong, please try again!!",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the size chart for one item and fills the shared size chart dialog according to the
     * chart type taken from the item's stock value.
     */
    public class SizeChartTask extends AsyncTask{

        org.ksoap2.serialization.SoapObject response;
        int itemId;
        int timeframeid;
        String itemName;
        int chartType;
        int productItemId;

        public SizeChartTask(int organizationId,int subCategoryId,String itemNames,int chartTypes,int productItemIds) {

            this.itemId                 =       organizationId;
            this.timeframeid            =       subCategoryId;
            this.itemName               =       itemNames;
            this.chartType              =       chartTypes;
            this.productItemId          =       productItemIds;
        }

        @Override
        protected void onPreExecute() {

            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // organizationId here is the adapter field read from preferences, not the
                // constructor argument, which was stored in itemId.
                response                    =   SchoolWebService.getSchoolStoreSizeChart(context,organizationId,categoryId,itemId,
                        timeframeid, productItemId);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {

            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }
            try {
                if (response != null){
                    if (response.getProperty("GET_SchoolStore_CategorySizeChart_NewResult") != null){

                        String result   = response.getProperty("GET_SchoolStore_CategorySizeChart_NewResult").toString();
                        // Gson maps the result JSON onto SchoolStoreSizes, whose lists are picked
                        // below by chart type.
                        SchoolStoreSizes product = new Gson().fromJson(result, new TypeToken<SchoolStoreSizes>() {}.getType());
                        // Clears the chart, the no-data text and the shoe-size row before drawing,
                        // so an earlier item's rows do not remain. Chart types 1, 2, 3, 5 and 6
                        // draw shirts, skirts, pants, dresses and belts directly; type 4 first
                        // fetches the student baseline; any other value leaves everything hidden.
                        llSizeChart.setVisibility(View.GONE);
                        txvNoData.setVisibility(View.GONE);
                        llShoeSizeInInches.setVisibility(View.GONE);
                        llSizeChart.removeAllViews();
                        if (chartType == 1){

                            ArrayList<ShirtSize> Products   = product.getShirtSizes();
                            AppUtils.showShirtSizeChart(context,Products,llSizeChart,txvNoData,dialog);
                        }else if (chartType == 2){

                            ArrayList<SkirtSize> Products   = product.getSkirtSizes();
                            AppUtils.showSkirtSizeChart(context,Products,llSizeChart,txvNoData,dialog);
                        }else if (chartType == 3){

                            ArrayList<PantsSize> Products   = product.getPantsSizes();
                            AppUtils.showPantsSizeChart(context,Products,llSizeChart,txvNoData,dialog);
                        }else if (chartType == 4){

                            ArrayList<ShoeSizeSet> Products   = product.getShoeSizes();
                            loadStudentBaseLine(Products);
                        }else if (chartType == 5){

                            ArrayList<DressSize> Products   = product.getDressSizes();
                            AppUtils.showDressSizeChart(context,Products,llSizeChart,txvNoData,dialog);
                        }else if (chartType == 6){

                            ArrayList<ProductSize> Products   = product.getBeltSizes();
                            AppUtils.showBeltSizeChart(context,Products,llSizeChart,txvNoData,dialog);
                        }
                    }
                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Fetches the student's recorded measurements before drawing the shoe chart, so the shoe size
     * in inches can be shown alongside it.
     */
    public class BaseLineTask extends AsyncTask{

        org.ksoap2.serialization.SoapObject response;
        ArrayList<ShoeSizeSet> baseLineItems;

        public BaseLineTask(ArrayList<ShoeSizeSet> arrayList) {

            this.baseLineItems      = arrayList;
        }

        @Override
        protected void onPreExecute() {

            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Reads the enrollment id from preferences again, not from the adapter field. A
                // non-numeric stored value throws inside the try and leaves response null.
                String id =  AppUtils.getPreferences(context).getString("studentEnrollmentIdKey", "0");
                response =SchoolWebService.getSchoolStoreStudentBaseLine(activity,Integer.parseInt(id));
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response!= null){

                try {
                    if (response.getProperty("Get_SchoolStore_StudentBaseLineResult") != null)

                    {
                        String authenticateResult = response.getProperty(

                                "Get_SchoolStore_StudentBaseLineResult"
                        ).toString();
                        // A result of exactly 0 skips parsing and draws the chart without the
                        // inches row.
                        if(authenticateResult.equals("0")){
                            AppUtils.showShoeSizeChart(context,baseLineItems,llSizeChart,txvNoData,dialog);
                            return;
                        }

                        UniformMeasurements uniformMeasurements = new Gson().fromJson(authenticateResult, new TypeToken<UniformMeasurements>() {
                        }.getType());
                        ArrayList<UniformMeasurement> uniformMeasurementArrayList = uniformMeasurements.getUniformMeasurements();
                        ArrayList<ShoeMeasurement> shoeMeasurementArrayList = uniformMeasurements.getShoeMeasurements();
                        if (uniformMeasurementArrayList.size() > 0) {
                            UniformMeasurement uniformMeasurement = uniformMeasurementArrayList.get(0);
                        }
                        // Only the first shoe measurement is used. A size that is empty or the
                        // text null hides the row; otherwise it shows as the size followed by the
                        // created date in parentheses.
                        if (shoeMeasurementArrayList.size() > 0){

                            ShoeMeasurement shoeMeasurement = shoeMeasurementArrayList.get(0);
                            if (shoeMeasurement.getSizeInInches() != null && shoeMeasurement.getSizeInInches().length() > 0 && !shoeMeasurement.getSizeInInches().equalsIgnoreCase("null")){

                                llShoeSizeInInches.setVisibility(View.VISIBLE);
                                txvShoeSizeInInches.setText(shoeMeasurement.getSizeInInches()+" ("+shoeMeasurement.getCreatedDate()+")");
                            }else{
                                llShoeSizeInInches.setVisibility(View.GONE);
                            }
                        }
                        // The shoe chart is drawn whether or not any shoe measurement was present.
                        AppUtils.showShoeSizeChart(context,baseLineItems,llSizeChart,txvNoData,dialog);
                    }
                } catch (Exception e) {
                    // Parse failures show the network error dialog, and no chart is drawn.
                    DialogUtils.showNetworkErrorDialog(activity);
                    e.printStackTrace();
                }
            }else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }
}
