/*
 * Turns a two-dimensional array for a fixed-header table, in which data rows carry a colour code
 * in array column 0. Array rows 0 and 1 are the header row and row 0, with text read column by
 * column. Rows from array index 2 skip the code column: their header-column cell shows an icon
 * chosen by the code plus the text at array column 1, and their data cells read one entry further
 * right. Backgrounds alternate by row parity and are set at inflation. Rows from 1 on are taller,
 * and the header column is wider.
 */
package ma.dorratro.account.view.tablefixheaders;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.dorratro.account.R;

public class OneMatrixTableAdapter<T> extends BaseTableAdapter {

    private final Context context;
    private LayoutInflater inflater;
    private T[][] table;
    private final int width;
    private final int height;
    private int row;
    private int column;

    /**
     * Base sizes in dp, converted to pixels in the constructor; getWidth and getHeight add fixed
     * raw-pixel amounts on top of them.
     */
    private static final int WIDTH_DIP = 44;
    private static final int HEIGHT_DIP = 32;

    public OneMatrixTableAdapter(Context context) {
        this(context, null);
    }

    /**
     * With the one-argument constructor, table stays null until setInformation is called.
     */
    public OneMatrixTableAdapter(Context context, T[][] table) {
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
        // Array row 0 is the header row, so it is not counted.
        return table.length - 1;
    }

    @Override
    public int getColumnCount() {
        // The count comes from row 0 minus the header column. Rows from index 2 must hold one
        // entry more than row 0, because of the code column.
        return table[0].length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        this.row = row;
        this.column = column;
        // Only the background, and for header types the white text colour, are set here; recycled
        // views of the same type keep them.
        if (convertView == null) {
            switch (getItemViewType(row, column)) {

                case 0:
                    // 左上角的格子的样式，包括行和列的标题头的样式
                    convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFCED1D6));
                    ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 1:
                    //第一行，设置背景颜色
                    convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFA8A9AB));
                    ((TextView) convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    // 偶数行的样式
                    convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    break;
                case 3:
                    // 奇数行的样式
                    convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFEBEFF5));
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
        }


        // The icon shows only in the header column of row 1 and later (array row 2 on) and is
        // hidden everywhere else, so a recycled view never keeps an icon from another cell.
        if (row + 1 >= 2 && column + 1 == 0) {
            ((ImageView) convertView.findViewById(R.id.iv_one)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) convertView.findViewById(R.id.iv_one)).setVisibility(View.GONE);
        }
        int mRow = row + 1;
        int mColumn = column + 1;
        if (row + 1 >= 2 && column + 1 == 0) {
            // The code in array column 0 is compared with the strings "1" to "5" through equals,
            // so it must be non-null. Any other value, including a non-String element, falls back
            // to the t_blue icon.
            if (table[row + 1][0].equals("1")) {//蓝色
                ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_blue);
            } else if (table[row + 1][0].equals("2")) {//黄色
                ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_yellow);
            } else if (table[row + 1][0].equals("3")) {//红色
                ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_red);
            } else if (table[row + 1][0].equals("4")) {//黑色
                ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_black);
            } else if (table[row + 1][0].equals("5")) {//白色
                ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_wirte);
            } else {
                ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_blue);
            }
        }
        // From row 1 on, text is read at column + 2 to skip the code in array column 0. The header
        // column reads index 1 and data column 0 reads index 2, so the last column reads index
        // table[0].length. The header row and row 0 read column + 1 as usual.
        if (row + 1 >= 2) {
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 2].toString());
        } else {
            ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());


        }

        return convertView;
    }

    @Override
    public int getHeight(int row) {
        // Rows -1 and 0 keep the base height; later rows add 80 raw pixels, e.g. 64 + 80 = 144 px
        // at density 2.0.
        if (row + 1 == 0 || row + 1 == 1) {
            return height;
        } else {
            return height + 80;
        }
    }

    @Override
    public int getWidth(int column) {
        // The header column adds 170 raw pixels to the base width, e.g. 88 + 170 = 258 px at
        // density 2.0.
        return column + 1 == 0 ? width + 170 : width;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Column is ignored: row -1 is type 0 and row 0 is type 1. Later rows alternate, so even
        // rows are white (type 2) and odd rows shaded (type 3).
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
        // Must equal the number of values getItemViewType can return (0 to 3), so recycled views
        // are pooled per type.
        return 4;
    }

    private void setVisibilitys(View convertView) {
        ((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.GONE);
        ((RelativeLayout) convertView.findViewById(R.id.rll)).setVisibility(View.GONE);
    }

}
