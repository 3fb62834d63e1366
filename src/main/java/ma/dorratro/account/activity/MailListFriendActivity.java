/*
 * Lets the user pick up to a set number of phone contacts and hands the picks to a registered
 * MailListPeople callback when the right title text is tapped. doBusiness reads the maxNum extra
 * and loads every phone row from the contacts provider into two parallel lists. Row taps flip
 * entries in checked, and the adapter redraws from both lists. submit turns the checked rows into
 * FriendQwm objects in list order and passes them to the static callback. setPullPeopleData has to
 * be called before this screen starts for the picks to go anywhere.
 */
package ma.dorratro.account.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 手机通讯录好友：列出通讯录里的联系人，最多勾选 maxNum（字符串）个，点“完成”把勾选的人
 * （名字，id 为 "0"，不是平台用户）交给 setPullPeopleData 注册的 MailListPeople 并关闭。
 */
public class MailListFriendActivity extends BaseActivity {
    /**
     * Static, so one callback is shared by every instance and stays set after finish. When it is
     * null, submit still closes the screen but the selection goes nowhere.
     */
    private static MailListPeople people;
    private int maxNum;
    private ListView lv_mail_list;
    private TextView tv_no_contact;
    /**
     * contacts and checked are parallel lists kept index-aligned: readContacts always appends to
     * both together, and nothing else changes their size.
     */
    private List<String[]> contacts = new ArrayList<>();// {名字, 电话}
    private List<Boolean> checked = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_mail_list_friend;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "手机通讯录", "完成", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        lv_mail_list = (ListView) view.findViewById(R.id.lv_mail_list);
        tv_no_contact = (TextView) view.findViewById(R.id.tv_no_contact);
        lv_mail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The limit applies only when turning a row on, so unchecking always works. For
                // example, with maxNum 3 and three rows checked, tapping a fourth shows the toast,
                // while tapping a checked row unchecks it.
                if (!checked.get(position) && checkedCount() >= maxNum) {
                    Toast.makeText(MailListFriendActivity.this, "最多选择" + maxNum + "个好友", Toast.LENGTH_SHORT).show();
                    return;
                }
                checked.set(position, !checked.get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        String max = getIntent().getStringExtra("maxNum");
        // A missing extra gives 0, so every tap on an unchecked row hits the limit toast. A
        // non-numeric string makes parseInt throw NumberFormatException.
        maxNum = max == null ? 0 : Integer.parseInt(max);
        // Contacts must be loaded before the adapter is attached and before the empty label is
        // set, since both read the filled list.
        readContacts();
        adapter = new ContactAdapter();
        lv_mail_list.setAdapter(adapter);
        tv_no_contact.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 读取通讯录（名字和号码，按名字排序） */
    private void readContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            // Each phone-number row is its own entry, so a contact with two numbers is listed
            // twice, sorted by display name.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // A blank or missing display name falls back to the number, so the row still has a
                // label and submit never sends an empty name.
                if (name == null || name.trim().isEmpty()) {
                    name = number;
                }
                contacts.add(new String[]{name, number});
                checked.add(false);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取联系人权限，请在手机设置-应用管理-权限-中开启", Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts by scanning checked on every row tap instead of keeping a running total.
     */
    private int checkedCount() {
        int n = 0;
        for (Boolean b : checked) {
            if (b) {
                n++;
            }
        }
        return n;
    }

    private void submit() {
        List<FriendQwm> list = new ArrayList<>();
        // Walking the indexes in order keeps the picked friends in the sorted contact order.
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i)) {
                FriendQwm friend = new FriendQwm();
                friend.setId("0");
                friend.setUser_name(contacts.get(i)[0]);
                friend.setTag("1");
                list.add(friend);
            }
        }
        // With nothing checked, the screen stays open and no callback is made.
        if (list.isEmpty()) {
            Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
            return;
        }
        if (people != null) {
            people.pullPeopleData(list);
        }
        finish();
        overridePendingTransition(0, R.anim.out_to_right);
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    public interface MailListPeople {
        void pullPeopleData(List<FriendQwm> checkListz);
    }

    /**
     * Replaces any earlier callback. The last caller before submit wins.
     */
    public static void setPullPeopleData(MailListPeople pullPeople) {
        people = pullPeople;
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because contacts holds only name and number.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Name, phone and checkbox are all reset on every call, so a reused
            // row never shows another contact's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(MailListFriendActivity.this)
                        .inflate(R.layout.item_mail_list_friend, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(contacts.get(position)[0]);
            ((TextView) convertView.findViewById(R.id.tv_contact_phone)).setText(contacts.get(position)[1]);
            ((CheckBox) convertView.findViewById(R.id.cb_contact)).setChecked(checked.get(position));
            return convertView;
        }
    }
}
