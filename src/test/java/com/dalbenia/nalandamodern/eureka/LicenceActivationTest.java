/*
 * Robolectric tests of the quiz's licence gate. Opening the quiz URI without an active licence
 * closes the quiz and starts the activation screen, which the helper starts itself from the
 * captured intent. A separate licence server records the status and renewal calls, and their
 * parameters are checked along with the message shown to the user. openQuiz also confirms that no
 * su binary can be found, and it waits until the activation screen's first dialog is dismissed.
 * Each test ends by opening the quiz again, which passes only if no licence was activated or
 * renewed.
 */
package com.dalbenia.nalandamodern.eureka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dm.eurekacontainerservice.ActivationActivity;
import com.dm.eurekacontainerservice.AppResourceIds;
import com.dm.eurekacontainerservice.QuizActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.LicenceServer;
import standin.SchoolServer;
import unnamed.LicenceDatabase;

/** J33: with no active licence a topic's quiz asks for activation, and the licence server's refusal reaches the user. */
public class LicenceActivationTest extends AppTestCase {
    /**
     * The course pack at the start of the path is the value the activation intent is expected to
     * carry.
     */
    private static final Uri QUIZ = Uri.parse("eureka://quiz?path=DM_G5_SCIENCE/3101/p_3101_100_041_01_00_R00_CV00_02A_510.htm"
            + "&Isenc=1&type=quiz");
    private LicenceServer licences;

    @Before
    public void startLicenceServer() {
        licences = LicenceServer.start();
        licences.reset();
    }

    @Test
    public void quizWithoutALicenceAsksForOneAndTheServerRefusesTheKey() {
        Activity activation = openQuiz();
        assertEquals(View.VISIBLE, activation.findViewById(AppResourceIds.Id.activity_licence_llFirstname).getVisibility());

        ((EditText) activation.findViewById(AppResourceIds.Id.activity_licence_edtLicenceID)).setText("DM5-SCI-2026-0009001");
        // Typing the licence id is enough to trigger the status call, with no button clicked. The
        // refusal arrives as a toast.
        waitUntil(() -> "This licence does not exist.".equals(ShadowToast.getTextOfLatestToast()));
        SchoolServer.Request status = licences.last("licenceStatus");
        assertEquals("DM5-SCI-2026-0009001", status.get("licenceId"));
        // The device id is at least 16 characters long, because the padded serial alone is 16, and
        // it is sent both as macId and as pnpDeviceId.
        assertTrue(status.get("macId"), status.get("macId").length() >= 16);
        assertEquals(status.get("macId"), status.get("pnpDeviceId"));
        // Activate stays disabled after a refusal, and no dialog is left showing.
        assertFalse(activation.findViewById(AppResourceIds.Id.activity_licence_btnActivate).isEnabled());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(dialog.getWindow().getDecorView()), dialog.isShowing());
        }

        // Opening the quiz again still leads to activation, so the refused key was not stored.
        openQuiz();
    }

    @Test
    public void expiredLicenceIsOfferedForRenewalWhichTheServerRefuses() {
        // Dates are written as day-month-year. A licence bound to this device is stored with its
        // expiry 30 days in the past, and its other dates 395 and 31 days back.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        long now = System.currentTimeMillis();
        String expiry = day.format(new Date(now - TimeUnit.DAYS.toMillis(30)));
        new LicenceDatabase(app).insertLicence("DM_G5_SCIENCE", day.format(new Date(now - TimeUnit.DAYS.toMillis(395))),
                "DM5-SCI-2025-0008001", expiry, "", "Grade 5 Science", deviceId(),
                day.format(new Date(now - TimeUnit.DAYS.toMillis(31))), 0, "365");

        openQuiz();
        // The renewal prompt quotes the key and the same expiry string that was built above.
        assertEquals("your license key is expired.\nDo you want to renew license key?\n License key: DM5-SCI-2025-0008001"
                + "\n Expiry Date:" + expiry, eurekaMessage());
        // Accepting the prompt sends the renewal call with the licence id and this device's id.
        ShadowDialog.getLatestDialog().findViewById(AppResourceIds.Id.btn_Ok).performClick();
        waitUntil(() -> "Failed to renew the licence.".equals(eurekaMessage()));
        assertEquals("DM5-SCI-2025-0008001", licences.last("licenseRenewal").get("licenceId"));
        assertEquals(deviceId(), licences.last("licenseRenewal").get("macId"));

        openQuiz();
    }

    /** The message of the player's own alert dialog that is showing, or null. */
    private static String eurekaMessage() {
        // Only the latest dialog is examined. Null means it is not showing, or it has no player
        // message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(AppResourceIds.Id.txt_alert_eurekaMessage);
        return message == null ? null : message.getText().toString();
    }

    /** The device binding the player uses: the serial padded to 16 characters and the Wi-Fi MAC address. */
    private String deviceId() {
        // For example, a serial "ABC" becomes ABC followed by thirteen zeros, and the Wi-Fi MAC
        // address is then appended.
        String serial = Build.SERIAL;
        while (serial.length() < 16) {
            serial += "0";
        }
        return serial + ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }

    /** Opens the quiz by its URI; with no active licence it opens the activation screen, which first checks the device. */
    private Activity openQuiz() {
        // The quiz finishes at once, so the next started intent is the request for activation.
        Activity quiz = start(QuizActivity.class, new Intent(Intent.ACTION_VIEW, QUIZ));
        assertTrue(quiz.isFinishing());
        Intent next = nextStarted();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DM_G5_SCIENCE", next.getStringExtra("coursepack"));
        assertNoSu();
        // Dialogs are reset before the activation screen starts, so index 0 of the shown dialogs
        // is that screen's first dialog.
        ShadowDialog.reset();
        Activity activation = start(ActivationActivity.class, next);
        waitUntil(() -> !ShadowDialog.getShownDialogs().get(0).isShowing());
        return activation;
    }

    /** The root check runs su: the test JVM must find none (the pom gives it a PATH that leaves su out). */
    private static void assertNoSu() {
        // Each PATH entry is checked for a file named su. The message names the directory where
        // one is found.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            assertFalse("su on the test JVM's PATH in " + dir, new File(dir, "su").exists());
        }
    }
}
