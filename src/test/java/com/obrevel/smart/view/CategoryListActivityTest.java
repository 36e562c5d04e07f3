/*
 * Robolectric tests for CategoryListActivity. They check that the left category list (rv_sort) and
 * the model grid (rv) keep each other in step, that a category without models adds nothing to the
 * grid, and that search lists models by name. The helpers read the text of the rows that are laid
 * out, find the selected category by its visible img_pre marker, and play a drag as a series of
 * synthesized touch events. assertGuide checks the Intent that a tapped model starts.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryListActivityTest extends AppTestCase {

    /**
     * Joins the text of each attached child's textId view, with '|' after each one, for example
     * "Heating|Kitchen|Lighting|". Rows without that view are skipped, and only laid-out children
     * count, so the result reflects what is on screen rather than the whole adapter.
     */
    private static String texts(RecyclerView list, int textId) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.append(text.getText()).append('|');
            }
        }
        return texts.toString();
    }

    /**
     * Returns the child index, not the adapter position, of the first row whose img_pre is
     * visible. It returns -1 when no row is marked.
     */
    private static int selected(RecyclerView sortList) {
        for (int i = 0; i < sortList.getChildCount(); i++) {
            if (sortList.getChildAt(i).findViewById(R.id.img_pre).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends DOWN at fromY, then ten MOVE events spread linearly over 100 ms, then UP at toY, all
     * at x=100. For 20 to 300 the MOVEs land at 48, 76, …, 300, because (280*step)/10 is computed
     * before the division.
     */
    private static void drag(View view, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        // Lets the fling and the scroll listeners settle before the caller checks positions.
        idle();
    }

    private static View child(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        // The message lists the row texts that were found, to show what the screen held instead.
        throw new AssertionError("no row " + text + " in " + texts(list, textId));
    }

    private static void assertGuide(CategoryListActivity activity, String model, int addType) {
        // getNextStartedActivity consumes the intent. The int extras default to 0, so a missing
        // extra fails the comparison.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGuideActivityNew.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("oper_type", 0));
        assertEquals(model, guide.getStringExtra("deviceModel"));
        assertEquals(addType, guide.getIntExtra("deviceAddType", 0));
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void leftListAndGridFollowEachOtherAndAModelOpensItsGuide() {
        CategoryListActivity activity = start(CategoryListActivity.class);
        RecyclerView sortList = activity.findViewById(R.id.rv_sort);
        RecyclerView grid = activity.findViewById(R.id.rv);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals("Heating|Kitchen|Lighting|", texts(sortList, R.id.tv_name));
        assertEquals(0, selected(sortList));
        assertEquals("Heater H100|Heater H150|Fan F500|", texts(grid, R.id.tv_category));

        // Tapping Kitchen scrolls the grid until adapter position 4, where that section begins, is
        // the first visible item.
        sortList.getChildAt(1).performClick();
        idle();
        assertEquals(1, selected(sortList));
        assertEquals(4, layout.findFirstVisibleItemPosition());

        // A downward finger drag scrolls back to the top, and the left list follows back to
        // Heating.
        drag(grid, 20, 300);
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(0, selected(sortList));
        // the top row is now a model of the kitchen section
        drag(grid, 150, 10);
        assertEquals(5, layout.findFirstVisibleItemPosition());
        assertEquals(1, selected(sortList));

        child(grid, R.id.tv_category, "Lamp L300").performClick();
        assertGuide(activity, "OB-L300", 3);
    }

    @Test
    public void aCategoryWithoutModelsTakesNoRowInTheGrid() throws Exception {
        // The cloud's category tree is changed in place before the activity starts, so the
        // activity reads the altered tree. Index 0 becomes an empty Garden category and Heating is
        // appended at the end.
        JSONArray top = cloud().categories().getJSONArray("children");
        JSONObject heating = top.getJSONObject(0);
        top.put(0, new JSONObject("{\"code\": \"400\", \"name\": \"Obrevel Garden\", \"children\": []}"));
        top.put(heating);
        CategoryListActivity activity = start(CategoryListActivity.class);
        RecyclerView sortList = activity.findViewById(R.id.rv_sort);
        RecyclerView grid = activity.findViewById(R.id.rv);
        // The left list shows "Garden" for the cloud name "Obrevel Garden". The grid begins
        // straight with Kitchen's model.
        assertEquals("Garden|Kitchen|Lighting|Heating|", texts(sortList, R.id.tv_name));
        assertEquals("Kettle K200|Lamp L300|", texts(grid, R.id.tv_category));

        // Index 1 is still Kitchen, so the empty entry does not shift the selection mapping.
        sortList.getChildAt(1).performClick();
        idle();
        assertEquals(1, selected(sortList));
    }

    @Test
    public void searchListsTheModelsWhoseNameMatches() {
        CategoryListActivity activity = start(CategoryListActivity.class);
        RecyclerView results = activity.findViewById(R.id.rv_search);
        EditText search = activity.findViewById(R.id.search_edit);

        // The padded, upper-case query still matches both heaters. Results show the full names.
        search.setText(" HEATER ");
        idle();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("Obrevel Heater H100|Obrevel Heater H150|", texts(results, R.id.tv_category_name));
        child(results, R.id.tv_category_name, "Obrevel Heater H150").performClick();
        assertGuide(activity, "OB-H150", 1);

        // A fragment from inside a name matches, here only the kettle.
        search.setText("K2");
        idle();
        assertEquals("Obrevel Kettle K200|", texts(results, R.id.tv_category_name));

        // No idle() here, so hiding the results on empty text happens at once.
        search.setText("");
        assertEquals(View.GONE, results.getVisibility());
    }
}
