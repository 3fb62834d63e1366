/*
 * Renders an editable form row for each EnteredInfo and writes every edit straight back into that
 * record, so the list itself carries the entered names, card numbers, phones and sex. The row
 * whose isMe is true shows the info sections and hides the delete icon. Other rows are "child" or
 * "adult" entries with a delete icon, and only adult rows show the card section. Deleting removes
 * the record, resizes the ListView through Utility.setListViewHeightBasedOnChildren and passes the
 * updated list to EnteredActivity.setMoney.
 */
package ma.dorratro.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.EnteredActivity;
import ma.dorratro.account.entity.EnteredInfo;
import ma.dorratro.account.view.Utility;

public class EnteredAdapter extends BaseAdapter {
    private Context context;
    private List<EnteredInfo> list = new ArrayList<EnteredInfo>();
    private LayoutInflater flater;
    /**
     * Kept so that a delete can recompute the ListView's height.
     */
    private ListView listView;

    public EnteredAdapter(Context context, List<EnteredInfo> list,ListView listView) {
        this.context = context;
        this.list = list;
        this.listView = listView;
        flater = LayoutInflater.from(context);
    }
    public List<EnteredInfo> getList() {
        return list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnteredInfo enteredInfo = list.get(position);
        // A new row is inflated on every call and convertView is ignored, so each view's listeners
        // only ever point at this position's record.
        View view = flater.inflate(R.layout.item_entered,null);
        final LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
        final EditText et_nickname = (EditText) view.findViewById(R.id.et_nickname);
        final EditText et_card = (EditText) view.findViewById(R.id.et_card);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        final RadioButton rb_man = (RadioButton) view.findViewById(R.id.rb_man);
        final RadioButton rb_women = (RadioButton) view.findViewById(R.id.rb_women);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        final LinearLayout ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
        final LinearLayout ll_card = (LinearLayout) view.findViewById(R.id.ll_card);
        final LinearLayout ll_info1 = (LinearLayout) view.findViewById(R.id.ll_info1);
        final LinearLayout ll_info2 = (LinearLayout) view.findViewById(R.id.ll_info2);
        final View v_child = view.findViewById(R.id.v_child);
        
        // The fields here are freshly inflated, so whatever the layout puts in them is copied into
        // the record. Empty fields and unchecked buttons leave the record as it was.
        if (!et_nickname.getText().toString().isEmpty()) {
        	enteredInfo.setNickname(et_nickname.getText().toString());
        }
        if (!et_card.getText().toString().isEmpty()) {
        	enteredInfo.setCard(et_card.getText().toString());
        }
        if (!et_phone.getText().toString().isEmpty()) {
        	enteredInfo.setPhone(et_phone.getText().toString());
        }
        if (rb_man.isChecked()) {
        	enteredInfo.setSex("男");
        }
        if (rb_women.isChecked()) {
        	enteredInfo.setSex("女");
        }
        
        // The isMe row refills nickname and phone here, and the general code below sets them
        // again.
        if (enteredInfo.isMe()) {
			ll_info1.setVisibility(View.VISIBLE);
			ll_info2.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.GONE);
			ll_child.setVisibility(View.VISIBLE);
			ll_sex.setVisibility(View.GONE);
			ll_card.setVisibility(View.GONE);
			v_child.setVisibility(View.GONE);
			et_nickname.setText(enteredInfo.getNickname());
			et_phone.setText(enteredInfo.getPhone());
		}else {
			ll_info1.setVisibility(View.GONE);
			ll_info2.setVisibility(View.GONE);
			// getType must be non-null. A value other than "child" or "adult" leaves the delete
			// icon and the child section as the layout inflates them.
			if (enteredInfo.getType().equals("child")) {
				iv_delete.setVisibility(View.VISIBLE);
				ll_child.setVisibility(View.GONE);
				v_child.setVisibility(View.GONE);
			}else if (enteredInfo.getType().equals("adult")) {
				iv_delete.setVisibility(View.VISIBLE);
				ll_child.setVisibility(View.VISIBLE);
				ll_card.setVisibility(View.VISIBLE);
				v_child.setVisibility(View.VISIBLE);
			}
			ll_sex.setVisibility(View.VISIBLE);		
		}
        // getNickname, getCard and getPhone must be non-null because equals is called on them. An
        // empty value clears the field.
        if (!enteredInfo.getNickname().equals("")) {
			et_nickname.setText(enteredInfo.getNickname());
		}else {
			et_nickname.setText("");
		}
        if (!enteredInfo.getCard().equals("")) {
       	 	et_card.setText(enteredInfo.getCard());
		}else {
			et_card.setText("");
		}
        if (!enteredInfo.getPhone().equals("")) {
			et_phone.setText(enteredInfo.getPhone());
		}else {
			et_phone.setText("");
		}
        // getSex must be non-null, and any value other than the one rb_man writes checks rb_women;
        // for example, a blank sex ends up showing rb_women checked.
        if (enteredInfo.getSex().equals("男")) {
        	rb_man.setChecked(true);
		}else {
			rb_women.setChecked(true);
		}
      
        
       // The listeners are added after the initial setChecked calls, so filling the row does not
       // write back. Only the button that becomes checked writes, and the uncheck event of the
       // other button is ignored.
       rb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				enteredInfo.setSex("男");
			}
		}
       });
       rb_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				enteredInfo.setSex("女");
			}
		}
      });
       
       // Order matters: the record is removed, the adapter redraws, the height is recomputed from
       // the new row count, and then setMoney gets the shortened list.
       iv_delete.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			list.remove(enteredInfo);
			notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(listView);
			EnteredActivity.setMoney(list);
		}
      });
       
       
	   // These watchers are attached after the setText calls above, so filling the row does not
	   // trigger them. Each one copies the whole text after every edit, so clearing a field stores
	   // an empty string in the record.
	   et_nickname.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() >= 0) {
				enteredInfo.setNickname(s.toString());
			}
		}
	  });
	  et_card.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 0) {
					enteredInfo.setCard(s.toString());
				}
			}
      });
	  et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 0) {
					enteredInfo.setPhone(s.toString());
				}
			}
      });
        
        return view;
    }
}
