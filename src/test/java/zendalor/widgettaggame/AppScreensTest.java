/*
 * Tests MainActivity, CustomizationActivity, HighscoresActivity and InformationActivity under
 * Robolectric, with widgets placed through ShadowAppWidgetManager in the way a launcher places
 * them. The helpers place widgets, start the home screen, find a block's buttons, and then start
 * whichever activity home asked for from the intent home recorded. Customization is written
 * straight through Widget, and highscores straight into the database, so that each screen's
 * loading can be checked on its own. Reads of the stored board and of the move count come from
 * WidgetInfoTest's static helpers. In each test, widgets are placed before the home screen is
 * started, so the home screen that is checked was built after they were placed.
 */
package zendalor.widgettaggame;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zendalor.widgettaggame.TagWidgetGame.DataBaseHelper;
import zendalor.widgettaggame.TagWidgetGame.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 7: the app's screens as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Robolectric gives each test a fresh application, so widgets, settings and records stored by
     * one test do not reach the next.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stands in for the launcher: createWidget places a widget, and getViewFor returns the views
     * the provider last drew for it.
     */
    final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * Builds a WidgetInfo provider and runs its update with the widget layout, so the board is
     * stored and drawn before the new widget id is returned.
     */
    int placeWidget() {
        return launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
    }

    MainActivity startHome() {
        // setup() takes the activity through create, start and resume, so its layout, blocks and
        // options menu exist before the test reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The Mix (0) or Customize (1) button of the home screen's block number block (from 0). */
    static View blockButton(MainActivity home, int block, int button) {
        // Each block under mainlinearlayout holds its label at child 0 and its row of buttons at
        // child 1. For example, blockButton(home, 0, 1) is the first listed widget's Customize
        // button.
        ViewGroup blockLayout = (ViewGroup) ((LinearLayout) home.findViewById(R.id.mainlinearlayout)).getChildAt(block);
        return ((ViewGroup) blockLayout.getChildAt(1)).getChildAt(button);
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Starts the screen that home asked for, as Android does, once it is seen to be that screen. */
    static <T extends Activity> T startedFrom(MainActivity home, Class<T> screen) {
        // Takes the intent that home recorded for starting an activity. If home started nothing,
        // the intent is null and the test fails on it.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds the screen from that same intent, so extras such as widgetId reach it just as
        // they would on a device.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    CustomizationActivity openCustomization(int widgetId) {
        MainActivity home = startHome();
        // Clicks the first block's Customize button, so callers expect the widget they pass to be
        // the first one listed.
        blockButton(home, 0, 1).performClick();
        CustomizationActivity screen = startedFrom(home, CustomizationActivity.class);
        // Falls back to 0 when the extra is missing, so this check also fails if home left out the
        // widget id.
        assertEquals(widgetId, screen.getIntent().getIntExtra("widgetId", 0));
        return screen;
    }

    /**
     * Writes settings straight into the stored widget, without using the customization screen, so
     * that a test can check what that screen loads.
     */
    static void storeCustomization(Context context, int widgetId, int textColor, int textSize, int styleId) {
        Widget widget = new Widget(context, widgetId);
        widget.UpdateCustomisationValues(textColor, textSize, styleId);
        widget.Close();
    }

    <T extends Activity> T openFromMenu(int itemId, Class<T> screen) {
        MainActivity home = startHome();
        shadowOf(home).clickMenuItem(itemId);
        return startedFrom(home, screen);
    }

    @Test
    public void homeListsEachPlacedWidgetAsNumberedBlock() {
        MainActivity empty = startHome();
        assertEquals(context.getString(R.string.main_activity_no_widget_message), text(empty, R.id.main_activity_header));
        assertEquals(0, ((LinearLayout) empty.findViewById(R.id.mainlinearlayout)).getChildCount());

        // A new home is started after the widgets are placed, because only that home is checked
        // for the two blocks.
        placeWidget();
        placeWidget();
        MainActivity home = startHome();
        assertEquals(context.getString(R.string.main_activity_main_header), text(home, R.id.main_activity_header));
        LinearLayout blocks = home.findViewById(R.id.mainlinearlayout);
        assertEquals(2, blocks.getChildCount());
        for (int block = 0; block < 2; block++) {
            TextView label = (TextView) ((ViewGroup) blocks.getChildAt(block)).getChildAt(0);
            // Labels number the blocks from 1: block 0 reads as the widget name followed by " 1".
            assertEquals(context.getString(R.string.main_activity_widget_name) + " " + (block + 1), label.getText().toString());
            assertEquals(context.getString(R.string.main_activity_mix_button_name), ((TextView) blockButton(home, block, 0)).getText().toString());
            assertEquals(context.getString(R.string.main_activity_customize_button_name), ((TextView) blockButton(home, block, 1)).getText().toString());
        }
    }

    @Test
    public void mixStartsNewGameAndRedrawsTheWidget() {
        int widgetId = placeWidget();
        View widgetView = launcher.getViewFor(widgetId);
        int empty = WidgetInfoTest.emptyPosition(context, widgetId);
        // Makes one legal move first, a tile in the empty cell's row, so that a count back at 0
        // afterwards shows that Mix reset the game.
        WidgetInfoTest.click(widgetView, WidgetInfoTest.TILES[WidgetInfoTest.beside(empty)]);
        assertEquals(1, WidgetInfoTest.storedMoves(context, widgetId));

        blockButton(startHome(), 0, 0).performClick();
        // Runs the work that the Mix click queued on the main thread, which redraws the widget,
        // before anything is read.
        ShadowLooper.idleMainLooper();

        assertEquals(0, WidgetInfoTest.storedMoves(context, widgetId));
        WidgetInfoTest.assertTilesShowStoredBoard(context, widgetView, widgetId);
        assertEquals(context.getString(R.string.toast_main_widget_views_mix_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customizeLoadsStoredSettingsAndSwatchFollowsBars() {
        int widgetId = placeWidget();
        // Text size 14 and style id 3 are stored here. The checks below show how the screen maps
        // each of them onto its controls.
        storeCustomization(context, widgetId, Color.rgb(10, 20, 30), 14, 3);

        CustomizationActivity screen = openCustomization(widgetId);

        assertEquals(10, ((SeekBar) screen.findViewById(R.id.param1SeekBarRed)).getProgress());
        assertEquals(20, ((SeekBar) screen.findViewById(R.id.param1SeekBarGreen)).getProgress());
        assertEquals(30, ((SeekBar) screen.findViewById(R.id.param1SeekBarBlue)).getProgress());
        // The size bar shows the stored size minus 8: 14 − 8 = 6. The save test checks the reverse
        // mapping, where 12 + 8 = 20.
        assertEquals(6, ((SeekBar) screen.findViewById(R.id.textSizeSeekBar)).getProgress());
        // Style ids count from 0 and the radio buttons from 1, so style 3 checks
        // style4RadioButton.
        assertEquals(R.id.style4RadioButton, ((RadioGroup) screen.findViewById(R.id.styleRadioButtonGroup)).getCheckedRadioButtonId());
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) screen.findViewById(R.id.param1ColorView).getBackground()).getColor());
        ((SeekBar) screen.findViewById(R.id.param1SeekBarRed)).setProgress(200);
        // Moving only the red bar repaints the swatch at once, from rgb(10, 20, 30) to rgb(200,
        // 20, 30).
        assertEquals(Color.rgb(200, 20, 30), ((ColorDrawable) screen.findViewById(R.id.param1ColorView).getBackground()).getColor());
    }

    @Test
    public void saveStoresSettingsAndRedrawsTheWidget() {
        int widgetId = placeWidget();
        CustomizationActivity screen = openCustomization(widgetId);
        ((SeekBar) screen.findViewById(R.id.param1SeekBarRed)).setProgress(200);
        ((SeekBar) screen.findViewById(R.id.textSizeSeekBar)).setProgress(12);
        ((RadioGroup) screen.findViewById(R.id.styleRadioButtonGroup)).check(R.id.style5RadioButton);

        screen.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();

        Widget widget = new Widget(context, widgetId);
        // The widget started with the default black text, so its green and blue stay 0 and only
        // the red bar's 200 changes the colour.
        assertEquals(Color.rgb(200, 0, 0), widget.GetTextColor());
        assertEquals(20, widget.GetTextSize());
        assertEquals(4, widget.GetWidgetStyle());
        widget.Close();
        TextView tile = launcher.getViewFor(widgetId).findViewById(R.id.elem0);
        assertEquals(Color.rgb(200, 0, 0), tile.getCurrentTextColor());
        // The stored size is in sp. Converting it to pixels with the test display's metrics gives
        // the TextView's pixel size; the 0.01 margin allows for rounding of the float.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()), tile.getTextSize(), 0.01f);
        // style5RadioButton was saved as style id 4, and the tile is drawn on widget_style_5.
        assertEquals(R.drawable.widget_style_5, shadowOf(tile.getBackground()).getCreatedFromResId());
        assertEquals(context.getString(R.string.toast_customization_params_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backStoresNothing() {
        int widgetId = placeWidget();
        CustomizationActivity screen = openCustomization(widgetId);
        ((SeekBar) screen.findViewById(R.id.param1SeekBarRed)).setProgress(200);
        ((RadioGroup) screen.findViewById(R.id.styleRadioButtonGroup)).check(R.id.style5RadioButton);

        screen.findViewById(R.id.goBackButton).performClick();

        Widget widget = new Widget(context, widgetId);
        // Black text and style id 1 are the values a newly placed widget gets, so neither the red
        // bar change nor the style change was stored.
        assertEquals(Color.BLACK, widget.GetTextColor());
        assertEquals(1, widget.GetWidgetStyle());
        widget.Close();
        assertEquals(context.getString(R.string.toast_customization_go_back), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveKeepsEachStyleAndSizeUnchanged() {
        int widgetId = placeWidget();
        for (int styleId = 0; styleId < 5; styleId++) {
            // Sizes 8, 11, 14, 17 and 20 go with style ids 0 to 4. Saving with no edits must write
            // back exactly what the screen loaded, for every style button.
            storeCustomization(context, widgetId, Color.rgb(1, 2, 3), 8 + 3 * styleId, styleId);
            openCustomization(widgetId).findViewById(R.id.saveButton).performClick();

            Widget widget = new Widget(context, widgetId);
            assertEquals(Color.rgb(1, 2, 3), widget.GetTextColor());
            assertEquals(8 + 3 * styleId, widget.GetTextSize());
            assertEquals(styleId, widget.GetWidgetStyle());
            widget.Close();
        }
    }

    @Test
    public void highscoresListRecordsFewestMovesFirstWithTimeAndDate() {
        DataBaseHelper db = new DataBaseHelper(context);
        // Records go straight into the highscores table, with the fewer-moves record inserted
        // second, so the check below shows that the screen sorts by move count rather than by
        // insertion order.
        String[][] records = {{"9", "01.02.2024 10:00:00", "01.02.2024 10:30:00"},
                {"4", "05.03.2024 14:05:04", "05.03.2024 14:07:09"}};
        for (String[] record : records) {
            ContentValues values = new ContentValues();
            values.put("movescount", Integer.parseInt(record[0]));
            values.put("startdate", record[1]);
            values.put("enddate", record[2]);
            db.getWritableDatabase().insert("highscores", null, values);
        }
        db.close();

        HighscoresActivity screen = openFromMenu(R.id.main_menu_highscores_item, HighscoresActivity.class);

        assertEquals(context.getString(R.string.highscore_activity_header), text(screen, R.id.highscore_table_header));
        TableLayout table = screen.findViewById(R.id.higscore_table_layout);
        // One header row plus one row for each of the two records.
        assertEquals(3, table.getChildCount());
        // Columns are rank from 1, moves, elapsed time as minutes:seconds without zero padding,
        // and the record's date. For example, 14:05:04 to 14:07:09 is 2 min 5 s, which shows as
        // "2:5", and a 30-minute game shows as "30:0".
        String[][] expected = {{"1", "4", "2:5", "05.03.2024"}, {"2", "9", "30:0", "01.02.2024"}};
        for (int row = 0; row < 2; row++) {
            TableRow tableRow = (TableRow) table.getChildAt(row + 1);
            for (int cell = 0; cell < 4; cell++) {
                assertEquals(expected[row][cell], ((TextView) tableRow.getChildAt(cell)).getText().toString());
            }
        }
    }

    @Test
    public void highscoresWithNoRecordShowOnlyTheHeader() {
        // Started directly, without home, because this check needs only an empty database.
        HighscoresActivity screen = Robolectric.buildActivity(HighscoresActivity.class).setup().get();
        assertEquals(context.getString(R.string.highscore_activity_no_record), text(screen, R.id.highscore_table_header));
        // With no record, the table gets no rows at all, not even its header row.
        assertEquals(0, ((TableLayout) screen.findViewById(R.id.higscore_table_layout)).getChildCount());
    }

    @Test
    public void informationMenuShowsTheInformationText() {
        InformationActivity screen = openFromMenu(R.id.main_menu_info_item, InformationActivity.class);
        // android.R.id.content is the frame that setContentView fills; its child 0 is the root of
        // the information layout, a single TextView.
        TextView information = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.information_text), information.getText().toString());
    }

    @Test
    public void exitMenuFinishesHome() {
        MainActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.main_menu_exit_item);
        assertTrue(home.isFinishing());
    }
}
