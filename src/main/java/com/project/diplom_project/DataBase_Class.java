/*
 * Creates and rebuilds a local SQLite database of six tables, whose table and column names are
 * public constants so other code can build queries with them. Android's SQLiteOpenHelper calls
 * onCreate when the database file does not yet exist. It calls onUpgrade when the stored version
 * is lower than DATABASE_VERSION. The recipes table links to four of the other tables by foreign
 * key, and the pick-up table stands alone.
 */
package com.project.diplom_project;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase_Class extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "DB_name";
    /**
     * Raising this number makes the helper run onUpgrade on existing installs, which discards
     * every stored row.
     */
    public static final int DATABASE_VERSION = 1;
    // таблица рецептов
    public static final String RECIPE_ID = "_recipe_ID";
    public static final String RECIPE_FAVORITE = "_recipe_FAVORITE";
    public static final String RECIPE_NAME = "_recipe_NAME";
    public static final String RECIPE_IMAGE = "_recipe_IMAGE";
    public static final String RECIPE_CATEGORY = "_recipe_CATEGORY";
    public static final String RECIPE_INGREDIENTS = "_recipe_INGREDIENTS";
    public static final String RECIPE_COOKING = "_recipe_COOKING";
    public static final String TABLE_RECIPES = "table_RECIPES";
    // таблица изображений
    public static final String IMAGE_ID = "_image_ID";
    public static final String IMAGE_PICTURE = "_image_PICTURE";
    public static final String TABLE_IMAGES = "table_IMAGES";
    // таблица категорий
    public static final String CATEGORY_ID = "_category_ID";
    public static final String CATEGORY_NAME = "_category_NAME";
    public static final String TABLE_CATEGORIES = "table_CATEGORIES";
    //таблица с ингредиентами находящимися в рецепте
    public static final String INGREDIENT_ID = "_ingredient_ID";
    public static final String INGREDIENT_DESCRIPTION = "_ingredient_DESCR";
    public static final String TABLE_INGREDIENTS = "table_INGREDIENTS";
    //таблица с шагами приготовления
    public static final String COOKING_ID = "_cooking_ID";
    public static final String COOKING_DESCRIPTION = "_cooking_TEXT";
    public static final String TABLE_COOKING = "table_COOKING";
    //таблица с ингредиентами для сохранения
    public static final String INGR_PICKUP_ID = "_pickUp_ID";
    public static final String INGR_PICKUP_NAME = "_pickUp_NAME";
    public static final String TABLE_INGR_PICKUP = "table_INGR_PICKUP";


    /**
     * Passing null as the factory gives default cursors; the file itself is opened or created only
     * when a readable or writable database is first requested.
     */
    public DataBase_Class(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so an insert that omits the id
        // gets the next free value.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + "(" + CATEGORY_ID + " INTEGER PRIMARY KEY," +
                CATEGORY_NAME + " TEXT" + ")");

        db.execSQL("CREATE TABLE " + TABLE_INGREDIENTS + "(" + INGREDIENT_ID + " INTEGER PRIMARY KEY," +
                INGREDIENT_DESCRIPTION + " TEXT" + ")");

        db.execSQL("CREATE TABLE " + TABLE_COOKING + "(" + COOKING_ID + " INTEGER PRIMARY KEY," +
                COOKING_DESCRIPTION + " TEXT" + ")");

        db.execSQL("CREATE TABLE " + TABLE_IMAGES + "(" + IMAGE_ID + " INTEGER PRIMARY KEY," +
                IMAGE_PICTURE + " BLOB" + ")");

        // Each recipe row holds a single id for its image, category, ingredients and cooking
        // steps; SQLite checks these references only when foreign-key support is switched on for
        // the connection.
        db.execSQL("CREATE TABLE " + TABLE_RECIPES + "(" + RECIPE_ID + " INTEGER PRIMARY KEY," + RECIPE_FAVORITE + " INTEGER," +
                RECIPE_NAME + " TEXT," + RECIPE_IMAGE + " TEXT," + RECIPE_CATEGORY + " INTEGER," + RECIPE_INGREDIENTS + " INTEGER," +
                RECIPE_COOKING + " INTEGER, FOREIGN KEY (" + RECIPE_IMAGE + ") REFERENCES " + TABLE_IMAGES + "(" + IMAGE_ID + ")," +
                " FOREIGN KEY (" + RECIPE_CATEGORY + ") REFERENCES " + TABLE_CATEGORIES + "(" + CATEGORY_ID + ")," +
                " FOREIGN KEY (" + RECIPE_INGREDIENTS + ") REFERENCES " + TABLE_INGREDIENTS + "(" + INGREDIENT_ID + ")," +
                " FOREIGN KEY (" + RECIPE_COOKING + ") REFERENCES " + TABLE_COOKING + "(" + COOKING_ID + "))");

        // This table has no foreign key to or from the recipes table.
        db.execSQL("CREATE TABLE " + TABLE_INGR_PICKUP + "(" + INGR_PICKUP_ID + " INTEGER PRIMARY KEY," +
                INGR_PICKUP_NAME + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The recipes table is dropped first because it is the one holding references to the four
        // tables dropped after it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECIPES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INGREDIENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COOKING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INGR_PICKUP);

        // Recreating through onCreate gives the upgraded database the same schema as a fresh
        // install, with all tables empty.
        onCreate(db);
    }
}
