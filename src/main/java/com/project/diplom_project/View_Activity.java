/*
 * Shows the recipes and categories stored in SQLite in a single activity, and lets the user view,
 * edit, delete and favourite recipes. The activity swaps between three panes: a recipe list, a
 * list of category buttons and a recipe detail form. onCreate picks the starting mode from the
 * header text supplied by Switch_Activities_Class, and two boolean flags then track category and
 * favourites mode so the back handler setAdd_imgBtn_onMain_onClick knows where to return. Lists
 * are rebuilt by querying the database and handing the cursor to setAdd_Recipes_In_Layout, which
 * creates one card per row and tags it with the recipe ID. Taps and context menus copy that ID
 * into the static selection fields, and the detail form, save and delete read and write the
 * picture, ingredient and cooking rows under that same recipe ID.
 */
package com.project.diplom_project;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class View_Activity extends AppCompatActivity {

    /**
     * Database helper: each action opens it with getWritableDatabase, and the list-loading methods
     * close it again when they finish.
     */
    DataBase_Class dataBase_class;

    Spinner change_categ_Collection;
    ToggleButton change_recipe_Favorite;
    EditText change_recipe_Name, change_recipe_Ingredients, change_recipe_Cooking;
    Button change_recipe_Image, change_recipe_ImageClear, change_recipe_Save;
    ImageView set_recipe_Image;

    /**
     * Three panes share view_body_Layout: the recipe list, the category buttons and the recipe
     * detail form. Each pane is a ScrollView wrapping a LinearLayout, and the two are always shown
     * or hidden together.
     */
    LinearLayout view_body_Layout, view_body_recipes, view_body_categs, view_recipe_information;
    ScrollView view_recipe_body_scroll, view_categs_body_scroll, recipe_information_scroll;
    TextView view_header_TextView;

    /**
     * Request code reused for both steps of image picking, the storage-permission request and the
     * picker it starts, so onRequestPermissionsResult and onActivityResult both check against it.
     */
    final int REQUEST_CODE_GALLERY = 999;

    /**
     * Static, so these IDs are shared by every instance of this activity. selected_recipe_ID is
     * set when a recipe card is tapped or long-pressed, and is read by Save and by the edit and
     * delete menu actions; selected_categ_ID is set when a category button is long-pressed, and is
     * read by category deletion.
     */
    private static int selected_recipe_ID = 0, selected_categ_ID = 0;
    /**
     * Mirrors the favourite toggle. It is set by setChange_Recipe when a recipe is loaded and by
     * recipe_Favorite when the toggle is tapped, and setUpdate_Recipe writes it to
     * _recipe_FAVORITE.
     */
    private int int_state = 0;                                                     //int_state = 0 или 1

    /**
     * Set by setBtn_Categ_Action when a category is opened, and cleared when the back handler
     * returns to the category buttons; setDelete_Recipe also reads it to decide which list to
     * rebuild.
     */
    boolean is_activity_Categ = false;                                            //На Активити Категории?

    /**
     * Name of the category whose recipes are listed; the back handler and setDelete_Recipe use it
     * to look up the category ID again.
     */
    String header_string = null;                                                    //Сохранить Имя Категории
    /**
     * Set once in onCreate for favourites mode, and cleared only when the back handler leaves for
     * Home_Activity.
     */
    boolean is_activity_Favorite = false;                                          //На Активити Избранное

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        view_body_Layout = findViewById(R.id.view_body_layout);

        view_header_TextView = findViewById(R.id.view_header_textView);
        // The switch at the end of onCreate matches against this same string, so it both labels
        // the screen and chooses the mode.
        view_header_TextView.setText(Switch_Activities_Class.getView_Activity());       //Название Кнопки
        dataBase_class = new DataBase_Class(this);

        // Every pane starts hidden and only the switch below makes one list visible, so an
        // unmatched mode string leaves the screen empty apart from the header.
        view_recipe_body_scroll = findViewById(R.id.view_recipe_body_scroll);
        view_recipe_body_scroll.setVisibility(View.GONE);
        view_body_recipes = findViewById(R.id.view_body_recipes);
        view_body_recipes.setVisibility(View.GONE);
        recipe_information_scroll = findViewById(R.id.recipe_information_scroll);
        recipe_information_scroll.setVisibility(View.GONE);
        view_recipe_information = findViewById(R.id.view_recipe_information);
        view_recipe_information.setVisibility(View.GONE);

        change_recipe_Name = findViewById(R.id.change_recipe_Name);

        set_recipe_Image = findViewById(R.id.set_recipe_Image);
        // Placeholder picture shown until a recipe or a picked image replaces it; the clear button
        // puts it back.
        set_recipe_Image.setImageResource(R.drawable.ic_picture_white_200px);

        change_recipe_Image = findViewById(R.id.change_recipe_Image);
        change_recipe_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking for storage access is only the first step. The chooser is launched from
                // onRequestPermissionsResult once access is granted, and the picked image arrives
                // in onActivityResult.
                ActivityCompat.requestPermissions(
                        View_Activity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_GALLERY
                );
            }
        });

        change_recipe_ImageClear = findViewById(R.id.change_recipe_ImageClear);
        change_recipe_ImageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // Only the preview changes here. Pressing Save afterwards stores this placeholder, because
        // setUpdate_Recipe encodes whatever the preview holds.
        set_recipe_Image.setImageResource(R.drawable.ic_picture_white_200px);
            }
        });

        change_categ_Collection = findViewById(R.id.change_categ_collection);
        change_recipe_Ingredients = findViewById(R.id.change_recipe_ingredients);
        change_recipe_Cooking = findViewById(R.id.change_recipe_cooking);
        change_recipe_Favorite = findViewById(R.id.change_recipe_favorite);

        change_recipe_Save = findViewById(R.id.change_save_recipe);
        change_recipe_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves under the recipe last tapped or long-pressed, which is the one loaded into
                // the form.
                setUpdate_Recipe(selected_recipe_ID);
            }
        });

        view_categs_body_scroll = findViewById(R.id.view_categs_body_scroll);
        view_categs_body_scroll.setVisibility(View.GONE);
        view_body_categs = findViewById(R.id.view_body_categs);
        view_body_categs.setVisibility(View.GONE);

        // Each case string must match the header text exactly. The favourites case also sets
        // is_activity_Favorite so that later back presses and deletions stay in favourites mode.
        switch (Switch_Activities_Class.getView_Activity()) {

            case "Рецепты: просмотр":
                view_recipe_body_scroll.setVisibility(View.VISIBLE);
                view_body_recipes.setVisibility(View.VISIBLE);
                setView_Recipes();
                break;

            case "Категории: просмотр":
                view_categs_body_scroll.setVisibility(View.VISIBLE);
                view_body_categs.setVisibility(View.VISIBLE);
                setView_Categories();
                break;

            case "Рецепты: избранное":
                view_recipe_body_scroll.setVisibility(View.VISIBLE);
                view_body_recipes.setVisibility(View.VISIBLE);
                is_activity_Favorite = true;
                setFavorite_Recipes();
                break;

            default:

        }

    }

    /**
     * Back-navigation handler; its public (View) signature is the one an android:onClick attribute
     * requires. It branches first on mode (plain, category or favourites), then on which pane is
     * visible. Example: in category mode with the form open, one press returns to the recipe list
     * of the category named in header_string. A second press shows the category buttons and clears
     * is_activity_Categ, so a third press goes to Home_Activity.
     */
    public void setAdd_imgBtn_onMain_onClick(View view) {            //Переопределение функциональной клавиши

        if (!is_activity_Categ && !is_activity_Favorite) {

            // Plain mode: from either list, leave for Home_Activity; from the detail form, rebuild
            // the full recipe list.
            if (view_recipe_body_scroll.getVisibility() == View.VISIBLE
                    || view_categs_body_scroll.getVisibility() == View.VISIBLE) {

                Intent intent = new Intent(this, Home_Activity.class);
                startActivity(intent);

            } else

            if (recipe_information_scroll.getVisibility() == View.VISIBLE) {
                // fromChange_toView empties the list, so it is refilled right away.
                fromChange_toView("Рецепты: просмотр");
                setView_Recipes();
            }

        } else if (is_activity_Categ) {

            if (view_recipe_body_scroll.getVisibility() == View.VISIBLE) {
                view_header_TextView.setText("Категории: просмотр");

                view_recipe_body_scroll.setVisibility(View.GONE);
                view_body_recipes.setVisibility(View.GONE);
                view_categs_body_scroll.setVisibility(View.VISIBLE);
                view_body_categs.setVisibility(View.VISIBLE);

                // Buttons from the previous visit are removed first, since setView_Categories only
                // appends.
                view_body_categs.removeAllViews();
                setView_Categories();
                is_activity_Categ = false;

            } else

            if (recipe_information_scroll.getVisibility() == View.VISIBLE) {

                fromChange_toView(header_string);

                // Only the category name is kept, so its ID is looked up again here; the first
                // matching row is used.
                SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

                Cursor cursor_table_Categs = sqLiteDatabase.query("table_CATEGORIES", new String[]{"_category_ID"},
                        "_category_NAME = ?", new String[]{header_string}, null, null, null);

                cursor_table_Categs.moveToFirst();
                int index_of_categ_ID = cursor_table_Categs.getColumnIndex("_category_ID");

                Cursor cursor_table_Recipes = sqLiteDatabase.query("table_RECIPES", null,
                        "_recipe_CATEGORY = ?", new String[]{cursor_table_Categs.getString(index_of_categ_ID)}, null, null, null);
                cursor_table_Categs.close();

                // setAdd_Recipes_In_Layout closes the cursor itself, so it is closed here only on
                // the empty branch.
                if (cursor_table_Recipes.getCount() > 0) {
                    setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);
                } else {
                    Toast.makeText(getApplicationContext(), "Число записей равно 0!", Toast.LENGTH_SHORT).show();
                    cursor_table_Recipes.close();
                }

                dataBase_class.close();
            }

        } else if (is_activity_Favorite) {

            // Favourites mode: leaving the form reloads the favourites list from the database, so
            // changes saved in the form show up. From the list, the handler leaves for
            // Home_Activity and clears the mode flag.
            if (recipe_information_scroll.getVisibility() == View.VISIBLE) {

                fromChange_toView("Рецепты: избранное");

                SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
                Cursor cursor_table_Recipes = sqLiteDatabase.query("table_RECIPES", null, "_recipe_FAVORITE = ?", new String[]{String.valueOf(1)}, null, null, null);
                if (cursor_table_Recipes.getCount() > 0) {
                    setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);
                } else {
                    Toast.makeText(getApplicationContext(), "Число записей равно 0!", Toast.LENGTH_SHORT).show();
                    cursor_table_Recipes.close();
                }
                dataBase_class.close();

            } else

            if (view_recipe_body_scroll.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(this, Home_Activity.class);
                startActivity(intent);
                is_activity_Favorite = false;
            }

        }

    }

    /**
     * Switches from the detail form back to the recipe list under the given header. The list is
     * emptied and the padding that opening the form set to 0 is restored to 10, so every caller
     * must refill view_body_recipes afterwards.
     */
    private void fromChange_toView(String string) {
        view_header_TextView.setText(string);

        recipe_information_scroll.setVisibility(View.GONE);
        view_recipe_information.setVisibility(View.GONE);
        view_recipe_body_scroll.setVisibility(View.VISIBLE);
        view_body_recipes.setVisibility(View.VISIBLE);

        view_body_recipes.removeAllViews();
        view_body_Layout.setPadding(10, 10, 10, 10);
    }

    /**
     * Fills the list with every recipe; an empty table only produces a toast.
     */
    private void setView_Recipes() {

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        Cursor cursor_table_Recipes = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES", null);

        if (cursor_table_Recipes.getCount() > 0) {
            setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);
        } else {
            Toast.makeText(getApplicationContext(), "Число записей равно 0!", Toast.LENGTH_SHORT).show();
            cursor_table_Recipes.close();
        }

        dataBase_class.close();
    }

    /**
     * Appends one card per cursor row to view_body_recipes without clearing it, so callers remove
     * old views beforehand. It uses the caller's open database for the per-row lookups and closes
     * the cursor on every path, but leaves the database for the caller to close. An empty cursor
     * is simply closed, which lets setDelete_Recipe pass one unchecked.
     */
    private void setAdd_Recipes_In_Layout(SQLiteDatabase sqLiteDatabase, Cursor cursor_table_Recipes) {

        if (cursor_table_Recipes.getCount() > 0) {
            cursor_table_Recipes.moveToFirst();

            int index_recipe_ID = cursor_table_Recipes.getColumnIndex("_recipe_ID");
            int index_recipe_Name = cursor_table_Recipes.getColumnIndex("_recipe_NAME");
            int index_recipe_Image = cursor_table_Recipes.getColumnIndex("_recipe_IMAGE");
            int index_recipe_Categ = cursor_table_Recipes.getColumnIndex("_recipe_CATEGORY");
            int index_recipe_Ingr = cursor_table_Recipes.getColumnIndex("_recipe_INGREDIENTS");

            // Each row needs three lookups: the picture by the ID in _recipe_IMAGE, the category
            // name by _recipe_CATEGORY and the ingredient text by _recipe_INGREDIENTS.
            while (!cursor_table_Recipes.isAfterLast()) {

                Cursor cursor_table_Images = sqLiteDatabase.query("table_IMAGES", new String[]{"_image_PICTURE"},
                        "_image_ID = ?", new String[]{cursor_table_Recipes.getString(index_recipe_Image)}, null, null, null);
                cursor_table_Images.moveToFirst();
                byte[] imgBytes = null;
                if (cursor_table_Images.getCount() > 0) {
                    imgBytes = cursor_table_Images.getBlob(cursor_table_Images.getColumnIndex("_image_PICTURE"));
                }
                cursor_table_Images.close();
                Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

                // The ID is parsed to an int before it goes into the SQL text, so a non-numeric
                // value throws NumberFormatException instead of reaching the query.
                Cursor cursor_table_Categ = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE _category_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Categ)), null);
                cursor_table_Categ.moveToFirst();
                int index_categ_Name = cursor_table_Categ.getColumnIndex("_category_NAME");


                Cursor cursor_table_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE _ingredient_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Ingr)), null);
                cursor_table_Ingrs.moveToFirst();
                int index_ingrs_Text = cursor_table_Ingrs.getColumnIndex("_ingredient_DESCR");

                // Declared final so the listeners below can read its ID.
                final LinearLayout recipe_wrapper = new LinearLayout(this);
                recipe_wrapper.setOrientation(LinearLayout.HORIZONTAL);
                recipe_wrapper.setPadding(5, 5, 5, 5);
                recipe_wrapper.setBackgroundColor(Color.parseColor("#171717"));
                recipe_wrapper.setClickable(true);
                LinearLayout.LayoutParams recipe_wrapper_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                recipe_wrapper_Params.setMargins(5, 5, 5, 5);
                recipe_wrapper.setLayoutParams(recipe_wrapper_Params);
                // The recipe ID becomes the view ID, which is how a card remembers its recipe;
                // both listeners read it back with getId.
                recipe_wrapper.setId(Integer.parseInt(cursor_table_Recipes.getString(index_recipe_ID)));

                // Setting this listener also makes the card long-clickable. The ID is stored when
                // the menu opens, so onContextItemSelected acts on the card that was long-pressed,
                // and the titles added here are the keys that method switches on.
                recipe_wrapper.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        selected_recipe_ID = recipe_wrapper.getId();
                        menu.add("Изменить рецепт");
                        menu.add("Удалить рецепт");
                    }
                });

                // Opens the read-only detail form. The list is hidden and the form filled; then
                // every input is disabled, the image buttons lose their labels, and the favourite
                // toggle and Save are hidden.
                recipe_wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selected_recipe_ID = recipe_wrapper.getId();

                        view_recipe_body_scroll.setVisibility(View.GONE);
                        view_body_recipes.setVisibility(View.GONE);

                        recipe_information_scroll.setVisibility(View.VISIBLE);
                        view_recipe_information.setVisibility(View.VISIBLE);
                        view_header_TextView.setText("Просмотр");

                        // Order matters: the spinner adapter must exist before setChange_Recipe
                        // picks the recipe's category in it by position.
                        setChange_categ_collection();
                        setChange_Recipe(selected_recipe_ID);

                        // The form uses the full width; fromChange_toView puts the padding back.
                        view_body_Layout.setPadding(0, 0, 0, 0);

                        change_recipe_Name.setEnabled(false);
                        change_recipe_Image.setEnabled(false); change_recipe_Image.setText("");
                        change_recipe_ImageClear.setEnabled(false); change_recipe_ImageClear.setText("");
                        change_categ_Collection.setEnabled(false);
                        change_recipe_Ingredients.setEnabled(false);
                        change_recipe_Cooking.setEnabled(false);
                        change_recipe_Favorite.setVisibility(View.GONE);
                        change_recipe_Save.setVisibility(View.GONE);
                    }
                });

                ImageView imgView = new ImageView(this);
                imgView.setBackgroundColor(Color.BLACK);
                imgView.setEnabled(false);
                imgView.setImageBitmap(imgBitmap);
                // The thumbnail is added at a fixed 200 × 200 pixel size, to the left of the text
                // column.
                recipe_wrapper.addView(imgView, 200, 200);

                LinearLayout right_Body = new LinearLayout(this);
                right_Body.setOrientation(LinearLayout.VERTICAL);
                right_Body.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams right_Body_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                right_Body.setLayoutParams(right_Body_Params);

                TextView header = new TextView(this);
                header.setTextColor(Color.parseColor("#ff8800"));
                header.setTextSize(22);
                header.setTypeface(Typeface.SERIF, Typeface.BOLD);
                header.setGravity(Gravity.CENTER);
                header.setText(cursor_table_Recipes.getString(index_recipe_Name));
                header.setMaxLines(1);
                header.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams header_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(header_Params);
                right_Body.addView(header);

                LinearLayout categ_Body = new LinearLayout(this);
                categ_Body.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams categ_Body_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                categ_Body.setLayoutParams(categ_Body_Params);

                TextView categ_header = new TextView(this);
                categ_header.setTextColor(Color.parseColor("#ff8800"));
                categ_header.setTextSize(16);
                categ_header.setTypeface(Typeface.SERIF, Typeface.BOLD);
                categ_header.setText("Категория: ");
                categ_Body.addView(categ_header);

                TextView categ_Text = new TextView(this);
                categ_Text.setTextColor(Color.WHITE);
                categ_Text.setTextSize(14);
                categ_Text.setTypeface(Typeface.SERIF);
                categ_Text.setText(cursor_table_Categ.getString(index_categ_Name));
                categ_Text.setMaxLines(1);
                categ_Text.setEllipsize(TextUtils.TruncateAt.END);
                categ_Body.addView(categ_Text);

                right_Body.addView(categ_Body);

                LinearLayout ingr_Body = new LinearLayout(this);
                ingr_Body.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams ingr_Body_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ingr_Body.setLayoutParams(ingr_Body_Params);

                TextView ingr_header = new TextView(this);
                ingr_header.setTextColor(Color.parseColor("#ff8800"));
                ingr_header.setTextSize(16);
                ingr_header.setTypeface(Typeface.SERIF, Typeface.BOLD);
                ingr_header.setText("Ингредиенты: ");
                ingr_Body.addView(ingr_header);

                TextView ingr_Text = new TextView(this);
                ingr_Text.setTextColor(Color.WHITE);
                ingr_Text.setTextSize(14);
                ingr_Text.setTypeface(Typeface.SERIF);
                ingr_Text.setMaxLines(2);
                ingr_Text.setEllipsize(TextUtils.TruncateAt.END);
                ingr_Text.setText(cursor_table_Ingrs.getString(index_ingrs_Text));
                ingr_Body.addView(ingr_Text);

                right_Body.addView(ingr_Body);

                recipe_wrapper.addView(right_Body);

                view_body_recipes.addView(recipe_wrapper);

                cursor_table_Recipes.moveToNext();
                cursor_table_Categ.close();
                cursor_table_Ingrs.close();
            }

        }

        // Closed here for both a filled and an empty cursor.
        cursor_table_Recipes.close();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu items are dispatched by title, so each case string must exactly match the one added
        // in the context-menu listeners. The recipe and category IDs were stored when the menu
        // opened.
        switch (item.getTitle().toString()) {

            // Opens the same form as tapping a card, but editable: inputs are enabled, the image
            // buttons get their labels back, and the favourite toggle and Save are shown.
            case "Изменить рецепт":
                view_recipe_body_scroll.setVisibility(View.GONE);
                view_body_recipes.setVisibility(View.GONE);
                recipe_information_scroll.setVisibility(View.VISIBLE);
                view_recipe_information.setVisibility(View.VISIBLE);
                view_header_TextView.setText("Редактирование");

                change_recipe_Name.setEnabled(true);
                change_recipe_Image.setEnabled(true); change_recipe_Image.setText("Загрузить");
                change_recipe_ImageClear.setEnabled(true); change_recipe_ImageClear.setText("Очистить");
                change_categ_Collection.setEnabled(true);
                change_recipe_Ingredients.setEnabled(true);
                change_recipe_Cooking.setEnabled(true);
                change_recipe_Favorite.setVisibility(View.VISIBLE);
                change_recipe_Save.setVisibility(View.VISIBLE);

                setChange_categ_collection();
                setChange_Recipe(selected_recipe_ID);

                view_body_Layout.setPadding(0, 0, 0, 0);
                break;

            case "Удалить рецепт":
                Toast.makeText(getApplicationContext(), "Данные успешно удалены!", Toast.LENGTH_SHORT).show();
                setDelete_Recipe(selected_recipe_ID);
                break;

            // A category is deleted only when no recipe refers to its ID; otherwise a toast
            // reports the dependent rows. After a deletion the category buttons are rebuilt from
            // scratch.
            case "Удалить категорию":
                SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

                Cursor table_Recipes = sqLiteDatabase.query("table_RECIPES", null, "_recipe_CATEGORY = ?", new String[]{String.valueOf(selected_categ_ID)}, null, null, null, null);
                if (table_Recipes.getCount() == 0) {
                    Toast.makeText(getApplicationContext(), "Данные успешно удалены!", Toast.LENGTH_SHORT).show();
                    sqLiteDatabase.execSQL("DELETE FROM table_CATEGORIES WHERE _category_ID = " + selected_categ_ID);

                    view_body_categs.removeAllViews();
                    setView_Categories();
                } else {
                    Toast.makeText(getApplicationContext(), "Удаление невозможно!\nНайдены подчиненные записи!", Toast.LENGTH_SHORT).show();
                }
                table_Recipes.close();
                break;

        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_GALLERY) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Выберите картинку"), REQUEST_CODE_GALLERY);
            } else {
                Toast.makeText(getApplicationContext(), "Ошибка доступа к файлу!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picked picture only replaces the preview; nothing is stored until Save re-encodes it.
        // The try-with-resources block closes the stream after decoding.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                set_recipe_Image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the spinner with category names in query order. The form selects and saves a category
     * by its name, so gaps in the category IDs do not matter.
     */
    private void setChange_categ_collection() {

        Cursor cursor_table_CATEGORIES = dataBase_class.getWritableDatabase().rawQuery("SELECT * FROM table_CATEGORIES", null);

        List<String> list_categ = new ArrayList<String>();

        if (cursor_table_CATEGORIES.getCount() > 0) {
            cursor_table_CATEGORIES.moveToFirst();
            while (!cursor_table_CATEGORIES.isAfterLast()) {
                // The name is read from column 1 by position, so this depends on the column order
                // of table_CATEGORIES.
                list_categ.add(cursor_table_CATEGORIES.getString(1));
                cursor_table_CATEGORIES.moveToNext();
            }
        }
        cursor_table_CATEGORIES.close();

        // The adapter is rebuilt each time the form opens, so categories added or removed since
        // the last visit are reflected.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list_categ);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        change_categ_Collection.setAdapter(adapter);

    }

    /**
     * Loads one recipe into the detail form. The recipe row supplies the category ID, while the
     * picture, ingredient and cooking rows are fetched under the recipe ID itself. Example: recipe
     * 7 in category 3 reads the table_IMAGES, table_INGREDIENTS and table_COOKING rows with ID 7
     * and the category row with ID 3. The form is filled only when all five queries return a row;
     * otherwise it keeps what it showed before.
     */
    private void setChange_Recipe(int recipe_ID) {

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

        Cursor cursor_table_Recipes = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_ID = " + recipe_ID, null);
        Cursor cursor_table_Images = sqLiteDatabase.rawQuery("SELECT * FROM table_IMAGES WHERE _image_ID = " + recipe_ID, null);
        // The cursor must be on its first row before the category ID can be read for the next
        // query.
        cursor_table_Recipes.moveToFirst();
        int index_recipe_Categ = cursor_table_Recipes.getColumnIndex("_recipe_CATEGORY");

        Cursor cursor_table_Categs = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE _category_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Categ)), null);

        Cursor cursor_table_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE _ingredient_ID = " + recipe_ID, null);

        Cursor cursor_table_Cooking = sqLiteDatabase.rawQuery("SELECT * FROM table_COOKING WHERE _cooking_ID = " + recipe_ID, null);


        if (cursor_table_Recipes.getCount() > 0 && cursor_table_Images.getCount() > 0 && cursor_table_Categs.getCount() > 0
                && cursor_table_Ingrs.getCount() > 0 && cursor_table_Cooking.getCount() > 0) {

            cursor_table_Recipes.moveToFirst();
            cursor_table_Images.moveToFirst();
            cursor_table_Categs.moveToFirst();
            cursor_table_Ingrs.moveToFirst();
            cursor_table_Cooking.moveToFirst();

            int recipe_index_Favor = cursor_table_Recipes.getColumnIndex("_recipe_FAVORITE");
            int recipe_index_Name = cursor_table_Recipes.getColumnIndex("_recipe_NAME");
            // The picture blob is read from column 1 by position.
            byte[] imgBytes = cursor_table_Images.getBlob(1);
            Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

            int categ_index_Name = cursor_table_Categs.getColumnIndex("_category_NAME");
            int ingr_index_Ingr = cursor_table_Ingrs.getColumnIndex("_ingredient_DESCR");
            int cooking_index_cooking = cursor_table_Cooking.getColumnIndex("_cooking_TEXT");

            change_recipe_Name.setText(cursor_table_Recipes.getString(recipe_index_Name));
            set_recipe_Image.setImageBitmap(imgBitmap);
            // The spinner lists category names, so the recipe's category is selected by its name.
            change_categ_Collection.setSelection(((ArrayAdapter<String>) change_categ_Collection.getAdapter()).getPosition(cursor_table_Categs.getString(categ_index_Name)));
            change_recipe_Ingredients.setText(cursor_table_Ingrs.getString(ingr_index_Ingr));
            change_recipe_Cooking.setText(cursor_table_Cooking.getString(cooking_index_cooking));

            // For _recipe_FAVORITE, 0 and 1 each set the toggle's state, its icon and int_state
            // together; any other value leaves all three as they were.
            if (Integer.parseInt(cursor_table_Recipes.getString(recipe_index_Favor)) == 0) {
                Drawable whenUnChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxempty_orange_36px);
                whenUnChecked.setBounds(0, 0, whenUnChecked.getIntrinsicWidth(), whenUnChecked.getIntrinsicHeight());
                change_recipe_Favorite.setCompoundDrawables(null, null, whenUnChecked, null);
                change_recipe_Favorite.setChecked(false);
                int_state = 0;
            } else

            if (Integer.parseInt(cursor_table_Recipes.getString(recipe_index_Favor)) == 1) {
                Drawable whenChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxchecked_orange_36px);
                whenChecked.setBounds(0, 0, whenChecked.getIntrinsicWidth(), whenChecked.getIntrinsicHeight());
                change_recipe_Favorite.setCompoundDrawables(null, null, whenChecked, null);
                change_recipe_Favorite.setChecked(true);
                int_state = 1;
            }

        }

        cursor_table_Recipes.close();
        cursor_table_Images.close();
        cursor_table_Categs.close();
        cursor_table_Ingrs.close();
        cursor_table_Cooking.close();
    }

    /**
     * Writes the form back to four tables in four separate updates, matching the picture,
     * ingredient and cooking rows by the recipe ID. Before the recipe row is written, the category
     * name chosen in the spinner is turned back into an ID.
     */
    private void setUpdate_Recipe(int recipe_ID) {

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The preview's drawable is taken as a bitmap, scaled to 600 × 500 and stored as PNG
        // bytes, so the stored picture is whatever the preview currently shows.
        Bitmap bitmapImage = ((BitmapDrawable) set_recipe_Image.getDrawable()).getBitmap();

        byte[] imgBytes = getBitmapAsByteArray(getResizedBitmap(bitmapImage));
        values.put("_image_PICTURE", imgBytes);
        sqLiteDatabase.update("table_IMAGES", values, "_image_ID = ?", new String[]{String.valueOf(recipe_ID)});
        // values is cleared between updates; otherwise the next update would carry columns its
        // table does not have.
        values.clear();

        values.put("_ingredient_DESCR", change_recipe_Ingredients.getText().toString());
        sqLiteDatabase.update("table_INGREDIENTS", values, "_ingredient_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();

        values.put("_cooking_TEXT", change_recipe_Cooking.getText().toString());
        sqLiteDatabase.update("table_COOKING", values, "_cooking_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();

        values.put("_recipe_NAME", change_recipe_Name.getText().toString());
        // The chosen category is stored by the ID of the row that has its name.
        Cursor cursor_table_Categs = sqLiteDatabase.query("table_CATEGORIES", new String[]{"_category_ID"},
                "_category_NAME = ?", new String[]{change_categ_Collection.getSelectedItem().toString()}, null, null, null);
        cursor_table_Categs.moveToFirst();
        values.put("_recipe_CATEGORY", cursor_table_Categs.getInt(0));
        cursor_table_Categs.close();
        values.put("_recipe_FAVORITE", int_state);          //int_state = 0 или 1
        sqLiteDatabase.update("table_RECIPES", values, "_recipe_ID = ?", new String[]{String.valueOf(recipe_ID)});

        Toast.makeText(getApplicationContext(), "Данные успешно изменены!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales each axis to its own target, 600 wide and 500 high, so the aspect ratio is not kept.
     * Example: 1200 × 1000 gives factors 0.5 and 0.5. A 300 × 1000 image gives 2.0 and 0.5,
     * stretching the width and shrinking the height to the same 600 × 500 size.
     */
    private Bitmap getResizedBitmap(Bitmap image) {

        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();

        float scaleWidth = ((float) 600) / imgWidth;
        float scaleHeight = ((float) 500) / imgHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The final false turns off bilinear filtering during scaling.
        return Bitmap.createBitmap(image, 0, 0, imgWidth, imgHeight, matrix, false);
    }

    private byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Click handler for the favourite toggle; its (View) signature suits an android:onClick
     * attribute.
     */
    public void setChange_recipe_Favorite(View view) {
        recipe_Favorite();
    }

    /**
     * A ToggleButton flips its checked state before its click handler runs, so isChecked already
     * returns the new state, and the icon and int_state follow it. The value reaches the database
     * only when Save is pressed.
     */
    private void recipe_Favorite() {

        Drawable whenChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxchecked_orange_36px);
        whenChecked.setBounds(0, 0, whenChecked.getIntrinsicWidth(), whenChecked.getIntrinsicHeight());
        Drawable whenUnChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxempty_orange_36px);
        whenUnChecked.setBounds(0, 0, whenUnChecked.getIntrinsicWidth(), whenUnChecked.getIntrinsicHeight());


        if (change_recipe_Favorite.isChecked()) {
            change_recipe_Favorite.setCompoundDrawables(null, null, whenChecked, null);
            int_state = 1;
        } else if (!change_recipe_Favorite.isChecked()) {
            change_recipe_Favorite.setCompoundDrawables(null, null, whenUnChecked, null);
            int_state = 0;
        }

    }

    /**
     * Removes the recipe and the three rows that share its ID, then rebuilds the visible list:
     * the favourites in favourites mode, all recipes in plain mode.
     */
    private void setDelete_Recipe(int recipe_ID) {

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

        sqLiteDatabase.execSQL("DELETE FROM table_RECIPES WHERE _recipe_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_IMAGES WHERE _image_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_INGREDIENTS WHERE _ingredient_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_COOKING WHERE _cooking_ID = " + recipe_ID);

        // The list is emptied before it is rebuilt, since setAdd_Recipes_In_Layout only appends.
        view_body_recipes.removeAllViews();

        // In plain and favourites mode the cursor goes straight to setAdd_Recipes_In_Layout, whose
        // own count check handles an empty result. In category mode the current category's recipes
        // are reloaded through header_string, with a toast when none remain.
        if (!is_activity_Categ) {

            Cursor cursor_table_Recipes = is_activity_Favorite
                    ? sqLiteDatabase.query("table_RECIPES", null, "_recipe_FAVORITE = ?", new String[]{String.valueOf(1)}, null, null, null)
                    : sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES", null);
            setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);

        } else {

            Cursor cursor_table_Categs = sqLiteDatabase.query("table_CATEGORIES", new String[]{"_category_ID"},
                    "_category_NAME = ?", new String[]{header_string}, null, null, null);

            cursor_table_Categs.moveToFirst();
            int index_of_categ_ID = cursor_table_Categs.getColumnIndex("_category_ID");

            Cursor cursor_table_Recipes = sqLiteDatabase.query("table_RECIPES", null,
                    "_recipe_CATEGORY = ?", new String[]{cursor_table_Categs.getString(index_of_categ_ID)}, null, null, null);
            cursor_table_Categs.close();

            if (cursor_table_Recipes.getCount() > 0) {
                setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);
            } else {
                Toast.makeText(getApplicationContext(), "Число записей равно 0!", Toast.LENGTH_SHORT).show();
                cursor_table_Recipes.close();
            }

        }

        dataBase_class.close();
    }

    /**
     * Appends one button per category to view_body_categs without clearing it, so callers remove
     * old buttons first. Columns 0 and 1 are read by position as the ID and the name. The two
     * lists grow in step, so entry i of each comes from the same row.
     */
    public void setView_Categories() {

        Cursor cursor_table_CATEGORIES = dataBase_class.getWritableDatabase().rawQuery("SELECT * FROM table_CATEGORIES", null);

        List<String> list_categ = new ArrayList<String>();
        List<Integer> list_index = new ArrayList<Integer>();

        if (cursor_table_CATEGORIES.getCount() > 0) {
            cursor_table_CATEGORIES.moveToFirst();
            while (!cursor_table_CATEGORIES.isAfterLast()) {
                list_categ.add(cursor_table_CATEGORIES.getString(1));
                list_index.add(Integer.parseInt(cursor_table_CATEGORIES.getString(0)));
                cursor_table_CATEGORIES.moveToNext();
            }
        }
        cursor_table_CATEGORIES.close();

        for (int i = 0; i < list_categ.size(); i++) {
            final Button btnCateg = new Button(this);
            btnCateg.setBackgroundColor(Color.parseColor("#ff8800"));
            btnCateg.setText(list_categ.get(i));
            btnCateg.setPadding(0, 10, 0, 10);
            btnCateg.setTextSize(14);
            btnCateg.setTypeface(Typeface.SERIF);
            // The category ID becomes the button ID, which is read back when its context menu
            // opens.
            btnCateg.setId(list_index.get(i));

            btnCateg.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    selected_categ_ID = btnCateg.getId();
                    menu.add("Удалить категорию");
                }
            });

            btnCateg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is kept so the back handler and setDelete_Recipe can find this
                    // category again.
                    header_string = btnCateg.getText().toString();
                    setBtn_Categ_Action(btnCateg.getText().toString());
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);
            view_body_categs.addView(btnCateg, params);

        }
    }

    /**
     * Enters category mode and shows the recipe list for the named category. The name is turned
     * into an ID through table_CATEGORIES, using the first matching row. Recipes whose
     * _recipe_CATEGORY holds that ID are listed; an empty category gets a toast and an empty list.
     */
    private void setBtn_Categ_Action(String string) {

        is_activity_Categ = true;

        view_categs_body_scroll.setVisibility(View.GONE);
        view_body_categs.setVisibility(View.GONE);
        view_recipe_body_scroll.setVisibility(View.VISIBLE);
        view_body_recipes.setVisibility(View.VISIBLE);

        view_body_recipes.removeAllViews();
        view_header_TextView.setText(string);

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        Cursor cursor_table_Categs = sqLiteDatabase.query("table_CATEGORIES", new String[]{"_category_ID"}, "_category_NAME = ?", new String[]{string}, null, null, null);
        cursor_table_Categs.moveToFirst();
        int index_of_categ_ID = cursor_table_Categs.getColumnIndex("_category_ID");
        Cursor cursor_table_Recipes = sqLiteDatabase.query("table_RECIPES", null, "_recipe_CATEGORY = ?", new String[]{cursor_table_Categs.getString(index_of_categ_ID)}, null, null, null);
        cursor_table_Categs.close();

        if (cursor_table_Recipes.getCount() > 0) {
            setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);
        } else {
            Toast.makeText(getApplicationContext(), "Число записей равно 0!", Toast.LENGTH_SHORT).show();
            cursor_table_Recipes.close();
        }
        dataBase_class.close();
    }

    /**
     * Lists only recipes whose _recipe_FAVORITE equals 1, so a recipe favourited in the form
     * appears here only after Save.
     */
    public void setFavorite_Recipes() {

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        Cursor cursor_table_Recipes = sqLiteDatabase.query("table_RECIPES", null, "_recipe_FAVORITE = ?", new String[]{String.valueOf(1)}, null, null, null);

        if (cursor_table_Recipes.getCount() > 0) {
            setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_table_Recipes);
        } else {
            Toast.makeText(getApplicationContext(), "Число записей равно 0!", Toast.LENGTH_SHORT).show();
            cursor_table_Recipes.close();
        }

        dataBase_class.close();
    }

}
