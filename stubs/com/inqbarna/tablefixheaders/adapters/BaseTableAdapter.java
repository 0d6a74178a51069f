// Stand-in for TableFixHeaders' BaseTableAdapter.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cells of a TableFixHeaders table. Row -1 is the header row and column -1 the first
 * column; the other rows and columns count from 0. Sizes are in pixels.
 */
public abstract class BaseTableAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    /**
     * Returns the view of the cell at (row, column); parent is the view the cell is added to.
     */
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
