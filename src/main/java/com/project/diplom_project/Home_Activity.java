/*
 * Home screen that, on creation, seeds the local SQLite database with default categories and
 * recipes when it is empty, then attaches touch-feedback styling to its menu buttons. Each click
 * handler stores a screen label in the static holder Switch_Activities_Class and then starts
 * View_Activity, Add_Activity, Search_Activity or PickUp_Activity, which can read that label back.
 * The label is stored before startActivity, so the started screen sees the new value. The styling
 * uses touch listeners that return false, which leaves click dispatch to the buttons' regular
 * click handlers.
 */
package com.project.diplom_project;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Home_Activity extends AppCompatActivity {

    /**
     * Database helper created in onCreate and passed to EditDataBase when the tables need seeding.
     */
    DataBase_Class dataBase_class;

    Button home_btn_recipes_view;
    Button home_btn_recipes_search;
    Button home_btn_recipes_add;
    Button home_btn_recipes_pickUp;
    Button home_btn_recipes_favorite;
    Button home_btn_categories_view;
    Button home_btn_categories_add;
    Button home_btn_ingredients_view;
    Button home_btn_ingredients_add;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);


        dataBase_class = new DataBase_Class(this);
        // Read access is enough here, because the three queries below only count rows.
        SQLiteDatabase sqLiteDatabase = dataBase_class.getReadableDatabase();

        // Whole-table queries with no filter. Only getCount() is used, to detect a fresh, empty
        // database.
        Cursor categories = sqLiteDatabase.query(
                "table_CATEGORIES",
                null,
                null,
                null,
                null,
                null,
                null);
        Cursor ingredients = sqLiteDatabase.query(
                "table_INGREDIENTS",
                null,
                null,
                null,
                null,
                null,
                null);
        Cursor cooking = sqLiteDatabase.query(
                "table_COOKING",
                null,
                null,
                null,
                null,
                null,
                null);

        // Fill the database with default data when all tables are empty
        if (categories.getCount() == 0 && ingredients.getCount() == 0 && cooking.getCount() == 0) {
            // Categories are inserted before the recipes. If any one of the three tables already
            // has rows, nothing is seeded, so a partly filled database is left as it is.
            EditDataBase.insertCategories(dataBase_class);
            Bitmap first_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.recipe_first);
            Bitmap second_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.recipe_second);
            Bitmap third_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.recipe_third);
            Bitmap fourth_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.recipe_fourth);
            // The four bundled drawables are decoded, converted to PNG bytes and added in fixed
            // order, first to fourth, then handed to insertRecipes in that order.
            List<byte[]> images = new ArrayList<>();
            images.add(getBitmapAsByteArray(first_image));
            images.add(getBitmapAsByteArray(second_image));
            images.add(getBitmapAsByteArray(third_image));
            images.add(getBitmapAsByteArray(fourth_image));

            EditDataBase.insertRecipes(dataBase_class, images);

        }
        // Cursors are closed only after their counts have been read, and all three are closed
        // whether or not seeding ran.
        categories.close();
        ingredients.close();
        cooking.close();

        // Each button gets a style that matches its role. View, search and add buttons swap a top
        // icon and text color while pressed; pickUp and favorite swap their background color.
        home_btn_recipes_view = findViewById(R.id.home_btn_recipes_view);
        setBtn_View_Style(home_btn_recipes_view);

        home_btn_recipes_search = findViewById(R.id.home_btn_recipes_search);
        setBtn_Search_Style(home_btn_recipes_search);

        home_btn_recipes_add = findViewById(R.id.home_btn_recipes_add);
        setBtn_Add_Style(home_btn_recipes_add);

        home_btn_recipes_pickUp = findViewById(R.id.home_btn_recipes_pickUp);
        setBtn_Other_Style(home_btn_recipes_pickUp);

        home_btn_recipes_favorite = findViewById(R.id.home_btn_recipes_favorite);
        setBtn_Other_Style(home_btn_recipes_favorite);

        home_btn_categories_view = findViewById(R.id.home_btn_categories_view);
        setBtn_View_Style(home_btn_categories_view);

        home_btn_categories_add = findViewById(R.id.home_btn_categories_add);
        setBtn_Add_Style(home_btn_categories_add);

        home_btn_ingredients_add = findViewById(R.id.home_btn_ingredients_add);
        setBtn_Add_Style(home_btn_ingredients_add);

    }

    /**
     * Encodes a bitmap as PNG bytes. PNG is lossless, so the quality argument 0 does not lower
     * fidelity. The result is the complete in-memory byte array.
     */
    private byte[] getBitmapAsByteArray(Bitmap bitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);

        return outputStream.toByteArray();
    }

    /**
     * Shared click handler for the two view buttons. It sets the label that tells View_Activity
     * which list to show, then starts that activity. An id that matches neither case still starts
     * View_Activity, with whatever label was stored last.
     */
    public void setView_btn_onClick(View view) {

        switch (view.getId()) {
            case R.id.home_btn_recipes_view:

                Switch_Activities_Class.setView_Activity("Рецепты: просмотр");

                break;
            case R.id.home_btn_categories_view:

                Switch_Activities_Class.setView_Activity("Категории: просмотр");

                break;
        }

        Intent intent = new Intent(this, View_Activity.class);
        startActivity(intent);
    }

    /**
     * Same pattern for the three add buttons, which label Add_Activity before starting it. An
     * unmatched id keeps the previous label.
     */
    public void setAdd_btn_onClick(View view) {

        switch (view.getId()) {
            case R.id.home_btn_recipes_add:

                Switch_Activities_Class.setAdd_Activity("Рецепты: добавление");

                break;
            case R.id.home_btn_categories_add:

                Switch_Activities_Class.setAdd_Activity("Категории: добавление");

                break;
            case R.id.home_btn_ingredients_add:

                Switch_Activities_Class.setAdd_Activity("Ингредиенты: добавление");

                break;
        }

        Intent intent = new Intent(this, Add_Activity.class);
        startActivity(intent);
    }

    /**
     * Reuses View_Activity with a favorites label instead of opening a separate screen.
     */
    public void setFavorite_btn_onClick(View view) {

        Switch_Activities_Class.setView_Activity("Рецепты: избранное");

        Intent intent = new Intent(this, View_Activity.class);
        startActivity(intent);
    }

    /**
     * Gives a view button press feedback: orange text and icon on touch down, white again on
     * release or cancel.
     */
    private void setBtn_View_Style(Button btn) {

        final Drawable imgWhenDown = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_view_compact_orange_36px);
        // Bounds must be set because setCompoundDrawables draws with the drawable's current
        // bounds; without them the icon would have zero size. Both drawables are created once per
        // button and reused for every touch event.
        imgWhenDown.setBounds(0, 0, imgWhenDown.getIntrinsicWidth(), imgWhenDown.getIntrinsicHeight());

        final Drawable imgWhenUp = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_view_compact_white_36px);
        imgWhenUp.setBounds(0, 0, imgWhenUp.getIntrinsicWidth(), imgWhenUp.getIntrinsicHeight());


        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Button viewDown = (Button) v;

                        // #ff8800 is the same orange that setBtn_Other_Style uses as the released
                        // background.
                        viewDown.setTextColor(Color.parseColor("#ff8800"));
                        viewDown.setCompoundDrawables(null, imgWhenDown, null, null);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Button viewUp = (Button) v;

                        viewUp.setTextColor(Color.WHITE);
                        viewUp.setCompoundDrawables(null, imgWhenUp, null, null);
                        v.invalidate();
                        break;
                    // Cancel restores the released look, so the button does not stay highlighted
                    // when the gesture is taken away, for example by a scrolling parent.
                    case MotionEvent.ACTION_CANCEL:
                        Button viewCancel = (Button) v;

                        viewCancel.setTextColor(Color.WHITE);
                        viewCancel.setCompoundDrawables(null, imgWhenUp, null, null);
                        v.invalidate();
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own click handling
                // still runs after the feedback.
                return false;
            }
        });
    }

    /**
     * Same touch feedback as setBtn_View_Style, using the search icon pair.
     */
    private void setBtn_Search_Style(Button btn) {

        final Drawable imgWhenDown = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_orange_36px);
        imgWhenDown.setBounds(0, 0, imgWhenDown.getIntrinsicWidth(), imgWhenDown.getIntrinsicHeight());

        final Drawable imgWhenUp = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_white_36px);
        imgWhenUp.setBounds(0, 0, imgWhenUp.getIntrinsicWidth(), imgWhenUp.getIntrinsicHeight());

        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Button viewDown = (Button) v;

                        viewDown.setTextColor(Color.parseColor("#ff8800"));
                        viewDown.setCompoundDrawables(null, imgWhenDown, null, null);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Button viewUp = (Button) v;

                        viewUp.setTextColor(Color.WHITE);
                        viewUp.setCompoundDrawables(null, imgWhenUp, null, null);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Button viewCancel = (Button) v;

                        viewCancel.setTextColor(Color.WHITE);
                        viewCancel.setCompoundDrawables(null, imgWhenUp, null, null);
                        v.invalidate();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Same touch feedback again, using the add icon pair.
     */
    private void setBtn_Add_Style(Button btn) {

        final Drawable imgWhenDown = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_orange_36px);
        imgWhenDown.setBounds(0, 0, imgWhenDown.getIntrinsicWidth(), imgWhenDown.getIntrinsicHeight());

        final Drawable imgWhenUp = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_white_36px);
        imgWhenUp.setBounds(0, 0, imgWhenUp.getIntrinsicWidth(), imgWhenUp.getIntrinsicHeight());

        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Button viewDown = (Button) v;

                        viewDown.setTextColor(Color.parseColor("#ff8800"));
                        viewDown.setCompoundDrawables(null, imgWhenDown, null, null);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Button viewUp = (Button) v;

                        viewUp.setTextColor(Color.WHITE);
                        viewUp.setCompoundDrawables(null, imgWhenUp, null, null);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Button viewCancel = (Button) v;

                        viewCancel.setTextColor(Color.WHITE);
                        viewCancel.setCompoundDrawables(null, imgWhenUp, null, null);
                        v.invalidate();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Feedback for text-only buttons: a darker orange background with white text while pressed,
     * then back to orange with black text on release or cancel. After the first touch, any
     * background set in the layout is replaced by a plain color.
     */
    private void setBtn_Other_Style(Button btn) {

        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Button viewDown = (Button) v;

                        viewDown.setBackgroundColor(Color.parseColor("#a85900"));
                        viewDown.setTextColor(Color.WHITE);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Button viewUp = (Button) v;

                        viewUp.setBackgroundColor(Color.parseColor("#ff8800"));
                        viewUp.setTextColor(Color.BLACK);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Button viewCancel = (Button) v;

                        viewCancel.setBackgroundColor(Color.parseColor("#ff8800"));
                        viewCancel.setTextColor(Color.BLACK);
                        v.invalidate();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Click handler for the search and pickUp buttons. Unlike the other handlers, each case starts
     * its own activity, so an unmatched id starts nothing. Both cases write to the same search
     * label.
     */
    public void setHome_btn_Search(View view) {

        Intent intent;

        switch (view.getId()) {
            case R.id.home_btn_recipes_search:

                Switch_Activities_Class.setSearch_Activity("Рецепты: поиск");

                intent = new Intent(this, Search_Activity.class);
                startActivity(intent);
                break;
            case R.id.home_btn_recipes_pickUp:

                Switch_Activities_Class.setSearch_Activity("Рецепты: подбор");

                intent = new Intent(this, PickUp_Activity.class);
                startActivity(intent);
                break;
        }
    }

}
