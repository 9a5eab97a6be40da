/*
 * Shows one store item entirely from values passed in the launching Intent; only the picture is
 * fetched, through Glide. onCreate reads the extras, formats the amounts, picks which MRP and GST
 * lines to show and registers itself as the picture's click listener. onClick then reuses the
 * stored path to open ImageZoomInAndOutActivity.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.text.DecimalFormat;

/**
 * Details of one item of a kit category (opened from its image in SchoolStoreItemsAdapter2): picture, name, category,
 * price with MRP and GST, and the quantity assigned to the student; the picture opens full screen.
 */
public class SchoolStoreCatItemDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private String imagePath;
    private ImageView itemImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_cat_item_detail);

        // Assumes the Intent carries extras; a missing key falls back to the default given, so an
        // absent price or MRP reads as 0 and an absent name as an empty string.
        Bundle extras = getIntent().getExtras();
        imagePath = extras.getString("ImagePath", "");
        String itemName = extras.getString("ItemName", "");
        String categoryName = extras.getString("SchoolStoreItemCategoryName", "");
        double price = extras.getDouble("AssignedItemPrice", 0);
        double mrp = extras.getDouble("Mrp", 0);
        double taxValue = extras.getDouble("TaxValue", 0);
        int taxType = extras.getInt("TaxType", 0);
        int quantity = extras.getInt("AssignedItemQuantity", 0);

        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Typeface typeface = AppUtils.getTypeface(this);
        // At most two fraction digits, no trailing zeros and no grouping: 250.0 becomes "250",
        // 99.50 becomes "99.5" and 1499.999 rounds to "1500".
        DecimalFormat amountFormat = new DecimalFormat("##.##");
        itemImage = (ImageView) findViewById(R.id.img_item);
        TextView nameText = (TextView) findViewById(R.id.txv_item_name);
        TextView categoryText = (TextView) findViewById(R.id.txv_cat_name);
        TextView priceText = (TextView) findViewById(R.id.txv_item_price);
        TextView mrpText = (TextView) findViewById(R.id.txv_mrp);
        TextView gstText = (TextView) findViewById(R.id.txv_gst);
        TextView quantityText = (TextView) findViewById(R.id.txv_quantity);

        nameText.setTypeface(typeface, Typeface.BOLD);
        categoryText.setTypeface(typeface);
        priceText.setTypeface(typeface, Typeface.BOLD);
        mrpText.setTypeface(typeface);
        gstText.setTypeface(typeface);
        quantityText.setTypeface(typeface);
        mrpText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        nameText.setText(itemName);
        categoryText.setText(categoryName);
        priceText.setText("Rs." + amountFormat.format(price));
        mrpText.setText("Rs." + amountFormat.format(mrp));
        // MRP shows only when it is above the selling price: price 450 with MRP 500 shows both,
        // while equal values, or an MRP missing from the extras (0), hide it.
        mrpText.setVisibility(mrp > price ? View.VISIBLE : View.GONE);
        // Tax type 0 or a zero rate hides the line; type 1 with rate 18 gives "Inclusive of GST
        // 18%", and any other type, such as 2, gives "GST 18% extra".
        if (taxType == 0 || taxValue == 0) {
            gstText.setVisibility(View.GONE);
        } else if (taxType == 1) {
            gstText.setText("Inclusive of GST " + amountFormat.format(taxValue) + "%");
        } else {
            gstText.setText("GST " + amountFormat.format(taxValue) + "% extra");
        }
        quantityText.setText("Quantity: " + quantity);

        // A path counts as usable only if it is non-empty and not the text "null" in any letter
        // case; otherwise the bundled noimage picture is shown.
        if (imagePath != null && imagePath.length() > 0 && !imagePath.equalsIgnoreCase("null")) {
            Glide.with(this).load(imagePath).into(itemImage);
        } else {
            itemImage.setImageResource(R.drawable.noimage);
        }
        // The listener is set even on the placeholder, so onClick repeats the path test before
        // opening the zoom screen.
        itemImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == itemImage && imagePath != null && imagePath.length() > 0 && !imagePath.equalsIgnoreCase("null")) {
            Intent intent = new Intent(this, ImageZoomInAndOutActivity.class);
            intent.putExtra("ImagePath", imagePath);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, returning to whichever screen launched this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
