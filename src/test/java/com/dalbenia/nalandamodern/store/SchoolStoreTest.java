/*
 * Walks through the school store screens against a scripted server. Kits and single items are
 * chosen and put in the cart, the cart is checked out to a delivery address and paid, and earlier
 * orders are paid, viewed, cancelled and tracked. Delivery addresses are added, edited, deleted
 * and checked for required fields. After each tap that loads data, tasks.settle runs before the
 * screen is read, and next turns the intent the app started into the next screen. ok presses the
 * positive button of the newest alert dialog. Assertions read the joined screen text and the
 * parameters of the server's last request for each call name.
 */
package com.dalbenia.nalandamodern.store;

import static com.dalbenia.nalandamodern.fees.FeesTest.browse;
import static com.dalbenia.nalandamodern.fees.FeesTest.inRowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.AddDeliveryAddressActivity;
import com.dalbenia.nalandamodern.activity.DeliveryAddressListActivity;
import com.dalbenia.nalandamodern.activity.MySchoolStoreOrdersActivity;
import com.dalbenia.nalandamodern.activity.MySchoolStoreOrdersItemsActivity;
import com.dalbenia.nalandamodern.activity.MySchoolStoreOrdersItemsToPayActivity;
import com.dalbenia.nalandamodern.activity.OnlinePaymentActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreBillSummaryActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreHomeActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreIndividualItemCatsActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreIndividualItemDetailActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreKitCatVendorWiseItemsActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreKitCatWiseItemsActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreKitCatsActivity;
import com.dalbenia.nalandamodern.activity.SelectPaymentGateWayActivity;
import com.dalbenia.nalandamodern.activity.TrackOrderActivity;
import com.dalbenia.nalandamodern.activity.TransactionCancelActivity;
import com.dalbenia.nalandamodern.fees.BackgroundTasks;
import com.dalbenia.nalandamodern.fees.FeesTest;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SchoolStoreTest extends AppTestCase {
    @Rule
    public BackgroundTasks tasks = new BackgroundTasks();

    /** A user's taps come seconds apart; the app ignores taps within a second of the last. */
    private void tapLater(View view) {
        // Advancing the main looper's clock by two seconds moves past the one-second window, so
        // the following click is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settles because pressing OK may start a request or open a screen.
        tasks.settle();
    }

    private SchoolStoreHomeActivity openStore() {
        SchoolStoreHomeActivity home = (SchoolStoreHomeActivity) openMenu("School Store");
        tasks.settle();
        return home;
    }

    /** Waits for the app to open that screen and opens it as Android does, its intent crossing over as a parcel. */
    private <T extends Activity> T next(Class<T> screen) {
        // Settles first so that the app has started the next screen before nextStarted looks for
        // its intent.
        tasks.settle();
        Intent intent = nextStarted(screen);
        // A round trip through a Parcel makes any extra that cannot be parcelled fail here as on a
        // device. It also gives the new screen a copy rather than the caller's objects.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before the intent is read back.
        parcel.setDataPosition(0);
        T activity = start(screen, Intent.CREATOR.createFromParcel(parcel));
        // Recycling returns the parcel to the pool after the intent has been rebuilt from it.
        parcel.recycle();
        tasks.settle();
        return activity;
    }

    /** Taps an item of the screen's action bar menu. */
    private void menu(Activity activity, int item) {
        // The action bar is looked up as a Toolbar among the window's views.
        Toolbar bar = find(activity.getWindow().getDecorView(), Toolbar.class);
        // performIdentifierAction runs the item's action as if it were tapped, without showing the
        // menu. A flag of 0 means no special behaviour.
        bar.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void aBooksKitIsBoughtWithTheChosenLanguages() {
        SchoolStoreHomeActivity home = openStore();
        assertEquals("School Store", home.getSupportActionBar().getTitle());
        // The kit card's joined text includes the year, item and quantity counts, the price and
        // the Buy label.
        assertTrue(screen(home), screen(home).contains("2026-2027\nClass 5 Text Books Kit\nTotal Items: 6\nTotal Quantity: 6\n"
                + "Kit Price: Rs.2310\nBuy\n"));
        assertTrue(screen(home).contains("Kits for 2027-2028 will be available from 1 March 2027."));

        inRowWith(home.findViewById(android.R.id.content), R.id.txv_buy, "Class 5 Text Books Kit").performClick();
        tasks.settle();
        // Tapping Buy first reads the store settings for academic year 31, before the languages
        // dialog opens.
        assertEquals("31", server.last("GET_SchoolStoreSettings").get("academicYearId"));
        Dialog languages = dialogWith(R.id.txv_update);
        assertTrue(texts(languages.getWindow().getDecorView()).contains("Second Language\nSelect Subject\nThird Language\n"));
        // Every language spinner in the dialog moves to position 1, so each language has a choice
        // before Update is pressed.
        all(languages.getWindow().getDecorView(), R.id.spn_subjects).forEach(s -> ((Spinner) s).setSelection(1));
        languages.findViewById(R.id.txv_update).performClick();
        SchoolStoreKitCatWiseItemsActivity items = next(SchoolStoreKitCatWiseItemsActivity.class);
        // The chosen languages travel as one parameter, with one entry per language separated by a
        // slash.
        assertEquals("1,511/2,521", server.last("Update_SchoolStoreStudentLanguages").get("languages"));
        assertEquals("301", server.last("GET_SchoolStoreItemsByKit").get("itemGroupId"));
        assertTrue(screen(items), screen(items).contains("Second Language\nHindi - Vasant Bhag 5\nNCERT\nSri Sai Book House\nRs.320\n1\nRs.320\n"));

        items.findViewById(R.id.txv_proceed).performClick();
        SchoolStoreBillSummaryActivity bill = next(SchoolStoreBillSummaryActivity.class);
        // Worked total: sub total 1470 plus GST 0 plus delivery 100 gives 1570.
        assertTrue(screen(bill), screen(bill).contains("Hindi - Vasant Bhag 5 X 1\nRs.320\nSub Total: Rs.1470\nGST: Rs.0\n"
                + "Delivery\nHome Delivery\nDelivery Charges: Rs.100\nTotal: Rs.1570\n"));
    }

    @Test
    public void anEmptyStoreSaysSo() {
        // Both kits and item categories are empty, so the store has nothing of either kind to
        // show.
        server.answer("GET_SchoolStore_StudentKits", "[]");
        server.answer("GET_SchoolStore_StudentItemCategories", "[]");
        SchoolStoreHomeActivity home = openStore();
        assertTrue(screen(home), screen(home).startsWith("No items available in the store\n"));
    }

    @Test
    public void aUniformKitIsBoughtInTheChosenSizes() {
        SchoolStoreHomeActivity home = openStore();
        inRowWith(home.findViewById(android.R.id.content), R.id.txv_buy, "Class 5 Uniform Kit").performClick();
        SchoolStoreKitCatsActivity categories = next(SchoolStoreKitCatsActivity.class);
        inRowWith(categories.findViewById(android.R.id.content), R.id.cv, "Shirts").performClick();
        SchoolStoreKitCatVendorWiseItemsActivity items = next(SchoolStoreKitCatVendorWiseItemsActivity.class);
        View content = items.findViewById(android.R.id.content);
        // Worked line total: a price of 500 with quantity 2 gives Rs.1000. The second price, 545,
        // is also shown.
        assertTrue(screen(items), screen(items).contains("School Shirt (Half Sleeve)\nRaymond\nRaymond Uniform Solutions\nRs.500\nRs.545\n"
                + "Size: \n30\nSize Chart\n2\nRs.1000\n"));

        inRowWith(content, R.id.txv_size_chart, "School Shirt").performClick();
        tasks.settle();
        // The size chart opens as a dialog, found by its chart layout.
        Dialog chart = dialogWith(R.id.ll_size_chart);
        assertTrue(texts(chart.getWindow().getDecorView()).contains("Size\nChest (in)\nAcross Shoulder (in)\nFront Length (in)\n26\n28\n"));
        chart.dismiss();

        // Ticking the T-shirt includes it in the kit while it still has no size chosen.
        inRowWith(content, R.id.img_check, "PT T-Shirt").performClick();
        items.findViewById(R.id.txv_proceed).performClick();
        // Proceeding with a ticked item that has no size is refused with an alert and opens no
        // screen.
        assertEquals("Please select size of item", dialogMessage());
        ok();

        inRowWith(content, R.id.rl_size, "School Shirt").performClick();
        Dialog sizes = dialogWith(R.id.lstv_items);
        ListView sizeList = (ListView) sizes.findViewById(R.id.lstv_items);
        // The shirt takes the second size, 28. Its line total drops from Rs.1000 to Rs.950 for
        // quantity 2, so each size carries its own price.
        sizeList.performItemClick(sizeList.getChildAt(1), 1, 1);
        // The OK tap follows the list tap at once, so it goes through tapLater to clear the
        // one-second tap guard.
        tapLater(sizes.findViewById(R.id.txv_ok));
        inRowWith(content, R.id.rl_size, "PT T-Shirt").performClick();
        sizes = dialogWith(R.id.lstv_items);
        sizeList = (ListView) sizes.findViewById(R.id.lstv_items);
        // The T-shirt takes the first size, which the bill later shows as S (26).
        sizeList.performItemClick(sizeList.getChildAt(0), 0, 0);
        tapLater(sizes.findViewById(R.id.txv_ok));
        assertTrue(screen(items), screen(items).contains("Size: \n28\nSize Chart\n2\nRs.950\n"));

        items.findViewById(R.id.txv_proceed).performClick();
        SchoolStoreBillSummaryActivity bill = next(SchoolStoreBillSummaryActivity.class);
        assertTrue(screen(bill), screen(bill).contains("School Shirt (Half Sleeve) X 2\nSize: 28\nRs.950\n"));
        assertTrue(screen(bill), screen(bill).contains("PT T-Shirt X 1\nSize: S (26)\nRs.380\n"));
    }

    @Test
    public void individualItemsAreAddedToTheCart() {
        SchoolStoreHomeActivity home = openStore();
        // The cart badge starts at 2, the count the server reports for items already in the cart.
        assertEquals("2", ((TextView) home.findViewById(R.id.txv_cartcount)).getText().toString());
        inRowWith(home.findViewById(android.R.id.content), R.id.cv, "Uniforms").performClick();
        SchoolStoreIndividualItemCatsActivity items = next(SchoolStoreIndividualItemCatsActivity.class);
        assertEquals("Uniforms", items.getSupportActionBar().getTitle());
        assertTrue(screen(items), screen(items).contains("Shirts\nTrousers\nAccessories\n"));
        assertTrue(screen(items), screen(items).contains("School Trousers\nRaymond\nRs.520\nRs.560\nColour: \nNavy Blue\nSize: \n24\n"));

        inRowWith(items.findViewById(android.R.id.content), R.id.txv_add_to_cart, "School Trousers").performClick();
        tasks.settle();
        // Adding from the category list saves the trousers with a quantity of 1.
        assertEquals("40221", server.last("Save_SchoolStore_CartItems").get("itemId"));
        assertEquals("1", server.last("Save_SchoolStore_CartItems").get("quantity"));

        inRowWith(items.findViewById(android.R.id.content), R.id.rl_img_item, "School Shirt").performClick();
        SchoolStoreIndividualItemDetailActivity detail = next(SchoolStoreIndividualItemDetailActivity.class);
        assertTrue(screen(detail), screen(detail).contains("School Shirt (Half Sleeve)\nRaymond\nWhite half-sleeve shirt with school crest\n"));
        detail.findViewById(R.id.img_plus).performClick();
        tasks.settle();
        assertEquals("40212", server.last("Save_SchoolStore_CartItems").get("itemId"));
        // One plus tap on the detail screen saves quantity 3 for the shirt. The cart therefore
        // held 2 of it, as the bill in the checkout test shows.
        assertEquals("3", server.last("Save_SchoolStore_CartItems").get("quantity"));
    }

    @Test
    public void aCategoryPageMadeAgainByTheSystemStillShowsItsItems() {
        SchoolStoreHomeActivity home = openStore();
        inRowWith(home.findViewById(android.R.id.content), R.id.cv, "Uniforms").performClick();
        tasks.settle();
        // The screen is built through an ActivityController rather than next, so that it can be
        // recreated the way the system does.
        ActivityController<SchoolStoreIndividualItemCatsActivity> controller = Robolectric.buildActivity(
                SchoolStoreIndividualItemCatsActivity.class, nextStarted(SchoolStoreIndividualItemCatsActivity.class)).setup();
        tasks.settle();
        assertTrue(screen(controller.get()), screen(controller.get()).contains("School Shirt (Half Sleeve)\n"));
        // Recreation destroys the activity and builds a new one from its saved state. The items
        // must still appear afterwards.
        controller.recreate();
        tasks.settle();
        assertTrue(screen(controller.get()), screen(controller.get()).contains("School Shirt (Half Sleeve)\n"));
    }

    private SchoolStoreBillSummaryActivity cart() {
        SchoolStoreHomeActivity home = openStore();
        // Tapping the cart count on the store home opens the bill summary for the current cart.
        home.findViewById(R.id.rl_cartcount).performClick();
        return next(SchoolStoreBillSummaryActivity.class);
    }

    /** Picks the delivery address titled Home from the address list the bill opens. */
    private void chooseHomeAddress(SchoolStoreBillSummaryActivity bill) {
        bill.findViewById(R.id.txv_select_address).performClick();
        // The bill starts the address list for a result, and the intent is taken from
        // Robolectric's record of that start.
        Intent pick = shadowOf(bill).getNextStartedActivityForResult().intent;
        DeliveryAddressListActivity list = start(DeliveryAddressListActivity.class, pick);
        tasks.settle();
        tapLater(inRowWith(list.findViewById(android.R.id.content), R.id.txv_deliverthiaddress, "Home"));
        // Choosing an address finishes the list screen.
        assertTrue(list.isFinishing());
        // Hands the list's result code and intent back to the bill, as the system would deliver
        // them to onActivityResult.
        shadowOf(bill).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void theCartIsCheckedOutAndAnUnpaidPaymentFails() throws Exception {
        SchoolStoreBillSummaryActivity bill = cart();
        // Each cart line shows its size, colour, quantity and line price. Shirt 950 plus tie 150
        // gives the sub total of 1100 checked next.
        assertTrue(screen(bill), screen(bill).contains("School Shirt (Half Sleeve)\nSize: 28\nColour: White\nQuantity: 2\nRs.950\n"
                + "School Tie\nSize: Free Size\nColour: Maroon\nQuantity: 1\nRs.150\n"));
        assertTrue(screen(bill), screen(bill).contains("Sub Total: Rs.1100\nGST: Rs.63.24\nDelivery\nHome Delivery\n"
                + "Delivery Charges: Rs.100\nTotal: Rs.1218\n"));
        bill.findViewById(R.id.txv_proceed).performClick();
        // Proceeding before choosing an address is refused with an alert, and no sale is saved.
        assertEquals("Please select delivery address", dialogMessage());
        ok();

        chooseHomeAddress(bill);
        assertTrue(screen(bill), screen(bill).contains("Home\nRajesh Sharma - 9876543210\n"));
        bill.findViewById(R.id.txv_proceed).performClick();
        SelectPaymentGateWayActivity gateway = next(SelectPaymentGateWayActivity.class);
        // The sale is saved with the chosen address's id, 8801.
        assertEquals("8801", server.last("Save_SchoolStore_Sale").get("addressId"));
        // itemsJson must hold one entry for each of the two cart lines.
        assertEquals(2, new JSONArray(server.last("Save_SchoolStore_Sale").get("itemsJson")).length());
        assertTrue(screen(gateway), screen(gateway).contains("Transaction ID\n: NMS-SS-20261210-9004\nAmount\n: Rs.1218\n"));

        gateway.findViewById(R.id.proceed_pay_tv).performClick();
        OnlinePaymentActivity payment = next(OnlinePaymentActivity.class);
        // The amount is sent as a decimal string, 1218.0, for the total of 1218.
        assertEquals("1218.0", server.last("PayOnline_SchoolStore").get("amount"));
        assertEquals("12", new JSONArray(server.last("PayOnline_SchoolStore").get("feeJson")).getJSONObject(0).getString("PaymentTypeID"));
        // No paid page is scripted here, so the payment flow ends on the cancel screen reporting a
        // failure.
        browse((WebView) payment.findViewById(R.id.webview));
        TransactionCancelActivity result = follow(TransactionCancelActivity.class);
        assertTrue(screen(result).startsWith("Transaction Failed\n"));
    }

    @Test
    public void anItemIsTakenOutOfTheCartAndARefusedOrderIsExplained() {
        // A sale answer with status 0 carries a message, which the bill must show as is.
        server.answer("Save_SchoolStore_Sale", "{\"status\":0,\"message\":\"School Tie is out of stock\"}");
        SchoolStoreBillSummaryActivity bill = cart();
        chooseHomeAddress(bill);
        inRowWith(bill.findViewById(android.R.id.content), R.id.img_delete, "School Tie").performClick();
        tasks.settle();
        assertEquals("40231", server.last("Save_SchoolStore_CartItems").get("itemId"));
        // Removing an item saves its quantity as 0 rather than calling a separate delete.
        assertEquals("0", server.last("Save_SchoolStore_CartItems").get("quantity"));
        // The cart is read three times in all: the first read plus two more.
        assertEquals(2, server.requests("Get_SchoolStore_CartItems").size() - 1);

        bill.findViewById(R.id.txv_proceed).performClick();
        tasks.settle();
        assertEquals("School Tie is out of stock", dialogMessage());
        // A refused sale keeps the bill open so that the user can change the cart.
        assertFalse(bill.isFinishing());
    }

    @Test
    public void deliveryAddressesAreAddedEditedAndDeleted() {
        signIn();
        // Built through a controller so the list can be paused and resumed around the add screen,
        // as when another screen covers it.
        ActivityController<DeliveryAddressListActivity> controller = Robolectric.buildActivity(DeliveryAddressListActivity.class,
                new Intent(app, DeliveryAddressListActivity.class)).setup();
        DeliveryAddressListActivity list = controller.get();
        tasks.settle();
        assertTrue(screen(list), screen(list).contains("Office\nPriya Sharma - 9876501234\nTower B, Cyber Towers, HITEC City\nHITEC City\n"
                + "Hyderabad, 500081\n"));

        tapLater(list.findViewById(R.id.rl_new_address));
        // Pausing the list here makes the later resume a real return from the add screen.
        controller.pause();
        AddDeliveryAddressActivity add = next(AddDeliveryAddressActivity.class);
        assertEquals("Add Delivery Address", add.getSupportActionBar().getTitle());
        ((EditText) add.findViewById(R.id.edt_title)).setText("Grandparents");
        ((EditText) add.findViewById(R.id.edt_first_name)).setText("Kamala");
        ((EditText) add.findViewById(R.id.edt_last_name)).setText("Rao");
        ((EditText) add.findViewById(R.id.edt_mobile)).setText("9848012345");
        ((EditText) add.findViewById(R.id.edt_address1)).setText("12 MG Road");
        ((EditText) add.findViewById(R.id.actv_locality)).setText("Secunderabad");
        ((EditText) add.findViewById(R.id.edt_pincode)).setText("500003");
        add.findViewById(R.id.txv_save).performClick();
        tasks.settle();
        assertTrue(add.isFinishing());
        // An addressId of 0 marks the saved address as new.
        assertEquals("0", server.last("Save_SchoolStoreStudentAddress").get("addressId"));
        assertEquals("Kamala", server.last("Save_SchoolStoreStudentAddress").get("firstName"));
        assertEquals("500003", server.last("Save_SchoolStoreStudentAddress").get("pinCode"));
        // Counts the address reads so far, so the check after resume can show that returning
        // triggers a fresh read.
        int loads = server.requests("GET_SchoolStoreStudentAddress").size();
        controller.resume();
        tasks.settle();
        assertTrue(server.requests("GET_SchoolStoreStudentAddress").size() > loads);

        tapLater(inRowWith(list.findViewById(android.R.id.content), R.id.img_menu, "Office"));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric shows no real popup, so the menu's click listener is called directly with
        // the edit item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.edit));
        AddDeliveryAddressActivity edit = next(AddDeliveryAddressActivity.class);
        assertEquals("Edit Delivery Address", edit.getSupportActionBar().getTitle());
        assertEquals("Tower B, Cyber Towers", ((EditText) edit.findViewById(R.id.edt_address1)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_mobile)).setText("9876500000");
        edit.findViewById(R.id.txv_save).performClick();
        tasks.settle();
        // Editing sends the existing id, 8802, of the address titled Office, instead of 0.
        assertEquals("8802", server.last("Save_SchoolStoreStudentAddress").get("addressId"));
        assertEquals("9876500000", server.last("Save_SchoolStoreStudentAddress").get("mobile"));

        tapLater(inRowWith(list.findViewById(android.R.id.content), R.id.img_menu, "Office"));
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        assertEquals("Are you sure you want to delete?", dialogMessage());
        // Confirming runs the delete and settles, so the request and toast below are already
        // there.
        ok();
        assertEquals("8802", server.last("DeleteSchoolStoreStudentAddress").get("addressId"));
        assertEquals("Address deleted successfully", ShadowToast.getTextOfLatestToast());
        // Takes the controller-built list through its remaining lifecycle, because the test
        // created it by hand.
        controller.pause().stop().destroy();
    }

    /** Filters on the filter's own thread, as on a phone; Robolectric's own shadow filters on the main thread. */
    @Implements(Filter.class)
    public static class PhoneFilter {
    }

    @Test
    @Config(shadows = PhoneFilter.class)
    public void theNearestLocalityIsPickedFromTheSuggestionsOfWhatIsTyped() {
        // This test needs the PhoneFilter shadow, so that suggestions are computed off the main
        // thread as on a phone.
        SchoolStoreBillSummaryActivity bill = cart();
        bill.findViewById(R.id.txv_select_address).performClick();
        DeliveryAddressListActivity list = start(DeliveryAddressListActivity.class,
                shadowOf(bill).getNextStartedActivityForResult().intent);
        tasks.settle();
        tapLater(list.findViewById(R.id.rl_new_address));
        AutoCompleteTextView locality = (AutoCompleteTextView) next(AddDeliveryAddressActivity.class)
                .findViewById(R.id.actv_locality);
        locality.setText("hills");
        // Suggestions arrive from the filter's thread, so this polls until the adapter holds the
        // two matches for the typed text.
        waitUntil(() -> locality.getAdapter().getCount() == 2);
        // Robolectric's window is never shown to the user, so the list of suggestions is opened as the phone does
        locality.showDropDown();
        // Runs the posted work that fills and shows the drop-down list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jubilee Hills, Hyderabad, Telangana, India", locality.getAdapter().getItem(1));
        // CompletionInfo with id 1 and position 1 picks the second suggestion, as an input method
        // would commit it. The field then holds that suggestion's full text.
        locality.onCommitCompletion(new CompletionInfo(1, 1, null));
        assertEquals("Jubilee Hills, Hyderabad, Telangana, India", locality.getText().toString());
    }

    @Test
    public void anAddressNeedsATitleNameMobileAddressLocalityAndPinCode() {
        signIn();
        AddDeliveryAddressActivity add = start(AddDeliveryAddressActivity.class,
                new Intent(app, AddDeliveryAddressActivity.class).putExtra("addressId", -1));
        String[] messages = {"Please enter address title", "Please enter first name", "Please enter valid mobile number",
                "Please enter address", "Please enter nearest locality", "Please enter valid pincode"};
        int[] fields = {R.id.edt_title, R.id.edt_first_name, R.id.edt_mobile, R.id.edt_address1, R.id.actv_locality, R.id.edt_pincode};
        String[] values = {"Home", "Rajesh", "98480", "Plot 7", "Jubilee Hills", "5000"};
        // Each pass presses Save with only the earlier fields filled, expects the message for the
        // first empty field, then fills that field. For example, pass 0 gets the title message and
        // sets Home.
        for (int i = 0; i < messages.length; i++) {
            add.findViewById(R.id.txv_save).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
            // The mobile value 98480 has five digits and is refused with the same message. A
            // ten-digit number is then set so the loop can go on.
            if (i == 2) {
                add.findViewById(R.id.txv_save).performClick();
                assertEquals("a short mobile number", messages[2], ShadowToast.getTextOfLatestToast());
                ((EditText) add.findViewById(fields[i])).setText("9848012345");
            }
        }
        // The last value, 5000, has four digits, so the pin code is still refused after the loop.
        add.findViewById(R.id.txv_save).performClick();
        assertEquals(messages[5], ShadowToast.getTextOfLatestToast());
        // No save request reached the server, because every attempt stopped at validation.
        assertNull(server.last("Save_SchoolStoreStudentAddress"));
    }

    @Test
    public void aPendingOrderIsPaid() throws Exception {
        SchoolStoreHomeActivity home = openStore();
        // The orders screen is reached through the store home's action bar menu.
        menu(home, R.id.action_orders);
        MySchoolStoreOrdersActivity orders = next(MySchoolStoreOrdersActivity.class);
        assertTrue(screen(orders), screen(orders).startsWith("NMS-SS-20261205-9003\nRs.1218\n05 Dec 2026\nOrder Placed / Payment Pending\n"));

        inRowWith(orders.findViewById(android.R.id.content), R.id.txv_pay_now, "NMS-SS-20261205-9003").performClick();
        MySchoolStoreOrdersItemsToPayActivity toPay = next(MySchoolStoreOrdersItemsToPayActivity.class);
        // Paying order 9003 first loads its items using that sale id.
        assertEquals("9003", server.last("GET_SchoolStore_OrderItems").get("schoolStoreSaleId"));
        assertTrue(screen(toPay), screen(toPay).contains("School Shirt (Half Sleeve)\n"));
        toPay.findViewById(R.id.txv_pay_order).performClick();
        SelectPaymentGateWayActivity gateway = next(SelectPaymentGateWayActivity.class);
        assertTrue(screen(gateway), screen(gateway).contains("Transaction ID\n: NMS-SS-20261205-9003\nAmount\n: Rs.1218\n"));
        gateway.findViewById(R.id.proceed_pay_tv).performClick();
        OnlinePaymentActivity payment = next(OnlinePaymentActivity.class);
        assertEquals("1218.0", server.last("PayOnline_SchoolStore").get("amount"));

        // Scripts the payment page as the paid page, formatted with this order's transaction id,
        // so browsing ends in success.
        server.answer("/portal/OnlinePayment_App.aspx", String.format(FeesTest.PAID_PAGE, "NMS-SS-20261205-9003"));
        browse((WebView) payment.findViewById(R.id.webview));
        assertEquals("Your payment was successful.\nTransaction ID: NMS-SS-20261205-9003", dialogMessage());
        ok();
        // After OK, both the payment screen and the gateway screen close.
        assertTrue(payment.isFinishing() && gateway.isFinishing());
    }

    @Test
    public void anOrdersItemsAreSeenItIsCancelledAndTracked() {
        SchoolStoreHomeActivity home = openStore();
        menu(home, R.id.action_orders);
        MySchoolStoreOrdersActivity orders = next(MySchoolStoreOrdersActivity.class);
        // The orders screen's content is kept and tapped again after other screens open, because
        // those screens are started separately and do not replace it.
        View content = orders.findViewById(android.R.id.content);

        inRowWith(content, R.id.txv_view_items, "NMS-SS-20260610-9002").performClick();
        MySchoolStoreOrdersItemsActivity items = next(MySchoolStoreOrdersItemsActivity.class);
        assertTrue(screen(items), screen(items).startsWith("Transaction ID: NMS-SS-20260610-9002\nReceipt No: SS/2026-27/0211\n"));
        assertEquals("9002", server.last("GET_SchoolStore_OrderItems").get("schoolStoreSaleId"));

        inRowWith(content, R.id.txv_track, "NMS-SS-20260610-9002").performClick();
        TrackOrderActivity track = next(TrackOrderActivity.class);
        assertEquals("9002", server.last("Track_SchoolStore_Order").get("schoolStoreSaleId"));
        assertTrue(screen(track), screen(track).contains("1490812345671\nDelivered\n"));

        inRowWith(content, R.id.txv_cancel_order, "NMS-SS-20261205-9003").performClick();
        Dialog cancel = dialogWith(R.id.edt_comment);
        cancel.findViewById(R.id.txv_cancel).performClick();
        // Cancelling with an empty reason is refused with a toast, and no request is sent.
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.edt_comment)).setText("Ordered by mistake");
        cancel.findViewById(R.id.txv_cancel).performClick();
        tasks.settle();
        assertEquals("Your order has been cancelled", dialogMessage());
        assertEquals("9003", server.last("Cancel_SchoolStore_Order").get("schoolStoreSaleId"));
        assertEquals("Ordered by mistake", server.last("Cancel_SchoolStore_Order").get("comment"));
        // The order list is read twice: once when the screen opens and once more after the
        // cancellation.
        assertEquals(2, server.requests("GET_SchoolStore_StudentOrders").size());
    }
}
