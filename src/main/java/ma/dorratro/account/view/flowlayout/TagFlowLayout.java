/*
 * Builds one FrameLayout child per adapter item, in adapter order, and tracks the selected
 * position in a set that holds at most one entry. A click calls toggle, which updates the set,
 * refreshes the selected state of every child and reports a copy of the set to OnSelectListener.
 * The OnTagClickListener runs after that. Child index equals adapter position, which
 * refreshSelection relies on.
 */
package ma.dorratro.account.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import ma.dorratro.account.R;

/**
 * 可单选的标签流式布局（如圈子分类）：点一个标签就选中它并取消先前选中的，再点一次取消选中。
 * 选中的标签处于 selected 状态；选中集合变化时回调 OnSelectListener，点击标签时回调 OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Clearing the selection and removing old frames makes each setAdapter call rebuild the
        // tags from scratch.
        mSelectedView.clear();
        removeAllViews();
        // 5dp is turned into pixels for this display and used on all four sides of each frame; at
        // density 3 that is 15px.
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // 每个标签套一层框，框的背景随选中状态变化，标签本身也跟着 selected
            final FrameLayout tagFrame = new FrameLayout(getContext());
            tagFrame.setBackgroundResource(R.drawable.flow_tag_bg);
            tagView.setDuplicateParentStateEnabled(true);
            tagFrame.addView(tagView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
                    MarginLayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(tagFrame, lp);
            // The set is cleared before each add, so if several items report true only the last of
            // them stays selected.
            if (adapter.setSelected(i, adapter.getItem(i))) {
                mSelectedView.clear();
                mSelectedView.add(i);
            }
            tagFrame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling runs first, so the tag-click listener already sees the new
                    // selection; the listener's boolean return value is not used.
                    toggle(position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagFrame, position, TagFlowLayout.this);
                    }
                }
            });
        }
        refreshSelection();
    }

    private void toggle(int position) {
        if (mSelectedView.contains(position)) {
            // Clicking the tag that is already selected empties the set, which leaves no tag
            // selected.
            mSelectedView.remove(position);
        } else {
            mSelectedView.clear();
            mSelectedView.add(position);
        }
        refreshSelection();
        if (mOnSelectListener != null) {
            // The listener gets a copy, so changing it leaves this layout's selection untouched.
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Index i is the adapter position, because setAdapter adds exactly one frame per item
            // in order.
            getChildAt(i).setSelected(mSelectedView.contains(i));
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
