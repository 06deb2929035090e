/*
 * Drives the recipe viewing screen through its three entry buttons on the home screen (all
 * recipes, categories, favourites) and checks both the widgets and the database rows behind them.
 * Each test opens View_Activity through Screens, acts on cards or category buttons, then asserts
 * headers, card names, toasts and SQL query results. The screen keeps a navigation state, so the
 * header button steps back from the read-only form to the list it came from, then to the category
 * list, then to the home screen. Tests that change seed rows run their SQL before opening the
 * screen so the lists are built from the changed data.
 */
package com.project.diplom_project;

import static com.project.diplom_project.Screens.DELETE;
import static com.project.diplom_project.Screens.EDIT;
import static com.project.diplom_project.Screens.card;
import static com.project.diplom_project.Screens.cardText;
import static com.project.diplom_project.Screens.choose;
import static com.project.diplom_project.Screens.names;
import static com.project.diplom_project.Screens.rows;
import static com.project.diplom_project.Screens.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    /**
     * Set by each test before any helper below is used; the helpers read views from whatever
     * screen was opened last.
     */
    private View_Activity screen;

    private LinearLayout list() {
        return screen.findViewById(R.id.view_body_recipes);
    }

    private String header() {
        return ((TextView) screen.findViewById(R.id.view_header_textView)).getText().toString();
    }

    /**
     * Calls the header button's click handler directly with a null view; the handler does not need
     * the view, and each call moves one level back.
     */
    private void pressHeaderButton() {
        screen.setAdd_imgBtn_onMain_onClick(null);
    }

    @Test
    public void recipeListShowsACardPerRecipe() {
        screen = Screens.open(R.id.home_btn_recipes_view, View_Activity.class);

        // The four seed recipes in the order the list shows them; names reads the title of each
        // card in the container.
        assertEquals(Arrays.asList("Курица панированная", "Блинчики с мясом", "Китайский кисло-сладкий соус", "Оливье"), names(list()));
        View card = card(list(), "Оливье");
        // Text index 1 of a card holds the category name and index 2 starts with the ingredients.
        assertEquals("Салаты", cardText(card, 1));
        assertTrue(cardText(card, 2).startsWith("консервированный зеленый горошек"));
    }

    @Test
    public void tappingACardOpensTheReadOnlyFormAndTheHeaderButtonStepsBack() {
        screen = Screens.open(R.id.home_btn_recipes_view, View_Activity.class);
        card(list(), "Китайский кисло-сладкий соус").performClick();

        assertEquals("Просмотр", header());
        EditText name = screen.findViewById(R.id.change_recipe_Name);
        assertEquals("Китайский кисло-сладкий соус", name.getText().toString());
        // The form is reused for viewing, so the fields are disabled and the save button is hidden
        // rather than removed.
        assertFalse(name.isEnabled());
        assertEquals("Соусы", ((Spinner) screen.findViewById(R.id.change_categ_collection)).getSelectedItem());
        assertTrue(((EditText) screen.findViewById(R.id.change_recipe_ingredients)).getText().toString().startsWith("Состав на 4 порции"));
        assertTrue(((EditText) screen.findViewById(R.id.change_recipe_cooking)).getText().toString().startsWith("Все ингредиенты кроме муки"));
        assertEquals(View.GONE, screen.findViewById(R.id.change_save_recipe).getVisibility());

        pressHeaderButton();
        assertEquals("Рецепты: просмотр", header());
        // Stepping back rebuilds the full list, so all four cards are there again.
        assertEquals(4, list().getChildCount());
        pressHeaderButton();
        Screens.follow(screen, Home_Activity.class);
    }

    @Test
    public void editingARecipeSavesItToAllFourTables() {
        // A category with no recipes is deleted first, so the category ids have a gap.
        Screens.start();
        // Removing category 1 shifts every spinner position against its id: position 1 (Закуски)
        // must be saved as category 3, while a position-plus-one mapping would save 2.
        sql("DELETE FROM table_CATEGORIES WHERE _category_ID = 1");
        screen = Screens.open(R.id.home_btn_recipes_view, View_Activity.class);
        choose(card(list(), "Оливье"), EDIT);

        assertEquals("Редактирование", header());
        Spinner category = screen.findViewById(R.id.change_categ_collection);
        assertEquals("Салаты", category.getSelectedItem());
        ((EditText) screen.findViewById(R.id.change_recipe_Name)).setText("Оливье зимний");
        // The list mirrors the spinner's order after the deletion, so indexOf gives the position
        // that is selected.
        category.setSelection(Arrays.asList("Вторые блюда", "Закуски", "Напитки", "Десерты", "Салаты", "Соусы").indexOf("Закуски"));
        ((EditText) screen.findViewById(R.id.change_recipe_ingredients)).setText("картофель; колбаса");
        ((EditText) screen.findViewById(R.id.change_recipe_cooking)).setText("Нарезать и смешать.");
        screen.findViewById(R.id.change_recipe_favorite).performClick();
        // Clearing the picture puts back the placeholder drawable, checked here by its resource id
        // before a new picture is picked.
        screen.findViewById(R.id.change_recipe_ImageClear).performClick();
        assertEquals(R.drawable.ic_picture_white_200px, shadowOf(((ImageView) screen.findViewById(R.id.set_recipe_Image)).getDrawable()).getCreatedFromResId());
        // Picks a solid green picture so the stored image can later be matched by its colour.
        Screens.pickPicture(screen, R.id.change_recipe_Image, R.id.set_recipe_Image, true, 0xff00ff00);
        screen.findViewById(R.id.change_save_recipe).performClick();

        assertEquals("Данные успешно изменены!", ShadowToast.getTextOfLatestToast());
        // Recipe, ingredient and cooking rows share the id 4, so one joined row proves all three
        // were updated; favourite is 1 after the toggle.
        assertEquals(Collections.singletonList("Оливье зимний|3|1|картофель; колбаса|Нарезать и смешать."),
                rows("SELECT _recipe_NAME, _recipe_CATEGORY, _recipe_FAVORITE, _ingredient_DESCR, _cooking_TEXT"
                        + " FROM table_RECIPES, table_INGREDIENTS, table_COOKING"
                        + " WHERE _recipe_ID = 4 AND _ingredient_ID = 4 AND _cooking_ID = 4"));
        // The fourth table, images, is checked by the colour of the picture stored for id 4.
        assertEquals(0xff00ff00, Screens.storedPictureColour(4));
    }

    @Test
    public void deletingARecipeRemovesItsRowsAndRebuildsTheList() {
        screen = Screens.open(R.id.home_btn_recipes_view, View_Activity.class);
        choose(card(list(), "Блинчики с мясом"), DELETE);

        assertEquals("Данные успешно удалены!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Курица панированная", "Китайский кисло-сладкий соус", "Оливье"), names(list()));
        // Recipe 2 is gone and the other ids keep their values, with no renumbering.
        assertEquals(Arrays.asList("1", "3", "4"), rows("SELECT _recipe_ID FROM table_RECIPES"));
        // The inner joins list only ids present in the images, ingredients and cooking tables
        // alike, so ids 1, 3 and 4 here mean id 2 was removed from all three.
        assertEquals(Arrays.asList("1", "3", "4"), rows("SELECT _image_ID FROM table_IMAGES"
                + " JOIN table_INGREDIENTS ON _image_ID = _ingredient_ID JOIN table_COOKING ON _image_ID = _cooking_ID"));
    }

    @Test
    public void aCategoryListsItsRecipesAndTheHeaderButtonStepsBack() {
        screen = Screens.open(R.id.home_btn_categories_view, View_Activity.class);
        LinearLayout categories = screen.findViewById(R.id.view_body_categs);
        // One button per category row.
        assertEquals(7, categories.getChildCount());

        categoryButton("Закуски").performClick();
        assertEquals("Закуски", header());
        assertEquals(Arrays.asList("Курица панированная", "Блинчики с мясом"), names(list()));

        card(list(), "Блинчики с мясом").performClick();
        assertEquals("Просмотр", header());
        pressHeaderButton();
        // Back from the form returns to the category's own list, not to all recipes.
        assertEquals("Закуски", header());
        assertEquals(2, list().getChildCount());

        choose(card(list(), "Блинчики с мясом"), DELETE);
        // Deleting inside a category rebuilds the filtered list, not the full one.
        assertEquals(Collections.singletonList("Курица панированная"), names(list()));

        pressHeaderButton();
        assertEquals("Категории: просмотр", header());
        assertEquals(View.VISIBLE, categories.getVisibility());
        // The category list is shown again unchanged, still with seven buttons.
        assertEquals(7, categories.getChildCount());
        pressHeaderButton();
        Screens.follow(screen, Home_Activity.class);
    }

    @Test
    public void aCategoryIsDeletedOnlyWhenNoRecipeUsesIt() {
        screen = Screens.open(R.id.home_btn_categories_view, View_Activity.class);

        // Menu item 0 on a category button is the delete action; Соусы still has a recipe, so it
        // is refused with a toast and kept.
        choose(categoryButton("Соусы"), 0);
        assertEquals("Удаление невозможно!\nНайдены подчиненные записи!", ShadowToast.getTextOfLatestToast());
        choose(categoryButton("Напитки"), 0);
        assertEquals("Данные успешно удалены!", ShadowToast.getTextOfLatestToast());

        assertEquals(6, ((LinearLayout) screen.findViewById(R.id.view_body_categs)).getChildCount());
        // Rows come back in stored order, with Напитки the only name missing.
        assertEquals(Arrays.asList("Первые блюда", "Вторые блюда", "Закуски", "Десерты", "Салаты", "Соусы"),
                rows("SELECT _category_NAME FROM table_CATEGORIES"));
    }

    @Test
    public void favouritesAreOpenedEditedAndDeletedInPlace() {
        Screens.start();
        // Marks recipes 1, 3 and 4 as favourites before the screen reads them.
        sql("UPDATE table_RECIPES SET _recipe_FAVORITE = 1 WHERE _recipe_ID IN (1, 3, 4)");
        screen = Screens.open(R.id.home_btn_recipes_favorite, View_Activity.class);
        assertEquals(Arrays.asList("Курица панированная", "Китайский кисло-сладкий соус", "Оливье"), names(list()));

        choose(card(list(), "Оливье"), EDIT);
        ToggleButton favorite = screen.findViewById(R.id.change_recipe_favorite);
        assertTrue(favorite.isChecked());
        favorite.performClick();
        screen.findViewById(R.id.change_save_recipe).performClick();
        pressHeaderButton();
        // After saving, back returns to the favourites list, which is rebuilt, so the recipe that
        // was just unmarked drops out.
        assertEquals("Рецепты: избранное", header());
        assertEquals(Arrays.asList("Курица панированная", "Китайский кисло-сладкий соус"), names(list()));

        choose(card(list(), "Курица панированная"), DELETE);
        assertEquals(Collections.singletonList("Китайский кисло-сладкий соус"), names(list()));

        pressHeaderButton();
        Screens.follow(screen, Home_Activity.class);
    }

    /**
     * Finds a category button by its exact text. Every child of the container is cast to Button,
     * and a missing name fails the test with an AssertionError that names the category.
     */
    private Button categoryButton(String name) {
        LinearLayout categories = screen.findViewById(R.id.view_body_categs);
        for (int i = 0; i < categories.getChildCount(); i++) {
            Button button = (Button) categories.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                return button;
            }
        }
        throw new AssertionError("no category button " + name);
    }
}
