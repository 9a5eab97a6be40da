/*
 * Lists fee types with each one's total balance, formatted in rupees. Tapping a fee type's
 * underlined name fills one shared dialog with that type's installment balances as HTML and shows
 * it. The dialog is built once in the constructor, cannot be cancelled, and is closed by its OK
 * button.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.FeeTypeBalance;
import com.dalbenia.nalandamodern.model.InstallmentBalance;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeeTypeAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it, and each new adapter replaces it for all of them.
     */
    private static Typeface typeface;
    ArrayList<FeeTypeBalance> feeTypes = new ArrayList<>();
    Context context;
    DecimalFormat amountFormat = new DecimalFormat("###.#");
    /**
     * One dialog per adapter, reused for every tap; its text is replaced before each showing.
     */
    Dialog installmentsDialog;
    TextView installmentsText, okButton;
    LayoutInflater inflater;
    Activity activity;

    public FeeTypeAdapter(Context context, Activity activity, ArrayList<FeeTypeBalance> feeTypes) {
        super();
        this.context = context;
        this.activity = activity;
        this.feeTypes = feeTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        createDialog();
    }

    /**
     * The Activity, not the plain context, is passed to the Dialog because a dialog needs an
     * activity window. setCancelable(false) means back presses and outside taps don't close it, so
     * the OK handler is the way it closes.
     */
    private void createDialog() {
        installmentsDialog = new Dialog(activity);
        installmentsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        installmentsDialog.setContentView(R.layout.dialog_fee_installments);
        installmentsDialog.setCancelable(false);
        installmentsText = (TextView) installmentsDialog.findViewById(R.id.txv_installments);
        okButton = (TextView) installmentsDialog.findViewById(R.id.txv_ok);
        installmentsText.setTypeface(typeface);
        okButton.setTypeface(typeface, Typeface.BOLD);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check stops dismiss() from being called on a dialog that is not showing.
                if (installmentsDialog != null && installmentsDialog.isShowing()) {
                    installmentsDialog.dismiss();
                }
            }
        });
    }

    public FeeTypeBalance getFeeType(int index) {
        return feeTypes.get(index);
    }

    @Override
    public int getCount() {
        return feeTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return getFeeType(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeTypeViewHolder mViewHolder;
        if (convertView == null) {
            // With a null root, the layout parameters on the root element of the row layout are
            // not applied.
            convertView = inflater.inflate(R.layout.list_item_fee_type, null);
            mViewHolder = new FeeTypeViewHolder();
            mViewHolder.typeName = (TextView) convertView.findViewById(R.id.txv_fee_type);
            mViewHolder.balanceText = (TextView) convertView.findViewById(R.id.txv_fee_type_balance);
            mViewHolder.typeName.setTypeface(typeface);
            mViewHolder.balanceText.setTypeface(typeface);
            mViewHolder.typeName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The listener is created once per inflated view and reads the fee type from the
            // view's tag. The tag is reset on every bind, so a recycled row opens the type it
            // currently shows.
            mViewHolder.typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeeTypeBalance feeTypeBalance = (FeeTypeBalance) v.getTag();
                    ArrayList<InstallmentBalance> installmentBalances = feeTypeBalance.getInstallments();
                    String installmentDetails = "";
                    // Each installment adds a line with its name in bold. For example, "Term 1"
                    // with balance 2500.0 adds "<br><b>Term 1 - </b>Rs.2500<br>". An empty list
                    // gives empty text, and the dialog still opens.
                    for (InstallmentBalance balance : installmentBalances) {
                        installmentDetails = installmentDetails + "<br><b>" + balance.getInstallmentName() + " - </b>" +
                                "Rs." + amountFormat.format(balance.getInstallBalance()) + "<br>";
                    }
                    installmentsText.setText(Html.fromHtml(installmentDetails));
                    // The check avoids calling show() again on a dialog that is already open.
                    if (installmentsDialog != null && !installmentsDialog.isShowing()) {
                        installmentsDialog.show();
                    }
                }
            });
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (FeeTypeViewHolder) convertView.getTag();

        FeeTypeBalance feeType = getFeeType(position);
        mViewHolder.typeName.setTag(feeType);
        mViewHolder.typeName.setText(feeType.getFeeType());
        // The "###.#" pattern keeps at most one decimal place, so 1200.0 is shown as "Rs.1200".
        mViewHolder.balanceText.setText("Rs." + amountFormat.format(feeType.getTotalBalance()));
        return convertView;
    }

    /**
     * Holds the name and balance views of one inflated row.
     */
    class FeeTypeViewHolder {
        TextView typeName, balanceText;
    }
}
