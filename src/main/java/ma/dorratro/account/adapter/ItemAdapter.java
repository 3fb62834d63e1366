/*
 * Renders CourItem entries as round text chips, with one chip at a time shown as selected.
 * Selection is kept in each item's tag, where "1" means selected and "0" means not. A tap rewrites
 * every tag, copies the tapped item's name and id into static fields and calls the OnRereshLisnter
 * before redrawing. The static name, id and is_biaoshi fields are shared by every instance of the
 * adapter.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.CourItem;

public class ItemAdapter extends BaseAdapter
{
	private Context mContext;
	private final LayoutInflater mInflaters;
	private List<CourItem> ItemLists = new ArrayList<CourItem>();
	private OnRereshLisnter mOnRereshLisnter;
	/**
	 * Set to the name of the most recently tapped item, as id is to its id, and readable without a
	 * reference to the adapter.
	 */
	public  static String name = null;
	public static String id;
	private TextView round_text;
	/**
	 * The position given to the constructor; only the value 0 changes rendering, by turning on the
	 * first-chip highlight.
	 */
	private int mPosition = -1;
	//点击事件的标示
	public  static boolean is_biaoshi = true;
	class ViewHolder
	{
		TextView round_text;
		LinearLayout linear_round;
	}

	public ItemAdapter(Context context, List<CourItem> ItemList,int position)
	{
		super();
		this.mContext = context;
		this.mInflaters = LayoutInflater.from(context);
		this.ItemLists = ItemList;
		this.mPosition = position;
	}

	@Override
	public int getCount()
	{
		return ItemLists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return ItemLists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
    {
		ViewHolder viewHolder = null;

        if (convertView == null)
        {
        	convertView = this.mInflaters.inflate(R.layout.item_more, null);
        	viewHolder = new ViewHolder();
        	viewHolder.round_text = (TextView) convertView.findViewById(R.id.round_text);
        	viewHolder.linear_round = (LinearLayout) convertView.findViewById(R.id.linear_round);
        	convertView.setTag(viewHolder);
        }else
        {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag must not be null, and any value other than "0" is drawn as selected.
        if(ItemLists.get(position).getTag().equals("0"))//未选中状态
        {
        	viewHolder.round_text.setBackgroundResource(R.drawable.cour_round_text);
        	viewHolder.round_text.setTextColor(mContext.getResources().getColor(R.color.color_707070));
        }else
        {
        	viewHolder.round_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_round_text_blue));
        	viewHolder.round_text.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        viewHolder.round_text.setText(ItemLists.get(position).getName());

		// Runs after the tag styling, so it overrides an unselected first chip: with mPosition 0
		// and no tap yet, chip 0 looks selected even when its tag is "0".
		if(mPosition == 0 && position == 0 && is_biaoshi)
		{
			viewHolder.round_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_round_text_blue));
        	viewHolder.round_text.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		viewHolder.linear_round.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rewrites the tags of the whole list so that only the tapped position holds "1".
				// For example, tapping position 2 of four gives tags 0, 0, 1, 0.
				for (int i = 0; i < ItemLists.size(); i++)
				{
					if (position == i)
					{
						ItemLists.get(i).setTag("1");
						is_biaoshi = false;
					} else
					{
						ItemLists.get(i).setTag("0");
						is_biaoshi = false;
					}
				}
				name = ItemLists.get(position).getName();
				id = ItemLists.get(position).getId();
				// The listener is optional; without one, a tap still updates the selection and the
				// static fields.
				if (mOnRereshLisnter != null)
				{
					mOnRereshLisnter.pullData(id, name, position);
				}

				notifyDataSetChanged();
			}
		});


		return convertView;
	}
	public void setmOnRereshLisnter(OnRereshLisnter mOnRereshLisnter)
	{
		this.mOnRereshLisnter = mOnRereshLisnter;
	}

	public  interface OnRereshLisnter
	{
		public void pullData(String id,String name,int position);
	}



}
