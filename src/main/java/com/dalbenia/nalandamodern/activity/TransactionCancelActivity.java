/*
 * Payment-cancelled screen that closes the whole payment flow. Back is ignored, and the single
 * button finishes the gateway selection screen, the online payment screen and this one, using
 * static Activity references that each of those classes exposes.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;

public class TransactionCancelActivity extends AppCompatActivity {
  Typeface typeface;
  TextView cancelTitleText;
  TextView cancelMessageText;
  /**
   * Set in onCreate so the button listener can finish this screen through the same static pattern
   * as the other payment screens.
   */
  public static Activity cancelActivity;

  Button cancelButton;
  /**
   * Left empty so the back key does nothing and the button is the only way out.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transaction_cancel);
    cancelActivity=TransactionCancelActivity.this;
    typeface=AppUtils.getTypeface(TransactionCancelActivity.this);
    getSupportActionBar().setTitle("Payment Result");
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    cancelTitleText = findViewById(R.id.txt_cancel);
    cancelMessageText = findViewById(R.id.txt_cancel2);
    cancelButton = findViewById(R.id.cancel);

    cancelTitleText.setText(getString(R.string.transaction));
    cancelTitleText.setTypeface(typeface);
    cancelMessageText.setTypeface(typeface);
    cancelButton.setTypeface(typeface);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Finishes the two earlier payment screens first, then this one, so the user lands on
        // whatever was below them in the back stack.
        SelectPaymentGateWayActivity.mainActivity.finish();
        OnlinePaymentActivity.currentActivity.finish();
        cancelActivity.finish();

      }
    });
  }
}
