/*
 * Holds fixed game data: the style drawable for each style id, the date pattern, the view ids of
 * the 16 cells, the edge-sharing neighbours of each cell on the 4x4 board, and the solved value
 * order. The methods keep no state, and each array method builds a new array on every call.
 */
package zendalor.widgettaggame.TagWidgetGame;

import zendalor.widgettaggame.R;

public class TagGameStaticData
{
    public TagGameStaticData()
    {

    }

    /**
     * Style ids 0 to 4 map to widget_style_1 through widget_style_5; any other id falls back to
     * widget_style_1.
     */
    public int GetWidgetStyleByStyleId(int styleID)
    {
        int drawableId=R.drawable.widget_style_1;
        switch (styleID)
        {
            case 0:
                drawableId=R.drawable.widget_style_1;
                break;
            case 1:
                drawableId=R.drawable.widget_style_2;
                break;
            case 2:
                drawableId=R.drawable.widget_style_3;
                break;
            case 3:
                drawableId=R.drawable.widget_style_4;
                break;
            case 4:
                drawableId=R.drawable.widget_style_5;
                break;
        }
        return drawableId;
    }

    public String GetDateTimeFormatString()
    {
        // Day.month.year with 24-hour time; start and end dates are stored as text in this form.
        return "dd.MM.yyyy HH:mm:ss";
    }


    /**
     * Entry i is the view of board position i, counted row by row.
     */
    public int[] GetViewsIds()
    {
        return new int[]{R.id.elem0,R.id.elem1,R.id.elem2,R.id.elem3,
                R.id.elem4, R.id.elem5, R.id.elem6, R.id.elem7,
                R.id.elem8, R.id.elem9, R.id.elem10, R.id.elem11,
                R.id.elem12, R.id.elem13, R.id.elem14, R.id.elem15};
    }


    /**
     * Position = row * 4 + column. Neighbours are the cells above, below, left and right, e.g. 5
     * (row 1, column 1) gives 1, 4, 6 and 9. Corners have 2, other border cells 3 and inner cells
     * 4; positions outside 0..15 get an empty array.
     */
    public int[] GetAllNeighbours(int position)
    {

        int[] neighbours;
        switch (position)
        {
            case 0:
                neighbours=new int[]{1,4};
                break;
            case 1:
                neighbours=new int[]{0,5,2};
                break;
            case 2:
                neighbours=new int[]{1,6,3};
                break;
            case 3:
                neighbours=new int[]{2,7};
                break;
            case 4:
                neighbours=new int[]{0,5,8};
                break;
            case 5:
                neighbours=new int[]{1,4,6,9};
                break;
            case 6:
                neighbours=new int[]{2,5,7,10};
                break;
            case 7:
                neighbours=new int[]{3,6, 11};
                break;
            case 8:
                neighbours=new int[]{4, 9, 12};
                break;
            case 9:
                neighbours=new int[]{5, 8, 10, 13};
                break;
            case 10:
                neighbours=new int[]{6, 9, 11, 14};
                break;
            case 11:
                neighbours=new int[]{7, 10, 15};
                break;
            case 12:
                neighbours=new int[]{8, 13};
                break;
            case 13:
                neighbours=new int[]{9, 12, 14};
                break;
            case 14:
                neighbours=new int[]{10,13, 15};
                break;
            case 15:
                neighbours=new int[]{11, 14};
                break;
            default:
                neighbours=new int[]{};
                break;
        }

        return neighbours;
    }

    public int[] GetAllViewValues()
    {
        // Value i + 1 sits at position i, with 16 as the empty cell in the last place, which is
        // the order AreValuesInOrder accepts.
        return new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16};
    }

}
