/*
 * Adapter for a list of venue names split into sections, where mListSectionPos holds the positions
 * of header rows. The constructor builds mListItemOnes, a parallel list in which lone CJK
 * characters are swapped for PinyinUtils.getFirstSpell output, and getView shows that list. Header
 * positions decide view type, enabled state and whether a tap does anything. Tapping a venue row
 * looks up its id by name in ChooseStadiumActivity.staiumList, passes both to the static
 * PinnedDate receiver and closes that activity.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ChooseStadiumActivity;

public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable
{
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
	/**
	 * matches() needs the whole string to match, so only a string of exactly one character in this
	 * range is converted; letterPattern likewise matches only a single ASCII letter.
	 */
	Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");// 是否是汉字
	Pattern letterPattern = Pattern.compile("[a-zA-Z]");
	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<String> mListItems;
	ArrayList<Integer> mListSectionPos;
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	/**
	 * Index-aligned with mListItems: getView shows text from this list, while getItem and
	 * getItemId read mListItems.
	 */
	ArrayList<String> mListItemOnes = new ArrayList<String>();
	
	private boolean isBiaoShi;
	private String staiumId; // 场馆id
	private String staiumName;//场馆名称

	public interface PinnedDate{
		 void pullPinneData(String stainName , String stainId);
	 }
	/**
	 * Static, so every adapter instance shares the receiver set by setPullPinneData until it is
	 * replaced.
	 */
	private static PinnedDate date;

	public PinnedHeaderAdapter(Context context, ArrayList<String> listItems,
			ArrayList<Integer> listSectionPos)
	{
		this.mContext = context;
		this.mListItems = listItems;
		this.mListSectionPos = listSectionPos;
		for (int i = 0; i < mListItems.size(); i++)
		{
			Matcher m = chinesePattern.matcher(mListItems.get(i));
			if (m.matches() == true)
			{
				String firstSpell = PinyinUtils.getFirstSpell(mListItems.get(i));
				mListItemOnes.add(firstSpell);
			}else{
				mListItemOnes.add(mListItems.get(i));
			}
		}
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class ViewHolder
	{
		public TextView textView;
		public TextView row_titleOne;
	}
	@Override
	public int getCount()
	{
		return mListItems.size();
	}

	// 解决分组不被点击
	public boolean areAllItemsEnabled()
	{
		return false;
	}
	public boolean isEnabled(int position)
	{
		// Header rows are disabled, so ListView ignores item clicks on them; contains is a linear
		// scan on each call.
		return !mListSectionPos.contains(position);
	}

	// 两种不同的view
	public int getViewTypeCount()
	{
		return TYPE_MAX_COUNT;
	}
	public int getItemViewType(int position)
	{
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	public Object getItem(int position)
	{
		return mListItems.get(position);
	}

	public long getItemId(int position)
	{
		// Ids come from the string hash, so equal strings share an id.
		return mListItems.get(position).hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{


		final ViewHolder holder;
		// ListView passes back only views of the same type, so a recycled view's holder already
		// points at the right TextView for this row.
		if (convertView == null)
		{
			holder = new ViewHolder();

			int type = getItemViewType(position);
			switch (type)
			{
				case TYPE_ITEM:
					convertView = mLayoutInflater.inflate(R.layout.row_view, null);
					holder.textView = (TextView) convertView.findViewById(R.id.row_title);
					break;
				case TYPE_SECTION:
					convertView = mLayoutInflater.inflate(R.layout.section_row_view, null);
					holder.textView = (TextView) convertView.findViewById(R.id.row_titleOne);
					isBiaoShi=false;
					break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final String data = mListItemOnes.get(position);
		Matcher ms = letterPattern.matcher(data);

		// For example, "b" shows as "B" and "####Gym" shows as "Gym"; any other text shows
		// unchanged.
		if (ms.matches() == true ){
			holder.textView.setText(data.toUpperCase(Locale.getDefault()));
		}else{
			holder.textView.setText((data.startsWith("####")==true ? data.substring(4,data.length()):data));
		}
		// Read on each bind because the listener is replaced whenever the view is rebound to
		// another position.
		final boolean isSection = mListSectionPos.contains(position);
		holder.textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isSection) {
					return;
				}
				if(!NetworkUtils.isAccessNetwork(mContext)){
					Toast.makeText(mContext, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
				}else {
					// The id is found by matching the shown name against
					// ChooseStadiumActivity.staiumList. With duplicate names the last match wins,
					// and with no match staiumId is null.
					staiumName = (data.startsWith("####")==true ? data.substring(4,data.length()):data);
					staiumId = null;
					for (int i=0;i<ChooseStadiumActivity.staiumList.size();i++){
						if (ChooseStadiumActivity.staiumList.get(i).getName().equals(staiumName)){
							staiumId = ChooseStadiumActivity.staiumList.get(i).getId();
						}
					}
					// setPullPinneData must have set a receiver before the first tap; the receiver
					// is called before the activity is closed.
					date.pullPinneData(staiumName,staiumId);
					ChooseStadiumActivity.finshThis();
				}


			}
		});

		return convertView;
	}
	@Override
	public int getPinnedHeaderState(int position)
	{
		return 0;
	}

	@Override
	public void configurePinnedHeader(View v, int position)
	{
	}

	public int getCurrentSectionPosition(int position)
	{
		return 0;
	}
	public int getNextSectionPosition(int currentSectionPosition)
	{
		 // Returns the next header position, or the same one for the last header. Example with
		 // headers [0, 5, 12]: 0 gives 5 and 12 gives 12, while a non-header such as 3 has index
		 // -1 and gives 0.
		 int index = mListSectionPos.indexOf(currentSectionPosition); 
		 if (index + 1 < mListSectionPos.size()){ 
			 return mListSectionPos.get(index + 1); 
		   }else{ 
			   return mListSectionPos.get(index); 
		  } 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 忽略大小写排序
	 */
	public class SortIgnoreCase implements Comparator<String> {

		@Override
		public int compare(String obj1, String obj2) {
			// For example, "apple" sorts before "Banana", an order that plain compareTo would
			// reverse.
			return obj1.compareToIgnoreCase(obj2);// 比较
		}
	}

	// 填值过滤器
	@Override
	public Filter getFilter()
	{
		// Casts mContext, so filtering requires the adapter to have been built with a
		// ChooseStadiumActivity.
		return (( ChooseStadiumActivity) mContext).new ListFilter();
	}


	public static PinnedDate getPullPinneData() {
		return date;
	}

	public static void setPullPinneData(PinnedDate date) {
		PinnedHeaderAdapter.date = date;
	}
}
