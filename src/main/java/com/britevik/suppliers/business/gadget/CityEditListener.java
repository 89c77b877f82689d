package com.britevik.suppliers.business.gadget;

/**
 * Drag and swipe actions of the city list, called by CityItemTouchHelperCallback.
 */
public interface CityEditListener {
    void onItemMove(int fromPosition, int toPosition);

    void removeItem(int position);
}
