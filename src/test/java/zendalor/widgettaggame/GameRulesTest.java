/*
 * Checks the rules the widget depends on: which tiles may swap with the empty cell, which order
 * counts as solved, the neighbour tables, solvability of mixed boards, and mapping of style ids to
 * backgrounds. Positions run 0 to 15 row by row across 4 columns, so 3 ends the first row and 4
 * begins the second. WidgetViewHelper needs a placed widget's id, so each test that uses it places
 * one and closes the helper at the end.
 */
package zendalor.widgettaggame;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zendalor.widgettaggame.TagWidgetGame.TagGameMixer;
import zendalor.widgettaggame.TagWidgetGame.TagGameStaticData;
import zendalor.widgettaggame.TagWidgetGame.WidgetViewHelper;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the widget's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    final TagGameStaticData staticData = new TagGameStaticData();

    WidgetViewHelper helper() {
        Context context = RuntimeEnvironment.getApplication();
        // Places a fresh widget for each helper, because the helper is tied to a widget id.
        return new WidgetViewHelper(context,
                shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetInfo.class, R.layout.widget_info));
    }

    @Test
    public void switchIsAllowedOnlyBesideInTheSameRowOrColumn() {
        WidgetViewHelper helper = helper();
        assertTrue(helper.IsSwitchAllowed(5, 6));
        // A switch is allowed in either order. 9 and 5 share column 1 and sit one row apart.
        assertTrue(helper.IsSwitchAllowed(9, 5));
        // 3 and 4 differ by 1, but 3 ends row 0 and 4 starts row 1, so they are not beside each
        // other.
        assertFalse("across a row end", helper.IsSwitchAllowed(3, 4));
        assertFalse("diagonal", helper.IsSwitchAllowed(5, 10));
        assertFalse("two apart", helper.IsSwitchAllowed(4, 6));
        assertFalse("same cell", helper.IsSwitchAllowed(7, 7));
        helper.close();
    }

    @Test
    public void onlyTheSolvedOrderIsInOrder() {
        WidgetViewHelper helper = helper();
        // GetAllViewValues is the ascending order 1 to 16, with 16 as the empty cell in the last
        // position. The mixer test relies on the same fact when it compares the sorted board with
        // it.
        assertTrue(helper.AreValuesInOrder(staticData.GetAllViewValues()));
        assertFalse(helper.AreValuesInOrder(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 15}));
        assertFalse(helper.AreValuesInOrder(new int[]{16, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}));
        helper.close();
    }

    @Test
    public void neighboursAreTheCellsWhereASwitchIsAllowed() {
        WidgetViewHelper helper = helper();
        for (int position = 0; position < 16; position++) {
            // The neighbour table's order is not fixed, so it is sorted and compared as a set
            // against a brute-force scan of IsSwitchAllowed.
            int[] neighbours = staticData.GetAllNeighbours(position).clone();
            Arrays.sort(neighbours);
            // No cell has more than 4 neighbours. copyOf trims the array to the cells found: 2 for
            // a corner, 3 for an edge, 4 for an inner cell.
            int[] expected = new int[4];
            int count = 0;
            for (int other = 0; other < 16; other++) {
                if (helper.IsSwitchAllowed(position, other)) {
                    expected[count++] = other;
                }
            }
            assertArrayEquals("position " + position, Arrays.copyOf(expected, count), neighbours);
        }
        // Positions outside 0 to 15 give an empty array, not an error.
        assertEquals(0, staticData.GetAllNeighbours(16).length);
        assertEquals(0, staticData.GetAllNeighbours(-1).length);
        helper.close();
    }

    /** A 4x4 board can be solved when its inversions plus the empty cell's row (from the top) are odd. */
    @Test
    public void mixerDealsASolvablePermutationOfOneToSixteen() {
        // Each round checks a newly mixed board, so more than one mix is tested.
        for (int round = 0; round < 20; round++) {
            int[] values = new TagGameMixer().GetMixedTagGameValues();
            int[] sorted = values.clone();
            Arrays.sort(sorted);
            assertArrayEquals(staticData.GetAllViewValues(), sorted);
            int parity = 0;
            for (int i = 0; i < 16; i++) {
                if (values[i] == 16) {
                    // Adds the empty cell's row counted from 0, with 16 left out of the
                    // inversions. The solved board has 0 inversions and its empty cell in row 3,
                    // so it scores 3, which is odd.
                    parity += i / 4;
                    continue;
                }
                for (int j = i + 1; j < 16; j++) {
                    if (values[j] != 16 && values[j] < values[i]) {
                        parity++;
                    }
                }
            }
            assertEquals("solvable", 1, parity % 2);
        }
    }

    @Test
    public void styleIdsMapToTheFiveBackgroundsAndUnknownIdsToTheFirst() {
        int[] styles = {R.drawable.widget_style_1, R.drawable.widget_style_2, R.drawable.widget_style_3,
                R.drawable.widget_style_4, R.drawable.widget_style_5};
        for (int styleId = 0; styleId < 5; styleId++) {
            // Style ids 0 to 4 map in order onto widget_style_1 to widget_style_5.
            assertEquals(styles[styleId], staticData.GetWidgetStyleByStyleId(styleId));
        }
        // Ids just outside that range on either side fall back to widget_style_1.
        assertEquals(R.drawable.widget_style_1, staticData.GetWidgetStyleByStyleId(5));
        assertEquals(R.drawable.widget_style_1, staticData.GetWidgetStyleByStyleId(-1));
    }
}
