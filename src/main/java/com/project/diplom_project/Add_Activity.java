package com.project.diplom_project;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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

public class Add_Activity extends AppCompatActivity {
    
    // КЛАСС БАЗЫ ДАННЫХ
    DataBase_Class dataBase_class;

    // ФОРМИРОВАНИЕ СТРОКИ-ЗАГОЛОВКА
    TextView add_header_TextView;

    /* ------------------------------------- РЕЦЕПТЫ: ДОБАВЛЕНИЕ ------------------------------------- */
        //ПРОКРУТКА СТРАНИЦЫ
        ScrollView add_recipe_body_Scroll;

        //LINEAR LAYOUT-ТЫ ТЕЛА
        LinearLayout add_body_Recipes;
        LinearLayout add_body_Categories;
        LinearLayout add_body_Ingredients;

        //КОЛЛЕКЦИЯ КАТЕГОРИЙ
        Spinner add_categ_collection;

        //ПОЛЯ
        EditText add_recipe_Name;
        EditText add_recipe_Ingredients;
        EditText add_recipe_Cooking;

        //КНОПКИ
        Button add_recipe_Image;
        Button add_recipe_ImageClear;
        Button add_save_recipe;

        //ИЗБРАННОЕ
        ToggleButton add_recipe_Favorite;
        /**
         * int_state is stored in _recipe_FAVORITE: 1 when the toggle is checked, 0 otherwise (the
         * default).
         */
        int int_state = 0;

        //ДЛЯ ЗАГРУЗКИ ИЗОБРАЖЕНИЙ ПОД РЕЦЕПТЫ
        final int REQUEST_CODE_GALLERY = 999;
        ImageView recipe_Image;

    /* ----------------------------------- КОНЕЦ: РЕЦЕПТЫ: ДОБАВЛЕНИЕ -----------------------------------*/

    /* ------------------------------------- КАТЕГОРИИ: ДОБАВЛЕНИЕ ------------------------------------- */
        EditText add_category_Name;
        Button add_save_category;
    /* ------------------------------------ КОНЕЦ: КАТЕГОРИИ: ДОБАВЛЕНИЕ ------------------------------------ */

