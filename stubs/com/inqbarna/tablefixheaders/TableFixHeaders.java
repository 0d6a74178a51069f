// Stand-in for TableFixHeaders' TableFixHeaders view.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * A table that scrolls both ways. It shows every cell of its adapter at once, rows -1 to
 * getRowCount() - 1 and columns -1 to getColumnCount() - 1, each getWidth(column) by
 * getHeight(row) pixels. The header row and first column scroll with the rest (they are not
 * fixed), and views are not recycled.
 */
public class TableFixHeaders extends FrameLayout {
    private final LinearLayout rows;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the table's cells with the adapter's; null empties the table.
     */
    public void setAdapter(BaseTableAdapter adapter) {
        rows.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            int height = adapter.getHeight(row);
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                View cell = adapter.getView(row, column, null, line);
                line.addView(cell, new LinearLayout.LayoutParams(adapter.getWidth(column), height));
            }
            rows.addView(line, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
