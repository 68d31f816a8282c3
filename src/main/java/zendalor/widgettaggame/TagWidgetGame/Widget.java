/*
 * Wraps one widget's DataBaseHelper to start, finish and delete a game, count moves, read and
 * change display settings, and build the end-of-game text. Creating it opens the helper, which
 * creates any missing rows for the widget id. GetWidgetRenderIntent builds the broadcast that asks
 * for this widget to be redrawn. Close releases the helper.
 */
package zendalor.widgettaggame.TagWidgetGame;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import zendalor.widgettaggame.R;
import zendalor.widgettaggame.WidgetInfo;

public class Widget
{
    private int widgetId;
    private DataBaseHelper dbHelper;
    private Context context;

    public Widget(Context ctx,int widget_id)
    {
        dbHelper=new DataBaseHelper(ctx,widget_id);

        widgetId=widget_id;
        context=ctx;

    }


    public void Close()
    {
        dbHelper.close();
    }

    /**
     * Cell and customization rows are found through the widget row id, so they are deleted before
     * the widget row.
     */
    public void DeleteWidgetInDb()
    {
        dbHelper.DeleteWidgetViews();
        dbHelper.DeleteWidgetCustomization();
        dbHelper.DeleteWidget();

    }

    public void EndGame()
    {
        dbHelper.AddNewHighscore();
    }

    /**
     * The widget row stays, so its row id is unchanged. The cells are deleted, and the new
     * helper's constructor finds none and inserts a freshly shuffled board.
     */
    public void StartNewGame()
    {
        dbHelper.ClearWidgetViewsAndMovesCount();
        dbHelper.close();
        dbHelper=new DataBaseHelper(context,widgetId);
    }

    public void UpdateCustomisationValues(int textColor,int textSize,int styleId)
    {
        dbHelper.UpdateCustomisationValues(textColor,textSize,styleId);
    }

    public int GetTextColor()
    {
        return dbHelper.GetTextColor();
    }



    public int GetTextSize()
    {
        return dbHelper.GetTextSize();
    }

    public int GetWidgetStyle()
    {
        return dbHelper.GetWidgetStyle();
    }


    public void AddMove()
    {
        dbHelper.AddMove();
    }





    /**
     * Joins the won message, move count, start date and end date with newlines; the end date is
     * the time of this call.
     */
    public String GetEndGameText()
    {
        String text=context.getResources().getString( R.string.end_game_message_you_won );

        text+="\n"+context.getResources().getString( R.string.end_game_message_moves )+"\n"+dbHelper.GetWidgetMovesCount();
        text+="\n"+context.getResources().getString( R.string.end_game_message_start_date )+"\n"+dbHelper.GetWidgetStartDate();
        text+="\n"+context.getResources().getString( R.string.end_game_message_end_date )+"\n"+dbHelper.GetWidgetEndDate();

        return text;
    }


    /**
     * Targets WidgetInfo with the standard update action and only this widget's id in the ids
     * extra.
     */
    public Intent GetWidgetRenderIntent()
    {

        Intent intent = new Intent(context,WidgetInfo.class);
        intent.setAction( AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = {widgetId};

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        return intent;
    }
}
