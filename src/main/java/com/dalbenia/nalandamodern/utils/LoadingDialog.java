/*
 * A loading indicator: the constructor gives the dialog a title-less window with a transparent
 * background, blocks back presses and outside taps, and shows the drawable in an ImageView as its
 * only content. The rotation begins each time the dialog starts and is cleared when it stops, so
 * repeated show and dismiss start it afresh. Only the caller's dismiss closes it.
 */
package com.dalbenia.nalandamodern.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Transparent, non-cancelable progress dialog that shows the given drawable spinning.
 */
public class LoadingDialog extends Dialog {

    private ImageView spinnerView;

    public LoadingDialog(Context context, int drawableRes) {
        super(context);
        // Window features must be requested before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        spinnerView = new ImageView(context);
        spinnerView.setImageResource(drawableRes);
        setContentView(spinnerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turns about the image's own centre (pivot 0.5, 0.5), one full turn per second at
        // constant speed, repeating without end.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        spinnerView.startAnimation(rotation);
    }

    @Override
    protected void onStop() {
        // Ends the endless rotation once the dialog is no longer shown.
        spinnerView.clearAnimation();
        super.onStop();
    }
}
