/*
 * Turns a two-dimensional array into plain-text cells for a table with a fixed header row and
 * column. Every cell, headers included, shows table[row + 1][column + 1], since array row 0 and
 * column 0 are the headers reached as row or column -1. getItemViewType picks the background
 * applied at inflation, shading a fixed set of rows rather than alternating them. All columns
 * share one width and all rows one height.
 */
package ma.dorratro.account.view.tablefixheaders;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ma.dorratro.account.R;

public class MatrixTableAdapterTwo<T> extends BaseTableAdapter {

    private final Context context;
    private LayoutInflater inflater;
    private T[][] table;
    private final int width;
    private final int height;
    private int row;
    private int column;
    private int mColumn;

    private static final int WIDTH_DIP = 50;
    private static final int HEIGHT_DIP = 31;

    public MatrixTableAdapterTwo(Context context) {
        this(context, null);
    }

    /**
     * Converts the dp constants to pixels once, e.g. 50 dp becomes 100 px at density 2.0. With the
     * one-argument constructor, table stays null until setInformation is called.
     */
    public MatrixTableAdapterTwo(Context context, T[][] table) {
        this.context = context;
        final Resources res = context.getResources();
        inflater = LayoutInflater.from(context);
        width = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, WIDTH_DIP, res.getDisplayMetrics()));
        height = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DIP, res.getDisplayMetrics()));
        setInformation(table);
    }

    public void setInformation(T[][] table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        // Excludes array row 0, the header row; the column count below likewise reads only row 0
        // and excludes the header column.
        return table.length - 1;
    }

    @Override
    public int getColumnCount() {
        return table[0].length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        this.row = row;
        this.column = column;
        // Only the background, and for header types the white text colour, are set at inflation; a
        // recycled view keeps them for any cell of the same type.
        if (convertView == null) {
            switch (getItemViewType(row, column)) {

                case 0:
                    // 左上角的格子的样式，包括行和列的标题头的样式
                    convertView = inflater.inflate(R.layout.item_table_header_two, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFCED1D6));
                    ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 1:
                    //第一行，设置背景颜色
                    convertView = inflater.inflate(R.layout.item_table_header_two, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFA8A9AB));
                    ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_table_header_two, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.item_table_header_two, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFEBEFF5));
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        return convertView;
    }

    @Override
    public int getHeight(int row) {
        return height;
    }

    @Override
    public int getWidth(int column) {
        mColumn = column;
        return width;
    }

    @Override
    public int getItemViewType(int row, int column) {
        if (row < 0) {
            return 0;
        }
        if (row == 0) {
            return 1;
        }
        // Shading goes by row number, not parity: rows 1, 2, 5 and 6 get type 3 (shaded), while
        // rows 3, 4 and 7 onward get type 2 (white).
        if (row == 1 || row == 2 || row == 5 || row == 6) {
            return 3;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

}
