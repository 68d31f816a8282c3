/*
 * Loads a widget's 16 cells from the database at construction into arrays indexed by position,
 * noting where the empty cell (value 16) is and its row id. It checks whether two positions are
 * adjacent and whether values are in solved order. It writes swaps straight to the database; the
 * arrays loaded at construction are not refreshed afterwards.
 */
package zendalor.widgettaggame.TagWidgetGame;

import android.content.Context;
import android.database.Cursor;

public class WidgetViewHelper
{
    private int[][] widgetViewData;
    private int emptyPos;
    private int emptyDbId;
    private Context context;

    private int widgetId;
    private DataBaseHelper dbHelper;

    public WidgetViewHelper(Context ctx_,int widgetId_)
    {
        context=ctx_;
        widgetId=widgetId_;
        dbHelper=new DataBaseHelper(context,widgetId_);

        Cursor c=dbHelper.GetWidgetViewsData();

        ParseWidgetCursorData(c);

        c.close();
    }

    /**
     * Each row id gets the other cell's value: id1 is set to val2 and id2 to val1.
     */
    public void SwitchWidgetViewValues(int id1,int val1,int id2,int val2)
    {
        dbHelper.UpdateWidgetViewValue(id1, val2);
        dbHelper.UpdateWidgetViewValue(id2, val1);
    }

    /**
     * Allowed only at grid distance 1, e.g. 5 and 6 give 1 + 0. Positions 3 and 4 give 3 + 1 = 4,
     * so moves that wrap around a row end are rejected.
     */
    public boolean IsSwitchAllowed(int position1,int position2)
    {
        int column1=position1%4;
        int row1=position1/4;
        int column2=position2%4;
        int row2=position2/4;

        int xDifference=Math.abs(column1-column2);
        int yDifference=Math.abs(row1-row2);

        return (xDifference+yDifference)==1;
    }

    /**
     * Solved when position i holds i + 1, which puts the empty cell last; values needs at least 16
     * entries.
     */
    public boolean AreValuesInOrder(int[] values)
    {
        for(int i=0;i<16;i++)
        {
            if(i+1!=values[i])
            {
                return false;
            }
        }
        return true;
    }


    public void close()
    {
        dbHelper.close();
    }

    public int[][] GetWidgetViewData(){
        return widgetViewData;
    }
    public int GetEmptyCellPosition(){
        return emptyPos;
    }

    public int GetEmptyViewDbId(){
        return emptyDbId;
    }

    // row 0 holds the cell values, row 1 their database ids, indexed by position
    private void ParseWidgetCursorData(Cursor c)
    {
        // A new array starts at 0, so a position with no row stays 0, and emptyPos stays 0 if no
        // cell holds 16.
        widgetViewData= new int[2][16];

        for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
            int pos=c.getInt( c.getColumnIndex("Position") );
            int val=c.getInt( c.getColumnIndex("Value") );
            int dbId=c.getInt( c.getColumnIndex("DbId") );

            widgetViewData[0][pos]=val;
            widgetViewData[1][pos]=dbId;

            if(val==16){
                emptyPos=pos;
                emptyDbId=dbId;
            }
        }
        c.close();
    }

}
