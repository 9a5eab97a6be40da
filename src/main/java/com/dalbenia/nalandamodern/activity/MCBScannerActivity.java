/*
 * Runs a camera screen in one of three modes, chosen by the launching intent's "scan_type" extra.
 * Mode 0 feeds CameraSource frames into a BarcodeDetector and returns the first barcode found.
 * Mode 1 checks a typed code against "sent_otp". Mode 2 accepts an exit time only if it is later
 * than "in_time". Each successful outcome calls setResult(0, ...) with a "scan_type" extra naming
 * the mode, then finish(). The camera starts only once the preview surface exists, and stops in
 * onStop or when the surface is destroyed.
 */
package com.dalbenia.nalandamodern.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.dalbenia.nalandamodern.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MCBScannerActivity extends AppCompatActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
	private static final String TAG = MCBScannerActivity.class.getName();
	SurfaceView surfaceView;
	CameraSource cameraSource;
	RelativeLayout scannerLayout;
	View scannerBar;
	ObjectAnimator scanLineAnimator;
	TimePickerDialog timePicker;
	String sentOtp, mobileNumber, inTime;
	TextView verifyText, mobileText, saveText, infoText;
	EditText codeField, timeField;
	boolean exitTimeValid;
	Intent intent;
	int scanType = 0;
	Calendar calendar = Calendar.getInstance();
	String outTime = " ";


	/**
	 * Both strings are parsed with the 12-hour pattern "hh:mm:ss a", so only the time of day is
	 * compared, and only a strictly later exit passes. For example, in "09:15:00 AM" with out
	 * "09:10:00 AM" fails, and equal times fail too. The save button reads exitTimeValid, which is
	 * set here as a side effect; a parse failure returns false and leaves the flag unchanged.
	 */
	private boolean isValidExitTime(String myReference, String target) {

		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.US);
		try {
			Date reference = sdf.parse(myReference);
			Date date = sdf.parse(target);
			if (reference.before(date)) {
				exitTimeValid = true;
				return true;
			} else {
				exitTimeValid = false;
				Toast.makeText(getApplicationContext(), "In valid exit time", Toast.LENGTH_SHORT).show();
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The intent is read first because scanType decides the title, the scan bar offset and which
	 * extras are loaded. With no extras the mode stays 0, and the bar keeps the larger negative
	 * top margin. Any extras switch the bar to the smaller margin, whatever the mode.
	 */
	private void initViews() {

		intent = getIntent();

		mobileText = (TextView) findViewById(R.id.txv_mobilenumber);
		codeField = (EditText) findViewById(R.id.edt_code);
		verifyText = (TextView) findViewById(R.id.txv_verifyme);
		timeField = (EditText) findViewById(R.id.edt_time);
		saveText = (TextView) findViewById(R.id.txv_save);
		infoText = (TextView) findViewById(R.id.text_info);
		infoText.setTypeface(Typeface.createFromAsset(MCBScannerActivity.this.getAssets(), "Calibri.ttf"));
		timeField.setOnClickListener(this);
		saveText.setOnClickListener(this);
		scannerLayout = (RelativeLayout) findViewById(R.id.scannerLayout);
		scannerBar = findViewById(R.id.scannerBar);
		scanLineAnimator = null;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scannerBar.getLayoutParams();
		int marginTop = -460;
		if (intent.getExtras() != null) {
			scanType = intent.getIntExtra("scan_type", 0);
			marginTop = -280;
			if(scanType == 1) {
				sentOtp = intent.getStringExtra("sent_otp");
				mobileNumber = intent.getStringExtra("mobile_number");
				mobileText.setText(mobileNumber);
			} else if (scanType == 2) {
				inTime = intent.getStringExtra("in_time");
			}
		}
		layoutParams.setMargins(0, marginTop, 0, 0);
		scannerBar.setLayoutParams(layoutParams);

		if (scanType == 0) setTitle("Scan");
		else if (scanType == 1) setTitle("Update In Time");
		else if (scanType == 2) setTitle("Update Out Time");


		verifyText.setOnClickListener(this);
		startScanLineAnimation();
	}

	private void startScanLineAnimation() {

		// The animator is built in a one-shot layout listener because scannerLayout's position and
		// height are zero until the first layout pass. Once built, the bar sweeps from the
		// layout's top to its bottom and back, 3000 ms each way, without end.
		scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					scannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				float fromY = scannerLayout.getY();
				float toY = scannerLayout.getY() + scannerLayout.getHeight();
				scanLineAnimator = ObjectAnimator.ofFloat(scannerBar, "translationY", fromY, toY);
				scanLineAnimator.setRepeatMode(ValueAnimator.REVERSE);
				scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
				scanLineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				scanLineAnimator.setDuration(3000);
				scanLineAnimator.start();
			}
		});
	}

	private void showTimePicker() {

		// The picker opens at the calendar's current time. The calendar is a field, so reopening
		// starts at the last picked time. The final argument turns on the picker's 24-hour mode,
		// even though the result is later formatted in 12-hour form.
		timePicker = TimePickerDialog.newInstance(MCBScannerActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
		timePicker.show(getFragmentManager(), "TimePickerDialog");
	}

	private void verifyOtp() {

		// The comparison ignores case and surrounding spaces. On a match, the literal text "null"
		// is returned as ScanValue; on a mismatch, the field is cleared so the user retypes.
		if (sentOtp.equalsIgnoreCase(codeField.getText().toString().trim())) {
			Intent mIntent = new Intent();
			mIntent.putExtra("ScanValue", "null");
			mIntent.putExtra("scan_type", 1);
			setResult(0, mIntent);
			finish();
		} else {
			codeField.setText("");
			Toast.makeText(getApplicationContext(), "Invalid OTP!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
		// The picked time goes into the shared calendar but is shown only if it is later than
		// inTime. outTime is stored either way, but save sends it back only while exitTimeValid is
		// true.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.US);
		if (isValidExitTime(inTime, sdf.format(calendar.getTime())))
			timeField.setText(sdf.format(calendar.getTime()));
		outTime = sdf.format(calendar.getTime());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cameraSource.stop();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txv_verifyme:
				verifyOtp();
				break;
			case R.id.edt_time:
				showTimePicker();
				break;
			case R.id.txv_save:
				// This works only after onTimeSet has accepted a valid exit time; before that,
				// pressing save just shows a toast.
				if (exitTimeValid) {
					Intent mIntent = new Intent();
					mIntent.putExtra("ScanValue", "null");
					mIntent.putExtra("out_time", outTime);
					mIntent.putExtra("scan_type", 2);
					setResult(0, mIntent);
					finish();
				} else
					Toast.makeText(getApplicationContext(), "Select exit time", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_or_barcode_scan);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		surfaceView = (SurfaceView) findViewById(R.id.surface);

		BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();
		// The camera sends frames straight to the detector, with autofocus on and 1600x1024
		// requested. The detector's processor, set below, decides what happens with each result.
		cameraSource = new CameraSource.Builder(this, barcodeDetector).setAutoFocusEnabled(true).setRequestedPreviewSize(1600, 1024).build();
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {

				// Without the CAMERA permission the camera is simply not started, so the preview
				// stays blank.
				if (ActivityCompat.checkSelfPermission(MCBScannerActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				try {
					cameraSource.start(surfaceView.getHolder());

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

				cameraSource.stop();
			}
		});

		barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {
			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				// Any detection ends the activity. Only the first item in the sparse array is
				// returned, as a Barcode object under "ScanValue".
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();

				if (barcodes.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("ScanValue", barcodes.valueAt(0));
					intent.putExtra("scan_type", 0);
					setResult(0, intent);
					MCBScannerActivity.this.finish();
				}
			}
		});

	}


	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate finishes the activity without setting a result.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The camera is started only in surfaceCreated, so after this stop it runs again only when
		// the preview surface is created again.
		cameraSource.stop();
	}


}
