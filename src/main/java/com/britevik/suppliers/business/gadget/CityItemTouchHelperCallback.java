/*
 * Lets an ItemTouchHelper reorder city rows by dragging up or down and passes each move to a
 * CityEditListener, with drags started only through startDrag from the adapter's drag icon.
 */
package com.britevik.suppliers.business.gadget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CityItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final CityEditListener adapter;

    public CityItemTouchHelperCallback(CityEditListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Start and end swipe directions are declared, but isItemViewSwipeEnabled returns false,
        // so only vertical drags take effect.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so it keeps tracking the
        // dragged row at its new position.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
