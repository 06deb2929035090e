/*
 * Shows a recipe search screen backed by an SQLite database. The user searches recipes by name,
 * ingredient or category, and each match becomes a tappable card. A tap opens a read-only detail
 * form. A long press offers edit or delete, and an edited form is written back to the tables on
 * Save. The static query text and selected recipe ID carry state between the search, the card
 * listeners, the context menu and the save and delete helpers, so that the list can be rebuilt
 * after changes.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class Search_Activity extends AppCompatActivity {

    /**
     * Source of every database handle in this screen: each helper calls getWritableDatabase on it
     * rather than keeping a database field.
     */
    DataBase_Class dataBase_class;

    ImageButton search_imgBtn_onMain;
    ImageButton search_imgBtn_Clear;
    TextView search_header_textView;

    EditText search_field;
    Spinner spinner_search;
    Button btn_search;

    /**
     * Root of the screen; its padding is set to zero whenever the detail form is opened.
     */
    LinearLayout search_body_layout;
    /**
     * Search panel: query field, mode spinner, search button and result list. It is visible only
     * in list mode.
     */
    LinearLayout search_recipe_body;
    /**
     * Holds the generated recipe cards; it is emptied before each new search so results never pile
     * up.
     */
    LinearLayout search_recipe_layout;


    /**
     * The detail form lives inside this scroll view. The form and the search panel are shown one
     * at a time, and the back button uses their visibility to decide what to do.
     */
    ScrollView information_scroll;
    LinearLayout recipe_information;

    EditText recipe_Name;
    ImageView recipe_Image;
    Button set_Image;
    Button clear_Image;

    Spinner spinner_Categ;
    EditText recipe_Ingredients;
    EditText recipe_Cooking;

    ToggleButton recipe_Favorite;
    Button recipe_Save;

    /**
     * Last query, lowercased, kept in a static field. Reruns after a delete or a return from the
     * detail form reuse it instead of reading the text field again.
     */
    private static String str_search = "";
    /**
     * ID of the recipe last tapped or long-pressed. It is set by a card's listeners and read by
     * Save, Edit and Delete, so those actions always target the most recently touched card.
     */
    private static int selected_recipe_ID = 0;

    /**
     * One code serves both the storage permission request and the image-picker result, so both
     * callbacks test for the same value.
     */
    final int REQUEST_CODE_GALLERY = 999;
    /**
     * Favorite flag to be saved, 0 or 1. It is loaded from the recipe row in setView_Recipe and
     * flipped by recipe_Favorite, and setUpdate_Recipe writes it.
     */
    private int int_state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        dataBase_class = new DataBase_Class(this);

        search_body_layout = findViewById(R.id.search_body_layout);

        search_header_textView = findViewById(R.id.search_header_textView);
        // The header shows the string from Switch_Activities_Class; the switch at the end of
        // onCreate also compares this string to choose the screen setup.
        search_header_textView.setText(Switch_Activities_Class.getSearch_Activity());

        search_recipe_body = findViewById(R.id.search_recipe_body);
        // Hidden until the switch below matches the search mode, so for any other header value the
        // search panel stays hidden.
        search_recipe_body.setVisibility(View.GONE);

        search_field = findViewById(R.id.search_field);
        search_recipe_layout = findViewById(R.id.search_recipe_layout);

        spinner_search = findViewById(R.id.spinner_search);
        btn_search = findViewById(R.id.btn_search);

        information_scroll = findViewById(R.id.information_scroll);
        recipe_information = findViewById(R.id.recipe_information);

        recipe_Name = findViewById(R.id.recipe_Name);
        recipe_Image = findViewById(R.id.recipe_Image);

        set_Image = findViewById(R.id.set_Image);
        set_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an image first asks for read-storage permission; the picker itself is
                // opened only in onRequestPermissionsResult once access is granted.
                ActivityCompat.requestPermissions(Search_Activity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_GALLERY
                );
            }
        });

        clear_Image = findViewById(R.id.clear_Image);
        clear_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the displayed image is reset here; the database changes only when Save runs
                // setUpdate_Recipe.
                recipe_Image.setImageResource(R.drawable.ic_picture_white_200px);
            }
        });

        spinner_Categ = findViewById(R.id.spinner_categ);
        recipe_Ingredients = findViewById(R.id.recipe_ingredients);
        recipe_Cooking = findViewById(R.id.recipe_cooking);

        recipe_Favorite = findViewById(R.id.recipe_favorite);
        recipe_Save = findViewById(R.id.save_recipe);
        recipe_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the form into the rows of the recipe chosen from the context menu,
                // identified by selected_recipe_ID.
                setUpdate_Recipe(selected_recipe_ID);
            }
        });

        search_imgBtn_onMain = findViewById(R.id.search_imgBtn_onMain);
        search_imgBtn_onMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back behaves by mode: from the result list it starts Home_Activity, and from the
                // detail form it returns to the list.
                if(search_recipe_body.getVisibility() == View.VISIBLE){
                    Intent intent = new Intent(Search_Activity.this, Home_Activity.class);
                    Search_Activity.this.startActivity(intent);
                }
                else if(information_scroll.getVisibility() == View.VISIBLE){

                    // Going back from the form hides it, shows the search panel again and restores
                    // the search header.
                    information_scroll.setVisibility(View.GONE);
                    recipe_information.setVisibility(View.GONE);
                    search_recipe_body.setVisibility(View.VISIBLE);

                    search_header_textView.setText(Switch_Activities_Class.getSearch_Activity());

                    // The list is rebuilt rather than reused, so a card shows the recipe's saved
                    // values after an edit.
                    search_recipe_layout.removeAllViews();

                    SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

                    // Reruns the last query with the spinner's current mode, using the stored
                    // str_search rather than the field text.
                    setSearch(sqLiteDatabase);

                }
            }
        });

        search_imgBtn_Clear = findViewById(R.id.search_imgBtn_Clear);
        search_imgBtn_Clear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both icons are fetched on every touch event: orange marks a pressed button,
                // white a released one.
                Drawable imgWhenDown = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_clear_orange_36px);
                Drawable imgWhenUp = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_clear_white_36px);

                // ACTION_DOWN shows the pressed icon. ACTION_UP clears the query field and the
                // results, then also runs the ACTION_CANCEL code, which restores the white icon.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ImageButton imgBtnWhenDown = (ImageButton) v;
                        imgBtnWhenDown.setImageDrawable(imgWhenDown);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        ImageButton imgBtnWhenUp = (ImageButton) v;
                        imgBtnWhenUp.setImageDrawable(imgWhenUp);
                        v.invalidate();

                        search_field.setText("");
                        search_field.setFocusable(true);

                        // Only the visible cards are cleared; str_search still holds the previous
                        // query until the search button is pressed again.
                        search_recipe_layout.removeAllViews();

                    case MotionEvent.ACTION_CANCEL:
                        ImageButton imgBtnWhenCancel = (ImageButton) v;
                        imgBtnWhenCancel.setImageDrawable(imgWhenUp);
                        v.invalidate();
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        // Only this header value sets up the search. Other values leave the spinner empty and the
        // search button without a listener.
        switch(Switch_Activities_Class.getSearch_Activity()){
            case "Рецепты: поиск":
                search_recipe_body.setVisibility(View.VISIBLE);

                List<String> spinner_Items = new ArrayList<>();
                // These labels are also the case strings in setSearch, which chooses the query by
                // the selected item's text, so the two must match exactly.
                spinner_Items.add("Искать по названию");
                spinner_Items.add("Искать по ингредиенту");
                spinner_Items.add("Искать по категории");

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinner_Items);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown);
                spinner_search.setAdapter(adapter);

                btn_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        search_recipe_layout.removeAllViews();

                        // The query is lowercased before use. For example, "Суп" becomes "суп",
                        // wrapped later as "%суп%" in a LIKE pattern.
                        str_search = search_field.getText().toString().toLowerCase();

                        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

                        setSearch(sqLiteDatabase);
                    }
                });
                break;
        }
    }

    /**
     * Turns every row of a recipe cursor into a card and appends it to search_recipe_layout. Each
     * card needs three lookups per recipe, for image, category and ingredients, found through the
     * recipe's foreign-key columns. The method closes the passed cursor, so callers must not reuse
     * it.
     */
    private void setAdd_Recipes_In_Layout(SQLiteDatabase sqLiteDatabase, Cursor cursor_table_Recipes){

        // An empty cursor adds no cards and only closes the cursor.
        if(cursor_table_Recipes.getCount() > 0) {

            cursor_table_Recipes.moveToFirst();

            int index_recipe_ID = cursor_table_Recipes.getColumnIndex("_recipe_ID");
            int index_recipe_Name = cursor_table_Recipes.getColumnIndex("_recipe_NAME");
            int index_recipe_Image = cursor_table_Recipes.getColumnIndex("_recipe_IMAGE");
            int index_recipe_Categ = cursor_table_Recipes.getColumnIndex("_recipe_CATEGORY");
            int index_recipe_Ingr = cursor_table_Recipes.getColumnIndex("_recipe_INGREDIENTS");

            while (!cursor_table_Recipes.isAfterLast()) {

                // The recipe's image column holds the image row ID, stored as text and parsed to
                // an int before being put into the query.
                Cursor cursor_table_Images = sqLiteDatabase.rawQuery("SELECT * FROM table_IMAGES WHERE _image_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Image)), null);
                cursor_table_Images.moveToFirst();
                // Column 1 of the image row is read as the picture blob and decoded into the
                // thumbnail bitmap.
                byte[] imgBytes = cursor_table_Images.getBlob(1);
                Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

                // The category and ingredient text come from separate rows, selected by the IDs
                // stored in the recipe row.
                Cursor cursor_table_Categ = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE _category_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Categ)), null);
                cursor_table_Categ.moveToFirst();
                int index_categ_Name = cursor_table_Categ.getColumnIndex("_category_NAME");

                Cursor cursor_table_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE _ingredient_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Ingr)), null);
                cursor_table_Ingrs.moveToFirst();
                int index_ingrs_Text = cursor_table_Ingrs.getColumnIndex("_ingredient_DESCR");

                // Final so that the anonymous listeners below can read the card's ID when they
                // fire.
                final LinearLayout recipe_wrapper = new LinearLayout(this);
                recipe_wrapper.setOrientation(LinearLayout.HORIZONTAL);
                recipe_wrapper.setPadding(5, 5, 5, 5);
                recipe_wrapper.setBackgroundColor(Color.parseColor("#171717"));
                recipe_wrapper.setClickable(true);

                LinearLayout.LayoutParams recipe_wrapper_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                recipe_wrapper_Params.setMargins(5, 5, 5, 5);
                recipe_wrapper.setLayoutParams(recipe_wrapper_Params);
                // The view ID is set to the recipe ID, which lets the listeners recover which
                // recipe the card belongs to without another lookup.
                recipe_wrapper.setId(Integer.parseInt(cursor_table_Recipes.getString(index_recipe_ID)));
                recipe_wrapper.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                        // The ID is stored when the menu is built, so onContextItemSelected, which
                        // does not receive the card, acts on this recipe.
                        selected_recipe_ID = recipe_wrapper.getId();

                        // The titles must match the case strings in onContextItemSelected, which
                        // switches on the item title.
                        menu.add("Изменить рецепт");
                        menu.add("Удалить рецепт");
                    }
                });
                recipe_wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap opens the recipe read-only: same ID bookkeeping as the context
                        // menu, then the form with every input disabled.
                        selected_recipe_ID = recipe_wrapper.getId();

                        search_recipe_body.setVisibility(View.GONE);
                        information_scroll.setVisibility(View.VISIBLE);
                        recipe_information.setVisibility(View.VISIBLE);

                        search_header_textView.setText("Просмотр");

                        // The category spinner must be filled before setView_Recipe, which selects
                        // the recipe's category by looking up its name in this spinner's adapter.
                        setSpinner_Categ();

                        setView_Recipe(selected_recipe_ID);

                        search_body_layout.setPadding(0,0,0,0);

                        // View mode disables every input and hides the favorite toggle and Save.
                        // Edit mode in onContextItemSelected undoes these same settings.
                        recipe_Name.setEnabled(false);

                        set_Image.setEnabled(false);
                        set_Image.setText("");
                        clear_Image.setEnabled(false);
                        clear_Image.setText("");

                        spinner_Categ.setEnabled(false);

                        recipe_Ingredients.setEnabled(false);
                        recipe_Cooking.setEnabled(false);

                        recipe_Favorite.setVisibility(View.GONE);
                        recipe_Save.setVisibility(View.GONE);

                    }
                });

                ImageView imgView = new ImageView(this);
                imgView.setBackgroundColor(Color.BLACK);
                imgView.setEnabled(false);
                imgView.setImageBitmap(imgBitmap);
                // The thumbnail is a fixed 200 × 200 square at the left of the card; name,
                // category and ingredients stack to its right.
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
                // Long names are cut to one line with an ellipsis; the ingredients below get two
                // lines.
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

                // Cards are appended in cursor order. A search that calls this method several
                // times therefore lists each call's batch after the previous one.
                search_recipe_layout.addView(recipe_wrapper);

                // The per-row image, category and ingredient cursors are closed each pass.
                cursor_table_Recipes.moveToNext();
                cursor_table_Images.close();
                cursor_table_Categ.close();
                cursor_table_Ingrs.close();
            }
        }

        // Closed here whether or not rows were found; setSearch hands its recipe cursors over and
        // never closes them itself.
        cursor_table_Recipes.close();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Matches on the title text, so these strings must equal the ones passed to menu.add in
        // the card's context-menu listener.
        switch (item.getTitle().toString()) {
            case "Изменить рецепт":

                // Edit mode opens the same form as a tap but enables every input and shows the
                // favorite toggle and Save.
                search_recipe_body.setVisibility(View.GONE);
                information_scroll.setVisibility(View.VISIBLE);
                recipe_information.setVisibility(View.VISIBLE);

                search_header_textView.setText("Редактирование");

                recipe_Name.setEnabled(true);

                set_Image.setEnabled(true);
                set_Image.setText("Загрузить");
                clear_Image.setEnabled(true);
                clear_Image.setText("Очистить");

                spinner_Categ.setEnabled(true);

                recipe_Ingredients.setEnabled(true);

                recipe_Cooking.setEnabled(true);

                recipe_Favorite.setVisibility(View.VISIBLE);
                recipe_Save.setVisibility(View.VISIBLE);

                // Same order as in view mode: fill the spinner first, then load the recipe, whose
                // category is selected through the spinner's adapter.
                setSpinner_Categ();

                setView_Recipe(selected_recipe_ID);

                search_body_layout.setPadding(0,0,0,0);

                break;
            case "Удалить рецепт":
                // The confirmation toast is shown before setDelete_Recipe runs.
                Toast.makeText(getApplicationContext(), "Данные успешно удалены!", Toast.LENGTH_SHORT).show();

                setDelete_Recipe(selected_recipe_ID);
                break;
        }
        // The superclass result is returned for both menu items and for any other title.
        return super.onContextItemSelected(item);
    }

    /**
     * Refills spinner_Categ with every category name in table order, making a new adapter each
     * time the form opens. An empty table gives an empty spinner.
     */
    private void setSpinner_Categ(){

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

        Cursor cursor_table_CATEGORIES = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES", null);

        List<String> list_categ = new ArrayList<>();

        if(cursor_table_CATEGORIES.getCount() > 0){
            cursor_table_CATEGORIES.moveToFirst();

            while(!cursor_table_CATEGORIES.isAfterLast()){
                // Column 1 is taken as the category name; the form selects and saves a category
                // by this name.
                list_categ.add(cursor_table_CATEGORIES.getString(1));
                cursor_table_CATEGORIES.moveToNext();
            }
        }
        cursor_table_CATEGORIES.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list_categ);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_Categ.setAdapter(adapter);
    }

    /**
     * Fills the detail form from the database. The recipe row is found by ID. Its category row is
     * found through _recipe_CATEGORY. The image, ingredient and cooking rows are fetched where
     * their own ID equals the recipe ID, the same key that setDelete_Recipe and setUpdate_Recipe
     * use.
     */
    private void setView_Recipe(int recipe_ID){

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

        Cursor cursor_table_Recipes = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_ID = " + recipe_ID, null);
        Cursor cursor_table_Images = sqLiteDatabase.rawQuery("SELECT * FROM table_IMAGES WHERE _image_ID = " + recipe_ID, null);

        cursor_table_Recipes.moveToFirst();

        int index_recipe_Categ = cursor_table_Recipes.getColumnIndex("_recipe_CATEGORY");

        // The category ID is read from the recipe row before the count check below, so this step
        // assumes the recipe row exists.
        Cursor cursor_table_Categs = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE _category_ID = " + Integer.parseInt(cursor_table_Recipes.getString(index_recipe_Categ)), null);
        Cursor cursor_table_Ingrs = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE _ingredient_ID = " + recipe_ID, null);
        Cursor cursor_table_Cooking = sqLiteDatabase.rawQuery("SELECT * FROM table_COOKING WHERE _cooking_ID = " + recipe_ID, null);

        // The form is filled only when all five lookups returned a row; otherwise the fields keep
        // what they showed before.
        if(cursor_table_Recipes.getCount() > 0 && cursor_table_Images.getCount() > 0 && cursor_table_Categs.getCount() > 0 &&
           cursor_table_Ingrs.getCount() > 0 && cursor_table_Cooking.getCount() > 0){

            cursor_table_Recipes.moveToFirst();
            cursor_table_Images.moveToFirst();
            cursor_table_Categs.moveToFirst();
            cursor_table_Ingrs.moveToFirst();
            cursor_table_Cooking.moveToFirst();

            int recipe_index_Favor = cursor_table_Recipes.getColumnIndex("_recipe_FAVORITE");
            int recipe_index_Name = cursor_table_Recipes.getColumnIndex("_recipe_NAME");

            // Column 1 of the image row is read as the picture blob, as for the card thumbnails.
            byte[] imgBytes = cursor_table_Images.getBlob(1);
            Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

            int categ_index_Name = cursor_table_Categs.getColumnIndex("_category_NAME");

            int ingr_index_Ingr = cursor_table_Ingrs.getColumnIndex("_ingredient_DESCR");

            int cooking_index_cooking = cursor_table_Cooking.getColumnIndex("_cooking_TEXT");

            recipe_Name.setText(cursor_table_Recipes.getString(recipe_index_Name));
            recipe_Image.setImageBitmap(imgBitmap);
            // The spinner lists category names, so the recipe's category is selected by its name.
            spinner_Categ.setSelection(((ArrayAdapter<String>) spinner_Categ.getAdapter()).getPosition(cursor_table_Categs.getString(categ_index_Name)));
            recipe_Ingredients.setText(cursor_table_Ingrs.getString(ingr_index_Ingr));
            recipe_Cooking.setText(cursor_table_Cooking.getString(cooking_index_cooking));
            // The stored flag sets the toggle, its check icon and int_state together. A value
            // other than 0 or 1 changes none of them, and int_state keeps its old value.
            if(Integer.parseInt(cursor_table_Recipes.getString(recipe_index_Favor)) == 0){
                Drawable whenUnChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxempty_orange_36px);
                whenUnChecked.setBounds(0, 0, whenUnChecked.getIntrinsicWidth(), whenUnChecked.getIntrinsicHeight());

                recipe_Favorite.setCompoundDrawables(null, null, whenUnChecked, null);
                recipe_Favorite.setChecked(false);
                int_state = 0;
            }
            else if(Integer.parseInt(cursor_table_Recipes.getString(recipe_index_Favor)) == 1){
                Drawable whenChecked = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_checkboxchecked_orange_36px);
                whenChecked.setBounds(0, 0, whenChecked.getIntrinsicWidth(), whenChecked.getIntrinsicHeight());

                recipe_Favorite.setCompoundDrawables(null, null, whenChecked, null);
                recipe_Favorite.setChecked(true);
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
     * Runs the query chosen by the spinner's selected label, using the shared str_search, and adds
     * the result cards. Every case shows a "nothing found" toast when the first lookup is empty.
     * Recipe cursors are passed to setAdd_Recipes_In_Layout, which closes them.
     */
    private void setSearch(SQLiteDatabase sqLiteDatabase){

        switch (spinner_search.getSelectedItem().toString()){
            case "Искать по названию":

                // The query text goes in as a bound LIKE argument. Lowercasing the column-name
                // literal gives "_recipe_name", which SQLite resolves to the same column because
                // identifiers are case-insensitive.
                Cursor cursor_recipe_Name = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE " +  "_recipe_NAME".toLowerCase() + " LIKE ?", new String[]{"%" + str_search + "%"});

                if(cursor_recipe_Name.getCount() == 0){
                    Toast.makeText(getApplicationContext(), "Ничего не найдено!", Toast.LENGTH_SHORT).show();
                    cursor_recipe_Name.close();
                }
                else{
                    setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_recipe_Name);
                }
                break;

            case "Искать по ингредиенту":

                int index_ingr;
                List<Integer> list_of_indexes = new ArrayList<>();

                // Ingredient search is two steps: find the ingredient rows whose text contains the
                // query, then find the recipes that point at those rows.
                Cursor cursor_ingr_Name = sqLiteDatabase.rawQuery("SELECT * FROM table_INGREDIENTS WHERE " +  "_ingredient_DESCR".toLowerCase() + " LIKE ?", new String[]{"%" + str_search + "%"});

                if(cursor_ingr_Name.getCount() == 0){
                    Toast.makeText(getApplicationContext(), "Ничего не найдено!", Toast.LENGTH_SHORT).show();
                }
                else{
                    cursor_ingr_Name.moveToFirst();

                    index_ingr = cursor_ingr_Name.getColumnIndex("_ingredient_ID");

                    // The loop runs once per row and advances the cursor each pass. For example,
                    // three matching rows with IDs 3, 5 and 9 give the list [3, 5, 9].
                    for (int i = 1; i <= cursor_ingr_Name.getCount(); i++){
                        list_of_indexes.add(Integer.valueOf(cursor_ingr_Name.getString(index_ingr)));
                        cursor_ingr_Name.moveToNext();
                    }

                    // One recipe query per collected ID. With [3, 5, 9], the cards for ingredient
                    // row 3 come first, then 5, then 9.
                    for (int i = 0; i < list_of_indexes.size(); i++){
                        Cursor cursor_recipe_Name_by_Ingr = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_INGREDIENTS = " + String.valueOf(list_of_indexes.get(i)), null);
                        setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_recipe_Name_by_Ingr);
                    }
                }
                cursor_ingr_Name.close();
                break;

            case "Искать по категории":

                int index_categ;
                List<Integer> list_of_categ_indexes = new ArrayList<>();

                // Category search has the same two-step shape: match category names, collect their
                // IDs, then list the recipes in each category in ID-list order.
                Cursor cursor_categ_Name = sqLiteDatabase.rawQuery("SELECT * FROM table_CATEGORIES WHERE " +  "_category_NAME".toLowerCase() + " LIKE ?", new String[]{"%" + str_search + "%"});

                if(cursor_categ_Name.getCount() == 0){
                    Toast.makeText(getApplicationContext(), "Ничего не найдено!", Toast.LENGTH_SHORT).show();
                }
                else{
                    cursor_categ_Name.moveToFirst();

                    index_categ = cursor_categ_Name.getColumnIndex("_category_ID");

                    for (int i = 1; i <= cursor_categ_Name.getCount(); i++){
                        list_of_categ_indexes.add(Integer.valueOf(cursor_categ_Name.getString(index_categ)));
                        cursor_categ_Name.moveToNext();
                    }

                    // Each category ID gets its own cursor and its own batch of cards. Two
                    // matching categories, such as IDs 2 and 4, give category 2's recipes followed
                    // by category 4's.
                    for (int i = 0; i < list_of_categ_indexes.size(); i++){
                        Cursor cursor_recipe_Name_by_Categ = sqLiteDatabase.rawQuery("SELECT * FROM table_RECIPES WHERE _recipe_CATEGORY = " + String.valueOf(list_of_categ_indexes.get(i)), null);
                        setAdd_Recipes_In_Layout(sqLiteDatabase, cursor_recipe_Name_by_Categ);
                    }
                }
                cursor_categ_Name.close();
                break;
        }
    }

    /**
     * Removes the recipe and its image, ingredient and cooking rows, each keyed by the same ID,
     * then refreshes the list.
     */
    private void setDelete_Recipe(int recipe_ID){

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();

        sqLiteDatabase.execSQL("DELETE FROM table_RECIPES WHERE _recipe_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_IMAGES WHERE _image_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_INGREDIENTS WHERE _ingredient_ID = " + recipe_ID);
        sqLiteDatabase.execSQL("DELETE FROM table_COOKING WHERE _cooking_ID = " + recipe_ID);

        search_recipe_layout.removeAllViews();

        // The list is rebuilt with the stored query and the current spinner mode, so the deleted
        // card disappears and the other results stay.
        setSearch(sqLiteDatabase);

        // Closes the helper after the refresh; later calls to getWritableDatabase open the
        // database again.
        dataBase_class.close();
    }

    /**
     * Writes every form field back to the recipe's rows: image, ingredients and cooking text by
     * the recipe ID, then name, category and favorite flag in the recipe row. These are separate
     * update calls with no transaction around them.
     */
    private void setUpdate_Recipe(int recipe_ID){

        SQLiteDatabase sqLiteDatabase = dataBase_class.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The current picture is taken as the bitmap behind the ImageView's drawable, whether it
        // was loaded from the database or picked through the gallery.
        Bitmap bitmapImage = ((BitmapDrawable)recipe_Image.getDrawable()).getBitmap();
        // Before storage the picture is scaled to 600 × 500 and encoded as PNG.
        byte[] imgBytes = getBitmapAsByteArray(getResizedBitmap(bitmapImage));
        values.put("_image_PICTURE", imgBytes);
        sqLiteDatabase.update("table_IMAGES", values, "_image_ID = ?",  new String[]{String.valueOf(recipe_ID)});
        values.clear();

        values.put("_ingredient_DESCR", recipe_Ingredients.getText().toString());
        sqLiteDatabase.update("table_INGREDIENTS", values, "_ingredient_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();

        values.put("_cooking_TEXT", recipe_Cooking.getText().toString());
        sqLiteDatabase.update("table_COOKING", values, "_cooking_ID = ?", new String[]{String.valueOf(recipe_ID)});
        values.clear();

        values.put("_recipe_NAME", recipe_Name.getText().toString());
        // The chosen category is stored by the ID of the row that has its name.
        Cursor cursor_table_Categs = sqLiteDatabase.query("table_CATEGORIES", new String[]{"_category_ID"},
                "_category_NAME = ?", new String[]{spinner_Categ.getSelectedItem().toString()}, null, null, null);
        // The spinner holds names, not IDs, so the name is mapped back to the ID of its category
        // row before being stored.
        cursor_table_Categs.moveToFirst();
        values.put("_recipe_CATEGORY", cursor_table_Categs.getInt(0));
        cursor_table_Categs.close();
        // The favorite flag comes from int_state, which was last set by the loader or by the
        // toggle's click handler.
        values.put("_recipe_FAVORITE", int_state);
        sqLiteDatabase.update("table_RECIPES", values, "_recipe_ID = ?", new String[]{String.valueOf(recipe_ID)});

        Toast.makeText(getApplicationContext(), "Данные успешно изменены!", Toast.LENGTH_SHORT).show();

    }
    /**
     * Scales any bitmap to exactly 600 × 500 pixels; width and height are scaled separately, so
     * the aspect ratio is not kept. For example, a 1200 × 1000 image gets factors 0.5 and 0.5, and
     * a 300 × 500 image gets 2.0 and 1.0 and is stretched sideways.
     */
    private Bitmap getResizedBitmap(Bitmap image) {
        float width_new = 600;
        float height_new = 500;
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        float scaleWidth = width_new / imgWidth;
        float scaleHeight = height_new / imgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Copies the whole source area through the scale matrix. Passing false turns off bilinear
        // filtering during the scaling.
        return Bitmap.createBitmap(image, 0, 0, imgWidth, imgHeight, matrix, false);
    }

    private byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 0 here; the blob is a
        // full-fidelity encoding of the resized bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * The public method taking a single View has the signature that an onClick attribute in a
     * layout file requires; it only delegates.
     */
    public void setChange_recipe_Favorite(View v) {

        recipe_Favorite();
    }

    /**
     * Keeps the toggle's icon and int_state in step with its checked state, which the toggle has
     * already changed by the time this runs.
     */
    private void recipe_Favorite(){

        Drawable whenChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxchecked_orange_36px);
        whenChecked.setBounds(0, 0, whenChecked.getIntrinsicWidth(), whenChecked.getIntrinsicHeight());

        Drawable whenUnChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxempty_orange_36px);
        whenUnChecked.setBounds(0, 0, whenUnChecked.getIntrinsicWidth(), whenUnChecked.getIntrinsicHeight());

        // Checked gives the filled icon and 1, unchecked the empty icon and 0. The two branches
        // cover every state, so int_state is set on every call.
        if(recipe_Favorite.isChecked()){
            recipe_Favorite.setCompoundDrawables(null, null, whenChecked, null);
            int_state = 1;
        }
        else if(!recipe_Favorite.isChecked()){
            recipe_Favorite.setCompoundDrawables(null, null, whenUnChecked, null);
            int_state = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the gallery request code is handled here; any other code goes to the superclass.
        if(requestCode == REQUEST_CODE_GALLERY){
            // An empty results array or a denial shows an access-error toast and opens no picker.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser, lets the user
                // pick any image from an app that provides one.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Выберите картинку"), REQUEST_CODE_GALLERY); //требует onActivityResult
            }
            else{
                Toast.makeText(getApplicationContext(), "Ошибка доступа к файлу!", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //вызывается при выходе из startActivityForResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is used only when it answers the gallery request, the user confirmed the choice
        // and the Intent is not null.
        if(requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null){
            Uri uri = data.getData();
            // Try-with-resources closes the stream after decoding, including when an IOException
            // is thrown.
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // The picked image is only displayed; it is stored when Save runs, after
                // setUpdate_Recipe resizes and encodes it.
                recipe_Image.setImageBitmap(bitmap);
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        // The superclass is called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
