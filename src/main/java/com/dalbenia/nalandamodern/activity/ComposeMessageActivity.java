/*
 * Declares an empty activity with no layout or behaviour of its own.
 */
package com.dalbenia.nalandamodern.activity;

import android.support.v7.app.AppCompatActivity;

public class ComposeMessageActivity extends AppCompatActivity {

}
