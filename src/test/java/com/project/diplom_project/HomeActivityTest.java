/*
 * Robolectric tests for the launcher screen. One checks that two starts seed the database only
 * once, with seven categories, five pick-up ingredients and four recipes whose image, ingredient
 * and cooking rows share their ids. Another checks the pressed look of menu buttons under raw
 * touch events. A third taps every menu button and checks that the screen started from it has the
 * expected class and header title.
 */
package com.project.diplom_project;

import static com.project.diplom_project.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void firstStartSeedsTheDatabaseOnce() {
        // A second start must not add another copy of the seed data. The counts below would double
        // if it did.
        Robolectric.buildActivity(Home_Activity.class).setup();
        Robolectric.buildActivity(Home_Activity.class).setup();

        assertEquals(7, rows("SELECT * FROM table_CATEGORIES").size());
        assertEquals(Arrays.asList("мука", "перец", "сахар", "соль", "яйца"),
                rows("SELECT _pickUp_NAME FROM table_INGR_PICKUP ORDER BY _pickUp_NAME"));
        assertEquals(Arrays.asList("1|Курица панированная|Закуски", "2|Блинчики с мясом|Закуски",
                        "3|Китайский кисло-сладкий соус|Соусы", "4|Оливье|Салаты"),
                rows("SELECT _recipe_ID, _recipe_NAME, _category_NAME FROM table_RECIPES"
                        + " JOIN table_CATEGORIES ON _recipe_CATEGORY = _category_ID"));
        // The triple join yields an id only when the image, ingredient and cooking tables all hold
        // it, so ids 1 to 4 prove each seeded recipe has all three rows.
        assertEquals(Arrays.asList("1", "2", "3", "4"), rows("SELECT _image_ID FROM table_IMAGES"
                + " JOIN table_INGREDIENTS ON _image_ID = _ingredient_ID JOIN table_COOKING ON _image_ID = _cooking_ID"));
        // Seeded pictures differ, so the first and fourth have distinct centre colours.
        assertEquals(0xffc0392b, Screens.storedPictureColour(1));
        assertEquals(0xff2980b9, Screens.storedPictureColour(4));
    }

    @Test
    public void menuButtonsSwapIconAndColourWhilePressed() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        Button view = home.findViewById(R.id.home_btn_recipes_view);
        Button favorite = home.findViewById(R.id.home_btn_recipes_favorite);

        // The two buttons use different pressed styles: the view button gets orange text and an
        // orange icon, while the favorite button gets a darker background and white text.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(favorite, MotionEvent.ACTION_DOWN);
        assertEquals(0xffff8800, view.getCurrentTextColor());
        assertEquals(R.drawable.ic_view_compact_orange_36px, shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(0xffa85900, ((ColorDrawable) favorite.getBackground()).getColor());
        assertEquals(Color.WHITE, favorite.getCurrentTextColor());

        // Both UP and CANCEL must restore the resting look, so a drag off the button does not
        // leave it pressed.
        touch(view, MotionEvent.ACTION_UP);
        touch(favorite, MotionEvent.ACTION_CANCEL);
        assertEquals(Color.WHITE, view.getCurrentTextColor());
        assertEquals(R.drawable.ic_view_compact_white_36px, shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(0xffff8800, ((ColorDrawable) favorite.getBackground()).getColor());
        assertEquals(Color.BLACK, favorite.getCurrentTextColor());
    }

    @Test
    public void menuButtonsOpenTheirScreensWithTheirTitles() {
        // Each row is the menu button, the screen class it must start, the header view on that
        // screen and that header's expected text.
        Object[][] menu = {
                {R.id.home_btn_recipes_view, View_Activity.class, R.id.view_header_textView, "Рецепты: просмотр"},
                {R.id.home_btn_categories_view, View_Activity.class, R.id.view_header_textView, "Категории: просмотр"},
                {R.id.home_btn_recipes_favorite, View_Activity.class, R.id.view_header_textView, "Рецепты: избранное"},
                {R.id.home_btn_recipes_add, Add_Activity.class, R.id.add_header_textView, "Рецепты: добавление"},
                {R.id.home_btn_categories_add, Add_Activity.class, R.id.add_header_textView, "Категории: добавление"},
                {R.id.home_btn_ingredients_add, Add_Activity.class, R.id.add_header_textView, "Ингредиенты: добавление"},
                {R.id.home_btn_recipes_search, Search_Activity.class, R.id.search_header_textView, "Рецепты: поиск"},
                {R.id.home_btn_recipes_pickUp, PickUp_Activity.class, R.id.header_textView, "Рецепты: подбор"}};
        for (Object[] button : menu) {
            // Each iteration starts a fresh home screen through Screens.open, so one button's
            // screen does not affect the next.
            Activity screen = Screens.open((Integer) button[0], ((Class<?>) button[1]).asSubclass(Activity.class));
            assertEquals(button[3], ((TextView) screen.findViewById((Integer) button[2])).getText().toString());
        }
    }

    /**
     * Touch at (5, 5), inside the button, with down time and event time both now and no meta
     * state.
     */
    private static void touch(Button button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }
}
