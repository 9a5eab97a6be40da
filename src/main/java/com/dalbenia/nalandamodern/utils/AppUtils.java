/*
 * Holds static helpers for the screens. formatText cleans server text before display, and the
 * size-chart and URL helpers call it too. The five list-based size charts turn each size into a
 * row of strings and pass the header and rows to showSizeChart. The shoe chart builds its grouped
 * tables itself, and both paths end in showChart, which switches between the chart and the no-data
 * view and opens the dialog. chartRow builds every row and inches formats every measurement. The
 * masking helpers share mask, and showCartCount sums countAvailable over kits or vendor groups.
 */
package com.dalbenia.nalandamodern.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.DressSize;
import com.dalbenia.nalandamodern.model.PantsSize;
import com.dalbenia.nalandamodern.model.ProductSize;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.model.SchoolStoreGroup;
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.model.ShirtSize;
import com.dalbenia.nalandamodern.model.ShoeSize;
import com.dalbenia.nalandamodern.model.ShoeSizeSet;
import com.dalbenia.nalandamodern.model.SkirtSize;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: font, colours, text, URLs, preferences, network state, masking of
 * contact details and the school-store size charts and cart count.
 */
public class AppUtils {

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/))([A-Za-z0-9_-]{11})");

    public static Typeface getTypeface(Context context) {
        // Loads the font from assets again on every call and returns a new Typeface each time.
        return Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Tints the text cursor of the field (used on search fields drawn in white on the toolbar). */
    public static void setCursorColor(EditText editText, int color) {
        // The cursor drawable getter and setter exist only from Android Q. On older versions this
        // method leaves the cursor unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                // mutate() gives this field its own drawable state, so the tint does not spread to
                // other fields sharing the same cursor drawable.
                cursor = cursor.mutate();
                cursor.setTint(color);
                editText.setTextCursorDrawable(cursor);
            }
        }
    }

    public static void setText(TextView textView, String text) {
        textView.setText(formatText(text));
    }

    /** Server text for display: HTML entities and tags decoded; null or "null" gives "". */
    public static String formatText(String text) {
        // The case-insensitive check also blanks "NULL" and "Null", which the server may send as
        // text.
        if (text == null || text.equalsIgnoreCase("null")) {
            return "";
        }
        // Decoding can leave leading or trailing whitespace and line breaks from tags; trim
        // removes them.
        return Html.fromHtml(text).toString().trim();
    }

    /** An amount as the fee screens show it, e.g. "1250.5". */
    public static String formatAmount(String amount) {
        // The pattern keeps at most one decimal and no grouping, e.g. "1250.50" gives "1250.5" and
        // "1250.00" gives "1250". The decimal separator follows the default locale. Input that is
        // not a number makes parseDouble throw.
        return new DecimalFormat("###.#").format(Double.parseDouble(amount));
    }

    /**
     * Makes a menu URL absolute: a path relative to the school portal ("~/..." or "/...")
     * is put under payonline_url, and a bare host ("www.example.com") gets "http://".
     */
    public static String getFormattedUrl(Context context, String url) {
        // Backslashes become slashes before the prefix checks. Example: "~\Uploads\a.pdf" becomes
        // "~/Uploads/a.pdf", then "/Uploads/a.pdf", and is appended unchanged to payonline_url.
        String formatted = url.trim().replace("\\", "/");
        if (formatted.startsWith("~")) {
            formatted = formatted.substring(1);
        }
        if (formatted.startsWith("/")) {
            return context.getString(R.string.payonline_url) + formatted;
        }
        String lower = formatted.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return "http://" + formatted;
        }
        return formatted;
    }

    /** The preferences file the whole app uses. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /** The thumbnail image of a YouTube video URL; other URLs are returned unchanged. */
    public static String getVideoThumbnailUrl(String videoUrl) {
        Matcher matcher = YOUTUBE_ID.matcher(videoUrl);
        // find() allows the id pattern anywhere in the URL, so extra parameters after the id do
        // not stop the match.
        if (matcher.find()) {
            return "https://img.youtube.com/vi/" + matcher.group(1) + "/0.jpg";
        }
        return videoUrl;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /** "ramesh.kumar@example.com" becomes "ra*********@example.com". */
    public static String maskEmailId(String email) {
        if (email == null) {
            return "";
        }
        // Only the part before the first '@' is masked; the domain is kept in full.
        int at = email.indexOf('@');
        if (at < 0) {
            // Without an '@', the whole text is treated as the name: its first two characters stay
            // and the rest is masked.
            return mask(email, 2, 0);
        }
        return mask(email.substring(0, at), 2, 0) + email.substring(at);
    }

    /** "9876543210" becomes "******3210". */
    public static String maskMobileNumber(String mobile) {
        if (mobile == null) {
            return "";
        }
        return mask(mobile, 0, 4);
    }

    private static String mask(String text, int keepStart, int keepEnd) {
        if (text.length() <= keepStart + keepEnd) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, keepStart));
        // Every character between the kept ends becomes '*'. For "9876543210" with keepStart 0 and
        // keepEnd 4, indexes 0 to 5 give six stars, followed by "3210".
        for (int i = keepStart; i < text.length() - keepEnd; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - keepEnd)).toString();
    }

    // ---- school-store size charts: fill the chart layout of the size-chart dialog and show it ----

    public static void showShirtSizeChart(Context context, ArrayList<ShirtSize> sizes, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        ArrayList<String[]> rows = new ArrayList<>();
        // A null list is handled as an empty one, so the dialog opens with the no-data text.
        if (sizes != null) {
            for (ShirtSize size : sizes) {
                // The cell order must match the header order passed to showSizeChart below,
                // because cells are laid out by position.
                rows.add(new String[]{size.getSize(), inches(size.getChestInch()), inches(size.getAcrossShoulderInch()), inches(size.getFrontLengthInch())});
            }
        }
        showSizeChart(context, new String[]{"Size", "Chest (in)", "Across Shoulder (in)", "Front Length (in)"}, rows, chartLayout, noDataText, dialog);
    }

    public static void showPantsSizeChart(Context context, ArrayList<PantsSize> sizes, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        ArrayList<String[]> rows = new ArrayList<>();
        if (sizes != null) {
            for (PantsSize size : sizes) {
                rows.add(new String[]{size.getSize(), inches(size.getWaistInch()), inches(size.getInseamLength())});
            }
        }
        showSizeChart(context, new String[]{"Size", "Waist (in)", "Inseam Length (in)"}, rows, chartLayout, noDataText, dialog);
    }

    public static void showSkirtSizeChart(Context context, ArrayList<SkirtSize> sizes, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        ArrayList<String[]> rows = new ArrayList<>();
        if (sizes != null) {
            for (SkirtSize size : sizes) {
                rows.add(new String[]{size.getSize(), formatText(size.getBrandSize()), inches(size.getWaistInch()), inches(size.getSkirtLengthInch())});
            }
        }
        showSizeChart(context, new String[]{"Size", "Brand Size", "Waist (in)", "Skirt Length (in)"}, rows, chartLayout, noDataText, dialog);
    }

    public static void showDressSizeChart(Context context, ArrayList<DressSize> sizes, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        ArrayList<String[]> rows = new ArrayList<>();
        if (sizes != null) {
            for (DressSize size : sizes) {
                rows.add(new String[]{size.getSize(), formatText(size.getBrandSize()), inches(size.getBustInch()), inches(size.getWaistInch()), inches(size.getHipInch())});
            }
        }
        showSizeChart(context, new String[]{"Size", "Brand Size", "Bust (in)", "Waist (in)", "Hip (in)"}, rows, chartLayout, noDataText, dialog);
    }

    /** Belts and other items whose chart is just size and brand size. */
    public static void showBeltSizeChart(Context context, ArrayList<ProductSize> sizes, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        ArrayList<String[]> rows = new ArrayList<>();
        if (sizes != null) {
            for (ProductSize size : sizes) {
                rows.add(new String[]{size.getSize(), formatText(size.getBrandSize())});
            }
        }
        showSizeChart(context, new String[]{"Size", "Brand Size"}, rows, chartLayout, noDataText, dialog);
    }

    /** One table per shoe size set (its type as the title): UK size against foot length. */
    public static void showShoeSizeChart(Context context, ArrayList<ShoeSizeSet> sizeSets, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        // Clears the rows of an earlier chart, so the same layout can be filled again each time a
        // dialog opens.
        chartLayout.removeAllViews();
        boolean hasRows = false;
        if (sizeSets != null) {
            for (ShoeSizeSet sizeSet : sizeSets) {
                // Sets with no entries add nothing and do not count as rows. If every set is
                // empty, the no-data text is shown.
                if (sizeSet.getEntries() == null || sizeSet.getEntries().isEmpty()) {
                    continue;
                }
                hasRows = true;
                String type = formatText(sizeSet.getType());
                // The title row is added only when the type is non-empty after formatText, so a
                // null or "null" type shows just the table.
                if (type.length() > 0) {
                    TextView title = new TextView(context);
                    title.setText(type);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setPadding(8, 16, 8, 8);
                    chartLayout.addView(title);
                }
                chartLayout.addView(chartRow(context, new String[]{"UK Size", "Foot Length (in)"}, true));
                for (ShoeSize shoeSize : sizeSet.getEntries()) {
                    chartLayout.addView(chartRow(context, new String[]{shoeSize.getUkSize(), inches(shoeSize.getFootLengthInch())}, false));
                }
            }
        }
        showChart(hasRows, chartLayout, noDataText, dialog);
    }

    private static void showSizeChart(Context context, String[] header, ArrayList<String[]> rows, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        chartLayout.removeAllViews();
        // The header is added only with at least one data row, so an empty chart shows no lone
        // header.
        if (!rows.isEmpty()) {
            chartLayout.addView(chartRow(context, header, true));
            for (String[] row : rows) {
                chartLayout.addView(chartRow(context, row, false));
            }
        }
        showChart(!rows.isEmpty(), chartLayout, noDataText, dialog);
    }

    /** Shows the filled chart layout, or the no-data text when it has no rows, and opens the dialog. */
    private static void showChart(boolean hasRows, LinearLayout chartLayout, TextView noDataText, Dialog dialog) {
        // The chart layout and the no-data text always have opposite visibility. The dialog opens
        // in both cases.
        chartLayout.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        noDataText.setVisibility(hasRows ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    private static LinearLayout chartRow(Context context, String[] cells, boolean header) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (String cell : cells) {
            TextView cellView = new TextView(context);
            cellView.setText(cell == null ? "" : cell);
            cellView.setGravity(Gravity.CENTER);
            cellView.setPadding(8, 8, 8, 8);
            if (header) {
                cellView.setTypeface(null, Typeface.BOLD);
            }
            // A width of 0 with weight 1 gives every cell an equal share of the row, so the
            // columns line up across rows with the same cell count.
            row.addView(cellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private static String inches(double value) {
        // Drops trailing zeros and keeps at most two decimals: 32.0 gives "32", 32.5 gives "32.5",
        // and 32.456 gives "32.46".
        return new DecimalFormat("#.##").format(value);
    }

    // ---- school-store cart count: the number of items that will go to the bill ----

    /** Counts the available items of kits (SchoolStoreCart) or vendor groups (SchoolStoreGroup). */
    public static void showCartCount(ArrayList<?> itemGroups, TextView countView) {
        int count = 0;
        // itemGroups must not be null. Elements that are neither SchoolStoreCart nor
        // SchoolStoreGroup add nothing to the count.
        for (Object group : itemGroups) {
            if (group instanceof SchoolStoreCart) {
                count += countAvailable(((SchoolStoreCart) group).getItems());
            } else if (group instanceof SchoolStoreGroup) {
                count += countAvailable(((SchoolStoreGroup) group).getItems());
            }
        }
        countView.setText(String.valueOf(count));
    }

    private static int countAvailable(ArrayList<SchoolStoreItemsModelClass> items) {
        int count = 0;
        // A group with a null item list counts 0, and only items whose isAvailable() is true are
        // counted.
        if (items != null) {
            for (SchoolStoreItemsModelClass item : items) {
                if (item.isAvailable()) {
                    count++;
                }
            }
        }
        return count;
    }
}
