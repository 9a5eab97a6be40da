/*
 * Shows a gate pass as a QR code. The full gate_pass_id token is encoded into a bitmap by
 * generateQrCode, while the text shows the name extra and only the part of the token before the
 * first @.
 */
package com.dalbenia.nalandamodern.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dalbenia.nalandamodern.R;

/**
 * The QR code of one gate pass, shown at the school gate (started by PreApprovedGatePassFragment). Extra
 * gate_pass_id is the pass token (a pre-approved pass: "GatePassID@MM/dd/yyyy"), name the person it is for.
 */
public class GatePassQrcodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_pass_qrcode);
        getSupportActionBar().setTitle("Gate Pass");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String gatePassId = getIntent().getStringExtra("gate_pass_id");
        String name = getIntent().getStringExtra("name");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        TextView nameText = (TextView) findViewById(R.id.txv_name);
        TextView gatePassIdText = (TextView) findViewById(R.id.txv_gate_pass_id);
        ImageView qrCodeImage = (ImageView) findViewById(R.id.img_qr_code);
        nameText.setTypeface(typeface);
        gatePassIdText.setTypeface(typeface);
        nameText.setText(name);
        // split on @ keeps the text before the first @, e.g. a token of 57@ followed by a date
        // shows Gate Pass ID: 57; a token without @ is shown whole.
        gatePassIdText.setText("Gate Pass ID: " + gatePassId.split("@")[0]);
        try {
            // A WriterException is only logged, leaving the image view empty.
            qrCodeImage.setImageBitmap(generateQrCode(gatePassId));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    Bitmap generateQrCode(String text) throws WriterException {
        // Width and height are read back from the matrix rather than assumed to be 500, so the
        // pixel array always matches it.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500, null);
        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        int[] pixels = new int[w * h];
        int black = getResources().getColor(R.color.QRCodeBlackColor);
        int white = getResources().getColor(R.color.QRCodeWhiteColor);
        for (int y = 0; y < h; y++) {
            // Pixels are stored row after row: point (x, y) sits at y * w + x, e.g. x 3 on row 2
            // of a 500-wide matrix is index 1003.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? black : white;
            }
        }
        // setPixels with stride w copies the whole array into the bitmap in the same row order.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
