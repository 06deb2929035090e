/*
 * Robolectric tests for the add form, reached from the home menu through Screens. They fill the
 * recipe, category or ingredient fields, tap save, then check the form's feedback (field errors,
 * toasts, the reset state) and the rows left in the database, read back with raw SQL. A new recipe
 * is expected to get id 5, which relies on the four recipes seeded on first start. The category
 * spinner is driven by positions taken from the category table's own order.
 */
package com.project.diplom_project;

import static com.project.diplom_project.Screens.card;
import static com.project.diplom_project.Screens.cardText;
import static com.project.diplom_project.Screens.rows;
import static com.project.diplom_project.Screens.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {

    /**
     * Joins a recipe to its ingredient and cooking rows through the ids it stores, and selects it
     * by name through the single ? argument. rows() joins the nine columns with '|', so an
     * expected row reads id|favorite|name|image|category|ingredients id|cooking id|ingredient
     * text|cooking text.
     */
    private static final String RECIPE = "SELECT _recipe_ID, _recipe_FAVORITE, _recipe_NAME, _recipe_IMAGE, _recipe_CATEGORY,"
            + " _recipe_INGREDIENTS, _recipe_COOKING, _ingredient_DESCR, _cooking_TEXT FROM table_RECIPES"
            + " JOIN table_INGREDIENTS ON _ingredient_ID = _recipe_INGREDIENTS JOIN table_COOKING ON _cooking_ID = _recipe_COOKING"
            + " WHERE _recipe_NAME = ?";

    /**
     * Each test sets this first; field() and addRecipe() read from it.
     */
    private Add_Activity screen;

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /**
     * Fills the three text fields, selects the category, then taps save, which is the only step
     * that writes anything.
     */
    private void addRecipe(String name, String ingredients, String cooking, String category) {
        field(R.id.add_recipe_Name).setText(name);
        field(R.id.add_recipe_ingredients).setText(ingredients);
        field(R.id.add_recipe_cooking).setText(cooking);
        Spinner categories = screen.findViewById(R.id.add_categ_collection);
        // The position comes from the unordered category query, so this relies on the spinner
        // listing categories in the order the table returns them.
        categories.setSelection(rows("SELECT _category_NAME FROM table_CATEGORIES").indexOf(category));
        screen.findViewById(R.id.add_save_recipe).performClick();
    }

    @Test
    public void aRecipeNeedsEveryFieldThenAllItsRowsAreWrittenAndTheFormReset() {
        screen = Screens.open(R.id.home_btn_recipes_add, Add_Activity.class);
        field(R.id.add_recipe_Name).setText("Борщ");
        screen.findViewById(R.id.add_save_recipe).performClick();
        // With only a name entered, the name passes while ingredients and cooking each get their
        // own error.
        assertNull(field(R.id.add_recipe_Name).getError());
        assertEquals("Опишите ингредиенты для рецепта", field(R.id.add_recipe_ingredients).getError().toString());
        assertEquals("Опишите способ приготовления", field(R.id.add_recipe_cooking).getError().toString());
        // The rejected save leaves only the four seeded recipes.
        assertEquals(4, rows("SELECT * FROM table_RECIPES").size());

        // Favorite and picture are set before a save that fails on the empty name. The later
        // successful row, with favorite 1 and a blue picture, shows both survive a rejected save.
        field(R.id.add_recipe_Name).setText("");
        screen.findViewById(R.id.add_recipe_favorite).performClick();
        // Grants the storage permission and picks an opaque blue picture.
        Screens.pickPicture(screen, R.id.add_recipe_Image, R.id.set_recipe_Image, true, 0xff0000ff);
        addRecipe("", "свекла; капуста", "Варить час.", "Первые блюда");
        assertEquals("Введите название рецепта", field(R.id.add_recipe_Name).getError().toString());
        addRecipe("Борщ", "свекла; капуста", "Варить час.", "Первые блюда");

        assertEquals("Рецепт успешно добавлен!", ShadowToast.getTextOfLatestToast());
        // Id 5 follows the four seeded recipes. The image, ingredient and cooking ids all equal
        // the recipe id. Favorite is 1 from the toggle, and "Первые блюда" is stored as category
        // 1.
        assertEquals(Collections.singletonList("5|1|Борщ|5|1|5|5|свекла; капуста|Варить час."), rows(RECIPE, "Борщ"));
        // Reads the centre pixel of image row 5 to prove the chosen picture, not the placeholder,
        // was stored.
        assertEquals(0xff0000ff, Screens.storedPictureColour(5));
        // After a success the form resets: texts emptied, favorite unchecked, picture back to the
        // placeholder drawable.
        assertEquals("", field(R.id.add_recipe_Name).getText().toString());
        assertEquals("", field(R.id.add_recipe_cooking).getText().toString());
        assertFalse(((ToggleButton) screen.findViewById(R.id.add_recipe_favorite)).isChecked());
        assertEquals(R.drawable.ic_picture_white_200px, shadowOf(((ImageView) screen.findViewById(R.id.set_recipe_Image)).getDrawable()).getCreatedFromResId());
    }
    @Test
    public void aRecipeIsWrittenOnlyWithACategoryThatIsStillThere() {
        screen = Screens.open(R.id.home_btn_recipes_add, Add_Activity.class);
        // The spinner was filled before this delete, so its first entry now names a category that
        // no longer exists.
        sql("DELETE FROM table_CATEGORIES WHERE _category_ID = 1");
        saveRecipe();
        assertEquals("Категория не найдена!", ShadowToast.getTextOfLatestToast());
        assertEquals("Вторые блюда", ((Spinner) screen.findViewById(R.id.add_categ_collection)).getSelectedItem());

        // With no recipes and no categories at all, a freshly opened form has nothing valid to
        // save under.
        sql("DELETE FROM table_RECIPES");
        sql("DELETE FROM table_CATEGORIES");
        screen = Screens.open(R.id.home_btn_recipes_add, Add_Activity.class);
        saveRecipe();
        assertEquals("Категория не найдена!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows("SELECT * FROM table_RECIPES"));
        // The image rows stay at the seeded 1 to 4, so the refused save writes no picture row
        // either.
        assertEquals(Arrays.asList("1", "2", "3", "4"), rows("SELECT _image_ID FROM table_IMAGES"));
    }

    /** Fills every field and saves, leaving the category that the list shows first. */
    private void saveRecipe() {
        field(R.id.add_recipe_Name).setText("Борщ");
        field(R.id.add_recipe_ingredients).setText("свекла");
        field(R.id.add_recipe_cooking).setText("Варить час.");
        screen.findViewById(R.id.add_save_recipe).performClick();
    }

    @Test
    public void aRecipeAddedAfterADeleteGetsRowsOfItsOwn() {
        // Starting home first seeds the database, so the deletes below hit seeded rows.
        Screens.start();
        // Each entry is "table prefix". Replacing the space turns "RECIPES _recipe" into "DELETE
        // FROM table_RECIPES WHERE _recipe_ID = 2".
        for (String table : new String[]{"RECIPES _recipe", "IMAGES _image", "INGREDIENTS _ingredient", "COOKING _cooking"}) {
            sql("DELETE FROM table_" + table.replace(" ", " WHERE ") + "_ID = 2");
        }
        screen = Screens.open(R.id.home_btn_recipes_add, Add_Activity.class);
        addRecipe("Борщ", "свекла", "Варить час.", "Первые блюда");
        // With recipe 2 gone the new recipe still gets 5, and so do its ingredient and cooking
        // rows; the freed id 2 is not reused.
        assertEquals(Collections.singletonList("5|0|Борщ|5|1|5|5|свекла|Варить час."), rows(RECIPE, "Борщ"));
        // Ingredient row 4 keeps its seeded text, so the new recipe's rows did not overwrite it.
        assertEquals("консервированный", rows("SELECT _ingredient_DESCR FROM table_INGREDIENTS WHERE _ingredient_ID = 4").get(0).split(" ")[0]);

        // The view list and the change form read the new rows back through those same shared ids.
        View_Activity list = Screens.open(R.id.home_btn_recipes_view, View_Activity.class);
        LinearLayout cards = list.findViewById(R.id.view_body_recipes);
        assertEquals("свекла", cardText(card(cards, "Борщ"), 2));
        card(cards, "Борщ").performClick();
        assertEquals("свекла", ((EditText) list.findViewById(R.id.change_recipe_ingredients)).getText().toString());
        assertEquals("Варить час.", ((EditText) list.findViewById(R.id.change_recipe_cooking)).getText().toString());
    }

    @Test
    public void aCategoryNeedsANameNotTakenInAnyCase() {
        screen = Screens.open(R.id.home_btn_categories_add, Add_Activity.class);
        EditText name = field(R.id.add_category_Name);
        screen.findViewById(R.id.add_save_category).performClick();
        assertEquals("Введите название категории", name.getError().toString());
        // Differs from the seeded "Салаты" only in letter case, yet counts as taken.
        name.setText("сАЛАТЫ");
        screen.findViewById(R.id.add_save_category).performClick();
        assertEquals("Данное название уже используется", name.getError().toString());
        name.setText("Супы");
        screen.findViewById(R.id.add_save_category).performClick();

        assertEquals("Категория успешно добавлена!", ShadowToast.getTextOfLatestToast());
        // Seven categories are seeded, so ids above 5 hold the last two seeded names followed by
        // the new one.
        assertEquals(Arrays.asList("Салаты", "Соусы", "Супы"), rows("SELECT _category_NAME FROM table_CATEGORIES WHERE _category_ID > 5"));
    }

    @Test
    public void anIngredientNeedsANameNotTakenInAnyCase() {
        screen = Screens.open(R.id.home_btn_ingredients_add, Add_Activity.class);
        EditText name = field(R.id.add_ingredient_Name);
        screen.findViewById(R.id.add_save_ingredient).performClick();
        assertEquals("Введите название ингредиента", name.getError().toString());
        // Clashes with the seeded "соль" despite the case.
        name.setText("СОЛЬ");
        screen.findViewById(R.id.add_save_ingredient).performClick();
        assertEquals("Данное название уже используется", name.getError().toString());
        name.setText("Лук");
        screen.findViewById(R.id.add_save_ingredient).performClick();

        assertEquals("Ингредиент успешно добавлен!", ShadowToast.getTextOfLatestToast());
        // The table returns rows in insertion order, so the new name comes after the five seeded
        // ones.
        assertEquals(Arrays.asList("яйца", "мука", "соль", "сахар", "перец", "Лук"), rows("SELECT _pickUp_NAME FROM table_INGR_PICKUP"));
    }

    @Test
    public void theHeaderButtonGoesHome() {
        screen = Screens.open(R.id.home_btn_categories_add, Add_Activity.class);
        // The handler does not use its view argument, so null is passed; follow() asserts that the
        // next started screen is home.
        screen.setAdd_imgBtn_onMain_onClick(null);
        Screens.follow(screen, Home_Activity.class);
    }
}
