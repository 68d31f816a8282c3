/*
 * The app's start in its host: Robolectric stands in for the phone and its launcher. It places one
 * widget through ShadowAppWidgetManager, as a launcher does, launches MainActivity and prints what
 * both show. The README's start command runs it; the test suite leaves it out.
 */
package zendalor.widgettaggame;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import zendalor.widgettaggame.TagWidgetGame.TagGameStaticData;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner provides the Android classes, resources and shadows that the printout
 * reads, so this runs on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));
        // Placing the widget runs the provider's update, so the tiles are already drawn when
        // getViewFor returns them.
        int widgetId = launcher.createWidget(WidgetInfo.class, R.layout.widget_info);
        View widgetView = launcher.getViewFor(widgetId);
        StringBuilder shown = new StringBuilder("Widget " + widgetId + " on the home screen (.. is the hidden empty cell):");
        int position = 0;
        // View ids come in position order, so every fourth tile starts a new line and the printout
        // forms the 4x4 grid.
        for (int viewId : new TagGameStaticData().GetViewsIds()) {
            TextView tile = widgetView.findViewById(viewId);
            shown.append(position++ % 4 == 0 ? "\n  " : " ")
                    .append(tile.getVisibility() == View.VISIBLE ? String.format("%2s", tile.getText()) : "..");
        }

        // setup() has created the options menu, so its items can be listed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown.append("\n\nMainActivity, action bar: ").append(main.getSupportActionBar().getTitle()).append(", options menu:");
        Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            shown.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
        shown.append("\n  ").append(((TextView) main.findViewById(R.id.main_activity_header)).getText());
        LinearLayout blocks = main.findViewById(R.id.mainlinearlayout);
        for (int i = 0; i < blocks.getChildCount(); i++) {
            // Each block is a widget label at child 0 followed by a row of buttons at child 1, the
            // same layout AppScreensTest walks.
            ViewGroup block = (ViewGroup) blocks.getChildAt(i);
            ViewGroup buttons = (ViewGroup) block.getChildAt(1);
            shown.append("\n  ").append(((TextView) block.getChildAt(0)).getText());
            for (int j = 0; j < buttons.getChildCount(); j++) {
                shown.append(" [").append(((TextView) buttons.getChildAt(j)).getText()).append("]");
            }
        }
        // Only prints, asserts nothing; the output is the whole result.
        System.out.println(shown);
    }
}
