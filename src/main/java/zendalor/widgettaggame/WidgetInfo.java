/*
 * App-widget provider that draws and runs the sliding-tile puzzle on the home screen. updateWidget
 * reads a widget's colour, size, style and tile layout. When the tiles are in order it shows a
 * game-over overlay. Otherwise it fills each tile view with its number and a click broadcast
 * carrying the tile's position, value and database id and the empty cell's position and id.
 * onReceive handles these broadcasts: an allowed tile click is counted as a move, swapped in
 * storage and redrawn, and a click on the overlay starts a new game. Deleted widgets are removed
 * from the database.
 */
package zendalor.widgettaggame;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import zendalor.widgettaggame.TagWidgetGame.TagGameStaticData;
import zendalor.widgettaggame.TagWidgetGame.Widget;
import zendalor.widgettaggame.TagWidgetGame.WidgetViewHelper;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetInfo extends AppWidgetProvider {

    /**
     * Prefix of the tile-click action; each tile's broadcast adds "-" and its position, and
     * onReceive splits on "-" to recognise it.
     */
    static final String ACTION_CLICK = "zendaLor.tagGame.textViewClick.elem";
    static final String ACTION_NEW_GAME_CLICK = "zendaLor.tagGame.newGameClick";
    //Metoda odpowiadająca za aktualizację okienka wizualnego
    // argumenty widgetId oraz AppWidgetManager pali się dostarczone do
    // wywołań metod zastępowanych z tego obiektu
    static void updateWidget(Context ctx, AppWidgetManager appWidgetManager, int widgetID)
    {
        // Row 0 of widgetViewData holds the value shown at each board position and row 1 the
        // matching database ids; both are indexed by position.
        Widget widget = new Widget(ctx, widgetID);
        WidgetViewHelper widgetViewHelper = new WidgetViewHelper(ctx,widgetID);
        TagGameStaticData tagGameStaticData = new TagGameStaticData();

        int textColor = widget.GetTextColor();
        // The stored style id is turned into a background resource by TagGameStaticData, then
        // applied with setBackgroundResource.
        int style = tagGameStaticData.GetWidgetStyleByStyleId(widget.GetWidgetStyle());
        int textSize = widget.GetTextSize();
        int[][] widgetViewData = widgetViewHelper.GetWidgetViewData();
        int emptyViewPosition = widgetViewHelper.GetEmptyCellPosition();
        int emptyViewDbId = widgetViewHelper.GetEmptyViewDbId();

        //tworzenie widoku RemoteViews który zostanie zainicjowany dla
        // obiektu widgetu na ekranie glownym
        RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget_info);

        //w przypadku wygranej
        //działanie po wygranej
        int[] elementIds = tagGameStaticData.GetViewsIds();
        // When AreValuesInOrder accepts the values in board order, the game is ended and the tiles
        // are replaced by the overlay, whose click starts a new game. Otherwise the overlay is
        // hidden and every tile is drawn.
        if (widgetViewHelper.AreValuesInOrder(widgetViewData[0]))
        {
            //zakończenie gry
            widget.EndGame();
            //przypisanie do hovera
            widgetView.setOnClickPendingIntent(R.id.hover_view, CreateNewGamePendingIntent(ctx, widgetID));
            ConfigureWidgetRemoteViewAsGameOver(widgetView, elementIds);
            widgetView.setTextColor(R.id.hover_view, textColor);
            widgetView.setInt(R.id.hover_view, "setBackgroundResource",style);
            widgetView.setTextViewText(R.id.hover_view, widget.GetEndGameText());
        }else
        {
            //// Ustaw kliknięcie do komunikatu PendingIntent aby usłać z broadcast, gdy przycisk został naciśnięty
            widgetView.setViewVisibility(R.id.hover_view,View.INVISIBLE);//Ustawianie widoczności hovera jako niewidoczny
            // i is both the board position and the column index into widgetViewData, so elementIds
            // must list the tile views in board order.
            int i=0;

            //wypelnianie wszystkich widokow
            for (int viewId: elementIds)
            {

                Intent countIntent = new Intent(ctx,WidgetInfo.class);
                // Every tile shares the request code widgetID, and intents that differ only in
                // extras would match the same PendingIntent. A distinct action per position keeps
                // each tile's intent separate.
                countIntent.setAction(ACTION_CLICK+"-"+i);
                countIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                countIntent.putExtra("ThisViewPosition", i);
                // The extras are a snapshot of the board at draw time; after every accepted move
                // the widget is redrawn, so the next click carries current values.
                countIntent.putExtra("ThisViewValue", widgetViewData[0][i]);
                countIntent.putExtra("ThisViewDbId", widgetViewData[1][i]);
                countIntent.putExtra("EmptyViewPosition", emptyViewPosition);
                countIntent.putExtra("EmptyViewDbId", emptyViewDbId);

                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same action and
                // request code, so extras from the previous draw are not reused.
                PendingIntent pIntent = PendingIntent.getBroadcast(ctx, widgetID,
                        countIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                widgetView.setOnClickPendingIntent(viewId, pIntent);

                widgetView.setTextColor(viewId,textColor);
                widgetView.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, textSize);
                widgetView.setInt(viewId, "setBackgroundResource",style);

                // Only the tile at the empty position is hidden; it still gets a click intent, but
                // an invisible view does not receive taps.
                if (i == emptyViewPosition)
                {
                    widgetView.setViewVisibility(viewId,View.INVISIBLE);
                }else
                {
                    widgetView.setViewVisibility(viewId,View.VISIBLE);
                }

                widgetView.setTextViewText(viewId, "" + widgetViewData[0][i]);

                i++;
            }
        }

        // Both helpers are closed before the views are pushed, since updateAppWidget only needs
        // the built RemoteViews.
        widget.Close();
        widgetViewHelper.close();
        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }

    /**
     * Hides every tile view and shows the overlay in their place.
     */
    private static void ConfigureWidgetRemoteViewAsGameOver(RemoteViews widgetView, int[] elementIds)
    {
        for (int viewId: elementIds) {
            widgetView.setViewVisibility(viewId, View.INVISIBLE);
        }
        widgetView.setViewVisibility(R.id.hover_view, View.VISIBLE);
    }

    /**
     * Uses widgetId as request code like the tile intents; its different action keeps it apart
     * from them.
     */
    private static PendingIntent CreateNewGamePendingIntent(Context ctx,int widgetId)
    {
        Intent newGameIntent = new Intent(ctx, WidgetInfo.class);
        newGameIntent.setAction(ACTION_NEW_GAME_CLICK);
        newGameIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return PendingIntent.getBroadcast(ctx,widgetId,
                newGameIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for ( int i : appWidgetIds)
        {
            updateWidget(context, appWidgetManager, i);
        }

    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
        // Removes each deleted widget's stored data, so MainActivity stops listing it.
        for (int widgetId: appWidgetIds)
        {
            Widget widget = new Widget(context, widgetId);
            widget.DeleteWidgetInDb();
            widget.Close();
        }
    }


    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        // Limit 0 drops trailing empty parts, so "…elem-3" splits into the prefix and "3"; a
        // length of 2 marks a tile click, and the prefix itself holds no "-".
        String[] nameArray = intent.getAction().split("-",0);

        if (nameArray[0].equalsIgnoreCase(ACTION_CLICK) && nameArray.length == 2 )
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                //pobranie ID widgetID
                int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                // INVALID_APPWIDGET_ID is the fallback when the extra is missing and means no
                // widget, so nothing happens.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                {
                    Widget widget = new Widget(context,widgetId);
                    WidgetViewHelper widgetViewHelper = new WidgetViewHelper(context,widgetId);
                    //przypisanie
                    int thisViewPosition = extras.getInt("ThisViewPosition");
                    int thisViewValue = extras.getInt("ThisViewValue");
                    int thisViewDbId = extras.getInt("ThisViewDbId");
                    int emptyViewPosition = extras.getInt("EmptyViewPosition");
                    int emptyViewDbId = extras.getInt("EmptyViewDbId");

                    // The move is applied only when IsSwitchAllowed accepts the clicked position
                    // against the empty one; otherwise nothing is stored or redrawn.
                    if (widgetViewHelper.IsSwitchAllowed(thisViewPosition, emptyViewPosition))
                    {
                        // The move count is stored and the Widget closed before the swap;
                        // updateWidget then opens its own Widget and helper to redraw.
                        widget.AddMove();
                        widget.Close();
                        // The swap uses the database ids carried in the intent extras, so it
                        // depends on those extras matching the board as last drawn.
                        widgetViewHelper.SwitchWidgetViewValues(emptyViewDbId, 16, thisViewDbId, thisViewValue);
                        widgetViewHelper.close();
                        // update Widgetu
                        updateWidget(context, AppWidgetManager.getInstance(context),widgetId);
                    }else
                    {
                        widget.Close();
                        widgetViewHelper.close();
                    }
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase(ACTION_NEW_GAME_CLICK)) {

            // Dostać id widget
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // A click on the game-over overlay resets the game through StartNewGame and
                    // then redraws the widget with the new board.
                    Widget widget = new Widget(context, widgetId);
                    widget.StartNewGame();
                    widget.Close();
                    updateWidget(context, AppWidgetManager.getInstance(context), widgetId);
                }
            }
        }
    }
}
