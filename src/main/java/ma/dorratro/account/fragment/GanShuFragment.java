/*
 * Runs a scoring panel for one to four players. It reads the counts, the player list and the
 * shared showCovers list from its arguments. The user can then pick a player, step two counts up
 * or down and cycle the par. Each change goes both to the text views and to the CoverUser entries
 * of showCovers.get(position), so whoever holds that list sees the edits. ganNum and tuiNum hold
 * the selected player's counts, the numbered fields keep each player's counts, and four boolean
 * flags mark the selected player. onViewCreated must run before any click, since it binds every
 * view and selects the first player.
 */
package ma.dorratro.account.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.entity.ShowCover;

/**
 * Acts as its own click listener, so onClick branches on the view id to tell the par view, the
 * four plus/minus views and the four player rows apart.
 */
public class GanShuFragment extends Fragment implements View.OnClickListener {
    private String fragmentTag;
    private String top_nine_id;
    private String is_myself;
    private String top_nine_name;
    private Handler mHandler = new Handler();
    private LinearLayout lin_grade1, lin_grade2, lin_grade3, lin_grade4, grade, name;
    private String ganshu, tuigan;
    private TextView name1_gan, name2_gan, name3_gan, name4_gan;
    private TextView name1_tui, name2_tui, name3_tui, name4_tui;
    private TextView gan_num, tui_num;
    private LinearLayout lin_name1, lin_name2, lin_name3, lin_name4;
    private TextView people_name1, people_name2, people_name3, people_name4;
    private TextView par_num;
    private TextView update_biao;
    private String userName, userId;
    /**
     * ganNum and tuiNum are working counters for whichever player is selected; each tap copies
     * them into that player's numbered field. biao_num is the par, 4 unless the stored entry
     * supplies one.
     */
    private int ganNum = 0, tuiNum = 0, position, biao_num = 4, position_tag;
    private TextView gan_del, gan_add, tui_del, tui_add;
    /**
     * Selection flags. colorReset clears all four and each show method then sets exactly one, so
     * after any selection only one is true. onClick and showNum test them in the order One, Two,
     * Three, Four.
     */
    private boolean isOne, isTwo, isThree, isFour;
    private String content_id;
    private String user_name, user_id;
    private Handler mhandler = new Handler();
    /**
     * Per-player counts. Player 1's pair is seeded from the arguments in onViewCreated; the other
     * pairs start at 0, so selecting player 2 first shows 0 and 0.
     */
    private int tuiNum4 = 0, ganNum1, ganNum2, ganNum3, ganNum4, tuiNum1, tuiNum2, tuiNum3;
    /**
     * Number of players, from the "peopleNums" argument. Only the values 1 to 4 change the layout
     * or touch more than the first CoverUser.
     */
    private int peopleNums;
    /**
     * Players in display order; index i pairs with CoverUser i of the current entry, so it needs
     * at least peopleNums items and at least one, since showOne always reads index 0.
     */
    private List<FriendQwm> checkList = new ArrayList<>();
    /**
     * Static, so every instance of this fragment reads and writes the same list. Each instance
     * replaces it in onViewCreated; the list itself belongs to the caller and is never emptied here.
     */
    public static List<ShowCover> showCovers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.item_the_scoring, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here, and "ganshu", "tuigan" and "position" must hold
        // integer strings, or the parseInt calls below throw NumberFormatException.
        ganshu = getArguments().getString("ganshu");
        tuigan = getArguments().getString("tuigan");
        userName = getArguments().getString("userName");
        userId = getArguments().getString("userId");
        position = Integer.parseInt(getArguments().getString("position"));
        top_nine_name = getArguments().getString("cup_type_name");
        content_id = getArguments().getString("content_id");
        fragmentTag = getArguments().getString("fragmentTag");
        top_nine_id = getArguments().getString("top_nine_id");
        // is_myself must be present, since the equals calls below are made on it and would throw
        // on null.
        is_myself = getArguments().getString("is_myself");
        peopleNums = getArguments().getInt("peopleNums");
        position_tag = getArguments().getInt("tag_position");
        checkList = (List<FriendQwm>) getArguments().getSerializable("mList");
        // Replaces the static list for every instance, so the instance created last decides which
        // list all of them write into.
        showCovers = (List<ShowCover>) getArguments().getSerializable("showCovers");
        lin_grade1 = (LinearLayout) view.findViewById(R.id.lin_grade1);
        lin_grade2 = (LinearLayout) view.findViewById(R.id.lin_grade2);
        lin_grade3 = (LinearLayout) view.findViewById(R.id.lin_grade3);
        lin_grade4 = (LinearLayout) view.findViewById(R.id.lin_grade4);
        grade = (LinearLayout) view.findViewById(R.id.grade);
        name = (LinearLayout) view.findViewById(R.id.name);
        name1_gan = (TextView) view.findViewById(R.id.name1_gan);
        name2_gan = (TextView) view.findViewById(R.id.name2_gan);
        name3_gan = (TextView) view.findViewById(R.id.name3_gan);
        name4_gan = (TextView) view.findViewById(R.id.name4_gan);
        name1_tui = (TextView) view.findViewById(R.id.name1_tui);
        name2_tui = (TextView) view.findViewById(R.id.name2_tui);
        name3_tui = (TextView) view.findViewById(R.id.name3_tui);
        name4_tui = (TextView) view.findViewById(R.id.name4_tui);
        gan_num = (TextView) view.findViewById(R.id.gan_num);
        // Loaded once and shared by the three number views; the font file must exist in the app's
        // assets.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Bold.ttf");
        gan_num.setText(ganshu);
        // The chained assignment makes the working counter and player 1's slot start equal,
        // matching player 1 being selected at the end of this method.
        ganNum = ganNum1 = Integer.parseInt(ganshu);
        gan_num.setTypeface(typeFace);
        tui_num = (TextView) view.findViewById(R.id.tui_num);
        tui_num.setText(tuigan);
        tuiNum = tuiNum1 = Integer.parseInt(tuigan);
        tui_num.setTypeface(typeFace);
        people_name1 = (TextView) view.findViewById(R.id.people_name1);
        people_name2 = (TextView) view.findViewById(R.id.people_name2);
        people_name3 = (TextView) view.findViewById(R.id.people_name3);
        people_name4 = (TextView) view.findViewById(R.id.people_name4);
        lin_name1 = (LinearLayout) view.findViewById(R.id.lin_name1);
        lin_name2 = (LinearLayout) view.findViewById(R.id.lin_name2);
        lin_name3 = (LinearLayout) view.findViewById(R.id.lin_name3);
        lin_name4 = (LinearLayout) view.findViewById(R.id.lin_name4);
        lin_name1.setOnClickListener(this);
        lin_name2.setOnClickListener(this);
        lin_name3.setOnClickListener(this);
        lin_name4.setOnClickListener(this);
        par_num = (TextView) view.findViewById(R.id.par_num);
        par_num.setOnClickListener(this);
        par_num.setTypeface(typeFace);
        update_biao = (TextView) view.findViewById(R.id.update_biao);
        gan_del = (TextView) view.findViewById(R.id.gan_del);
        gan_del.setOnClickListener(this);
        gan_add = (TextView) view.findViewById(R.id.gan_add);
        gan_add.setOnClickListener(this);
        tui_del = (TextView) view.findViewById(R.id.tui_del);
        tui_del.setOnClickListener(this);
        tui_add = (TextView) view.findViewById(R.id.tui_add);
        tui_add.setOnClickListener(this);
        // The update_biao label is hidden when is_myself is "1" and shown otherwise.
        if (is_myself.equals("1")) {
            update_biao.setVisibility(View.GONE);
        } else {
            update_biao.setVisibility(View.VISIBLE);
        }
        // When is_myself is "1", the par comes from the course (the stored entry); biao_num takes
        // it too, since showOne writes biao_num into every player's par.
        if (is_myself.equals("1")) {
            biao_num = Integer.parseInt(showCovers.get(position).getPar());
            par_num.setText(biao_num + "");
        } else {
            par_num.setText(biao_num + "");
        }
        // Each branch first calls reset to hide every row, then shows only the rows for peopleNums
        // players and copies their names into both the labels and the matching CoverUsers. For 3,
        // rows 1 to 3 appear and CoverUsers 0 to 2 get names; any other count leaves the inflated
        // layout as it is.
        if (peopleNums == 1) {
            reset();
            // With a single player the name and grade strips are hidden entirely, so only the
            // counters and the par stay visible.
            name.setVisibility(View.GONE);
            grade.setVisibility(View.GONE);
            user_id = checkList.get(0).getId();
            user_name = checkList.get(0).getUser_name();
            showCovers.get(position).getCoverUsers().get(0).setUser_name(user_name);
        } else if (peopleNums == 2) {
            reset();
            lin_grade1.setVisibility(View.VISIBLE);
            lin_grade2.setVisibility(View.VISIBLE);
            lin_name1.setVisibility(View.VISIBLE);
            lin_name2.setVisibility(View.VISIBLE);
            people_name1.setText(checkList.get(0).getUser_name());
            people_name2.setText(checkList.get(1).getUser_name());
            showCovers.get(position).getCoverUsers().get(0).setUser_name(checkList.get(0).getUser_name());
            showCovers.get(position).getCoverUsers().get(1).setUser_name(checkList.get(1).getUser_name());
        } else if (peopleNums == 3) {
            reset();
            lin_grade1.setVisibility(View.VISIBLE);
            lin_grade2.setVisibility(View.VISIBLE);
            lin_grade3.setVisibility(View.VISIBLE);
            lin_name1.setVisibility(View.VISIBLE);
            lin_name2.setVisibility(View.VISIBLE);
            lin_name3.setVisibility(View.VISIBLE);
            people_name1.setText(checkList.get(0).getUser_name());
            people_name2.setText(checkList.get(1).getUser_name());
            people_name3.setText(checkList.get(2).getUser_name());
            showCovers.get(position).getCoverUsers().get(0).setUser_name(checkList.get(0).getUser_name());
            showCovers.get(position).getCoverUsers().get(1).setUser_name(checkList.get(1).getUser_name());
            showCovers.get(position).getCoverUsers().get(2).setUser_name(checkList.get(2).getUser_name());
        } else if (peopleNums == 4) {
            reset();
            lin_grade1.setVisibility(View.VISIBLE);
            lin_grade2.setVisibility(View.VISIBLE);
            lin_grade3.setVisibility(View.VISIBLE);
            lin_grade4.setVisibility(View.VISIBLE);
            lin_name1.setVisibility(View.VISIBLE);
            lin_name2.setVisibility(View.VISIBLE);
            lin_name3.setVisibility(View.VISIBLE);
            lin_name4.setVisibility(View.VISIBLE);
            people_name1.setText(checkList.get(0).getUser_name());
            people_name2.setText(checkList.get(1).getUser_name());
            people_name3.setText(checkList.get(2).getUser_name());
            people_name4.setText(checkList.get(3).getUser_name());
            showCovers.get(position).getCoverUsers().get(0).setUser_name(checkList.get(0).getUser_name());
            showCovers.get(position).getCoverUsers().get(1).setUser_name(checkList.get(1).getUser_name());
            showCovers.get(position).getCoverUsers().get(2).setUser_name(checkList.get(2).getUser_name());
            showCovers.get(position).getCoverUsers().get(3).setUser_name(checkList.get(3).getUser_name());
        }
        // showOne calls colorReset, which clears this flag, then sets it again; the line only
        // matters if something reads the flag before showOne finishes.
        isOne = true;
        showOne();
    }

    /**
     * Hides all four grade and name rows but shows the two strips that hold them, giving each
     * peopleNums branch a blank state to switch rows back on.
     */
    private void reset() {
        lin_grade1.setVisibility(View.GONE);
        lin_grade2.setVisibility(View.GONE);
        lin_grade3.setVisibility(View.GONE);
        lin_grade4.setVisibility(View.GONE);
        lin_name1.setVisibility(View.GONE);
        lin_name2.setVisibility(View.GONE);
        lin_name3.setVisibility(View.GONE);
        lin_name4.setVisibility(View.GONE);
        name.setVisibility(View.VISIBLE);
        grade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.par_num:
                // par cycles through 3, 4, 5
                biao_num++;
                if (biao_num > 5) {
                    biao_num = 3;
                }
                par_num.setText(biao_num + "");
                // The new par is pushed to every active player's CoverUser, not just the selected
                // one, so all players in the entry share one par.
                if (peopleNums == 1) {
                    showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
                } else if (peopleNums == 2) {
                    showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
                    showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
                } else if (peopleNums == 3) {
                    showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
                    showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
                    showCovers.get(position).getCoverUsers().get(2).setPar(biao_num + "");
                } else if (peopleNums == 4) {
                    showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
                    showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
                    showCovers.get(position).getCoverUsers().get(2).setPar(biao_num + "");
                    showCovers.get(position).getCoverUsers().get(3).setPar(biao_num + "");
                }
                break;
            // The minus and plus cases all follow one pattern: change the working counter, clamp
            // it, show it, store it in the selected player's slot, then call showNum to mirror it
            // into that player's row and CoverUser.
            case R.id.gan_del:
                ganNum--;
                // Clamps at zero: from 0 the decrement gives -1, which is reset to 0, so the count
                // never goes negative.
                if (ganNum <= 0) {
                    ganNum = 0;
                }
                gan_num.setText(ganNum + "");
                if (isOne) {
                    ganNum1 = ganNum;
                } else if (isTwo) {
                    ganNum2 = ganNum;
                } else if (isThree) {
                    ganNum3 = ganNum;
                } else if (isFour) {
                    ganNum4 = ganNum;
                }
                showNum();
                break;
            case R.id.gan_add:
                ganNum++;
                // Caps the count at 99: from 99 the increment gives 100, which is set back to 99,
                // so the value always fits the display.
                if (ganNum >= 99) {
                    ganNum = 99;
                }
                gan_num.setText(ganNum + "");
                if (isOne) {
                    ganNum1 = ganNum;
                } else if (isTwo) {
                    ganNum2 = ganNum;
                } else if (isThree) {
                    ganNum3 = ganNum;
                } else if (isFour) {
                    ganNum4 = ganNum;
                }
                showNum();
                break;
            case R.id.tui_del:
                tuiNum--;
                if (tuiNum <= 0) {
                    tuiNum = 0;
                }
                tui_num.setText(tuiNum + "");
                if (isOne) {
                    tuiNum1 = tuiNum;
                } else if (isTwo) {
                    tuiNum2 = tuiNum;
                } else if (isThree) {
                    tuiNum3 = tuiNum;
                } else if (isFour) {
                    tuiNum4 = tuiNum;
                }
                showNum();
                break;
            case R.id.tui_add:
                tuiNum++;
                if (tuiNum >= 99) {
                    tuiNum = 99;
                }
                tui_num.setText(tuiNum + "");
                if (isOne) {
                    tuiNum1 = tuiNum;
                } else if (isTwo) {
                    tuiNum2 = tuiNum;
                } else if (isThree) {
                    tuiNum3 = tuiNum;
                } else if (isFour) {
                    tuiNum4 = tuiNum;
                }
                showNum();
                break;
            // The four row cases load that player's stored counts into the working counters before
            // selecting them, so the next plus or minus tap continues from that player's own
            // values.
            case R.id.lin_name1:

                // These lines refresh only the central counters; the player's row text is updated
                // by showNum on the next plus or minus tap.
                gan_num.setText(ganNum1 + "");
                tui_num.setText(tuiNum1 + "");
                ganNum = ganNum1;
                tuiNum = tuiNum1;
                showOne();
                break;
            case R.id.lin_name2:
                gan_num.setText(ganNum2 + "");
                tui_num.setText(tuiNum2 + "");
                ganNum = ganNum2;
                tuiNum = tuiNum2;
                showTwo();
                break;
            case R.id.lin_name3:
                gan_num.setText(ganNum3 + "");
                tui_num.setText(tuiNum3 + "");
                ganNum = ganNum3;
                tuiNum = tuiNum3;
                showThree();
                break;
            case R.id.lin_name4:

                gan_num.setText(ganNum4 + "");
                tui_num.setText(tuiNum4 + "");
                ganNum = ganNum4;
                tuiNum = tuiNum4;
                showFour();
                break;
        }
    }

    /**
     * Reads the selected player from the flags and copies that player's numbered counts, as
     * strings, into their row and into the CoverUser at the same index, with the current par. If
     * no flag is set, nothing is written.
     */
    private void showNum() {
        if (isOne) {
            name1_gan.setText(ganNum1 + "");
            name1_tui.setText(tuiNum1 + "");
            showCovers.get(position).getCoverUsers().get(0).setTui_num(tuiNum1 + "");
            showCovers.get(position).getCoverUsers().get(0).setGan_num(ganNum1 + "");
            showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
        } else if (isTwo) {
            name2_gan.setText(ganNum2 + "");
            name2_tui.setText(tuiNum2 + "");
            showCovers.get(position).getCoverUsers().get(1).setTui_num(tuiNum2 + "");
            showCovers.get(position).getCoverUsers().get(1).setGan_num(ganNum2 + "");
            showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
        } else if (isThree) {
            name3_gan.setText(ganNum3 + "");
            name3_tui.setText(tuiNum3 + "");
            showCovers.get(position).getCoverUsers().get(2).setTui_num(tuiNum3 + "");
            showCovers.get(position).getCoverUsers().get(2).setGan_num(ganNum3 + "");
            showCovers.get(position).getCoverUsers().get(2).setPar(biao_num + "");
        } else if (isFour) {
            name4_gan.setText(ganNum4 + "");
            name4_tui.setText(tuiNum4 + "");
            showCovers.get(position).getCoverUsers().get(3).setTui_num(tuiNum4 + "");
            showCovers.get(position).getCoverUsers().get(3).setGan_num(ganNum4 + "");
            showCovers.get(position).getCoverUsers().get(3).setPar(biao_num + "");
        }

    }

    /**
     * Selects player 1: writes their id, name and par into CoverUser 0, then highlights their row.
     * colorReset must run before isOne is set, since it clears all four flags.
     */
    private void showOne() {
        user_id = checkList.get(0).getId();
        user_name = checkList.get(0).getUser_name();
        showCovers.get(position).getCoverUsers().get(0).setUser_id(user_id);
        showCovers.get(position).getCoverUsers().get(0).setUser_name(user_name);
        showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
        colorReset();
        name1_gan.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        name1_tui.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        people_name1.setTextColor(getResources().getColor(R.color.white));
        people_name1.setBackgroundColor(getResources().getColor(R.color.color_FFFD6363));
        isOne = true;
        // Also pushes the par to every active player, so after onViewCreated each CoverUser
        // carries the par chosen there.
        if (peopleNums == 1) {
            showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
        } else if (peopleNums == 2) {
            showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
            showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
        } else if (peopleNums == 3) {
            showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
            showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
            showCovers.get(position).getCoverUsers().get(2).setPar(biao_num + "");
        } else if (peopleNums == 4) {
            showCovers.get(position).getCoverUsers().get(0).setPar(biao_num + "");
            showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
            showCovers.get(position).getCoverUsers().get(2).setPar(biao_num + "");
            showCovers.get(position).getCoverUsers().get(3).setPar(biao_num + "");
        }
    }

    /**
     * Same as showOne for index 1, except only this player's CoverUser gets the par. It needs at
     * least two players in checkList and in the CoverUser list.
     */
    private void showTwo() {
        user_id = checkList.get(1).getId();
        user_name = checkList.get(1).getUser_name();
            showCovers.get(position).getCoverUsers().get(1).setUser_id(user_id);
            showCovers.get(position).getCoverUsers().get(1).setUser_name(user_name);
            showCovers.get(position).getCoverUsers().get(1).setPar(biao_num + "");
        colorReset();
        name2_gan.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        name2_tui.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        people_name2.setTextColor(getResources().getColor(R.color.white));
        people_name2.setBackgroundColor(getResources().getColor(R.color.color_FFFD6363));
        isTwo = true;
    }

    /**
     * Selects index 2 like showTwo, which needs at least three players in both lists.
     */
    private void showThree() {
        user_id = checkList.get(2).getId();
        user_name = checkList.get(2).getUser_name();
            showCovers.get(position).getCoverUsers().get(2).setUser_id(user_id);
            showCovers.get(position).getCoverUsers().get(2).setUser_name(user_name);
            showCovers.get(position).getCoverUsers().get(2).setPar(biao_num + "");
        colorReset();
        name3_gan.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        name3_tui.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        people_name3.setTextColor(getResources().getColor(R.color.white));
        people_name3.setBackgroundColor(getResources().getColor(R.color.color_FFFD6363));
        isThree = true;
    }

    /**
     * Selects index 3 like showTwo, which needs four players in both lists.
     */
    private void showFour() {
        user_id = checkList.get(3).getId();
        user_name = checkList.get(3).getUser_name();
            showCovers.get(position).getCoverUsers().get(3).setUser_id(user_id);
            showCovers.get(position).getCoverUsers().get(3).setUser_name(user_name);
            showCovers.get(position).getCoverUsers().get(3).setPar(biao_num + "");
        colorReset();
        name4_gan.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        name4_tui.setTextColor(getResources().getColor(R.color.color_FFFD6363));
        people_name4.setTextColor(getResources().getColor(R.color.white));
        people_name4.setBackgroundColor(getResources().getColor(R.color.color_FFFD6363));
        isFour = true;
    }

    /**
     * Puts all four rows back to the unselected colours and clears every selection flag. Each show
     * method calls it first and then highlights and flags one row.
     */
    private void colorReset() {
        name1_gan.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name1_tui.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name2_gan.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name2_tui.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name3_gan.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name3_tui.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name4_gan.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        name4_tui.setTextColor(getActivity().getResources().getColor(R.color.qian_hei_color));
        people_name1.setBackgroundColor(getResources().getColor(R.color.color_F5F7FA));
        people_name2.setBackgroundColor(getResources().getColor(R.color.color_F5F7FA));
        people_name3.setBackgroundColor(getResources().getColor(R.color.color_F5F7FA));
        people_name4.setBackgroundColor(getResources().getColor(R.color.color_F5F7FA));
        people_name1.setTextColor(getResources().getColor(R.color.qian_hei_color));
        people_name2.setTextColor(getResources().getColor(R.color.qian_hei_color));
        people_name3.setTextColor(getResources().getColor(R.color.qian_hei_color));
        people_name4.setTextColor(getResources().getColor(R.color.qian_hei_color));
        isOne = false;
        isTwo = false;
        isThree = false;
        isFour = false;
    }

    @Override
    public void onDestroy() {
        // Nothing of this instance's own is released here.
        super.onDestroy();
        // The list shared through the static field belongs to the caller and other instances,
        // so it is left as it is.
    }
}
