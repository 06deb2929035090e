/*
 * Robolectric tests for the search screen. A spinner chooses whether the text is matched against
 * recipe names, ingredients or categories, and the search button lists matching recipes as cards,
 * with a toast when nothing matches. Cards open a read-only view or, by long-press, an edit form
 * or a delete. The header button returns from a card to the results and from the results to home.
 */
package com.project.diplom_project;

import static com.project.diplom_project.Screens.DELETE;
import static com.project.diplom_project.Screens.EDIT;
import static com.project.diplom_project.Screens.card;
import static com.project.diplom_project.Screens.choose;
import static com.project.diplom_project.Screens.names;
import static com.project.diplom_project.Screens.rows;
import static com.project.diplom_project.Screens.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Positions of the search modes in the spinner.
     */
    private static final int BY_NAME = 0, BY_INGREDIENT = 1, BY_CATEGORY = 2;

    private Search_Activity screen;

    /**
     * Sets the mode and text, taps search and returns the card names shown.
     */
    private List<String> search(int mode, String text) {
        ((Spinner) screen.findViewById(R.id.spinner_search)).setSelection(mode);
        ((EditText) screen.findViewById(R.id.search_field)).setText(text);
        screen.findViewById(R.id.btn_search).performClick();
        return names(results());
    }

    private LinearLayout results() {
        return screen.findViewById(R.id.search_recipe_layout);
    }

    private String header() {
        return ((TextView) screen.findViewById(R.id.search_header_textView)).getText().toString();
    }

    @Test
    public void searchFindsByNameTellsWhenNothingIsFoundAndClears() {
        screen = Screens.open(R.id.home_btn_recipes_search, Search_Activity.class);

        // A fragment whose first letter differs in case from the name still matches.
        assertEquals(Collections.singletonList("Китайский кисло-сладкий соус"), search(BY_NAME, "Кисло"));
        assertEquals(Collections.emptyList(), search(BY_NAME, "пицца"));
        assertEquals("Ничего не найдено!", ShadowToast.getTextOfLatestToast());

        search(BY_NAME, "ливье");
        View clear = screen.findViewById(R.id.search_imgBtn_Clear);
        // The clear button reacts to raw touch events, so a down then an up is dispatched rather
        // than a click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            clear.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
        assertEquals("", ((EditText) screen.findViewById(R.id.search_field)).getText().toString());
        // Clearing empties both the field and the result list.
        assertEquals(0, results().getChildCount());
    }

    @Test
    public void searchFindsByIngredientAndByCategory() {
        screen = Screens.open(R.id.home_btn_recipes_search, Search_Activity.class);

        // Ingredient matching ignores case: "Яйца" finds the recipes listing eggs.
        assertEquals(Arrays.asList("Курица панированная", "Блинчики с мясом"), search(BY_INGREDIENT, "Яйца"));
        assertEquals(Collections.singletonList("Оливье"), search(BY_INGREDIENT, "майонез"));
        // Category matching also works on a fragment of the name.
        assertEquals(Arrays.asList("Курица панированная", "Блинчики с мясом"), search(BY_CATEGORY, "акуск"));
        assertEquals(Collections.emptyList(), search(BY_CATEGORY, "пироги"));
        assertEquals("Ничего не найдено!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFoundRecipeIsOpenedEditedAndDeletedAndTheHeaderButtonStepsBack() {
        Screens.start();
        // Removing category 1 means spinner positions no longer equal category ids, so the stored
        // category 3 checks that the save maps the chosen name to its id.
        sql("DELETE FROM table_CATEGORIES WHERE _category_ID = 1");
        screen = Screens.open(R.id.home_btn_recipes_search, Search_Activity.class);
        search(BY_INGREDIENT, "соль");

        card(results(), "Оливье").performClick();
        // A plain tap opens the card in read-only view mode, named by the header.
        assertEquals("Просмотр", header());
        assertEquals("Оливье", ((EditText) screen.findViewById(R.id.recipe_Name)).getText().toString());
        assertFalse(screen.findViewById(R.id.recipe_Name).isEnabled());
        assertEquals("Салаты", ((Spinner) screen.findViewById(R.id.spinner_categ)).getSelectedItem());
        screen.findViewById(R.id.search_imgBtn_onMain).performClick();
        assertEquals("Рецепты: поиск", header());

        choose(card(results(), "Оливье"), EDIT);
        assertEquals("Редактирование", header());
        Spinner category = screen.findViewById(R.id.spinner_categ);
        assertEquals("Салаты", category.getSelectedItem());
        category.setSelection(rows("SELECT _category_NAME FROM table_CATEGORIES").indexOf("Закуски"));
        ((EditText) screen.findViewById(R.id.recipe_ingredients)).setText("картофель; колбаса; соль");
        screen.findViewById(R.id.recipe_favorite).performClick();
        Screens.pickPicture(screen, R.id.set_Image, R.id.recipe_Image, true, 0xffff00ff);
        screen.findViewById(R.id.save_recipe).performClick();
        assertEquals("Данные успешно изменены!", ShadowToast.getTextOfLatestToast());
        // Joins ingredients on the recipe id, relying on the two sharing ids.
        assertEquals(Collections.singletonList("Оливье|3|1|картофель; колбаса; соль"), rows("SELECT _recipe_NAME, _recipe_CATEGORY,"
                + " _recipe_FAVORITE, _ingredient_DESCR FROM table_RECIPES JOIN table_INGREDIENTS ON _ingredient_ID = _recipe_ID WHERE _recipe_ID = 4"));
        assertEquals(0xffff00ff, Screens.storedPictureColour(4));
        screen.findViewById(R.id.search_imgBtn_onMain).performClick();

        choose(card(results(), "Блинчики с мясом"), DELETE);
        assertEquals("Данные успешно удалены!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Оливье"), names(results()));
        // Deleting a recipe also removes its cooking row.
        assertEquals(Collections.emptyList(), rows("SELECT * FROM table_COOKING WHERE _cooking_ID = 2"));

        // From the result list the header button starts home.
        screen.findViewById(R.id.search_imgBtn_onMain).performClick();
        Screens.follow(screen, Home_Activity.class);
    }
}
