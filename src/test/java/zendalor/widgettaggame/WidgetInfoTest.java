/*
 * Tests the WidgetInfo provider through a widget's life: placement, clicks on tiles, a winning
 * move, a click on the overlay, and deletion. Each test compares what is stored, read through
 * WidgetViewHelper and DataBaseHelper, with what getViewFor shows was drawn. Every click is
 * followed by idling the main looper, so the work the click queues, which reaches
 * WidgetInfo.onReceive, has run before anything is read. AppScreensTest reuses the static helpers
 * here, and each of them opens and closes its own helper or database per call.
 */
package zendalor.widgettaggame;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import zendalor.widgettaggame.TagWidgetGame.DataBaseHelper;
import zendalor.widgettaggame.TagWidgetGame.TagGameStaticData;
import zendalor.widgettaggame.TagWidgetGame.Widget;
import zendalor.widgettaggame.TagWidgetGame.WidgetViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 11: the widget as the launcher places, plays and removes it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetInfoTest {

    /**
     * Indexed by board position: TILES[p] is the view id of the tile at position p.
     */
    static final int[] TILES = new TagGameStaticData().GetViewsIds();

    final Context context = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));

    /** The stored board: row 0 values, row 1 database ids, by position. */
    static int[][] storedBoard(Context context, int widgetId) {
        // Opening and closing a helper on each call keeps database connections from staying open
        // across test steps.
        WidgetViewHelper helper = new WidgetViewHelper(context, widgetId);
        int[][] board = helper.GetWidgetViewData();
        helper.close();
        return board;
    }

    static int storedMoves(Context context, int widgetId) {
        // Passing the widget id scopes the move count to that single widget.
        DataBaseHelper db = new DataBaseHelper(context, widgetId);
        int moves = db.GetWidgetMovesCount();
        db.close();
        return moves;
    }

    /** Asserts that the drawn tiles show the stored board, with only the cell holding 16 hidden. */
    static void assertTilesShowStoredBoard(Context context, View widgetView, int widgetId) {
        int[] values = storedBoard(context, widgetId)[0];
        for (int position = 0; position < 16; position++) {
            TextView tile = widgetView.findViewById(TILES[position]);
            // The empty cell keeps its text "16"; only its visibility marks it as empty.
            assertEquals("" + values[position], tile.getText().toString());
            assertEquals(values[position] == 16 ? View.INVISIBLE : View.VISIBLE, tile.getVisibility());
        }
        // The end-of-game overlay stays hidden while a game is in play.
        assertEquals(View.INVISIBLE, widgetView.findViewById(R.id.hover_view).getVisibility());
    }

    static int emptyPosition(Context context, int widgetId) {
        WidgetViewHelper helper = new WidgetViewHelper(context, widgetId);
        // Returns the position that holds the value 16.
        int position = helper.GetEmptyCellPosition();
        helper.close();
        return position;
    }

    /** A position beside the given one in its row. */
    static int beside(int position) {
        // Column 0 steps right and every other column steps left, so the result always stays in
        // the same row. For example, 8 gives 9 and 5 gives 4.
        return position % 4 > 0 ? position - 1 : position + 1;
    }

    static void click(View widgetView, int viewId) {
        widgetView.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void placedWidgetDrawsStoredShuffledBoardWithStoredLook() {
        int widgetId = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
        View widgetView = launcher.getViewFor(widgetId);

        int[] sorted = storedBoard(context, widgetId)[0].clone();
        Arrays.sort(sorted);
        assertArrayEquals(new TagGameStaticData().GetAllViewValues(), sorted);
        assertTilesShowStoredBoard(context, widgetView, widgetId);
        TextView tile = widgetView.findViewById(R.id.elem0);
        assertEquals(Color.BLACK, tile.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()), tile.getTextSize(), 0.01f);
        // widget_style_2 is the background for the default style id 1.
        assertEquals(R.drawable.widget_style_2, shadowOf(tile.getBackground()).getCreatedFromResId());
        assertEquals(0, storedMoves(context, widgetId));
    }

    @Test
    public void clickBesideEmptyCellSwapsAndCountsMoveOtherClickChangesNothing() {
        int widgetId = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
        View widgetView = launcher.getViewFor(widgetId);
        int[] before = storedBoard(context, widgetId)[0];
        int empty = emptyPosition(context, widgetId);

        // (empty + 8) % 16 is two rows away in the same column, so it is never beside the empty
        // cell. For example, empty 3 gives 11. The click must change neither the board nor the
        // count.
        click(widgetView, TILES[(empty + 8) % 16]);
        assertArrayEquals(before, storedBoard(context, widgetId)[0]);
        assertEquals(0, storedMoves(context, widgetId));

        int beside = beside(empty);
        click(widgetView, TILES[beside]);
        int[] after = storedBoard(context, widgetId)[0];
        // The clicked tile's value moves into the old empty position, and 16 moves to where that
        // tile was.
        assertEquals(before[beside], after[empty]);
        assertEquals(16, after[beside]);
        assertEquals(1, storedMoves(context, widgetId));
        assertTilesShowStoredBoard(context, widgetView, widgetId);
    }

    @Test
    public void moveLeavesNoCursorOrDatabaseOpen() {
        int widgetId = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
        View widgetView = launcher.getViewFor(widgetId);
        int beside = beside(emptyPosition(context, widgetId));
        List<Throwable> leaks = new ArrayList<>();
        // Finalizes objects left from placing the widget before the reporter is swapped, so they
        // are not blamed on the click.
        collectGarbage();
        CloseGuard.Reporter reporter = CloseGuard.getReporter();
        CloseGuard.setReporter((message, allocationSite) -> {
            // Records a leak only if the object was allocated while the provider handled the
            // broadcast.
            if (Arrays.toString(allocationSite.getStackTrace()).contains("WidgetInfo.onReceive")) {
                leaks.add(allocationSite);
            }
        });
        click(widgetView, TILES[beside]);
        collectGarbage();
        // Restores the previous reporter before asserting, so a failure here does not leave the
        // filter installed.
        CloseGuard.setReporter(reporter);
        assertEquals(Collections.emptyList(), leaks);
    }

    /** Finalizes what is unreachable, so CloseGuard reports each cursor or database left open. */
    static void collectGarbage() {
        // System.gc only asks the JVM for a collection, so collection and finalization are
        // repeated to make sure any leaked cursors or databases are finalized and reported.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
    }

    @Test
    public void winningMoveShowsOverlayStoresHighscoreAndOverlayClickStartsNewGame() {
        int widgetId = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
        int[] dbIds = storedBoard(context, widgetId)[1];
        DataBaseHelper db = new DataBaseHelper(context, widgetId);
        for (int position = 0; position < 16; position++) {
            // Rewrites the board through its row ids as 1 to 14, then 16, then 15. The empty cell
            // is at position 14, and moving the tile at 15 left sorts the board in a single move.
            db.UpdateWidgetViewValue(dbIds[position], position == 14 ? 16 : position == 15 ? 15 : position + 1);
        }
        db.close();
        Widget widget = new Widget(context, widgetId);
        // Sends the widget's render intent so the tiles are redrawn from the rewritten board
        // before the click.
        context.sendBroadcast(widget.GetWidgetRenderIntent());
        widget.Close();
        ShadowLooper.idleMainLooper();
        View widgetView = launcher.getViewFor(widgetId);

        click(widgetView, R.id.elem15);

        TextView overlay = widgetView.findViewById(R.id.hover_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        for (int viewId : TILES) {
            // Once the game is won, every tile is hidden and only the overlay shows.
            assertEquals(View.INVISIBLE, widgetView.findViewById(viewId).getVisibility());
        }
        String text = overlay.getText().toString();
        // The overlay shows the win line, then the moves label, then the count 1, then the
        // start-date label, each on its own line; the dates themselves vary, so only their labels
        // are checked.
        assertTrue(text, text.startsWith(context.getString(R.string.end_game_message_you_won)
                + "\n" + context.getString(R.string.end_game_message_moves) + "\n1\n"
                + context.getString(R.string.end_game_message_start_date)));
        assertTrue(text, text.contains(context.getString(R.string.end_game_message_end_date)));
        db = new DataBaseHelper(context);
        Cursor highscores = db.GetAllHighscores();
        // The win writes exactly one highscore, holding the winning move count.
        assertEquals(1, highscores.getCount());
        highscores.moveToFirst();
        assertEquals(1, highscores.getInt(highscores.getColumnIndex("movescount")));
        highscores.close();
        db.close();

        // A click on the overlay starts a new game: the count resets to 0 and the tiles show the
        // new stored board, with the overlay hidden again.
        click(widgetView, R.id.hover_view);
        assertEquals(0, storedMoves(context, widgetId));
        assertTilesShowStoredBoard(context, widgetView, widgetId);
    }

    @Test
    public void removedWidgetIsNoLongerListed() {
        int removed = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
        int kept = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);

        // Sends the broadcast a launcher sends when a widget is removed, addressed to the provider
        // with the removed id.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, WidgetInfo.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));
        ShadowLooper.idleMainLooper();

        DataBaseHelper db = new DataBaseHelper(context);
        // Only the kept widget's id stays in the list.
        assertEquals(Collections.singletonList(kept), db.GetAllWidgetsIds());
        db.close();
    }
}
