/*
 * Robolectric tests of registering a content user from a register URI built from a fixed set of
 * pupil parameters, with one of them changed. The screen posts to the content server, finishes,
 * and reports the outcome as result code 101 with a ResultCode extra. The first test reads the
 * JSON array the server received and checks the fields that were sent. Refusals from the server
 * come back as their status codes, while blank or short input is refused with a toast before any
 * request is made.
 */
package com.dalbenia.nalandamodern.eureka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dm.eurekacontainerservice.RegisterUserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** J34: a content user is registered from the register URI; the content server's answer goes back as the result. */
public class RegisterUserTest extends AppTestCase {
    /**
     * Reset before each test. The refusal test resets it again, so its final null check covers
     * only the cases refused on the device.
     */
    private ContentServer content;

    @Before
    public void startContentServer() {
        content = ContentServer.start();
        content.reset();
    }

    @Test
    public void userIsRegisteredForTheirLicence() throws Exception {
        Activity register = open("userId", "aarav.sharma@nalanda.example");
        waitUntil(register::isFinishing);
        assertEquals(101, shadowOf(register).getResultCode());
        assertEquals("200", shadowOf(register).getResultIntent().getStringExtra("ResultCode"));
        // The body is a JSON array whose first object holds the user's fields, under the same key
        // names the URI uses.
        JSONObject sent = new JSONArray(content.last("/LicMgt/RegisterUser").get("body")).getJSONObject(0);
        assertEquals("aarav.sharma@nalanda.example", sent.getString("userId"));
        assertEquals("Aarav", sent.getString("firstName"));
        assertEquals("Aarav@2026", sent.getString("Password"));
        assertEquals("DM5-SCI-2026-0009001", sent.getString("LicenseId"));
        assertEquals("DLR-0042", sent.getString("dealerId"));
    }

    @Test
    public void refusedRegistrationsReturnTheReason() {
        // An already registered user id is expected to come back as 409, and an unknown licence as
        // 401.
        Activity existing = open("userId", "nms2019045@designmate.example");
        waitUntil(existing::isFinishing);
        assertEquals("409", shadowOf(existing).getResultIntent().getStringExtra("ResultCode"));

        Activity unknownLicence = open("LicenseId", "DM5-XXX-2026-0000000");
        waitUntil(unknownLicence::isFinishing);
        assertEquals("401", shadowOf(unknownLicence).getResultIntent().getStringExtra("ResultCode"));

        content.reset();
        // An empty value drops firstName from the URI. The screen refuses at once with a toast and
        // finishes with ResultCode error.
        Activity noName = open("firstName", "");
        assertTrue(noName.isFinishing());
        assertEquals("Firstname is blank", ShadowToast.getTextOfLatestToast());
        assertEquals("error", shadowOf(noName).getResultIntent().getStringExtra("ResultCode"));
        Activity shortLicence = open("LicenseId", "DM5-SCI-2026");
        assertEquals("Enter valid License id", ShadowToast.getTextOfLatestToast());
        assertTrue(shortLicence.isFinishing());
        assertNull(content.last("/LicMgt/RegisterUser"));
    }

    /** Opens the register URI of a new pupil, with one parameter changed (left out when empty). */
    private Activity open(String name, String value) {
        // The pairs are listed in URI order. ContentPlayerTest.eurekaUri builds the register URI
        // from them, applying the one changed parameter.
        String[][] params = {
                {"userId", "aarav.sharma@nalanda.example"}, {"firstName", "Aarav"}, {"lastName", "Sharma"},
                {"Password", "Aarav@2026"}, {"dealerId", "DLR-0042"}, {"lang_id", "1"}, {"phoneNumber", "9876543210"},
                {"LicenseId", "DM5-SCI-2026-0009001"}, {"Server", ContentServer.SERVER},
                {"Port", String.valueOf(ContentServer.PORT)},
        };
        return start(RegisterUserActivity.class, new Intent(Intent.ACTION_VIEW,
                ContentPlayerTest.eurekaUri("register", params, name, value)));
    }
}
