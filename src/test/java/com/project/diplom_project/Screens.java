package com.project.diplom_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Drives the screens as a user does: from the home menu, by taps, long-presses and pickers. */
final class Screens {

    /** Positions in the recipe context menu: the edit item comes first, the delete item second. */
    static final int EDIT = 0, DELETE = 1;

    /** Starts the launcher screen, which seeds the database on a first start. */
    static Home_Activity start() {
        return Robolectric.buildActivity(Home_Activity.class).setup().get();
    }

    /** Starts the launcher screen, taps one of its menu buttons and starts the screen it asks for. */
    static <T extends Activity> T open(int homeButton, Class<T> screen) {
        Home_Activity home = start();
        home.findViewById(homeButton).performClick();
        return follow(home, screen);
    }

    /** Starts the screen that the given one asked for, which must be of that class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Long-presses a view and picks the item at that position of the context menu it opens. */
    static void choose(View view, int item) {
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(item);
    }

    /** The recipe names on the cards of a list, in order. */
    static List<String> names(ViewGroup cards) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.add(cardText(cards.getChildAt(i), 0));
        }
        return names;
    }

    /** A card's name (line 0), category (line 1) or ingredients (line 2). */
    static String cardText(View card, int line) {
        View row = ((ViewGroup) ((ViewGroup) card).getChildAt(1)).getChildAt(line);
        return ((TextView) (line == 0 ? row : ((ViewGroup) row).getChildAt(1))).getText().toString();
    }

    /** The card of the recipe with that name. */
    static View card(ViewGroup cards, String name) {
        return cards.getChildAt(names(cards).indexOf(name));
    }

    /** Each row of a query, its columns joined by '|'. */
    static List<String> rows(String sql, String... args) {
        Cursor cursor = new DataBase_Class(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                row.append('|').append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    static void sql(String sql, Object... args) {
        new DataBase_Class(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, args);
    }

    /** The colour in the middle of the picture stored for that recipe id. */
    static int storedPictureColour(int recipe_ID) {
        Cursor cursor = new DataBase_Class(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT _image_PICTURE FROM table_IMAGES WHERE _image_ID = ?", new String[]{String.valueOf(recipe_ID)});
        assertTrue(cursor.moveToFirst());
        byte[] png = cursor.getBlob(0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Taps a form's load button and answers the storage permission request. Granted, a picture of
     * one colour is picked in the chooser that opens and must show in the form; denied, no chooser
     * opens and a toast tells of it. The picture has the size that the forms store, 600x500, as
     * Robolectric's bitmaps keep no pixels through a scaling.
     */
    static void pickPicture(Activity activity, int loadButton, int picture, boolean granted, int colour) {
        activity.findViewById(loadButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        int toasts = ShadowToast.shownToastCount();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        if (!granted) {
            assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            return;
        }
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Bitmap bitmap = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/" + colour);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView shown = activity.findViewById(picture);
        assertEquals(colour, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(300, 250));
    }
}
