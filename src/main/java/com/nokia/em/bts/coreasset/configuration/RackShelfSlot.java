package com.nokia.em.bts.coreasset.configuration;

/**
 * Physical position of a unit: rack, shelf and slot.
 */
public class RackShelfSlot
{
    /**
     * The fields can change through the setters, so a shared instance changes for every holder.
     */
    private int myRack;

    private int myShelf;

    private int mySlot;

    public RackShelfSlot(int rack, int shelf, int slot)
    {
        myRack = rack;
        myShelf = shelf;
        mySlot = slot;
    }

    public int getRack()
    {
        return myRack;
    }

    public int getShelf()
    {
        return myShelf;
    }

    public int getSlot()
    {
        return mySlot;
    }

    public void setRack(int rack)
    {
        myRack = rack;
    }

    public void setShelf(int shelf)
    {
        myShelf = shelf;
    }

    public void setSlot(int slot)
    {
        mySlot = slot;
    }

    /**
     * @param other
     *            position to compare with
     * @return true when rack, shelf and slot are all the same
     */
    public boolean isSame(RackShelfSlot other)
    {
        // Use this instead of equals, which is not overridden. Two equal positions are therefore
        // different keys in a HashMap.
        return other != null && myRack == other.myRack && myShelf == other.myShelf && mySlot == other.mySlot;
    }

    @Override
    public String toString()
    {
        // E.g. rack 1, shelf 2, slot 3 prints 1/2/3.
        return myRack + "/" + myShelf + "/" + mySlot;
    }
}
