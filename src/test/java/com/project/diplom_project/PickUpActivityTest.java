/*
 * Robolectric tests for the ingredient pick-up screen. Tapping an entry in the left panel checks
 * it and copies it, upper-cased, into the right panel. The pick button then lists the recipes
 * holding every checked ingredient as cards in the results layout. Cards open a read-only view or,
 * by long-press, an edit form or a delete. The header button steps back one level per tap: from a
 * card, from the results, then to home.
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

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickUpActivityTest {

    private PickUp_Activity screen;

    /**
     * Reads each child as a TextView, so it fits only panels made of text buttons.
     */
    private static List<String> texts(LinearLayout buttons) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Finds the left-panel entry by its current text.
     */
    private View toggle(String name) {
        LinearLayout left = screen.findViewById(R.id.left_part);
        return left.getChildAt(texts(left).indexOf(name));
    }

    private LinearLayout results() {
        return screen.findViewById(R.id.view_pickUp);
    }

    private String header() {
        return ((TextView) screen.findViewById(R.id.header_textView)).getText().toString();
    }

    @Test
    public void theCheckedIngredientsPickTheRecipesThatHoldThemAll() {
        screen = Screens.open(R.id.home_btn_recipes_pickUp, PickUp_Activity.class);
        // The left panel lists the pick-up names sorted, not in table order.
        assertEquals(Arrays.asList("мука", "перец", "сахар", "соль", "яйца"), texts(screen.findViewById(R.id.left_part)));

        toggle("яйца").performClick();
        toggle("мука").performClick();
        // Checked names appear upper-cased in the right panel, in the order they were tapped.
        assertEquals(Arrays.asList("ЯЙЦА", "МУКА"), texts(screen.findViewById(R.id.right_part)));
        screen.findViewById(R.id.btn_recipes_pickUp).performClick();
        // Only one seeded recipe holds both eggs and flour.
        assertEquals(Collections.singletonList("Блинчики с мясом"), names(results()));

        // The header button leaves the results but keeps the checked set.
        screen.setImgBtn_onMain_onClick(null);
        assertEquals("Рецепты: подбор", header());
        // After returning, the checked flour entry in the left panel reads "МУКА", and tapping it
        // unchecks it.
        toggle("МУКА").performClick();
        assertEquals(Collections.singletonList("ЯЙЦА"), texts(screen.findViewById(R.id.right_part)));
        screen.findViewById(R.id.btn_recipes_pickUp).performClick();
        // With eggs alone, two recipes match.
        assertEquals(Arrays.asList("Курица панированная", "Блинчики с мясом"), names(results()));
    }

    @Test
    public void nothingCheckedOnlyTellsSo() {
        screen = Screens.open(R.id.home_btn_recipes_pickUp, PickUp_Activity.class);
        screen.findViewById(R.id.btn_recipes_pickUp).performClick();

        // With nothing checked, pick only shows one toast. The ingredient panel stays visible and
        // no result cards are added.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pickUp_ingredients).getVisibility());
        assertEquals(0, results().getChildCount());
    }

    @Test
    public void aPickedRecipeIsOpenedEditedAndDeletedAndTheHeaderButtonStepsBack() {
        Screens.start();
        // Removing category 1 means spinner positions no longer line up with category ids. The
        // expected category 3 below therefore checks that the save stores the id of the chosen
        // name.
        sql("DELETE FROM table_CATEGORIES WHERE _category_ID = 1");
        screen = Screens.open(R.id.home_btn_recipes_pickUp, PickUp_Activity.class);
        toggle("соль").performClick();
        screen.findViewById(R.id.btn_recipes_pickUp).performClick();
        assertEquals(Arrays.asList("Блинчики с мясом", "Оливье"), names(results()));

        card(results(), "Оливье").performClick();
        assertEquals("Оливье", ((EditText) screen.findViewById(R.id.pickUp_recipe_Name)).getText().toString());
        // A plain tap opens the recipe read-only.
        assertFalse(screen.findViewById(R.id.pickUp_recipe_Name).isEnabled());
        screen.setImgBtn_onMain_onClick(null);
        // Going back from the card leaves both results in place.
        assertEquals(2, results().getChildCount());

        choose(card(results(), "Оливье"), EDIT);
        Spinner category = screen.findViewById(R.id.pickUp_spinner);
        assertEquals("Салаты", category.getSelectedItem());
        category.setSelection(rows("SELECT _category_NAME FROM table_CATEGORIES").indexOf("Закуски"));
        ((EditText) screen.findViewById(R.id.pickUp_recipe_cooking)).setText("Смешать.");
        screen.findViewById(R.id.pickUp_favorite).performClick();
        Screens.pickPicture(screen, R.id.pickUp_set_Image, R.id.pickUp_recipe_Image, true, 0xff00ffff);
        screen.findViewById(R.id.pickUp_save).performClick();
        // Joins cooking on the recipe id itself, relying on the two sharing ids.
        assertEquals(Collections.singletonList("Оливье|3|1|Смешать."), rows("SELECT _recipe_NAME, _recipe_CATEGORY,"
                + " _recipe_FAVORITE, _cooking_TEXT FROM table_RECIPES JOIN table_COOKING ON _cooking_ID = _recipe_ID WHERE _recipe_ID = 4"));
        assertEquals(0xff00ffff, Screens.storedPictureColour(4));
        screen.setImgBtn_onMain_onClick(null);

        choose(card(results(), "Блинчики с мясом"), DELETE);
        assertEquals(Collections.singletonList("Оливье"), names(results()));
        // Only the deleted recipe's row goes; the others keep their ids.
        assertEquals(Arrays.asList("1", "3", "4"), rows("SELECT _recipe_ID FROM table_RECIPES"));

        // The first tap leaves the results for the picker, and the second starts home.
        screen.setImgBtn_onMain_onClick(null);
        assertEquals("Рецепты: подбор", header());
        screen.setImgBtn_onMain_onClick(null);
        Screens.follow(screen, Home_Activity.class);
    }

    @Test
    public void aLongPressedIngredientIsDeleted() {
        screen = Screens.open(R.id.home_btn_recipes_pickUp, PickUp_Activity.class);
        // Position 0 of the ingredient's long-press menu deletes it.
        choose(toggle("сахар"), 0);

        assertEquals(Arrays.asList("мука", "перец", "соль", "яйца"), texts(screen.findViewById(R.id.left_part)));
        // The table keeps insertion order, unlike the sorted panel.
        assertEquals(Arrays.asList("яйца", "мука", "соль", "перец"), rows("SELECT _pickUp_NAME FROM table_INGR_PICKUP"));
    }
}
