/*
 * Checks that each of the four picture forms, when the storage permission is denied, opens no
 * chooser and shows a toast.
 */
package com.project.diplom_project;

import static com.project.diplom_project.Screens.open;
import static com.project.diplom_project.Screens.pickPicture;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The granted path of each form is driven in its screen's edit or add test. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Test
    public void aDeniedPermissionOpensNoChooserOnAnyForm() {
        // pickPicture asserts one new toast and no chooser for each form; the toast text is
        // checked only for the add form.
        pickPicture(open(R.id.home_btn_recipes_add, Add_Activity.class), R.id.add_recipe_Image, R.id.set_recipe_Image, false, 0);
        assertEquals("Ошибка доступа к файлу!", ShadowToast.getTextOfLatestToast());
        pickPicture(open(R.id.home_btn_recipes_view, View_Activity.class), R.id.change_recipe_Image, R.id.set_recipe_Image, false, 0);
        pickPicture(open(R.id.home_btn_recipes_search, Search_Activity.class), R.id.set_Image, R.id.recipe_Image, false, 0);
        pickPicture(open(R.id.home_btn_recipes_pickUp, PickUp_Activity.class), R.id.pickUp_set_Image, R.id.pickUp_recipe_Image, false, 0);
    }
}
