/*
 * RecyclerView adapter over a list of Cells, where each position's view type comes from its Cell
 * and creating and binding the view are handed to Cells. add and remove send notifications for a
 * single item, while clear refreshes everything.
 */
package com.dradenix.newliveview.dynamic.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows, each a Cell that makes and binds its own view.
 */
public class CustomRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List order is display order.
     */
    private final List<Cell> cells = new ArrayList<>();

    public void add(Cell cell) {
        cells.add(cell);
        notifyItemInserted(cells.size() - 1);
    }

    public void remove(Cell cell) {
        // Cell does not override equals, so a cell is found by identity and only its first
        // occurrence is removed.
        int index = cells.indexOf(cell);
        if (index >= 0) {
            cells.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * This is the live list; changing it directly sends no notification, so the caller must notify
     * the adapter.
     */
    public List<Cell> getCellList() {
        return cells;
    }

    public void clear() {
        cells.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built by the first cell of that type, so all cells of one type must build
        // the same kind of view.
        for (Cell cell : cells) {
            if (cell.getItemType() == viewType) {
                return cell.onCreateViewHolder(parent, viewType);
            }
        }
        // Reached only when no cell of the requested type remains in the list.
        throw new IllegalStateException("no cell of type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        cells.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }
}
