/*
 * Turns a two-dimensional array into cells for a table with a fixed header row and column. Array
 * row 0 and column 0 hold the headers, so the table's coordinates are shifted by one and header
 * cells arrive as row or column -1. getItemViewType picks one of four backgrounds, applied only
 * when a cell is inflated. getView refills recycled cells on every call: it adds a fixed icon to
 * data rows 1 to 5 in the header column and a second value to data cells from row 6 on. Sizes come
 * from dp constants that the constructor converts to pixels once.
 */
package ma.dorratro.account.view.tablefixheaders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.dorratro.account.R;

public class MatrixTableAdapter<T> extends BaseTableAdapter {

    private final Context context;
    private LayoutInflater inflater;
    private T[][] table;
    private final int width;
    private final int height;
    private int row;
    private int column;
    /**
     * Default text colours of a data cell, captured when a type 2 or 3 view is inflated. They are
     * reapplied to data cells from row 6 on, because a recycled view of the same type may carry
     * the grey colour set for header-column labels.
     */
    private ColorStateList dataTextColors;

    /**
     * Base cell size in dp; the constructor converts both values to pixels for the current screen
     * density, e.g. 46 dp becomes 92 px at density 2.0.
     */
    private static final int WIDTH_DIP = 46;
    private static final int HEIGHT_DIP = 32;

    /**
     * Leaves table null, so setInformation must be given an array with at least one row before the
     * table view asks for counts or cells.
     */
    public MatrixTableAdapter(Context context) {
        this(context, null);
    }

    public MatrixTableAdapter(Context context, T[][] table) {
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
        // Array row 0 is the header row and is not counted, so a 10-row array gives 9 data rows,
        // numbered 0 to 8.
        return table.length - 1;
    }

    @Override
    public int getColumnCount() {
        // The column count comes from row 0 alone, minus the header column, so every other row
        // must be at least as long.
        return table[0].length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        this.row = row;
        this.column = column;
        // Styling by type happens only on inflation, and recycled views keep it. The content code
        // below must therefore reset anything it changes per cell.
        if (convertView == null) {
            switch (getItemViewType(row, column)) {

                case 0:
                    // 左上角的格子的样式，包括行和列的标题头的样式
                    convertView = inflater.inflate(R.layout.item_table_header, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFCED1D6));
                    ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 1:
                    //第一行，设置背景颜色
                    convertView = inflater.inflate(R.layout.item_table_header, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFA8A9AB));
                    ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    // 偶数行的样式
                    convertView = inflater.inflate(R.layout.item_table_header, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    dataTextColors = ((TextView) convertView.findViewById(R.id.text1)).getTextColors();
                    break;
                case 3:
                    // 奇数行的样式
                    convertView = inflater.inflate(R.layout.item_table_header, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFEBEFF5));
                    dataTextColors = ((TextView) convertView.findViewById(R.id.text1)).getTextColors();
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
        }

        // Data rows 1 to 5 in the header column each show a fixed icon beside their label. row + 1
        // maps back to array indices, e.g. row 1 reads table[2][0].
        if (row + 1 == 2 && column + 1 == 0) {
            // Each branch first hides the icon and the rll layout, since a recycled view may still
            // show them from another cell.
            setVisibilitys(convertView);
            ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(R.drawable.t_black);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        } else if (row + 1 == 3 && column + 1 == 0) {
            setVisibilitys(convertView);
            ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(R.drawable.t_yellow);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        } else if (row + 1 == 4 && column + 1 == 0) {
            setVisibilitys(convertView);
            ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(R.drawable.t_blue);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        } else if (row + 1 == 5 && column + 1 == 0) {
            setVisibilitys(convertView);
            ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(R.drawable.t_wirte);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        } else if (row + 1 == 6 && column + 1 == 0) {
            setVisibilitys(convertView);
            ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(R.drawable.t_red);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        } else if (row + 1 > 6 && column + 1 == 0) {
            setVisibilitys(convertView);
            ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
            ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.color_707070));
        } else if (row + 1 > 6 && column + 1 > 0) {
            setVisibilitys(convertView);
            ((RelativeLayout) convertView.findViewById(R.id.rll)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.text1)).setTextColor(dataTextColors);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
            ((TextView) convertView.findViewById(R.id.text2)).setText(table[row + 1][column + 23].toString());
            ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.VISIBLE);
        } else {
            setVisibilitys(convertView);
            ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
        }
        return convertView;
    }

    @Override
    public int getHeight(int row) {
        return height;
    }

    @Override
    public int getWidth(int column) {
        // The header column (column -1) gets 150 raw pixels added after dp conversion, so its
        // extra width does not scale with density: at density 2.0 it is 92 + 150 = 242 px.
        return column + 1 == 0 ? width + 150 : width;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Column is ignored. All of row -1, corner included, is type 0; row 0 is type 1; later
        // rows alternate, e.g. row 3 is type 3 and row 4 is type 2.
        if (row < 0) {
            return 0;
        }
        if (row == 0) {
            return 1;
        }
        return row % 2 == 0 ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0 to 3), so that recycled
        // views are pooled per type.
        return 4;
    }

    /**
     * Hides the icon and the rll container; called at the start of each content branch in getView.
     */
    private void setVisibilitys(View convertView) {
        ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.GONE);
        ((RelativeLayout) convertView.findViewById(R.id.rll)).setVisibility(View.GONE);
    }

}