    /* ----------------------------------- ИНГРЕДИЕНТЫ: ДОБАВЛЕНИЕ ----------------------------------- */
        EditText add_ingredient_Name;
        Button add_save_ingredient;
    /* --------------------------------- КОНЕЦ: ИНГРЕДИЕНТЫ: ДОБАВЛЕНИЕ --------------------------------- */

//ПОСТРОЕНИЕ ЭКРАНА
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add);

    //ПОЛУЧЕНИЕ НАЗВАНИЯ СТРАНИЦЫ В КЛАССЕ-ПЕРЕХОДЧИКЕ И ВЫВОД НА ЭКРАН
    add_header_TextView = findViewById(R.id.add_header_textView);
    add_header_TextView.setText(Switch_Activities_Class.getAdd_Activity());

    //ПОДКЛЮЧЕНИЕ БАЗЫ ДАННЫХ
    dataBase_class = new DataBase_Class(Add_Activity.this);

    //ПОДКЛЮЧЕНИЕ ОПРЕДЕЛЕННОГО LINEAR LAYOUT-ТА В ЗАВИСИМОСТИ ОТ НАЗВАНИЯ СТРАНИЦЫ
    add_recipe_body_Scroll = findViewById(R.id.add_recipe_body_scroll);
    add_body_Recipes = findViewById(R.id.add_body_recipes);
    add_body_Categories = findViewById(R.id.add_body_categories);
    add_body_Ingredients = findViewById(R.id.add_body_ingredients);

    // The header title doubles as the mode switch. These case strings must match the text
    // Switch_Activities_Class returns exactly. Any other title attaches no listeners and leaves
    // visibility as the layout sets it.
    switch (Switch_Activities_Class.getAdd_Activity()) {
        case "Рецепты: добавление" :
            // определение компонентов просмотра
            add_recipe_body_Scroll.setVisibility(View.VISIBLE);
            add_body_Recipes.setVisibility(View.VISIBLE);
            add_body_Categories.setVisibility(View.GONE);
            add_body_Ingredients.setVisibility(View.GONE);

            // add_imgBtn_onMain and the recipe fields are only looked up in recipe mode, so they
            // stay null in the other two modes.
            add_imgBtn_onMain = findViewById(R.id.add_imgBtn_onMain);
            add_recipe_Name = findViewById(R.id.add_recipe_Name);
            add_recipe_Ingredients = findViewById(R.id.add_recipe_ingredients);
            add_recipe_Cooking = findViewById(R.id.add_recipe_cooking);
            add_recipe_Favorite = findViewById(R.id.add_recipe_favorite);
            add_categ_collection = findViewById(R.id.add_categ_collection);
            add_recipe_Image = findViewById(R.id.add_recipe_Image);
            recipe_Image = findViewById(R.id.set_recipe_Image);

            // ВЫБОР ИЗОБРАЖЕНИЯ ПОД РЕЦЕПТ НА ТЕЛЕФОНЕ
            add_recipe_Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // выбор файла с устройства
                    ActivityCompat.requestPermissions(
                            Add_Activity.this, // компонент просмотра, представленный активностью, в которой нужно запросить разрешение
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE // системное разрешение, в данном случае - доступ на чтение ВНЕШНЕГО НАКОПИТЕЛЯ
                            }, // массив, который описывает разрешение, которое необходимо запросить
                            REQUEST_CODE_GALLERY); // код запроса, который помогает подтвердить диалоговое окно разрешения (переопределить onRequestPermissionsResult)
                }
            });

            // ОЧИСТКА ИЗОБРАЖЕНИЯ
            add_recipe_ImageClear = findViewById(R.id.add_recipe_ImageClear);
            add_recipe_ImageClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing restores the placeholder, and the next save stores that placeholder
                    // as the image.
                    recipe_Image.setImageResource(R.drawable.ic_picture_white_200px);
                }
            });

            // ЗАПОЛНЕНИЕ СПИННЕРА ДАННЫМИ ИЗ БАЗЫ
            setAdd_categ_collection();

            // СОХРАНЕНИЕ РЕЦЕПТА В БАЗУ
            add_save_recipe = findViewById(R.id.add_save_recipe);
            add_save_recipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every empty field is marked at once, so the user sees all missing inputs
                    // after a single tap.
                    if ((add_recipe_Name.getText().toString().length() == 0)
                            || (add_recipe_Ingredients.getText().toString().length() == 0)
                            || (add_recipe_Cooking.getText().toString().length() == 0)) {

                        if (add_recipe_Name.getText().toString().length() == 0) {
                            add_recipe_Name.setError("Введите название рецепта");
                        }
                        if (add_recipe_Ingredients.getText().toString().length() == 0) {
                            add_recipe_Ingredients.setError("Опишите ингредиенты для рецепта");
                        }
                        if (add_recipe_Cooking.getText().toString().length() == 0) {
                            add_recipe_Cooking.setError("Опишите способ приготовления");
                        }
                    }

                    //ЕСЛИ ПОЛЯ НЕ ПУСТЫЕ
                    if ((add_recipe_Name.getText().toString().length() != 0)
                            && (add_recipe_Ingredients.getText().toString().length() != 0)
                            && (add_recipe_Cooking.getText().toString().length() != 0)) {

                        // A recipe needs a category that is still in the table: with none, or with
                        // one deleted since the list was filled, nothing is written and the list is
                        // read again.
                        if (add_categ_collection.getSelectedItem() == null
                                || DatabaseUtils.queryNumEntries(dataBase_class.getReadableDatabase(), "table_CATEGORIES", "_category_NAME = ?",
                                        new String[] { add_categ_collection.getSelectedItem().toString()}) == 0) {
                            setAdd_categ_collection();
                            Toast.makeText(getApplicationContext(), "Категория не найдена!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // СБОР И ВНЕСЕНИЕ СПИСКА ИЗОБРАЖЕНИЙ ПОД РЕЦЕПТЫ
                        BitmapDrawable drawable = (BitmapDrawable) recipe_Image.getDrawable();
                        // With no picture chosen, the placeholder bitmap itself is stored as the
                        // recipe image.
                        Bitmap bitmapImage = drawable.getBitmap();

                        // The order of these four calls matters: recipe_Recipe_Add links the
                        // recipe to the last rows of table_IMAGES, table_INGREDIENTS and
                        // table_COOKING, so it must run after the three inserts that create those
                        // rows.
                        recipe_Image_Add(bitmapImage);
                        recipe_Ingredients_Add(add_recipe_Ingredients.getText().toString());
                        recipe_Cooking_Add(add_recipe_Cooking.getText().toString());
                        recipe_Recipe_Add(add_recipe_Name.getText().toString());

                        //ОЧИСТКА ВСЕХ ПОЛЕЙ В ЗАКВАДКЕ + СООБЩЕНИЕ
                        add_recipe_Name.setText("");
                        recipe_Image.setImageResource(R.drawable.ic_picture_white_200px);
                        add_recipe_Ingredients.setText("");
                        add_recipe_Cooking.setText("");
                        add_recipe_Favorite.setChecked(false);
                        // setChecked does not go through the click handler, so recipe_Favorite is
                        // called directly to reset the icon and int_state to 0 for the next
                        // recipe.
                        recipe_Favorite();
                        Toast toast = Toast.makeText(getApplicationContext(), "Рецепт успешно добавлен!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
            break;

        case "Категории: добавление" :
            add_recipe_body_Scroll.setVisibility(View.GONE);
            add_body_Recipes.setVisibility(View.GONE);
            add_body_Categories.setVisibility(View.VISIBLE);
            add_body_Ingredients.setVisibility(View.GONE);

            // определение компонентов просмотра
            add_category_Name = findViewById(R.id.add_category_Name);

            // СОХРАНЕНИЕ НАИМЕНОВАНИЯ КАТЕГОРИИ В БАЗУ
            add_save_category = findViewById(R.id.add_save_category);
            add_save_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty name only sets the error. A non-empty name goes on to category_Add,
                    // which does its own duplicate check.
                    if (add_category_Name.getText().toString().length() == 0) {
                        add_category_Name.setError("Введите название категории");
                    }
                    if (add_category_Name.getText().toString().length() != 0) {
                        category_Add(add_category_Name.getText().toString());
                        add_category_Name.setText("");
                    }
                }
            });
            break;

        case "Ингредиенты: добавление" :
            add_recipe_body_Scroll.setVisibility(View.GONE);
            add_body_Recipes.setVisibility(View.GONE);
            add_body_Categories.setVisibility(View.GONE);
            add_body_Ingredients.setVisibility(View.VISIBLE);

            // определение компонентов просмотра
            add_ingredient_Name = findViewById(R.id.add_ingredient_Name);

            // СОХРАНЕНИЕ НАИМЕНОВАНИЯ ИНГРЕДИЕНТА В БАЗУ
            add_save_ingredient = findViewById(R.id.add_save_ingredient);
            add_save_ingredient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty name only sets the error. A non-empty name goes on to
                    // ingredient_Add, which does its own duplicate check.
                    if (add_ingredient_Name.getText().toString().length() == 0) {
                        add_ingredient_Name.setError("Введите название ингредиента");
                    }
                    if (add_ingredient_Name.getText().toString().length() != 0) {
                        ingredient_Add(add_ingredient_Name.getText().toString());
                        add_ingredient_Name.setText("");
                    }
                }
            });
            break;
    }
}
    /* -------------------------------------------------- ПРОЧЕЕ -------------------------------------------------- */

    //ОБРАБОТКА СОБЫТИЯ-ПРОЦЕСС РАЗРЕШЕНИЯ ДОСТУПА ПОЛЬЗОВАТЕЛЮ
    @Override
    public void onRequestPermissionsResult(
            int requestCode, // КОД ЗАПРОСА RequestCode, ПЕРЕДАННЫЙ requestPermissions(Activity, String[], int)
            @NonNull String[] permissions, // доступы
            @NonNull int[] grantResults) { // результаты

        if (requestCode == REQUEST_CODE_GALLERY) {
            // grantResults can be empty when the permission dialog is interrupted, so the length
            // is checked before index 0 is read. Only the first entry matters because one
            // permission is requested.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //проверка - массив результатов не пустой + 1-ый фильтр (наш) доступа предоставлен системой

                // исходная загрузка из библиотеки
                Intent intent = new Intent();
                intent.setType("image/*"); // OBJECT TYPE - будет включать в себя ВСЕ типы доступных изображений
                intent.setAction(Intent.ACTION_GET_CONTENT); // запрос на выбор содержимого
                startActivityForResult(
                        Intent.createChooser(intent, "Выберите картинку"), // вывод заголовка перед диалоговым окном выбора
                        REQUEST_CODE_GALLERY);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Ошибка доступа к файлу!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //ОБРАБОТКА РЕЗУЛЬТАТА ВЫБОРА ИЗОБРАЖЕНИЯ
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null and resultCode is not RESULT_OK when the chooser is cancelled, so the
        // current picture is left as it was.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data!=null){
            Uri uri = data.getData();
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                recipe_Image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The superclass is always called so that result handling outside this request code still
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* --------------------------------------------- ЭЛЕМЕНТЫ-КОНСТРУКТОРЫ --------------------------------------------- */

    //ВОЗВРАЩЕНИЕ К СТРАНИЦЕ "ХОМ БЕЙДЖ" ПО КНОПКЕ В РАЗДЕЛЕ
    ImageButton add_imgBtn_onMain;
    /**
     * The public signature with a single View parameter is the shape Android requires for click
     * handlers named in a layout. Home_Activity is started without finishing this screen, so this
     * screen stays on the back stack.
     */
    public void setAdd_imgBtn_onMain_onClick(View view) {
        Intent intent = new Intent(this, Home_Activity.class);
        startActivity(intent);
    }

    //ИЗБРАННОЕ
    public void setAdd_recipe_Favorite(View view) {
        recipe_Favorite();
    }

    /**
     * Sets the toggle's right-hand icon to match its checked state and mirrors that state into
     * int_state for the next recipe insert.
     */
    private void recipe_Favorite () {
        //отметка "вкл" и "откл"
        Drawable img_whenChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxchecked_orange_36px);
        int h = img_whenChecked.getIntrinsicHeight();
        int w = img_whenChecked.getIntrinsicWidth();
        // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
        // icon would have zero size and not appear.
        img_whenChecked.setBounds(0, 0, w, h);

        Drawable img_whenUnChecked = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_checkboxempty_orange_36px);
        int h_unchecked = img_whenUnChecked.getIntrinsicHeight();
        int w_unchecked = img_whenUnChecked.getIntrinsicWidth();
        img_whenUnChecked.setBounds(0, 0, w_unchecked, h_unchecked);

        if (add_recipe_Favorite.isChecked()) {
            add_recipe_Favorite.setCompoundDrawables(null, null, img_whenChecked, null);
            int_state = 1; // set BIT=1
        } else if (add_recipe_Favorite.isChecked() == false) {
            add_recipe_Favorite.setCompoundDrawables(null, null, img_whenUnChecked, null);
            int_state = 0; // set BIT=0
        }
    }

    /* ВЫПАДАЮЩИЕ КАТЕГОРИИ*/
    private void setAdd_categ_collection() {
        //ЧТЕНИЕ БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();
        // A writable handle is used here only to read the category list.
        String SQL_select_table_CATEGORIES = "SELECT * FROM table_CATEGORIES"; // выборка из таблицы
        Cursor cursor_table_CATEGORIES = dataBase_functions_sqliteDatabase.rawQuery(SQL_select_table_CATEGORIES, null);

        //ЗАПОЛНЕНИЕ СПИННЕРА
        List<String> list_categ = new ArrayList<>();

        if (cursor_table_CATEGORIES.getCount() > 0) {
                // Index 1 is the second column of SELECT *, so the category name must stay the
                // second column of table_CATEGORIES.
                int text = 1;

            for (cursor_table_CATEGORIES.moveToFirst(); !cursor_table_CATEGORIES.isAfterLast(); cursor_table_CATEGORIES.moveToNext()) {
                String string_categoryName = cursor_table_CATEGORIES.getString(text); // название категории
                list_categ.add(string_categoryName);
            }
        }
        cursor_table_CATEGORIES.close();

        //ЗАКРЕПЛЕНИЕ СПИСКА В АДАПТЕРЕ СПИННЕРА
        ArrayAdapter<String> dataAdapter_Categories = new ArrayAdapter<String>
                (this, R.layout.spinner_item, list_categ); // стиль спиннера когда он свернут
        dataAdapter_Categories.setDropDownViewResource(R.layout.spinner_dropdown);// СТИЛЬ ВЫПАДАЮЩЕГО (drop-down) ввида спиннера

        add_categ_collection.setAdapter(dataAdapter_Categories);
    }


    /* -------------------------------- ЭЛЕМЕНТЫ-ПОМОЩНИКИ (дополнения в другие функции) -------------------------------- */
    //ID, КОТОРЫЙ ПОЛУЧИТ НОВЫЙ РЕЦЕПТ
    /**
     * The recipe row is inserted without an ID, so SQLite gives it the largest _recipe_ID plus one.
     * Its picture, ingredients and cooking rows get that same ID, the key by which every screen
     * reads, updates and deletes them.
     */
    private int next_Recipe_ID(SQLiteDatabase dataBase_functions_sqliteDatabase) {
        Cursor cursor_Recipes = dataBase_functions_sqliteDatabase.rawQuery("SELECT IFNULL(MAX(_recipe_ID), 0) + 1 FROM table_RECIPES", null);
        cursor_Recipes.moveToFirst();
        int int_recipe_ID = cursor_Recipes.getInt(0);
        cursor_Recipes.close();
        return int_recipe_ID;
    }

    //ДОБАВЛЕНИЕ КАРТИНКИ В ТАБЛИЦУ В БД
    private void recipe_Image_Add (Bitmap bitmap_Image) {
        //ПРИВЕДЕНИЕ КАРТИНКИ К НУЖНОМУ РАЗМЕРУ
        Bitmap bitmap_resized = getResizedBitmap(bitmap_Image);

        //ПРИВЕДЕНИЕ КАРИНКИ К МАССИВУ БАЙТОВ
        byte[] imgBytes = getBitmapAsByteArray(bitmap_resized); // КАРТИНКА (ФОТО) РЕЦЕПТА

        //ПОДКЛЮЧЕНИЕ К БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();

        String order_table = "table_IMAGES";

        //ЗАПОЛНЕНИЕ ЗНАЧЕНИЙ ДЛЯ ВСТАВКИ (ID = ID НОВОГО РЕЦЕПТА)
        ContentValues cv_table_IMAGES = new ContentValues();
        cv_table_IMAGES.put("_image_ID", next_Recipe_ID(dataBase_functions_sqliteDatabase));
        cv_table_IMAGES.put("_image_PICTURE", imgBytes);

        dataBase_functions_sqliteDatabase.insert(order_table, null, cv_table_IMAGES);

        // Each helper closes the database itself, and the next helper opens it again through
        // getWritableDatabase.
        dataBase_functions_sqliteDatabase.close();
    }

    // НОРМАЛИЗАЦИЯ РАЗМЕРА КАРТИНКИ
    private Bitmap getResizedBitmap(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();

        int desiredWidth = 600;
        int desiredHeight = 500;

        // Each axis is scaled on its own, so the result is always 600x500 whatever the source
        // shape. For example, 1200x1000 scales by 0.5 on both axes, while 1200x600 scales by 0.5
        // and about 0.83.
        float scaleWidth = (float)desiredWidth / width;
        float scaleHeight = (float)desiredHeight / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    // ПЕРЕВОД В МАССИВ БАЙТОВ
    private byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    //ДОБАВЛЕНИЕ ИНГРЕДИЕНТОВ В ТАБЛИЦУ В БД
    private void recipe_Ingredients_Add (String string_ingredient) {
        //ПОДКЛЮЧЕНИЕ К БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();

        String order_table = "table_INGREDIENTS";

        //ЗАПОЛНЕНИЕ ЗНАЧЕНИЙ ДЛЯ ВСТАВКИ (ID = ID НОВОГО РЕЦЕПТА)
        ContentValues cv_table_INGREDIENTS = new ContentValues();
        cv_table_INGREDIENTS.put("_ingredient_ID", next_Recipe_ID(dataBase_functions_sqliteDatabase));
        cv_table_INGREDIENTS.put("_ingredient_DESCR", string_ingredient);

        dataBase_functions_sqliteDatabase.insert(order_table, null, cv_table_INGREDIENTS);

        dataBase_functions_sqliteDatabase.close();
    }

    //ДОБАВЛЕНИЕ ПРИГОТОВЛЕНИЯ В ТАБЛИЦУ В БД
    private void recipe_Cooking_Add (String string_cooking) {
        //ПОДКЛЮЧЕНИЕ К БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();

        String order_table = "table_COOKING";

        //ЗАПОЛНЕНИЕ ЗНАЧЕНИЙ ДЛЯ ВСТАВКИ (ID = ID НОВОГО РЕЦЕПТА)
        ContentValues cv_table_COOKING = new ContentValues();
        cv_table_COOKING.put("_cooking_ID", next_Recipe_ID(dataBase_functions_sqliteDatabase));
        cv_table_COOKING.put("_cooking_TEXT", string_cooking);

        dataBase_functions_sqliteDatabase.insert(order_table, null, cv_table_COOKING);

        dataBase_functions_sqliteDatabase.close();
    }

    //ДОБАВЛЕНИЕ РЕЦЕПТА В ТАБЛИЦУ В БД
    private void recipe_Recipe_Add(String string_recipe) {
        //ПОДКЛЮЧЕНИЕ К БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();

        //ПОЛУЧЕНИЕ И РАБОТА С ТАБЛИЦЕЙ С ПОМОЩЬЮ CURSOR-a
        String order_table = "table_RECIPES";
        String string_selection;
        Cursor cursor_Recipes;

        //ЗАПОЛНЕНИЕ ЗНАЧЕНИЙ ДЛЯ ВСТАВКИ
        ContentValues cv_table_RECIPES = new ContentValues();
        cv_table_RECIPES.put("_recipe_FAVORITE", int_state);
        cv_table_RECIPES.put("_recipe_NAME", string_recipe);

        //ПОЛУЧЕНИЕ ID ПОСЛЕДНЕЙ КАРТИНКИ
        string_selection = "table_IMAGES";
        cursor_Recipes = dataBase_functions_sqliteDatabase.query(string_selection,
                new String[] {"_image_ID"},null,
                null, null, null, null);
        // Takes the last row of the image table, which is expected to be the row recipe_Image_Add
        // inserted just before this call.
        cursor_Recipes.moveToLast();

        int int_columnPosition = cursor_Recipes.getColumnIndex("_image_ID"); // позиция колонки (то есть номер где она на странице)
        // The ID is read as text and parsed back to int before it is stored in the recipe row.
        int int_sqlID = Integer.parseInt(cursor_Recipes.getString(int_columnPosition)); // по номеру читаем в ячейку, где это значение указало
        cursor_Recipes.close();

        cv_table_RECIPES.put("_recipe_IMAGE", int_sqlID);

        //ПОЛУЧЕНИЕ ID КАТЕГОРИИ В ЗАВИСИМОСТИ ОТ НАЗВАНИЯ
        string_selection = "table_CATEGORIES";
        cursor_Recipes = dataBase_functions_sqliteDatabase.query(string_selection,
                new String[] {"_category_ID"},
                "_category_NAME = ?",
                new String[] { add_categ_collection.getSelectedItem().toString()}, // название группы
                null, null, null);
        cursor_Recipes.moveToFirst();

        int_columnPosition = cursor_Recipes.getColumnIndex("_category_ID");
        int_sqlID = Integer.parseInt(cursor_Recipes.getString(int_columnPosition));
        cursor_Recipes.close();

        cv_table_RECIPES.put("_recipe_CATEGORY", int_sqlID);

       //ПОЛУЧЕНИЕ ID ИНГРЕДИЕНТОВ
        string_selection = "table_INGREDIENTS";
        cursor_Recipes = dataBase_functions_sqliteDatabase.query(string_selection,
                new String[] {"_ingredient_ID"},
                null,
                null, null, null, null);
        // Same rule as for the image: the last ingredients row is taken as the one just inserted
        // for this recipe.
        cursor_Recipes.moveToLast();

        int_columnPosition = cursor_Recipes.getColumnIndex("_ingredient_ID");
        int_sqlID = Integer.parseInt(cursor_Recipes.getString(int_columnPosition));
        cursor_Recipes.close();

        cv_table_RECIPES.put("_recipe_INGREDIENTS", int_sqlID);

        //ПОЛУЧЕНИЕ ID ПРИГОТОВЛЕНИЯ
        string_selection = "table_COOKING";
        cursor_Recipes = dataBase_functions_sqliteDatabase.query(string_selection,
                new String[] {"_cooking_ID"},
                null,
                null, null, null, null);
        // Same rule again: the last cooking row is taken as the one just inserted for this recipe.
        cursor_Recipes.moveToLast();

        int_columnPosition = cursor_Recipes.getColumnIndex("_cooking_ID");
        int_sqlID = Integer.parseInt(cursor_Recipes.getString(int_columnPosition));
        cursor_Recipes.close();

        cv_table_RECIPES.put("_recipe_COOKING", int_sqlID);

        // The insert goes to order_table (table_RECIPES). string_selection was reused above for
        // the lookup tables and no longer names the target.
        dataBase_functions_sqliteDatabase.insert(order_table, null, cv_table_RECIPES);

        dataBase_functions_sqliteDatabase.close();
    }

    //ДОБАВЛЕНИЕ В ТАБЛИЦУ БД КАТЕГОРИИ
    private void category_Add (String string_category) {
        //ПОДКЛЮЧЕНИЕ К БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();

        //ПОЛУЧЕНИЕ И РАБОТА С ТАБЛИЦЕЙ С ПОМОЩЬЮ CURSOR-a
        String string_order = "table_CATEGORIES";
        String string_selection = "_category_NAME";
        Cursor cursor_Checking = dataBase_functions_sqliteDatabase.query(string_order,
                new String[] {string_selection},
                null, null, null, null, null);

        boolean bool_matches = false;
        // toLowerCase on both sides makes the duplicate check ignore case, so "Супы" and "супы"
        // count as the same name.
        String str_small = string_category.toLowerCase();

        // ПРОВЕРКА НАЛИЧИЯ НАЗВАНИЯ БЕЗ УЧЕТА РЕГИСТРА
        if (cursor_Checking.moveToFirst()) {
            int int_name_pos =  cursor_Checking.getColumnIndex(string_selection);
            do {
                String str_table_big = cursor_Checking.getString(int_name_pos);
                String str_table_small = str_table_big.toLowerCase();

                // The loop does not stop at a match. It scans every row, and one match is enough
                // to block the insert.
                if (str_small.equals(str_table_small))
                    bool_matches = true;
            } while (cursor_Checking.moveToNext());
        }
        cursor_Checking.close();

        if (bool_matches == false) {
            ContentValues cv_table_CATEGORIES = new ContentValues();
            cv_table_CATEGORIES.put("_category_NAME", string_category);

            dataBase_functions_sqliteDatabase.insert(string_order, null, cv_table_CATEGORIES);

            Toast toast = Toast.makeText(getApplicationContext(), "Категория успешно добавлена!", Toast.LENGTH_SHORT);
            toast.show();
        }

        // On a duplicate only an error is shown and nothing is inserted. The caller still clears
        // the input field afterwards.
        if (bool_matches == true) {
            add_category_Name.setError("Данное название уже используется");
        }
    }

    //ДОБАВЛЕНИЕ В ТАБЛИЦУ БД ИНГРЕДИЕНТА
    private void ingredient_Add (String string_ingredient) {
        //ПОДКЛЮЧЕНИЕ К БД
        SQLiteDatabase dataBase_functions_sqliteDatabase = dataBase_class.getWritableDatabase();

        //ПОЛУЧЕНИЕ И РАБОТА С ТАБЛИЦЕЙ С ПОМОЩЬЮ CURSOR-a
        String string_order = "table_INGR_PICKUP";
        // Standalone ingredient names go to table_INGR_PICKUP, not to table_INGREDIENTS, which
        // holds the ingredient text of each recipe.
        String string_selection = "_pickUp_NAME";
        Cursor cursor_Checking = dataBase_functions_sqliteDatabase.query(string_order,
                new String[] {string_selection},
                null, null, null, null, null);

        boolean bool_matches = false;
        String str_small = string_ingredient.toLowerCase();

        // ПРОВЕРКА НАЛИЧИЯ НАЗВАНИЯ БЕЗ УЧЕТА РЕГИСТРА
        if (cursor_Checking.moveToFirst()) {
            int int_name_pos =  cursor_Checking.getColumnIndex(string_selection);
            do {
                String str_table_big = cursor_Checking.getString(int_name_pos);
                String str_table_small = str_table_big.toLowerCase();

                if (str_small.equals(str_table_small))
                    bool_matches = true;
            } while (cursor_Checking.moveToNext());
        }
        cursor_Checking.close();

        // The insert and the success message happen only when no existing name matched, ignoring
        // case.
        if (bool_matches == false) {
            ContentValues cv_table_INGR_PICKUP = new ContentValues();
            cv_table_INGR_PICKUP.put("_pickUp_NAME", string_ingredient);

            dataBase_functions_sqliteDatabase.insert(string_order, null, cv_table_INGR_PICKUP);

            Toast toast = Toast.makeText(getApplicationContext(), "Ингредиент успешно добавлен!", Toast.LENGTH_SHORT);
            toast.show();
        }

        if (bool_matches == true) {
            add_ingredient_Name.setError("Данное название уже используется");
        }
    }

}
