/*
 * Header row in a pickup list: it holds a fixed name and the current child's id, reports type
 * HEADER and id 0, and compares equal to any item.
 */
package dk.velberel.bnet.area.attendance.old.models;

public class PickupWeekHeader implements IPickupItem
{
    private final String mName;
    private int currentChildId;


    public PickupWeekHeader (String name)
    {
        mName = name;
    }


    public int compareTo (Object o)
    {
        return 0;
    }


    public int getCurrentChildId ()
    {
        return currentChildId;
    }


    public int getId ()
    {
        return 0;
    }


    public String getName ()
    {
        return mName;
    }


    public type getType ()
    {
        return type.HEADER;
    }

    public void setCurrentChildId (int childId)
    {
        currentChildId = childId;
    }
}
