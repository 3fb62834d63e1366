/*
 * Lists stadium names with letter section rows for a stadium picker, and hands the tapped name and
 * its id to the static listener. The constructor builds mListItemOnes, a display list kept index
 * for index with mListItems; getCount, getItem and getItemId read mListItems, while getView shows
 * the text from mListItemOnes. Positions held in mListSectionPos use the section layout and are
 * disabled. A tap looks up the id in ChooseStadiumActivity.staiumList, calls the listener and then
 * finishes the activity.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ChooseStadiumActivity;
import ma.dorratro.account.utils.IPinnedHeader;
import ma.dorratro.account.utils.PinyinUtils;

public class PinnedHeaderAdapter extends BaseAdapter implements
        OnScrollListener, IPinnedHeader, Filterable {
    /**
     * matches() tests the whole string against one character class, so only an entry that is
     * exactly one character in the CJK range counts; longer names never match.
     */
    Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = 2;
    int mCurrentSectionPosition = 0;
    int mNextSectionPostion = 0;
    ArrayList<String> mListItems;
    ArrayList<String> mListItemOnes = new ArrayList<String>();

    ArrayList<Integer> mListSectionPos;
    LayoutInflater mLayoutInflater;
    Context mContext;
    private String staiumName;
    private String staiumId;
    private static PinnedDate pinnedDataListener;
    private boolean isBiaoShi;

    public PinnedHeaderAdapter(Context context, ArrayList<String> listItems,
                               ArrayList<Integer> listSectionPos) {

        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        // Each entry adds exactly one value, which keeps mListItemOnes the same length as
        // mListItems so getView can index both by position. A single CJK character is replaced by
        // its first spell; anything else is copied as it is.
        for (int i = 0; i < mListItems.size(); i++) {
            Matcher m = chinesePattern.matcher(mListItems.get(i));
            if (m.matches()) {
                String firstSpell = PinyinUtils.getFirstSpell(mListItems.get(i));
                mListItemOnes.add(firstSpell);

            } else {
                mListItemOnes.add(mListItems.get(i));
            }

        }

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Orders strings with compareToIgnoreCase, so "abc" and "ABC" compare equal and "a" sorts
     * before "B".
     */
    public class SortIgnoreCase implements Comparator<String> {

        @Override
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }

    }

    @Override
    public int getCount() {
        return mListItems.size();
    }


    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle section rows only into section rows and item rows
        // only into item rows, which is why getView can pick the layout just when convertView is
        // null.
        return TYPE_MAX_COUNT;
    }


    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;

    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two rows with equal text get the same id, because the id is the string's hash code.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.row_view, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.row_title);

                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(
                            R.layout.section_row_view, null);
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.row_titleOne);
                    isBiaoShi = false;

                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shown text comes from mListItemOnes, not mListItems, so a one-character CJK entry
        // appears as its first spell.
        final String data = mListItemOnes.get(position);
        Matcher ms = letterPattern.matcher(data);

        // A single ASCII letter, such as the section key "b", is shown upper-cased as "B". Other
        // text drops a leading "####": "####Park" is shown as "Park".
        if (ms.matches()) {
            holder.textView.setText(data.toString().toUpperCase(Locale.getDefault()));
        } else {
            holder.textView.setText(data.startsWith("####") ? data.substring(4, data.length()) : data.toString());

        }

        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Every stadium in the activity's list is compared by name. When several share the
                // name, the last one's id wins; when none does, staiumId keeps the value from an
                // earlier tap or stays null.
                staiumName = data.startsWith("####") ? data.substring(4, data.length()) : data.toString();
                for (int i = 0; i < ChooseStadiumActivity.staiumList.size(); i++) {
                    if (ChooseStadiumActivity.staiumList.get(i).getName().equals(staiumName)) {
                        staiumId = ChooseStadiumActivity.staiumList.get(i).getId();
                    }

                }
                // pinnedDataListener is static and set through setPullPinneData; it must be set before a row is
                // tapped.
                pinnedDataListener.pullPinneData(staiumName, staiumId);

                ChooseStadiumActivity.finshThis();

            }
        });

        return convertView;
    }

    Pattern letterPattern = Pattern.compile("[a-zA-Z]");


    public static class ViewHolder {
        public TextView textView;
        public TextView row_titleOne;

    }

    public interface PinnedDate {
        public void pullPinneData(String staiumName, String staiumId);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return 0;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public int getCurrentSectionPosition(int position) {

        return 0;
    }

    public int getNextSectionPosition(int currentSectionPosition) {
        // Returns the section after the given one, or the same one when it is the last: with
        // sections [0, 5, 9], 5 gives 9 and 9 gives 9. A value not in the list gives index -1, so
        // the first section is returned; with an empty list get(-1) throws
        // IndexOutOfBoundsException.
        int index = mListSectionPos.indexOf(currentSectionPosition);
        if ((index + 1) < mListSectionPos.size())
            return mListSectionPos.get(index + 1);
        else
            return mListSectionPos.get(index);
    }

    @Override
    public Filter getFilter() {
        // mContext must be a ChooseStadiumActivity, or the cast throws ClassCastException; each
        // call creates a new ListFilter bound to that activity.
        return ((ChooseStadiumActivity) mContext).new ListFilter();// 创建过滤器适配器
    }

    /**
     * 接口发送值
     */
    public static PinnedDate getPullPinneData() {
        return pinnedDataListener;
    }

    /**
     * The listener is static, so setting it here replaces it for every instance of this adapter.
     */
    public static void setPullPinneData(PinnedDate listener) {
        pinnedDataListener = listener;
    }

}
