/*
 * Seeds a SQLite database through DataBase_Class with fixed starter content. insertCategories
 * writes seven category rows and five pick-up ingredient rows, each with a 1-based id.
 * insertRecipes writes four recipes, each spread over image, ingredient, cooking and recipe rows
 * that share one id. The recipe category numbers point at the category ids made by
 * insertCategories, so both methods fill the same database. Each method reuses a single
 * ContentValues, clearing it whenever the target table changes.
 */
package com.project.diplom_project;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EditDataBase {

    /**
     * Ids come from list position plus one, so categories get ids 1 to 7 in the order added.
     * Reordering or inserting into this list shifts every later id and breaks the category numbers
     * used in insertRecipes.
     */
    public static void insertCategories(DataBase_Class DBClass) {
        List<String> categoriesList = new ArrayList<String>();
        categoriesList.add("Первые блюда");
        categoriesList.add("Вторые блюда");
        categoriesList.add("Закуски");
        categoriesList.add("Напитки");
        categoriesList.add("Десерты");
        categoriesList.add("Салаты");
        categoriesList.add("Соусы");

        SQLiteDatabase db = DBClass.getWritableDatabase ();
        ContentValues cv = new ContentValues();

        // The same ContentValues is reused inside this loop without clearing; this works because
        // each pass overwrites both keys.
        for (int i = 1; i <= categoriesList.size(); i++) {
            cv.put("_category_ID", i);
            cv.put("_category_NAME", categoriesList.get(i - 1));
            db.insert ("table_CATEGORIES", null, cv);
        }

        // Clearing here keeps the two category columns out of the pick-up rows; without it they
        // would also be sent to table_INGR_PICKUP.
        cv.clear();
        List<String> ingrsList = new ArrayList<String>();
        ingrsList.add("яйца");
        ingrsList.add("мука");
        ingrsList.add("соль");
        ingrsList.add("сахар");
        ingrsList.add("перец");

        // db.insert returns -1 for a row it cannot insert, and that result is not checked, so the
        // loop simply continues with the next name.
        for (int i = 1; i <= ingrsList.size(); i++) {
            cv.put("_pickUp_ID", i);
            cv.put("_pickUp_NAME", ingrsList.get(i - 1));
            db.insert ("table_INGR_PICKUP", null, cv);
        }
    }


    /**
     * imgList must hold at least four entries, the image bytes for each recipe in namesList order.
     * A shorter list throws IndexOutOfBoundsException partway through, after the earlier recipes
     * are already written.
     */
    public static void insertRecipes(DataBase_Class DBClass, List<byte[]> imgList) {

        List<String> namesList = new ArrayList<String>();
        namesList.add("Курица панированная");
        namesList.add("Блинчики с мясом");
        namesList.add("Китайский кисло-сладкий соус");
        namesList.add("Оливье");

        // Values are category ids matching insertCategories: both recipes at indexes 0 and 1 go to
        // 3 (Закуски), the sauce goes to 7 (Соусы) and Оливье goes to 6 (Салаты).
        List<Integer> categoryList = new ArrayList<Integer>();
        categoryList.add(3);
        categoryList.add(3);
        categoryList.add(7);
        categoryList.add(6);

        // The four parallel lists must keep the same length and order, because index i in each one
        // describes the same recipe.
        List<String> ingredientsList = new ArrayList<String>();
        ingredientsList.add("Тушка ЦБ 1 сорт охлажд., нефас., 1 шт; чеснок 3 зубчика; хлебные крошки 1 стакан; яйца 2 шт," +
                " масло подсолнечное");
        ingredientsList.add("Фарш 'Превосходный' охлажд.,нефас., 400 гр.; яйца 3 шт; мука 1 стакан; соль; молоко 2 стакана;" +
                " лук-репка 3 шт; перец");
        ingredientsList.add("Состав на 4 порции: сахар 1.5 ст. л.; уксус 2 ст. л.; соевый соус 1 ст. л.; " +
                "томатное пюре 1 ст. л.; апельсиновый сок 3 ст. л.; кукурузная мука 1 ч. л.");
        ingredientsList.add("консервированный зеленый горошек 1 банка; вареная колбаса 300 г; куриное яйцо 4 шт.; " +
                "картофель 350 г; соленые огурцы 300 г; лук репчатый 150 г; соль по вкусу; майонез по вкусу");

        List<String> cookingList = new ArrayList<String>();
        cookingList.add("Курицу очистить от кожи, положить в кастрюлю с холодной водой и поставить на огонь." +
                " Посолить по вкусу. За 10 минут до окончания варки бросить 3 зубчика чеснока. Готовую курицу достать" +
                " из кастрюли, охладить и нарезать на равные кусочки. Приготовить тесто для панировки из стакана хлебных крошек" +
                " и взбитых яиц. Кусочки курицы обмакивать в панировочную смесь и обжаривать на разогретом масле до образования" +
                " румяной корочки.");
        cookingList.add("Взбить яйца, высыпать муку, посолить по вкусу, добавить молоко. Все тщательно перемешать и поджарить" +
                " тонкие маленькие блинчики, с одной стороны поджаренные, с другой бледные." +
                "Приготовить начинку: мелко порезать лук и добавить в куриный фарш, посолить, поперчить, все перемешать." +
                " Обжарить на сковороде.На каждый блинчик на поджаренную сторону тонким слоем положить начинку, " +
                "завернуть конвертиком и обжарить в сливочном масле. Подавать горячими.");
        cookingList.add("Все ингредиенты кроме муки положите или налейте в сотейник. Муку вначале разбавьте" +
                " 4 столовыми ложками воды, а потом положите к о всем остальным ингредиентам." +
                "При постоянном помешивании доведите соус до кипения на медленном огне." +
                " Подавайте соус с мясо или птицей.");
        cookingList.add("Картофель помыть и отварить в мундире. Почистить и остудить, " +
                "нарезать кубиками. Лук очистить и мелко порезать. Ошпарить лук кипятком, чтобы убрать горечь." +
                " Колбасу нарезать кубиками. Яйца сварить вкрутую." +
                " Почистить и мелко нарезать. Соленые огурцы нарезать кубиками. Смешать все ингредиенты." +
                " Добавить зеленый горошек, посолить и перемешать." +
                " Перед подачей на стол заправить майонезом.");

        SQLiteDatabase db = DBClass.getWritableDatabase ();
        ContentValues cv = new ContentValues();

        // Each recipe references its image, ingredients and cooking rows by the same 1-based id
        for (int i = 0; i < namesList.size(); i++) {

            // Clearing before each table stops the previous table's columns from leaking into this
            // insert.
            cv.clear();
            cv.put("_image_ID", i + 1);
            cv.put("_image_PICTURE", imgList.get(i));
            db.insert("table_IMAGES", null, cv);
            
            cv.clear();
            cv.put("_ingredient_ID", i + 1);
            cv.put("_ingredient_DESCR", ingredientsList.get(i));
            db.insert("table_INGREDIENTS", null, cv);

            cv.clear();
            cv.put("_cooking_ID", i + 1);
            cv.put("_cooking_TEXT", cookingList.get(i));
            db.insert("table_COOKING", null, cv);

            // The recipe row is written last, after the image, ingredient and cooking rows it
            // refers to. For example, for i = 1 all three references are 2 and the category is 3.
            cv.clear();
            cv.put("_recipe_ID", i + 1);
            // Every seeded recipe starts with the favourite flag at 0.
            cv.put("_recipe_FAVORITE", 0);
            cv.put("_recipe_NAME", namesList.get(i));
            cv.put("_recipe_IMAGE", i + 1);
            cv.put("_recipe_CATEGORY", categoryList.get(i));
            cv.put("_recipe_INGREDIENTS", i + 1);
            cv.put("_recipe_COOKING", i + 1);
            db.insert("table_RECIPES", null, cv);
        }

        // Closes the helper, which closes the writable database opened above.
        DBClass.close ();
    }
}
