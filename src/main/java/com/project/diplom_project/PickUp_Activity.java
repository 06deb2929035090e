/*
 * Lets the user pick ingredients from a stored list, finds recipes whose ingredient text contains
 * every picked word, and shows them as cards that open a recipe form, read-only on tap or editable
 * from a long-press menu. The screen has three states, the ingredient picker, the found-recipes
 * list and the recipe form, and the visibility of their containers is the only record of which
 * state is active, so the back handler reads it. The picked words live in list_of_ingredients:
 * left-panel toggles fill it, the right panel mirrors it, and the search, the back step and the
 * delete each rerun the same LIKE query from it. Card and toggle listeners store the chosen recipe
 * or ingredient ID in static fields, which the context-menu handler and Save read later. A new
 * picture passes from the storage permission request to a content chooser and then into the form.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class PickUp_Activity extends AppCompatActivity {

    /**
     * Created in onCreate. Every query and write goes through its getWritableDatabase(), and the
     * delete paths close it when they finish.
     */
    DataBase_Class dataBase_class;
    LinearLayout left_Part, right_Part;
    /**
     * Current texts of the checked left-panel toggles. They are added when a toggle is checked and
     * removed by case-insensitive match when it is unchecked. The search lowercases each entry, so
     * its stored case does not change the query.
     */
    List<String> list_of_ingredients = new ArrayList<>();
    /**
     * Static, so the values are kept across instances of this activity. They start at 0 until a
     * card is tapped or a context menu is opened. selected_recipe_ID feeds view, edit, delete and
     * Save, and selected_ingr_ID feeds the ingredient delete.
     */
    private static int selected_ingr_ID = 0, selected_recipe_ID = 0;
    LinearLayout pickUp_ingredients, pickUp_main_Layout, view_pickUp, view_Recipe;
    ScrollView view_Scroll, view_Recipe_Scroll;
    Spinner pickUp_Spinner;
    EditText pickUp_recipe_Name, pickUp_recipe_Cooking, pickUp_recipe_Ingredients;
    ToggleButton pickUp_recipe_Favorite;
    TextView header_textView;
    Button pickUp_set_Image,pickUp_clear_Image, btn_recipes_pickUp, pickUp_recipe_Save;
    ImageView pickUp_recipe_Image;
    /**
     * Favorite flag as 0 or 1. It is set when a recipe is loaded and when the favorite toggle is
     * tapped, and setUpdate_Recipe writes it to _recipe_FAVORITE.
     */
    private int int_state = 0;
    /**
     * Serves both as the permission request code and as the activity result code. The two
     * callbacks that receive it are different, so the reuse causes no clash.
     */
    final int REQUEST_CODE_GALLERY = 999;
    ImageButton imgBtn_onMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);

        dataBase_class = new DataBase_Class(this);
        imgBtn_onMain = findViewById(R.id.imgBtn_onMain);
        header_textView = findViewById(R.id.header_textView);
        header_textView.setText(Switch_Activities_Class.getSearch_Activity());

        pickUp_main_Layout = findViewById(R.id.pickUp_main_Layout);
        pickUp_ingredients = findViewById(R.id.pickUp_ingredients);
        left_Part = findViewById(R.id.left_part);
        right_Part = findViewById(R.id.right_part);
        // Must run after left_Part is found, because it adds one toggle per stored ingredient to
        // that layout.
        setAdd_Ingredient_in_Layout();
        view_Scroll = findViewById(R.id.view_Scroll); // Показать Прокрутку для показа всех рецептов
        view_Scroll.setVisibility(View.GONE);
        view_pickUp = findViewById(R.id.view_pickUp); // Показать Найденные рецепты
        view_pickUp.setVisibility(View.GONE);
        view_Recipe_Scroll = findViewById(R.id.view_Recipes_Scroll); // Показать Прокрутку для показа конкретного рецепта(Редактирование, Просмотр)
        view_Recipe_Scroll.setVisibility(View.GONE);
        view_Recipe = findViewById(R.id.view_Recipe); // Показать вид Редактирование, Просмотр
        view_Recipe.setVisibility(View.GONE);
        pickUp_recipe_Name = findViewById(R.id.pickUp_recipe_Name);
        pickUp_recipe_Image = findViewById(R.id.pickUp_recipe_Image);
        pickUp_set_Image = findViewById(R.id.pickUp_set_Image);
        pickUp_set_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading an image first asks for read-storage permission. The gallery opens only
                // from onRequestPermissionsResult, once the permission is granted.
                ActivityCompat.requestPermissions(
                        PickUp_Activity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_GALLERY
                );
            }
        });
        pickUp_clear_Image = findViewById(R.id.pickUp_clear_Image);
        pickUp_clear_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view changes here. Save later stores whatever drawable the image view
                // holds, and setUpdate_Recipe casts it to BitmapDrawable.
                pickUp_recipe_Image.setImageResource(R.drawable.ic_picture_white_200px);
            }
        });
        pickUp_Spinner = findViewById(R.id.pickUp_spinner);
        pickUp_recipe_Ingredients = findViewById(R.id.pickUp_recipe_ingrediant);
        pickUp_recipe_Cooking = findViewById(R.id.pickUp_recipe_cooking);
        pickUp_recipe_Favorite = findViewById(R.id.pickUp_favorite);
        pickUp_recipe_Save = findViewById(R.id.pickUp_save);
        pickUp_recipe_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the form back to the recipe whose ID was stored when the edit menu item
                // was chosen.
                setUpdate_Recipe(selected_recipe_ID);
            }
        });
        btn_recipes_pickUp = findViewById(R.id.btn_recipes_pickUp);
        btn_recipes_pickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast, and the screen stays in the picker state.
                if (list_of_ingredients.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "\u0412\u044b \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u0432\u044b\u0431\u0440\u0430\u043b\u0438!",
                            Toast.LENGTH_SHORT).show();
                } else if (list_of_ingredients.size() > 0) {
                    // Switches to the results state: the picker is hidden and the card container
                    // with its scroll view is shown.
                    header_textView.setText("\u041f\u043e\u0434\u043e\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0440\u0435\u0446\u0435\u043f\u0442\u044b");
                    pickUp_ingredients.setVisibility(View.GONE);
                    view_pickUp.setVisibility(View.VISIBLE);
                    view_Scroll.setVisibility(View.VISIBLE);
                    // Old cards are removed first so that repeated searches do not stack their
                    // results.
                    view_pickUp.removeAllViews();
                    SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
                    String s = "";
                    String[] likeArgs = new String[list_of_ingredients.size()];
                    for (int i = 0; i < list_of_ingredients.size(); i++) {
                        // Adds one LIKE condition per picked word, and all of them are joined by
                        // AND, so an ingredient row must contain every word. For example, the
                        // picks "milk" and "egg" give "_ingredient_descr LIKE ? AND
                        // _ingredient_descr LIKE ? AND " with the args "%milk%" and "%egg%".
                        // SQLite column names ignore case, so the lowercased name still matches
                        // the column.
                        s += "_ingredient_DESCR".toLowerCase() + " LIKE ? AND ";
                        likeArgs[i] = "%" + list_of_ingredients.get(i).toLowerCase() + "%";
                    }
                    // Cuts the trailing " AND ", which is exactly 5 characters, leaving a valid
                    // WHERE clause.
                    s = s.substring(0, s.length() - 5);
                    Cursor cursor_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE " + s, likeArgs);
                    // The loop below runs getCount() times starting from the first row, so it
                    // reads every row once, and an empty cursor gives zero passes.
                    cursor_Ingrs.moveToFirst();
                    int index_ingr_ID = cursor_Ingrs.getColumnIndex("_ingredient_ID");
                    List<Integer> list_of_indexes = new ArrayList<>();
                    int count = 0;
                    for (int j = 1; j <= cursor_Ingrs.getCount(); j++) {
                        int value = Integer.valueOf(cursor_Ingrs.getString(index_ingr_ID));
                        list_of_indexes.add(value);
                        cursor_Ingrs.moveToNext();
                    }
                    cursor_Ingrs.close();
                    // Each matching ingredient row's ID is looked up as a _recipe_INGREDIENTS
                    // value, and that link is how recipes are found.
                    for (int i = 0; i < list_of_indexes.size(); i++) {
                        Cursor cursor_recipe_Name = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_INGREDIENTS = "
                                + String.valueOf(list_of_indexes.get(i)), null);
                        // count adds up the recipes of every matched ingredient ID, and it stays 0
                        // when no recipe was found.
                        if(cursor_recipe_Name.getCount() == 0) {
                            // An empty cursor is closed here because setAdd_Recipes_In_Layout is
                            // not called for it. A non-empty one is closed by that method.
                            cursor_recipe_Name.close();
                        } else {
                            count += cursor_recipe_Name.getCount();
                            setAdd_Recipes_In_Layout(sqLiteDatabase,cursor_recipe_Name);
                        }
                    }
                    // A toast appears when none of the ingredient matches led to any recipe.
                    if(count == 0) {
                        Toast.makeText(getApplicationContext(),
                                "\u0427\u0438\u0441\u043b\u043e \u0437\u0430\u043f\u0438\u0441\u0435\u0439 \u0440\u0430\u0432\u043d\u043e 0!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Steps back by one screen state, chosen by which container is visible. From the picker it
     * starts Home_Activity, and from the results it clears the cards and returns to the picker.
     * From the form it reruns the search with the current selection, so changes saved in the form
     * show up in the rebuilt list.
     */
    public void setImgBtn_onMain_onClick(View view) {
        if (pickUp_ingredients.getVisibility() == View.VISIBLE) {
            Intent onMain = new Intent(this, Home_Activity.class);
            startActivity(onMain);
        } else if (view_pickUp.getVisibility() == View.VISIBLE) {
            view_pickUp.setVisibility(View.GONE);
            view_pickUp.removeAllViews();
            view_Scroll.setVisibility(View.GONE);
            pickUp_ingredients.setVisibility(View.VISIBLE);
            header_textView.setText(Switch_Activities_Class.getSearch_Activity());
        } else if (view_Recipe_Scroll.getVisibility() == View.VISIBLE) {
            view_Recipe_Scroll.setVisibility(View.GONE);
            view_Recipe.setVisibility(View.GONE);
            view_pickUp.setVisibility(View.VISIBLE);
            view_Scroll.setVisibility(View.VISIBLE);
            header_textView.setText("\u041f\u043e\u0434\u043e\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0440\u0435\u0446\u0435\u043f\u0442\u044b");
            // Same query as the search button, but without the count and the empty toast. Empty
            // recipe cursors are passed on as they are, and setAdd_Recipes_In_Layout closes them
            // either way.
            SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
            view_pickUp.removeAllViews();
            String s = "";
            String[] likeArgs = new String[list_of_ingredients.size()];
            for (int i = 0; i < list_of_ingredients.size(); i++) {
                s += "_ingredient_DESCR".toLowerCase() + " LIKE ? AND ";
                likeArgs[i] = "%" + list_of_ingredients.get(i).toLowerCase() + "%";
            }
            s = s.substring(0, s.length() - 5);
            Cursor cursor_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE " + s, likeArgs);
            cursor_Ingrs.moveToFirst();
            int index_ingr_ID = cursor_Ingrs.getColumnIndex("_ingredient_ID");
            List<Integer> list_of_indexes = new ArrayList<>();
            for (int j = 1; j <= cursor_Ingrs.getCount(); j++) {
                int value = Integer.valueOf(cursor_Ingrs.getString(index_ingr_ID));
                list_of_indexes.add(value);
                cursor_Ingrs.moveToNext();
            }
            cursor_Ingrs.close();
            for (int i = 0; i < list_of_indexes.size(); i++) {
                Cursor cursor_recipe_Name = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_INGREDIENTS = "
                        + String.valueOf(list_of_indexes.get(i)), null);
                setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_recipe_Name);
            }
        }
    }

    // Добавляем рецепты в ЛиенараЛейаут
    private void setAdd_Recipes_In_Layout(SQLiteDatabase sqLiteDatabase, Cursor cursor_table_Recipes) {
        // Whether the cursor is empty or not, it is closed at the end, so callers hand it over and
        // must not use it after this call.
        if(cursor_table_Recipes.getCount() > 0) {
            cursor_table_Recipes.moveToFirst();

            final int index_recipe_ID = cursor_table_Recipes.getColumnIndex("_recipe_ID");
            int index_recipe_Name = cursor_table_Recipes.getColumnIndex("_recipe_NAME");
            int index_recipe_Image = cursor_table_Recipes.getColumnIndex("_recipe_IMAGE");
            int index_recipe_Categ = cursor_table_Recipes.getColumnIndex("_recipe_CATEGORY");
            int index_recipe_Ingr = cursor_table_Recipes.getColumnIndex("_recipe_INGREDIENTS");

            while (!cursor_table_Recipes.isAfterLast()) {
                // Each recipe row needs three extra lookups: the picture by the _recipe_IMAGE
                // value, the category by _recipe_CATEGORY and the ingredient text by
                // _recipe_INGREDIENTS. All three cursors are closed at the end of the same pass.
                Cursor cursor_table_Images = sqLiteDatabase.rawQuery("SELECT * FROM table_IMAGES WHERE _image_ID = "
                                + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Image)), null);
                cursor_table_Images.moveToFirst();
                // Column 1 of the image row is read as the picture bytes and decoded into the card
                // thumbnail.
                byte[] imgBytes = cursor_table_Images.getBlob(1);
                Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

                Cursor cursor_table_Categ = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE _category_ID = "
                                + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Categ)), null);
                cursor_table_Categ.moveToFirst();
                int index_categ_Name = cursor_table_Categ.getColumnIndex("_category_NAME");

                Cursor cursor_table_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE _ingredient_ID = "
                                + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Ingr)), null);
                cursor_table_Ingrs.moveToFirst();
                int index_ingrs_Text = cursor_table_Ingrs.getColumnIndex("_ingredient_DESCR");

                // Each card is a horizontal row holding a thumbnail and a vertical text column
                // with the name, the category and the ingredients.
                final LinearLayout recipe_wrapper = new LinearLayout(this);
                recipe_wrapper.setOrientation(LinearLayout.HORIZONTAL);
                recipe_wrapper.setPadding(5,5,5,5);
                recipe_wrapper.setBackgroundColor(Color.parseColor("#171717"));
                recipe_wrapper.setClickable(true);
                LinearLayout.LayoutParams recipe_wrapper_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                recipe_wrapper_Params.setMargins(5,5,5,5);
                recipe_wrapper.setLayoutParams(recipe_wrapper_Params);
                // The card's view ID is the recipe ID, so the listeners below recover which recipe
                // was touched through getId().
                recipe_wrapper.setId(Integer.parseInt(cursor_table_Recipes.getString(index_recipe_ID)));
                recipe_wrapper.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        // Records the long-pressed recipe before the menu opens. The item titles
                        // are matched as exact strings in onContextItemSelected, so they must stay
                        // identical there.
                        selected_recipe_ID = recipe_wrapper.getId();
                        menu.add("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0440\u0435\u0446\u0435\u043f\u0442");
                        menu.add("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0440\u0435\u0446\u0435\u043f\u0442");
                    }
                });
                recipe_wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the form read-only. setSpinner_Categ must run before
                        // setView_Recipe, because setView_Recipe selects the category by its
                        // position in the spinner's adapter.
                        selected_recipe_ID = recipe_wrapper.getId();
                        view_Recipe_Scroll.setVisibility(View.VISIBLE);
                        view_Recipe.setVisibility(View.VISIBLE);
                        view_pickUp.setVisibility(View.GONE);
                        view_Scroll.setVisibility(View.GONE);
                        header_textView.setText("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440");
                        setSpinner_Categ();
                        setView_Recipe(selected_recipe_ID);
                        // This disables the inputs and hides the favorite toggle and Save. The
                        // edit menu item in onContextItemSelected re-enables the same set, so a
                        // change to one list must be matched in the other.
                        pickUp_recipe_Name.setEnabled(false);
                        pickUp_set_Image.setEnabled(false);
                        pickUp_set_Image.setText("");
                        pickUp_clear_Image.setEnabled(false);
                        pickUp_clear_Image.setText("");
                        pickUp_Spinner.setEnabled(false);
                        pickUp_recipe_Ingredients.setEnabled(false);
                        pickUp_recipe_Cooking.setEnabled(false);
                        pickUp_recipe_Favorite.setVisibility(View.GONE);
                        pickUp_recipe_Save.setVisibility(View.GONE);
                    }
                });

                ImageView imgView = new ImageView(this);
                imgView.setBackgroundColor(Color.BLACK);
                imgView.setEnabled(false);
                imgView.setImageBitmap(imgBitmap);
                // The thumbnail is fixed at 200 by 200 pixels.
                recipe_wrapper.addView(imgView,200,200);

                LinearLayout right_Body = new LinearLayout(this);
                right_Body.setOrientation(LinearLayout.VERTICAL);
                right_Body.setPadding(10,0,10,0);
                LinearLayout.LayoutParams right_Body_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                right_Body.setLayoutParams(right_Body_Params);

                TextView header = new TextView(this);
                header.setTextColor(Color.parseColor("#ff8800"));
                header.setTextSize(22);
                header.setTypeface(Typeface.SERIF, Typeface.BOLD);
                header.setGravity(Gravity.CENTER);
                header.setText(cursor_table_Recipes.getString(index_recipe_Name));
                header.setMaxLines(1);
                // Long names stay on one line and end with an ellipsis, so every card keeps the
                // same height.
                header.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams header_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(header_Params);
                right_Body.addView(header);

                LinearLayout categ_Body = new LinearLayout(this);
                categ_Body.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams categ_Body_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                categ_Body.setLayoutParams(categ_Body_Params);

                TextView categ_header = new TextView(this);
                categ_header.setTextColor(Color.parseColor("#ff8800"));
                categ_header.setTextSize(16);
                categ_header.setTypeface(Typeface.SERIF, Typeface.BOLD);
                categ_header.setText("\u041a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f: ");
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
                LinearLayout.LayoutParams ingr_Body_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                ingr_Body.setLayoutParams(ingr_Body_Params);

                TextView ingr_header = new TextView(this);
                ingr_header.setTextColor(Color.parseColor("#ff8800"));
                ingr_header.setTextSize(16);
                ingr_header.setTypeface(Typeface.SERIF, Typeface.BOLD);
                ingr_header.setText("\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u044b: ");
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
                // Cards are added in cursor order, after any cards from earlier ingredient
                // matches.
                view_pickUp.addView(recipe_wrapper);
                // The row advances before the per-row cursors are closed. Those cursors are not
                // used again after this point.
                cursor_table_Recipes.moveToNext();
                cursor_table_Images.close();
                cursor_table_Categ.close();
                cursor_table_Ingrs.close();
            }
        }
        cursor_table_Recipes.close();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getTitle().toString()) {
            // Editing uses the same form as viewing, but with its inputs enabled, the favorite
            // toggle and Save shown, and the fields filled from selected_recipe_ID.
            case "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0440\u0435\u0446\u0435\u043f\u0442":
                view_Recipe_Scroll.setVisibility(View.VISIBLE);
                view_Recipe.setVisibility(View.VISIBLE);
                view_pickUp.setVisibility(View.GONE);
                view_Scroll.setVisibility(View.GONE);
                header_textView.setText("\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435");
                pickUp_recipe_Name.setEnabled(true);
                pickUp_set_Image.setEnabled(true);
                pickUp_set_Image.setText("\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c");
                pickUp_clear_Image.setEnabled(true);
                pickUp_clear_Image.setText("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c");
                pickUp_Spinner.setEnabled(true);
                pickUp_recipe_Ingredients.setEnabled(true);
                pickUp_recipe_Cooking.setEnabled(true);
                pickUp_recipe_Favorite.setVisibility(View.VISIBLE);
                pickUp_recipe_Save.setVisibility(View.VISIBLE);
                setSpinner_Categ();
                setView_Recipe(selected_recipe_ID);
                break;
            case "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0440\u0435\u0446\u0435\u043f\u0442":
                Toast.makeText(getApplicationContext(), "\u0414\u0430\u043d\u043d\u044b\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0443\u0434\u0430\u043b\u0435\u043d\u044b!", Toast.LENGTH_SHORT).show();
                // The toast appears before setDelete_Recipe runs, which removes the recipe's rows
                // and redraws the card list.
                setDelete_Recipe(selected_recipe_ID);
                break;
            case "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442":
                Toast.makeText(getApplicationContext(), "\u0414\u0430\u043d\u043d\u044b\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0443\u0434\u0430\u043b\u0435\u043d\u044b!", Toast.LENGTH_SHORT).show();
                SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
                // Removes the pick-list row whose ID was stored when the toggle's context menu was
                // created.
                sqLiteDatabase.execSQL("DELETE FROM table_INGR_PICKUP WHERE _pickUp_ID = " + selected_ingr_ID);
                // The left panel is cleared and rebuilt from the table so the deleted ingredient's
                // toggle disappears. Rebuilt toggles start unchecked, so the selection and the
                // right panel are emptied too.
                left_Part.removeAllViews();
                setAdd_Ingredient_in_Layout();
                list_of_ingredients.clear();
                setAdd_Ingredient(list_of_ingredients);
                // The helper is closed here. The next getWritableDatabase() call reopens it.
                dataBase_class.close();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Adds one toggle per pick-list row, sorted by name, to the left panel, and each toggle's ID
     * is the row ID. An empty table shows a toast instead.
     */
    private void setAdd_Ingredient_in_Layout() {
        Cursor cursor_table_PickUp = dataBase_class.getWritableDatabase()
                .rawQuery("SELECT * FROM table_INGR_PICKUP ORDER BY _pickUp_NAME ASC", null);
        if(cursor_table_PickUp.getCount() > 0) {
            cursor_table_PickUp.moveToFirst();
            int index_ID = cursor_table_PickUp.getColumnIndex("_pickUp_ID");
            int index_Ingr = cursor_table_PickUp.getColumnIndex("_pickUp_NAME");
            while (!cursor_table_PickUp.isAfterLast()) {
                final ToggleButton togBtn = new ToggleButton(this);
                togBtn.setChecked(false);
                // The off text is the lowercase name and the on text is the uppercase name, so
                // "Milk" shows as "milk" unchecked and "MILK" checked.
                togBtn.setText(cursor_table_PickUp.getString(index_Ingr).toLowerCase());
                togBtn.setTextOff(cursor_table_PickUp.getString(index_Ingr).toLowerCase());
                togBtn.setTextOn(cursor_table_PickUp.getString(index_Ingr).toUpperCase());
                togBtn.setTextColor(Color.WHITE);
                togBtn.setTextSize(16);
                togBtn.setTypeface(Typeface.SERIF);
                togBtn.setAllCaps(false);
                togBtn.setBackgroundResource(R.color.editText_background_color);
                togBtn.setMaxLines(1);
                togBtn.setEllipsize(TextUtils.TruncateAt.END);
                // The row ID becomes the view ID so the context menu can name the row to delete.
                togBtn.setId(Integer.parseInt(cursor_table_PickUp.getString(index_ID)));
                togBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener keeps list_of_ingredients and the right panel in step
                        // with the checked state. The check-change listener below only recolors
                        // the toggle.
                        if(togBtn.isChecked()) {
                            list_of_ingredients.add(togBtn.getText().toString());
                            setAdd_Ingredient(list_of_ingredients);
                        }
                        if(!togBtn.isChecked()) {
                            // Removes the entry whose text equals the toggle text, ignoring case,
                            // and redraws the right panel after each removal.
                            for (int i = 0; i < list_of_ingredients.size(); i++) {
                                if (list_of_ingredients.get(i).toLowerCase().equals(togBtn.getText().toString().toLowerCase())) {
                                    list_of_ingredients.remove(i);
                                    setAdd_Ingredient(list_of_ingredients);
                                }
                            }
                        }
                    }
                });
                togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A checked toggle gets the dark primary background with black text, and
                        // an unchecked one goes back to the input background with white text.
                        if(isChecked) {
                            togBtn.setBackgroundResource(R.color.colorPrimaryDark);
                            togBtn.setTextColor(Color.BLACK);
                        }
                        if(!isChecked) {
                            togBtn.setBackgroundResource(R.color.editText_background_color);
                            togBtn.setTextColor(Color.WHITE);
                        }
                    }
                });
                togBtn.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        // Stores this toggle's row ID before the menu is shown, so the delete item
                        // knows which row to remove.
                        selected_ingr_ID = togBtn.getId();
                        menu.add("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442");
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5,5,5,5);
                togBtn.setLayoutParams(params);
                left_Part.addView(togBtn);
                cursor_table_PickUp.moveToNext();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "\u0427\u0438\u0441\u043b\u043e \u0437\u0430\u043f\u0438\u0441\u0435\u0439 \u0440\u0430\u0432\u043d\u043e 0!",
                    Toast.LENGTH_SHORT).show();
        }
        cursor_table_PickUp.close();
    }

    /**
     * Rebuilds the right panel from the list on each call. Its toggles have no listeners, so
     * tapping them does not change the selection.
     */
    private void setAdd_Ingredient(List<String> list_of_ingredients) {
        right_Part.removeAllViews();
        for (int i = 0; i < list_of_ingredients.size(); i++) {
            final ToggleButton togBtn = new ToggleButton(this);
            togBtn.setChecked(false);
            togBtn.setText(list_of_ingredients.get(i).toUpperCase());
            togBtn.setTextColor(Color.WHITE);
            togBtn.setTextSize(16);
            togBtn.setTypeface(Typeface.SERIF);
            togBtn.setAllCaps(false);
            togBtn.setBackgroundResource(R.color.editText_background_color);
            togBtn.setMaxLines(1);
            togBtn.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5,5,5,5);
            togBtn.setLayoutParams(params);
            right_Part.addView(togBtn);
        }
    }

    /**
     * Column 1 is taken as the category name, in the order the rows come back. The form selects
     * and saves a category by this name.
     */
    private void setSpinner_Categ() {
        // Reads every category row. An empty table gives an empty spinner.
        Cursor cursor_table_CATEGORIES = dataBase_class.getWritableDatabase().rawQuery("SELECT * FROM table_CATEGORIES", null);
        List<String> list_categ = new ArrayList<>();
        if(cursor_table_CATEGORIES.getCount() > 0) {
            cursor_table_CATEGORIES.moveToFirst();
            while (!cursor_table_CATEGORIES.isAfterLast()) {
                list_categ.add(cursor_table_CATEGORIES.getString(1));
                cursor_table_CATEGORIES.moveToNext();
            }
        }
        cursor_table_CATEGORIES.close();
        // Item and dropdown layouts come from this app's resources. Position lookups in
        // setView_Recipe depend on this adapter holding plain strings.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item,list_categ);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        pickUp_Spinner.setAdapter(adapter);
    }

    /**
     * Fills the form for one recipe. The picture, the ingredient text and the cooking text are
     * looked up by the recipe ID itself, while the category is reached through the recipe's
     * _recipe_CATEGORY value.
     */
    private void setView_Recipe(int recipe_ID) {
        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        Cursor cursor_table_Recipes = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_ID = " + recipe_ID, null);
        Cursor cursor_table_Images = sqLiteDatabase.rawQuery("SELECT * FROM table_IMAGES WHERE _image_ID = " + recipe_ID, null);

        // The recipe row is read here, before the count check, because the category query needs
        // that row's category ID.
        cursor_table_Recipes.moveToFirst();
        int index_recipe_Categ = cursor_table_Recipes.getColumnIndex("_recipe_CATEGORY");
        Cursor cursor_table_Categs = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE _category_ID = "
                + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Categ)), null);

        Cursor cursor_table_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE _ingredient_ID = " + recipe_ID, null);
        Cursor cursor_table_Cooking = sqLiteDatabase.rawQuery("SELECT * FROM table_COOKING WHERE _cooking_ID = " + recipe_ID, null);
        // The form is filled only when all five lookups return a row. Otherwise the fields keep
        // their previous contents, and all cursors are still closed below.
        if(cursor_table_Recipes.getCount() > 0
                && cursor_table_Images.getCount() > 0
                && cursor_table_Categs.getCount() > 0
                && cursor_table_Ingrs.getCount() > 0
                && cursor_table_Cooking.getCount() > 0 ) {
            cursor_table_Recipes.moveToFirst();
            cursor_table_Images.moveToFirst();
            cursor_table_Categs.moveToFirst();
            cursor_table_Ingrs.moveToFirst();
            cursor_table_Cooking.moveToFirst();

            int recipe_index_Favor = cursor_table_Recipes.getColumnIndex("_recipe_FAVORITE");
            int recipe_index_Name = cursor_table_Recipes.getColumnIndex("_recipe_NAME");
            byte[] imgBytes = cursor_table_Images.getBlob(1);
            Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            int categ_index_Name = cursor_table_Categs.getColumnIndex("_category_NAME");
            int ingr_index_Ingr = cursor_table_Ingrs.getColumnIndex("_ingredient_DESCR");
            int cooking_index_cooking  = cursor_table_Cooking.getColumnIndex("_cooking_TEXT");

            pickUp_recipe_Name.setText(cursor_table_Recipes.getString(recipe_index_Name));
            pickUp_recipe_Image.setImageBitmap(imgBitmap);
            // The spinner lists category names, so the recipe's category is selected by its name.
            pickUp_Spinner.setSelection(((ArrayAdapter<String>) pickUp_Spinner.getAdapter()).getPosition(cursor_table_Categs.getString(categ_index_Name)));
            pickUp_recipe_Ingredients.setText(cursor_table_Ingrs.getString(ingr_index_Ingr));
            pickUp_recipe_Cooking.setText(cursor_table_Cooking.getString(cooking_index_cooking));

            // A stored 0 or 1 sets the icon, the checked state and int_state together, so saving
            // without tapping the toggle keeps the stored value. Any other value changes none of
            // them.
            if(Integer.parseInt(cursor_table_Recipes.getString(recipe_index_Favor)) == 0) {
                Drawable whenUnChecked = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_checkboxempty_orange_36px);
                whenUnChecked.setBounds(0, 0, whenUnChecked.getIntrinsicWidth(), whenUnChecked.getIntrinsicHeight());
                pickUp_recipe_Favorite.setCompoundDrawables(null, null, whenUnChecked, null);
                pickUp_recipe_Favorite.setChecked(false);
                int_state = 0;
            } else if(Integer.parseInt(cursor_table_Recipes.getString(recipe_index_Favor)) == 1) {
                Drawable whenChecked = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_checkboxchecked_orange_36px);
                whenChecked.setBounds(0, 0, whenChecked.getIntrinsicWidth(), whenChecked.getIntrinsicHeight());
                pickUp_recipe_Favorite.setCompoundDrawables(null, null, whenChecked, null);
                pickUp_recipe_Favorite.setChecked(true);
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
     * Deletes the rows with this ID from the recipes, images, ingredients and cooking tables, then
     * reruns the current search to redraw the cards, and closes the helper at the end.
     */
    private void setDelete_Recipe(int recipe_ID) {
        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM table_RECIPES WHERE _recipe_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_IMAGES WHERE _image_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_INGREDIENTS WHERE _ingredient_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_COOKING WHERE _cooking_ID = " + recipe_ID);
        view_pickUp.removeAllViews();
        String s = "";
        String[] likeArgs = new String[list_of_ingredients.size()];
        for (int i = 0; i < list_of_ingredients.size(); i++) {
            s += "_ingredient_DESCR".toLowerCase() + " LIKE ? AND ";
            likeArgs[i] = "%" + list_of_ingredients.get(i).toLowerCase() + "%";
        }
        s = s.substring(0, s.length() - 5);
        Cursor cursor_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE " + s, likeArgs);
        cursor_Ingrs.moveToFirst();
        int index_ingr_ID = cursor_Ingrs.getColumnIndex("_ingredient_ID");
        List<Integer> list_of_indexes = new ArrayList<>();
        for (int j = 1; j <= cursor_Ingrs.getCount(); j++) {
            int value = Integer.valueOf(cursor_Ingrs.getString(index_ingr_ID));
            list_of_indexes.add(value);
            cursor_Ingrs.moveToNext();
        }
        cursor_Ingrs.close();
        for (int i = 0; i < list_of_indexes.size(); i++) {
            Cursor cursor_recipe_Name = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_INGREDIENTS = "
                    + String.valueOf(list_of_indexes.get(i)), null);
            setAdd_Recipes_In_Layout(sqLiteDatabase,cursor_recipe_Name);
        }
        dataBase_class.close();
    }

    /**
     * Saves the form in four updates keyed by recipe_ID. The ContentValues object is cleared
     * between updates, so each update writes only its own table's columns.
     */
    private void setUpdate_Recipe(int recipe_ID) {
        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The shown image is scaled to 600 by 500 and stored as PNG bytes in _image_PICTURE.
        Bitmap bitmapImage = ((BitmapDrawable) pickUp_recipe_Image.getDrawable()).getBitmap();
        byte[] imgBytes = getBitmapAsByteArray(getResizedBitmap(bitmapImage));
        values.put("_image_PICTURE", imgBytes);
        sqLiteDatabase.update("table_IMAGES", values, "_image_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();
        values.put("_ingredient_DESCR", pickUp_recipe_Ingredients.getText().toString());
        sqLiteDatabase.update("table_INGREDIENTS", values, "_ingredient_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();
        values.put("_cooking_TEXT", pickUp_recipe_Cooking.getText().toString());
        sqLiteDatabase.update("table_COOKING", values, "_cooking_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();
        values.put("_recipe_NAME", pickUp_recipe_Name.getText().toString());
        // The chosen category is stored by the ID of the row that has its name.
        Cursor cursor_table_Categs = sqLiteDatabase.query("table_CATEGORIES", new String[]{"_category_ID"},
                "_category_NAME = ?", new String[]{pickUp_Spinner.getSelectedItem().toString()}, null, null, null);
        cursor_table_Categs.moveToFirst();
        values.put("_recipe_CATEGORY", cursor_table_Categs.getInt(0));
        cursor_table_Categs.close();
        values.put("_recipe_FAVORITE", int_state);
        sqLiteDatabase.update("table_RECIPES", values, "_recipe_ID = ?", new String[]{String.valueOf(recipe_ID)});
        Toast.makeText(getApplicationContext(), "\u0414\u0430\u043d\u043d\u044b\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u044b!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales each axis on its own to reach 600 by 500, ignoring aspect ratio. For example, 1200 by
     * 1000 gives factors 0.5 and 0.5, while 300 by 500 gives 2.0 and 1.0, which stretches the
     * width. The false flag turns off bitmap filtering while scaling.
     */
    private Bitmap getResizedBitmap(Bitmap image) {
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        float scaleWidth = ((float) 600) / imgWidth;
        float scaleHeight = ((float) 500) / imgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, imgWidth, imgHeight, matrix, false);
        return resizedBitmap;
    }

    /**
     * PNG is lossless and ignores the quality argument, so the 0 does not lower image quality.
     */
    private byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Takes a View so it can be bound as a click handler, and it only delegates to
     * recipe_Favorite.
     */
    public void setChange_recipe_Favorite(View view) {
        recipe_Favorite();
    }

    /**
     * The toggle has already flipped when this runs. Its new state selects the icon and sets
     * int_state to 1 or 0. setCompoundDrawables uses the drawables' own bounds, which is why the
     * bounds are set first.
     */
    private void recipe_Favorite() {
        Drawable whenChecked = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_checkboxchecked_orange_36px);
        whenChecked.setBounds(0, 0, whenChecked.getIntrinsicWidth(), whenChecked.getIntrinsicHeight());
        Drawable whenUnChecked = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_checkboxempty_orange_36px);
        whenUnChecked.setBounds(0, 0, whenUnChecked.getIntrinsicWidth(), whenUnChecked.getIntrinsicHeight());
        if(pickUp_recipe_Favorite.isChecked()) {
            pickUp_recipe_Favorite.setCompoundDrawables(null, null, whenChecked, null);
            int_state = 1;
        } else if(!pickUp_recipe_Favorite.isChecked()) {
            pickUp_recipe_Favorite.setCompoundDrawables(null, null, whenUnChecked, null);
            int_state = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the gallery request is handled here. On a grant, a chooser for image content opens
        // with the same request code. An empty or denied result shows a toast.
        if(requestCode == REQUEST_CODE_GALLERY) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,
                        "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0443"),
                        REQUEST_CODE_GALLERY);
            } else {
                Toast.makeText(getApplicationContext(),
                        "\u041e\u0448\u0438\u0431\u043a\u0430 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0444\u0430\u0439\u043b\u0443!",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen image is decoded and shown in the form, but it is stored only when Save is
        // pressed. try-with-resources closes the stream, and on an IOException the trace is
        // printed and the image stays as it was.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                pickUp_recipe_Image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
