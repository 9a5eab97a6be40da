/*
 * Shows the app's alert dialogs in MyDialogTheme, hides the soft keyboard, checks form input
 * against fixed patterns and turns a picked file's URI into a file path. Both error dialogs go
 * through showErrorAndClose, which cannot be cancelled and finishes the host Activity on OK. The
 * message overloads share one builder path that leaves out a null title. getPath tries the cheap
 * answers first (file scheme, primary external-storage document, the media data column) and only
 * then copies the content into the cache directory.
 */
package com.dalbenia.nalandamodern.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AnnouncementFileAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's dialogs (network error, server error, plain and titled messages), keyboard hiding,
 * input validators, picked-file path resolution and the blur used on file-type icons.
 */
public class DialogUtils {

    /** A request got no usable answer from the server; OK closes the screen. */
    public static void showNetworkErrorDialog(Context context) {
        // The text is fixed, so callers pass only the context; with a non-Activity context the
        // dialog shows but nothing is finished.
        showErrorAndClose(context, "A network error occurred while communicating with the server. "
                + "Please check your internet connection and try again.");
    }

    /** The server answered but could not carry out the request; OK closes the screen. */
    public static void showServerError(Context context) {
        showErrorAndClose(context, "The server could not process your request. Please try again later.");
    }

    /**
     * Passes a null title, which the three-argument overload skips, so only the message and an OK
     * button show.
     */
    public static void showMessage(Context context, String message) {
        showMessage(context, null, message);
    }

    public static void showMessage(Context context, String title, String message) {
        // ContextThemeWrapper applies MyDialogTheme to this dialog alone, whatever theme the
        // calling screen uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyDialogTheme));
        if (title != null) {
            builder.setTitle(title);
        }
        // OK has no listener: the tap only dismisses the dialog and the screen stays open, unlike
        // the error dialogs.
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Because it cannot be cancelled, back or outside taps leave it up, and OK is the only way to
     * close it.
     */
    private static void showErrorAndClose(final Context context, String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyDialogTheme))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only an Activity can be finished; any other Context just gets the dialog
                        // dismissed.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to give the input method manager, so
        // nothing is hidden.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A 10-digit mobile number. */
    public static boolean isValidMobile(String mobile) {
        // Exactly ten digits after trimming: "9876543210" passes, while "+919876543210" and "98765
        // 43210" fail.
        return mobile != null && mobile.trim().matches("\\d{10}");
    }

    /**
     * These three checks don't trim, so " 12" fails, and the + means an empty string fails too.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * ASCII letters only: accented letters, spaces and digits fail.
     */
    public static boolean isAlphabetic(String text) {
        return text != null && text.matches("[A-Za-z]+");
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    /**
     * A file-system path for a picked file: file: URIs and primary external-storage documents map to
     * their path, media content gives its data column; anything else is copied into the cache directory.
     * Throws IllegalStateException when that copy fails.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // For an id such as primary:Download/a.pdf, the split gives primary and
            // Download/a.pdf, and the path becomes the external storage directory plus
            // /Download/a.pdf. Other volumes fall through to the query below.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        // A data column path the app can't read is not returned; the content is copied instead.
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the named column of the first row as a string. It returns null when there is no
     * cursor, no row or no such column, or when the query throws, and it closes the cursor in
     * finally.
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider lacks the column, which leads to the
                // null return.
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // The error is only logged, so getPath can go on to its next way of finding a path.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The display name comes first; the URI's last path segment is used when the provider
        // gives none.
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // getName keeps only the last part, so a name such as a/b.pdf is written as b.pdf directly
        // in the cache directory. A later file with the same name replaces it.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partly written copy so no truncated file is left in the cache.
            file.delete();
            throw new IllegalStateException("The picked file could not be copied", e);
        }
        return file.getAbsolutePath();
    }

    /** Softens a file-type icon with a 3x3 Gaussian blur, as the file lists do. */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        return AnnouncementFileAdapter.blurBitmap(bitmap);
    }
}
