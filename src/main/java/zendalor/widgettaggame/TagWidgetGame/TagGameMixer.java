/*
 * Builds a shuffled board from the solved order 1..16 by sliding the empty cell (value 16) 200
 * times into a random edge-sharing neighbour. Every step is a legal slide, so the result can be
 * solved by reversing them.
 */
package zendalor.widgettaggame.TagWidgetGame;

public class TagGameMixer {

    TagGameStaticData tagGameStaticData;
    public TagGameMixer()
    {
        tagGameStaticData=new TagGameStaticData();
    }
    private int GetRandomNeighbour(int position)
    {

        int[] neighbours = tagGameStaticData.GetAllNeighbours(position);

        // Math.random() is in [0,1), so the truncated product is a valid index, e.g. 3 neighbours
        // and 0.7 give index 2.
        int random =(int) (Math.random() * neighbours.length);

        return neighbours[random];
    }

    // value 16 marks the empty cell
    private int GetEmptyTagId(int[] values)
    {
        for (int i = 0; i < 16; i++)
        {
                if (values[i]==16)
                {
                    return i;
                }
        }
        // Returns position 0 when no cell holds 16.
        return 0;
    }

    private int[] RandomSwitchTagGameValue(int[] values)
    {
        int empty=GetEmptyTagId(values);

        int randomNeighbour=GetRandomNeighbour(empty);

        // Swaps inside the given array and returns that same array.
        int tmp=values[empty];
        values[empty]=values[randomNeighbour];
        values[randomNeighbour]=tmp;

        return values;
    }

    public int[] GetMixedTagGameValues()
    {
        int[] val=tagGameStaticData.GetAllViewValues();
        for(int i=0;i<200;i++)
        {
            val=RandomSwitchTagGameValue(val);
        }
        return val;
    }
}
