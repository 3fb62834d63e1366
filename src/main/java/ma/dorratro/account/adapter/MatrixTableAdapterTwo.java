/*
 * Supplies cells to a fixed-header table view from a two-dimensional array. Row -1 and column -1
 * are the headers, and each cell maps to table[row + 1]. Background colours depend on a view type
 * chosen by row and are applied only at inflation. On every bind, restoreDefaults undoes per-cell
 * layout and visibility changes before getView styles the header column: a marker chosen by
 * table[row + 1][0] is shown, and on rows 2, 4, 6 and 8 the marker and text are hidden. Cell sizes
 * are fixed dp values converted to pixels once in the constructor.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.view.tablefixheaders.BaseTableAdapter;

public class MatrixTableAdapterTwo<T> extends BaseTableAdapter {

	/**
	 * Base cell size in dp. The constructor converts both values to pixels with the display
	 * metrics, e.g. 50 dp at density 2.0 gives a width of 100 px.
	 */
	private static final int WIDTH_DIP = 50;
	private static final int HEIGHT_DIP = 31;

	private final int width;
	private final int height;

	private final Context context;

	private T[][] table;
	private int mColumn;
	private int row;
	private int column;

	/**
	 * Leaves table null, so setInformation must receive an array before the table view asks for
	 * counts; otherwise getRowCount throws.
	 */
	public MatrixTableAdapterTwo(Context context) {
		this(context, null);
	}

	public MatrixTableAdapterTwo(Context context, T[][] table) {
		this.context = context;
		Resources r = context.getResources();		
		inflater = LayoutInflater.from(context);
		width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIDTH_DIP, r.getDisplayMetrics()));
		height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DIP, r.getDisplayMetrics()));
		setInformation(table);
	}

	public void setInformation(T[][] table) {
		this.table = table;
	}

	@Override
	public int getRowCount() {
		// Index 0 of the array is the header row shown at row -1. An array of 10 rows therefore
		// yields 9 body rows, numbered 0 to 8.
		return table.length - 1;
	}

	@Override
	public int getColumnCount() {
		// The column count comes from table[0]. Body rows from index 2 are read at column + 2, so
		// they need one more element than table[0].
		return table[0].length - 1;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		this.row = row;
		this.column = column;
		if (convertView == null) {
			// Background and text colour are set only when a view is inflated; a reused
			// convertView keeps the colours of the type it was created for.
			switch (getItemViewType(row, column)) {
			case 0:
				convertView = inflater.inflate(R.layout.item_table_header_two, parent, false);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFCED1D6));
				((TextView)convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_table_header_two, parent, false);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFA8A9AB));
				((TextView)convertView.findViewById(R.id.text1)).setTextColor(context.getResources().getColor(R.color.white));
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
		// This must run before the header-column changes below. It restores the layout params and
		// visibilities saved at the view's first bind, so changes made for one row don't remain on
		// a recycled view used for another cell.
		restoreDefaults(convertView);

		 // In the header column, body rows from 1 on show the marker, drop the divider line and
		 // switch to the taller 70 dp layout.
		 if(row + 1 >= 2&&column + 1==0){
			 ((ImageView) convertView.findViewById(R.id.iv_one)).setVisibility(View.VISIBLE);
			 convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
			 setLayoutParams((LinearLayout)convertView.findViewById(R.id.rll));
		 }
		 
		 // Rows 2, 4, 6 and 8 of the header column hide both marker and text, leaving an empty
		 // cell.
		 if(row + 1 == 3&&column + 1==0){
			 setVisibilitys(convertView);
		 }
		 
		 // Rows 3, 5 and 7 repeat the divider and height change already made by the first check.
		 if(row + 1 == 4&&column + 1==0){
			 convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
			 setLayoutParams((LinearLayout)convertView.findViewById(R.id.rll));
		  }
		 
		 if(row + 1 == 5&&column + 1==0){
			 setVisibilitys(convertView);
		  }
		 
		 if(row + 1 == 6&&column + 1==0){
			 convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
			 setLayoutParams((LinearLayout)convertView.findViewById(R.id.rll));
		  }
		 
		 if(row + 1 == 7&&column + 1==0){
			 setVisibilitys(convertView);
		 }
		 
		 if(row + 1 == 8&&column + 1==0){
			 convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
			 setLayoutParams((LinearLayout)convertView.findViewById(R.id.rll));
		 }
		 
		 if(row + 1 == 9&&column + 1==0){
			 setVisibilitys(convertView);
		 }
		 
		 
		 if(row + 1 >= 2&&column + 1==0){
			 // Codes "1" to "5" select one of five marker drawables, and any other value falls
			 // back to t_blue. The element must be non-null because equals is called on it.
			 if(table[row + 1][0].equals("1")){
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_blue);
			 }else if(table[row + 1][0].equals("2")){
				 ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_yellow);
			 }else if(table[row + 1][0].equals("3")){
				 ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_red);
			 }else if(table[row + 1][0].equals("4")){
				 ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_black);
			 }else if(table[row + 1][0].equals("5")){
				 ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_wirte);
			 }else{
				 ((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_blue);
			 }
		 }
		 
		 // From row 1 on, index 0 of the row holds the marker code, so text is read one index
		 // further. For example, row 1, column -1 shows table[2][1], while header row -1, column 0
		 // shows table[0][1].
		 if(row + 1 >= 2){
			 ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 2].toString());
		 }else{
			 ((TextView) convertView.findViewById(R.id.text1)).setText(table[row + 1][column + 1].toString());
		 }		

		return convertView;
	}
	
	private void restoreDefaults(View convertView) {
		View rll = convertView.findViewById(R.id.rll);
		View iv = convertView.findViewById(R.id.iv_one);
		View line = convertView.findViewById(R.id.view_line);
		View text = convertView.findViewById(R.id.text1);
		// A new view has no tag yet at its first bind, so its current default state is saved in
		// rll's tag and nothing needs restoring.
		Object[] defaults = (Object[]) rll.getTag();
		if (defaults == null) {
			rll.setTag(new Object[] { rll.getLayoutParams(), iv.getVisibility(), line.getVisibility(), text.getVisibility() });
			return;
		}
		rll.setLayoutParams((ViewGroup.LayoutParams) defaults[0]);
		iv.setVisibility((Integer) defaults[1]);
		line.setVisibility((Integer) defaults[2]);
		text.setVisibility((Integer) defaults[3]);
	}

	private void setVisibilitys(View convertView) {
		((ImageView) convertView.findViewById(R.id.iv_one)).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
	}

	private void setLayoutParams(LinearLayout rll) {
		// The new params assume rll sits inside a RelativeLayout: 70 dp high with a bottom margin
		// of -16 dp.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70));	 		  	 		  
		lp.setMargins(0, 0, 0, -DensityUtil.dip2px(context, 16));
		rll.setLayoutParams(lp);
	}

	@Override
	public int getWidth(int column) {
		mColumn=column;
		// Header column -1 is 150 px wider than the others, e.g. 250 px against 100 px at density
		// 2.0.
		if(column +1==0){
			return width+150;
		}else {
			return width;
		}
		
	}

	@Override
	public int getHeight(int row) {
		return height;
	}

	@Override
	public int getItemViewType(int row, int column) {		
		// The types are: 0 for the column-header row, 1 for row 0, 3 for rows 1, 2, 5 and 6, and 2
		// for all other rows. getViewTypeCount must stay at 4 to match.
		if (row < 0) {
			return 0;
		} else if (row == 0) {
			return 1;
		} else if (row == 1 || row == 2 || row == 5 || row == 6) {
			return 3;
		} else {
			return 2;
		}		
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	private LayoutInflater inflater;
	
}
