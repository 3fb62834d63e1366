/*
 * Serves a two-dimensional array to a table with fixed headers, where row -1 and column -1 are the
 * header row and header column. Each lookup starts from array cell [row+1][column+1]. Cells are
 * inflated from one layout, with a background chosen by getItemViewType: one for the top header,
 * one for row 0, and alternating colours for the body. In body rows the first array column holds a
 * code from "1" to "5" that picks an icon for the header column, and the text shifts one column
 * right to skip it. Sizes come from dp constants, with a wider header column and taller body rows.
 */
package ma.dorratro.account.adapter;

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
import ma.dorratro.account.view.tablefixheaders.BaseTableAdapter;

public class OneMatrixTableAdapter<T> extends BaseTableAdapter {
	private final Context context;
	private LayoutInflater inflater;
	/**
	 * Must be set, by the constructor or setInformation, before counts are requested; a null table
	 * makes getRowCount throw.
	 */
	private T[][] table;
	private final int width;
	private final int height;
	private int row;
	private int column;
	private static final int WIDTH_DIP = 44;
	private static final int HEIGHT_DIP = 32;

	public OneMatrixTableAdapter(Context context) {
		this(context, null);
	}

	public OneMatrixTableAdapter(Context context, T[][] table) {
		this.context = context;
		final Resources r = context.getResources();
		inflater = LayoutInflater.from(context);
		// 44 dp is converted to pixels and rounded; at a density of 2.0 that is 88 px, and the 32
		// dp below gives 64 px.
		width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIDTH_DIP, r.getDisplayMetrics()));
		height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DIP, r.getDisplayMetrics()));
		setInformation(table);
	}

	public void setInformation(T[][] table) {

		this.table = table;

	}

	@Override
	public int getRowCount() {
		// The first array row is used by the header row at index -1, so a 6-row array gives 5
		// rows.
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
		
		// Background and text colour are set only at inflation and keyed by view type, so a reused
		// view keeps the colours of its type.
		if (convertView == null) {
			final int itemViewType = getItemViewType(row, column);
			switch (itemViewType) {
			case 0:
			{
				  convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);  
				  convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFCED1D6));
				  TextView text=(TextView)convertView.findViewById(R.id.text1);
				  text.setTextColor(context.getResources().getColor(R.color.white));
				
				break;
			}
			case 1:{  
				  convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);  
				  convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFA8A9AB));
				  TextView text=(TextView)convertView.findViewById(R.id.text1);
				  text.setTextColor(context.getResources().getColor(R.color.white));
				
				break;
			}
			case 2: {
				  convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);  
				  convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				
				break;
			}
			case 3: {
				  convertView = inflater.inflate(R.layout.item_table_header_one, parent, false);  
				  convertView.setBackgroundColor(context.getResources().getColor(R.color.color_FFEBEFF5));
				
				break;
			}
			default: {
				throw new RuntimeException("wtf?");
			}
			
			
			}
		}
		// Only the header column of body rows (row >= 1, column -1) shows the icon; every other
		// cell hides it.
		if(row+1>=2&&column+1==0){
			((ImageView) convertView.findViewById(R.id.iv_one)).setVisibility(View.VISIBLE);
		}else{

			((ImageView) convertView.findViewById(R.id.iv_one)).setVisibility(View.GONE);
		}
		
		if((row+1)>=2&&(column+1)==0){
			// The code in the row's first array cell picks the icon colour; any value other than
			// "1" to "4", including "5", shows t_wirte.
			if(table[row+1][0].equals("1")){
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_blue);
			}else if(table[row+1][0].equals("2")){
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_yellow);
			}else if(table[row+1][0].equals("3")){
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_red);
			}else if(table[row+1][0].equals("4")){
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_black);
			}else if(table[row+1][0].equals("5")){
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_wirte);
			}else{
				((ImageView) convertView.findViewById(R.id.iv_one)).setImageResource(R.drawable.t_wirte);
			}
			
		}
		
		// Body rows read two columns right because array column 0 holds the icon code: for row 1,
		// column -1 reads table[2][1] and column 0 reads table[2][2]. Header rows read
		// [row+1][column+1], so row -1, column -1 reads table[0][0].
		if((row+1)>=2){
			((TextView) convertView.findViewById(R.id.text1)).setText(table[row+1][column+2].toString());
		}else{

			((TextView) convertView.findViewById(R.id.text1)).setText(table[row+1][column+1].toString());
		}
		
		return convertView;
	}

	@Override
	public int getHeight(int row) {
		// Header rows -1 and 0 get the base height; body rows add 80 raw pixels, giving 64 + 80 =
		// 144 at a density of 2.0.
		if((row+1)==0||(row+1)==1){
			return height ;
		}else{
			
		return height+80;
		}
	}

	@Override
	public int getWidth(int column) {
		// The header column is 170 pixels wider than the data columns.
		if((column+1)==0){
			return width+170;
		}else{
			
		return width;
		}
	}

	@Override
	public int getItemViewType(int row, int column) {
		if (row < 0){
			return 0;
		}else if(row==0){
			
			return 1;
		}else{
		// Row is positive here, so the remainder is 0 or 1: even rows get type 2 and odd rows type
		// 3.
		final int modulo = row % 2;
		return modulo == 0 ? 2 : (modulo == 1 ? 3 : 0);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four cases in getView; any other type would reach the exception there.
		return 4;
	}
	/**
	 * Hides the views with ids iv and rll inside the given cell.
	 */
	private void setVisibilitys(View convertView){
		((ImageView) convertView.findViewById(R.id.iv)).setVisibility(View.GONE);
		
		
		((RelativeLayout) convertView.findViewById(R.id.rll)).setVisibility(View.GONE);;
		

	}
	
}
