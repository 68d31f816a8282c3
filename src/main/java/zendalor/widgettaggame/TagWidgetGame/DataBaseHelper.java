/*
 * Stores each tag-game widget's state in one SQLite database: a widget row (move count, start
 * date, external widget id), 16 cell rows in widgetviews, one customization row, and highscores
 * shared by all widgets. The two-argument constructor finds or creates the widget row for a widget
 * id and keeps its primary key in _widgetDbId. It then creates the cell and customization rows if
 * they are missing. Every per-widget read, update and delete is keyed by that row id. The
 * one-argument constructor sets neither id, so only GetAllHighscores and GetAllWidgetsIds give
 * results that don't depend on one.
 */
package zendalor.widgettaggame.TagWidgetGame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataBaseHelper extends SQLiteOpenHelper
{
    /**
     * External widget id passed in by the caller; it is copied into the widget and highscores
     * rows.
     */
    private int _widgetId;
    /**
     * Primary key of this widget's row in widget; the fk_widget column of widgetviews and
     * customization holds this value.
     */
    private long _widgetDbId;

    public DataBaseHelper(Context context_)
    {
        super( context_, "tagGameDataBase", null, 1 );
    }

    public DataBaseHelper(Context context_,int widget_id)
    {
        super( context_, "tagGameDataBase", null, 1 );

        // An id of 0 is rejected: the constructor returns before any lookup or insert, so both ids
        // stay 0.
        if(widget_id==0)
        {
            Log.e("DataBaseHelper","ERROR widgetId is 0");
            return;
        }

        _widgetId=widget_id;

        String sqlQuery="select * from widget where widgetid = "+_widgetId;

        Cursor c=this.getReadableDatabase().rawQuery(sqlQuery, null);

        int rowsCount=c.getCount();

        if(rowsCount==0)
        {
            CreateWidget();
        }
        else
        {
            c.moveToFirst();
            // Only the first matching row is used if several rows share the same widgetid.
            _widgetDbId=c.getInt(c.getColumnIndex("id"));
        }
        c.close();

        // Both init steps key their rows by _widgetDbId, so they must run after it is set by the
        // lookup or by CreateWidget.
        InitWidgetViewsInDb();

        InitCustomizationInDb();
    }


    /**
     * Runs only when the database file is first created, so all four tables appear together at
     * version 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table widget ("
                +"id integer primary key autoincrement,"
                +"movescount int,"
                +"startdate text,"
                +"widgetid int"
                +");");

        db.execSQL("create table widgetviews ("
                +"id integer primary key autoincrement,"
                +"fk_widget int,"
                +"position int,"
                +"value int"
                +");");

        db.execSQL("create table highscores ("
                +"id integer primary key autoincrement,"
                +"movescount int,"
                +"startdate text,"
                +"enddate text,"
                +"widgetid int"
                +");");

        db.execSQL("create table customization ("
                +"id integer primary key autoincrement,"
                +"fk_widget  int,"
                +"styleid int,"
                +"textcolor int,"
                +"textsize int"
                +");");
    }

    /**
     * Only logs; no table is changed here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.d("DataBaseHelper","upgrading db");
    }



    /**
     * Needs _widgetId to be set first. The start date is the current time in the shared pattern,
     * and the new row id from insert becomes _widgetDbId.
     */
    public void CreateWidget()
    {
        Date d=new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(new TagGameStaticData().GetDateTimeFormatString());
        String s = sdf.format(d);

        ContentValues newValue = new ContentValues();
        newValue.put("movescount", 0);
        newValue.put("startdate", s);
        newValue.put("widgetid", _widgetId);

        this._widgetDbId = this.getReadableDatabase().insert("widget", null, newValue);
    }

    /**
     * Removes only the widget row; its cell and customization rows need their own delete calls
     * (Widget.DeleteWidgetInDb makes all three).
     */
    public void DeleteWidget()
    {
        this.getReadableDatabase().delete("widget", "id = " + _widgetDbId, null);
    }

    /**
     * Reads the first row of GetWidgetCursor, so it assumes the widget row exists.
     */
    public int GetWidgetMovesCount()
    {
        Cursor c = GetWidgetCursor();
        c.moveToFirst();
        int movesCount = c.getInt(c.getColumnIndex("movescount"));
        c.close();
        return movesCount;
    }

    public String GetWidgetStartDate()
    {
        Cursor c = GetWidgetCursor();
        c.moveToFirst();
        String startDate = c.getString(c.getColumnIndex("startdate"));
        c.close();
        return startDate;
    }

    /**
     * The returned value is the current time formatted with the shared pattern, not a stored
     * column.
     */
    public String GetWidgetEndDate()
    {
        Cursor c = GetWidgetCursor();
        c.moveToFirst();
        c.close();

        Date d=new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(new TagGameStaticData().GetDateTimeFormatString());
        return sdf.format(d);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor GetWidgetCursor()
    {
        return this.getReadableDatabase().rawQuery("select * from widget where id = ?", new String[]{""+this._widgetDbId});
    }



    public void DeleteWidgetViews()
    {
        this.getReadableDatabase().delete("widgetviews", "fk_widget = " + this._widgetDbId, null);
    }

    /**
     * The Position, Value and DbId aliases are the column names that WidgetViewHelper reads. Rows
     * come sorted by position, and the caller closes the cursor.
     */
    public Cursor GetWidgetViewsData()
    {
        String sqlQuery="select wv.position as Position, wv.value as Value,wv.id as DbId from widgetviews as wv where wv.fk_widget  = ?"
                +"order by wv.position";

        return this.getReadableDatabase().rawQuery(sqlQuery, new String[]{"" + this._widgetDbId});
    }

    /**
     * Resets the start date to now and moves to 0, then deletes all cells. No new cells are
     * inserted here; only InitWidgetViewsInDb does that, in the constructor.
     */
    public void ClearWidgetViewsAndMovesCount()
    {
        ContentValues updValues = new ContentValues();

        Date d=new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(new TagGameStaticData().GetDateTimeFormatString());
        String s = sdf.format(d);

        updValues.put("startdate", s);
        updValues.put("movescount", 0);
        this.getReadableDatabase().update("widget",updValues,"id=?", new String[]{"" + this._widgetDbId});
        this.getReadableDatabase().delete("widgetviews", "fk_widget = " + this._widgetDbId, null);
    }




    public void DeleteWidgetCustomization()
    {
        this.getReadableDatabase().delete("customization", "fk_widget = " + this._widgetDbId, null);
    }

    /**
     * This getter and the two below each read the first customization row for this widget, the one
     * InitCustomizationInDb creates.
     */
    public int GetTextColor()
    {
        String sqlQuery="select textcolor from customization where fk_widget = ?";

        Cursor c=this.getReadableDatabase().rawQuery(sqlQuery, new String[]{""+this._widgetDbId});

        c.moveToFirst();

        int textColor = c.getInt( c.getColumnIndex("textcolor") );
        c.close();
        return textColor;
    }
    public int GetTextSize()
    {
        String sqlQuery="select textsize from customization where fk_widget = ?";

        Cursor c=this.getReadableDatabase().rawQuery(sqlQuery, new String[]{""+this._widgetDbId});

        c.moveToFirst();

        int textSize = c.getInt( c.getColumnIndex("textsize") );
        c.close();
        return textSize;
    }
    public int GetWidgetStyle()
    {
        String sqlQuery="select styleid from customization where fk_widget = ?";

        Cursor c=this.getReadableDatabase().rawQuery(sqlQuery, new String[]{""+this._widgetDbId});

        c.moveToFirst();

        int styleId = c.getInt( c.getColumnIndex("styleid") );
        c.close();
        return styleId;
    }



    /**
     * Inserts defaults only when the widget has no customization row: black text, size 15, styleid
     * 1 (widget_style_2 in GetWidgetStyleByStyleId).
     */
    private void InitCustomizationInDb()
    {

        Cursor c=this.getReadableDatabase().rawQuery("select * from customization where fk_widget = ?", new String[]{""+this._widgetDbId});

        if(c.getCount()==0)
        {
            ContentValues newValue = new ContentValues();

            newValue.put("fk_widget", _widgetDbId);

            newValue.put("textcolor", Color.BLACK);
            newValue.put("textsize",15);
            newValue.put("styleid", 1);

            this.getReadableDatabase().insert("customization", null, newValue);
        }
        c.close();
    }

    /**
     * Overwrites all three settings on every customization row of this widget.
     */
    public void UpdateCustomisationValues(int textColor,int textSize,int styleId)
    {
        ContentValues updValues = new ContentValues();

        updValues.put("textcolor", textColor);
        updValues.put("textsize", textSize);
        updValues.put("styleid", styleId);

        this.getReadableDatabase().update("customization",updValues,"fk_widget="+this._widgetDbId, null);
    }



    /**
     * With no cells it inserts 16 rows, positions 0 to 15, holding a shuffled board. Any count
     * other than 0 or 16 is only logged, and the rows are left as they are.
     */
    private void InitWidgetViewsInDb()
    {
        Cursor widgetViewsCursor = this.getReadableDatabase().rawQuery("select * from widgetviews where fk_widget = ?", new String[]{""+this._widgetDbId});
        int widgetViewsCount=widgetViewsCursor.getCount();
        widgetViewsCursor.close();

        ContentValues newValue = new ContentValues();

        if(widgetViewsCount==0)
        {
            TagGameMixer tagGameMixer=new TagGameMixer();
            int[] values=tagGameMixer.GetMixedTagGameValues();

            for(int i=0;i<16;i++)
            {
                // The same ContentValues is reused, so it is cleared before each row is filled.
                newValue.clear();
                newValue.put("fk_widget", _widgetDbId);
                newValue.put("position", i);
                newValue.put("value", values[i]);
                this.getReadableDatabase().insert("widgetviews", null, newValue);
            }
        }
        else
        {
            if(widgetViewsCount!=16)
            {
                Log.e("ERROR IN DB HELPER","error. wrong widgetviews count");
            }
        }
    }

    /**
     * Increments by reading the current count and then writing count + 1 in a second statement,
     * e.g. 7 becomes 8.
     */
    public void AddMove()
    {
        ContentValues updValues = new ContentValues();
        updValues.put("movescount",GetWidgetMovesCount()+1);
        this.getReadableDatabase().update("widget",updValues,"id = ?", new String[]{""+this._widgetDbId});
    }

    /**
     * id is the cell's widgetviews row id (DbId), not its board position.
     */
    public void UpdateWidgetViewValue(int id,int value)
    {
        ContentValues updValues = new ContentValues();
        updValues.put("value",value);
        this.getReadableDatabase().update("widgetviews",updValues,"id = ?", new String[]{""+id});
    }


    /**
     * Highscores of all widgets, fewest moves first.
     */
    public Cursor GetAllHighscores()
    {
        return this.getReadableDatabase().rawQuery("select * from highscores order by movescount", null);
    }

    /**
     * Copies this widget's current move count and start date, adds the current time as end date,
     * and stores the external _widgetId.
     */
    public void AddNewHighscore()
    {
        Cursor widgetCursor=GetWidgetCursor();

        ContentValues newValue = new ContentValues();

        widgetCursor.moveToFirst();

        newValue.put("widgetid", _widgetId);
        newValue.put("movescount",widgetCursor.getInt(widgetCursor.getColumnIndex("movescount")));
        newValue.put("startdate",widgetCursor.getString(widgetCursor.getColumnIndex("startdate")));
        widgetCursor.close();

        SimpleDateFormat sdf = new SimpleDateFormat(new TagGameStaticData().GetDateTimeFormatString());
        Date d=new Date();
        String s = sdf.format(d);

        newValue.put("enddate", s);

        this.getReadableDatabase().insert("highscores", null, newValue);
    }

    /**
     * Returns the external widgetid of every widget row, not the row ids. An empty table gives an
     * empty list, since the loop ends at once.
     */
    public ArrayList<Integer> GetAllWidgetsIds()
    {
        String sqlQuery="select *  from widget";
        Cursor c=this.getReadableDatabase().rawQuery(sqlQuery, null);

        ArrayList<Integer> arr=new ArrayList<Integer>();

        for(c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            int widgetId=c.getInt( c.getColumnIndex("widgetid") );
            arr.add(widgetId);
        }
        c.close();
        return arr;
    }

}
