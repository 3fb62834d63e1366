/*
 * Draws a vertical strip of section labels beside a list and turns touches on it into section
 * jumps. setData must run first, since it builds one label per list item, loads the paint and
 * margin from resources and stores the list view as the filter to notify. onDraw divides the
 * height between the two margins evenly across the sections. The touch handler maps a y position
 * back to the same slice and passes that section's first item position and label to filterList.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.dorratro.account.R;

public class IndexBarView extends View {

    IIndexBarFilter mIndexBarFilter;
    ArrayList<String> mListItems;
    public ArrayList<Integer> mListSections;
    ArrayList<String> mListItemOnes = new ArrayList<String>();
    ArrayList<String> mListItemTwos = new ArrayList<String>();

    Paint mIndexPaint;
    float mIndexbarMargin;
    float mSideIndexY;
    Context mContext;

    /**
     * matches() tests the whole string, so only a single character in this range is swapped for
     * its first spell, and a two-character item is kept unchanged.
     */
    Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");

    boolean mIsIndexing = false;

    /**
     * -1 means no section is under the finger, and it is reset on release or when a touch leaves
     * the bar.
     */
    int mCurrentSectionPosition = -1;

    public IndexBarView(Context context) {
        super(context);
        mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setData(PinnedHeaderListView listView, ArrayList<String> listItems, ArrayList<Integer> listSections) {
        mListItems = listItems;
        // Rebuilt from scratch so that label i always belongs to list item i.
        mListItemOnes.clear();

        for (int i = 0; i < mListItems.size(); i++) {

            Matcher m = chinesePattern.matcher(mListItems.get(i));
            if (m.matches()) {
                String firstSpell = PinyinUtils.getFirstSpell(mListItems.get(i));
                mListItemOnes.add(firstSpell);
            } else {
                mListItemOnes.add(mListItems.get(i));
            }

        }
        // Each section entry is an item position, so it indexes the labels list directly.
        mListSections = listSections;
        mIndexBarFilter = listView;

        mIndexbarMargin = mContext.getResources().getDimension(R.dimen.index_bar_view_margin);
        mIndexPaint = new Paint();
        mIndexPaint.setColor(mContext.getResources().getColor(R.color.color_707070));
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(mContext.getResources().getDimension(R.dimen.index_bar_view_text_size));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mListSections != null && mListSections.size() > 1) {
            // Example: height 500, margin 10 and 4 sections give (500 - 20) / 4 = 120 px per
            // slice.
            float sectionHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / mListSections.size();
            // Half the space left over after the text height, used to centre the label vertically
            // in its slice.
            float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
            for (int i = 0; i < mListSections.size(); i++) {
                float paddingLeft = (getMeasuredWidth() - mIndexPaint.measureText(getSectionText(mListSections.get(i)))) / 2;
                canvas.drawText(getSectionText(mListSections.get(i))
                        , paddingLeft
                        , mIndexbarMargin + (sectionHeight * i) + paddingTop + mIndexPaint.descent()
                        , mIndexPaint);
            }

        }

        super.onDraw(canvas);
    }

    public class SortIgnoreCase implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * 根据点击的section的位置来得到索引字符.
     * 字母索引值
     * @param sectionPosition
     * @return
     */
    public String getSectionText(int sectionPosition) {
        return mListItemOnes.get(sectionPosition).toUpperCase(Locale.getDefault());
    }

    /**
     * Only the left, top and bottom edges are tested, and onTouchEvent adds 10 to x, so touches up
     * to 10 px left of the bar also count.
     */
    boolean contains(float x, float y) {
        // Determine if the point is in index bar region, which includes the right margin of the bar
        return x >= this.getLeft() && y >= getTop()
                && y <= getTop() + getMeasuredHeight();
    }

    /**
     * 实现字母索引功能
     *
     * @param sideIndexY
     */
    void filterListItem(float sideIndexY) {
        mSideIndexY = sideIndexY;
        // Reverses the onDraw layout: with top 0, margin 10, height 500 and 4 sections, y = 260
        // gives (260 - 10) / 120 = 2.08, which truncates to section 2. The cast truncates toward
        // zero, so y = 5 also gives 0 rather than -1.
        mCurrentSectionPosition = (int) ((mSideIndexY - getTop() - mIndexbarMargin) / ((getMeasuredHeight() - 2 * mIndexbarMargin) / mListSections.size()));
        if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mListSections.size()) {
            int position = mListSections.get(mCurrentSectionPosition);
            // The preview is the label of the section's first item, without the upper-casing used
            // on the bar.
            String previewText = mListItemOnes.get(position);

            mIndexBarFilter.filterList(mSideIndexY, position, previewText);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Returning true on a down inside the bar keeps the following move and up events
                // coming to this view.
                if (this.contains(ev.getX() + 10, ev.getY())) {
                    mIsIndexing = true;
                    filterListItem(ev.getY());
                    return true;
                } else {
                    mCurrentSectionPosition = -1;
                    return false;
                }

            case MotionEvent.ACTION_MOVE:

                // A move only counts after a down that started inside the bar, and leaving the bar
                // returns false and clears the section.
                if (mIsIndexing) {
                    if (this.contains(ev.getX() + 10, ev.getY())) {
                        filterListItem(ev.getY());
                        return true;
                    } else {
                        mCurrentSectionPosition = -1;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSectionPosition = -1;
                }
                break;
        }
        return false;
    }

}
