/*
 * Robolectric tests drive the circle screens end to end against a Backend stub: each test
 * registers a canned JSON reply per function name with answer, runs the real activities and
 * fragments, and checks the recorded request parameters through last and count. start signs in
 * user 7 and answers the circle page's detail, posts and three empty tabs before each test. stop
 * clears static state that the screens keep between tests. Screens are started from the Intents
 * the previous screen launched, so each test follows one user path from tab or page to editor,
 * chooser or publisher and back. Looping.until waits for asynchronous replies to reach the views
 * before asserting.
 */
package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import ma.dorratro.account.activity.ChooseQuanZiActivity;
import ma.dorratro.account.activity.CirclePageActivity;
import ma.dorratro.account.activity.CreateOrEditQuanziActivity;
import ma.dorratro.account.activity.EditQuanZiActivity;
import ma.dorratro.account.activity.IncludeQuanZiActivity;
import ma.dorratro.account.activity.PublishDynicActivity;
import ma.dorratro.account.activity.QuanZiOrDaRenSearchActivity;
import ma.dorratro.account.activity.QuanZiJieShaoActivity;
import ma.dorratro.account.activity.RelevantQuanZiActivity;
import ma.dorratro.account.activity.SearchResultActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.fragment.AllCircleFragment;
import ma.dorratro.account.fragment.DaRenSearchFragment;
import ma.dorratro.account.fragment.FragmentDongTai;
import ma.dorratro.account.fragment.FragmentLine;
import ma.dorratro.account.fragment.QuanZiSearchFragment;
import ma.dorratro.account.fragment.QuanziFragment;
import ma.dorratro.account.fragment.TuiJianDaRenSearchFragment;
import ma.dorratro.account.fragment.TuiJianQuanZiFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Circles: a circle's page with its tabs, joining, leaving through the intro page, posting into it. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
    /**
     * Recreated for each test in start and stopped in stop, so replies and recorded requests never
     * carry over between tests.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        // Signing in first matters because the screens read the user id from GloData when they
        // build requests, and several tests expect "7" in user_id.
        signIn();
        // Circle 12 belongs to user_id 9, not the signed-in user 7, so the page treats the viewer
        // as a non-owner unless a test answers getGroupDetail again.
        backend.answer("getGroupDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"memo\":\"一起走\","
                + "\"user_count\":\"5\",\"topic_count\":\"2\",\"user_id\":\"9\",\"is_add\":\"0\",\"image\":\"\",\"cate_id\":\"3\",\"cate_name\":\"户外\"}]}");
        backend.answer("getGroupTopic", "{\"status\":\"1\",\"content\":[{\"id\":\"t1\",\"user_id\":\"9\",\"user_name\":\"小红\","
                + "\"content\":\"你好\",\"create_time\":\"1700000000\",\"fav_count\":\"0\",\"reply_count\":\"0\",\"relay_count\":\"0\",\"is_fav\":\"0\",\"is_follow\":\"0\",\"avatar\":\"\",\"image\":\"\",\"title\":\"你好\"}]}");
        // The tour, spot and guide tabs get null content so the page's tab fragments can load
        // without data; tests that need lines answer getGroupTour again.
        for (String fn : new String[] {"getGroupTour", "getGroupSpot", "getGroupGuide"}) {
            backend.answer(fn, "{\"status\":\"1\",\"content\":null}");
        }
    }

    @After
    public void stop() {
        backend.stop();
        // mDataList is static and survives into the next test in the same JVM; the posting test
        // fills it with a chosen photo.
        PublishDynicActivity.mDataList.clear();
        // Reset because aLineIsIncludedIntoMyCircle sets this static flag to true and later tests
        // would otherwise start with it set.
        FragmentLine.isquanz_line = false;
    }

    /** Opened as CircleFragment opens it: quanzi_id, is_add, quanzi_name (category), cate_id. */
    private static CirclePageActivity open(String isAdd) {
        return open(isAdd, "户外", "3");
    }

    /**
     * setup() runs create, start and resume, so the page has already sent its first requests when
     * this returns.
     */
    private static CirclePageActivity open(String isAdd, String category, String cateId) {
        Intent intent = new Intent();
        intent.putExtra("quanzi_id", "12");
        intent.putExtra("is_add", isAdd);
        intent.putExtra("quanzi_name", category);
        intent.putExtra("cate_id", cateId);
        return Robolectric.buildActivity(CirclePageActivity.class, intent).setup().get();
    }

    /**
     * Finds the posts fragment among the page's fragments and returns its list; fails the test if
     * the page did not add one.
     */
    private static RecyclerView dongTai(CirclePageActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentDongTai) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no FragmentDongTai");
    }

    /**
     * Calls onClick directly with a bare View carrying the id, which reaches handlers for ids that
     * are not simple buttons, as long as onClick dispatches only on the view id.
     */
    private static void tap(CirclePageActivity screen, int id) {
        View item = new View(screen);
        item.setId(id);
        screen.onClick(item);
    }

    /**
     * The circle tab's first load: categories, joined circles and recommended circles, then a tap
     * on a recommended circle opens its page.
     */
    @Test
    public void circleTabShowsRecommendedCirclesAndOpensOne() {
        backend.answer("getGroupCate", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"户外\"}]}");
        backend.answer("getGroupById", "{\"status\":\"1\",\"content\":null}");
        // a user who joined no circle yet
        backend.answer("selectGroupJoin", "{\"status\":\"1\",\"content\":null}");
        backend.answer("selectRecommendGroup", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"is_add\":\"0\","
                + "\"user_count\":\"5\",\"topic_count\":\"2\",\"image\":\"\",\"icon\":\"\",\"memo\":\"一起走\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QuanziFragment()).commitNow();
        // recommended returns null until the tab's AllCircleFragment has a view, so the null check
        // comes before reading the adapter.
        Looping.until(() -> recommended(host) != null && recommended(host).getAdapter() != null
                && recommended(host).getAdapter().getCount() == 1);
        // The joined-circles list asks for its first page with offset "0".
        assertEquals("0", backend.last("selectGroupJoin").params.get("offset"));
        GridView grid = recommended(host);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(CirclePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("12", page.getStringExtra("quanzi_id"));
        // is_add "0" comes from the recommended circle's own field, so the page opens as for a
        // non-member.
        assertEquals("0", page.getStringExtra("is_add"));
        // the tab's pages go with the tab
        host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().getFragments().get(0)).commitNow();
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Detaching and reattaching rebuilds the tab's view, which fetches categories a second time;
     * the pager must then show "活跃" and 户外 once each, 2 pages in all rather than 3.
     */
    @Test
    public void circleTabShowsEachCategoryOnceAfterItsViewIsRebuilt() {
        backend.answer("getGroupCate", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"户外\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuanziFragment circles = new QuanziFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circles).commitNow();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.findViewById(R.id.pager);
        Looping.until(() -> pager.getAdapter() != null);
        android.support.v4.view.PagerAdapter first = pager.getAdapter();
        // the tab is left and opened again: its view is rebuilt and the categories fetched again
        host.getSupportFragmentManager().beginTransaction().detach(circles).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(circles).commitNow();
        // Waits for a new adapter object, so the assertions below read the pager built from the
        // second fetch.
        Looping.until(() -> pager.getAdapter() != first);
        assertEquals(2, backend.count("getGroupCate"));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("活跃", pager.getAdapter().getPageTitle(0));
        assertEquals("户外", pager.getAdapter().getPageTitle(1));
    }

    /**
     * The tab is removed right after it sent its category request, so the reply arrives with no
     * view to fill.
     */
    @Test
    public void circleTabLeftBeforeItsCategoriesComeIgnoresThem() {
        backend.answer("getGroupCate", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"户外\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuanziFragment circles = new QuanziFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circles).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(circles).commitNow();
        // Waits one more second after the request is counted, so the reply is handled on the
        // removed fragment; the test fails only if that handling throws.
        long answered = System.currentTimeMillis() + 1000;
        Looping.until(() -> backend.count("getGroupCate") == 1 && System.currentTimeMillis() > answered);
    }

    /**
     * Creating a circle: the tab's create button opens the editor, a camera photo becomes the
     * logo, the logo is uploaded first and insertGroup then sends name, memo, category and image
     * URL.
     */
    @Test
    public void aCircleIsCreatedFromTheCircleTab() throws Exception {
        backend.answer("getGroupCate", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"户外\"}]}");
        backend.answer("getGroupById", "{\"status\":\"1\",\"content\":null}");
        backend.answer("selectGroupJoin", "{\"status\":\"1\",\"content\":null}");
        backend.answer("selectRecommendGroup", "{\"status\":\"1\",\"content\":null}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QuanziFragment()).commitNow();
        // The tab must have loaded its grid before the create button is tapped.
        Looping.until(() -> recommended(host) != null);
        host.findViewById(R.id.iv_quanzi_create).performClick();
        Intent create = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateOrEditQuanziActivity.class.getName(), create.getComponent().getClassName());

        // Android hands the new screen a copy of the extras (the screen removes "活跃" from its lists)
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The Parcel round trip below gives the screen its own copy of the extras instead of the
        // host's Intent object.
        create.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        create = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        CreateOrEditQuanziActivity screen = Robolectric.buildActivity(CreateOrEditQuanziActivity.class, create).setup().get();
        // the camera comes back without data: the photo is at mImagePath
        File photo = File.createTempFile("logo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // mImagePath is set before the result arrives because with null result data the screen
        // reads the photo from this path.
        screen.mImagePath = photo.getPath();
        Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Starting for result with SELECT_IMAGE_RESULT_CODE lets receiveResult deliver RESULT_OK
        // to that request code.
        screen.startActivityForResult(camera, CreateOrEditQuanziActivity.SELECT_IMAGE_RESULT_CODE);
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        ((EditText) screen.findViewById(R.id.et_quanzi_name)).setText("登山圈");
        ((EditText) screen.findViewById(R.id.et_quanzi_jieshao)).setText("周末爬山");
        // the categories without "活跃": 户外 is the only tag
        android.view.ViewGroup tags = (android.view.ViewGroup) screen.findViewById(R.id.flowlayout);
        // With only 户外 answered and "活跃" removed, the flow layout holds one tag; clicking it
        // selects cate_id "3".
        assertEquals(1, tags.getChildCount());
        tags.getChildAt(0).performClick();
        backend.answer("index/guideImg", "{\"status\":\"1\",\"content\":\"/Uploads/logo.jpg\"}");
        backend.answer("insertGroup", "{\"status\":\"1\",\"content\":[{\"a_status\":\"15\"}]}");
        // The title bar's right text is the save button; TitleUtils hands it out statically.
        ma.dorratro.account.utils.TitleUtils.getRightText().performClick();
        Looping.until(screen::isFinishing);
        // The logo's bytes 1, 2, 3 are sent as Base64: 000000 010000 001000 000011 gives A, Q, I,
        // D, and the trailing newline is part of the expected encoding.
        assertEquals("AQID\n", backend.last("index/guideImg").params.get("data"));
        Backend.Request sent = backend.last("insertGroup");
        assertEquals("登山圈", sent.params.get("name"));
        assertEquals("周末爬山", sent.params.get("memo"));
        assertEquals("3", sent.params.get("cate_id"));
        // The image parameter is the path the upload answered with, so insertGroup must wait for
        // index/guideImg.
        assertEquals("/Uploads/logo.jpg", sent.params.get("image"));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CirclePageActivity.class.getName(), page.getComponent().getClassName());
        // The new circle's id comes from a_status "15" in the insertGroup reply, not from the
        // name.
        assertEquals("15", page.getStringExtra("quanzi_id"));
        assertEquals("3", page.getStringExtra("cate_id"));
    }

    /**
     * The owner's edit: detail now has user_id "7", the signed-in user, so the same tv_quanzi_li
     * tap opens the editor instead of the intro page.
     */
    @Test
    public void theOwnerSavesAnEditedCircle() {
        backend.answer("getGroupDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"memo\":\"一起走\","
                + "\"user_count\":\"5\",\"topic_count\":\"2\",\"user_id\":\"7\",\"is_add\":\"1\",\"image\":\"/Uploads/a.jpg\",\"cate_id\":\"3\",\"cate_name\":\"户外\"}]}");
        // opened from the circle tab's 活跃 grid, which hands on its own cate_id and name
        CirclePageActivity screen = open("1", "活跃", "0");
        TextView name = (TextView) screen.findViewById(R.id.tv_quanzi_name);
        Looping.until(() -> "徒步圈".equals(name.getText().toString()));
        // Remembering the count lets the end of the test prove the page reloaded detail after the
        // editor finished.
        int loads = backend.count("getGroupDetail");
        tap(screen, R.id.tv_quanzi_li);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditQuanZiActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("3", edit.getStringExtra("cate_id"));

        backend.answer("getGroupCate", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"户外\"},{\"id\":\"4\",\"name\":\"亲子\"}]}");
        backend.answer("updateGroup", "{\"status\":\"1\",\"content\":\"1\"}");
        EditQuanZiActivity editor = Robolectric.buildActivity(EditQuanZiActivity.class, edit).setup().get();
        android.view.ViewGroup tags = (android.view.ViewGroup) editor.findViewById(R.id.flowlayout);
        // Both categories arrive; tag 0 (id 3) starts selected because it matches the circle's
        // cate_id.
        Looping.until(() -> tags.getChildCount() == 2);
        assertTrue(tags.getChildAt(0).isSelected());
        tags.getChildAt(1).performClick();
        ((EditText) editor.findViewById(R.id.et_quanzi_name)).setText("亲子徒步圈");
        ma.dorratro.account.utils.TitleUtils.getRightText().performClick();
        // Waits for both the editor to finish and the page to fetch detail again, so the page
        // refreshes after a save.
        Looping.until(() -> editor.isFinishing() && backend.count("getGroupDetail") > loads);
        Backend.Request sent = backend.last("updateGroup");
        assertEquals("12", sent.params.get("group_id"));
        assertEquals("亲子徒步圈", sent.params.get("name"));
        // Fields left untouched keep their loaded values: memo "一起走" and image "/Uploads/a.jpg"
        // come from getGroupDetail, cate_id "4" from clicking the second tag.
        assertEquals("一起走", sent.params.get("memo"));
        assertEquals("4", sent.params.get("cate_id"));
        assertEquals("/Uploads/a.jpg", sent.params.get("image"));
    }

    /**
     * Returns the recommended-circles grid of the tab's AllCircleFragment, or null while no such
     * fragment has a view yet.
     */
    private static GridView recommended(FragmentActivity host) {
        // the circle tab's pages live in its own fragment manager
        for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof AllCircleFragment && f.getView() != null) {
                try {
                    // the header grid of recommended circles
                    java.lang.reflect.Field grid = AllCircleFragment.class.getDeclaredField("header_gridviewtwo");
                    grid.setAccessible(true);
                    return (GridView) grid.get(f);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /**
     * A search for "徒步" lists one circle and one expert, each in its own fragment.
     */
    @Test
    public void searchResultsListCirclesAndExperts() {
        backend.answer("getSearchGroup", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"is_add\":\"0\","
                + "\"user_count\":\"5\",\"topic_count\":\"2\",\"image\":\"\",\"icon\":\"\",\"memo\":\"\"}]}");
        backend.answer("getSearchDaren", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"user_name\":\"老王\",\"is_follow\":\"0\","
                + "\"avatar\":\"\",\"qianming\":\"\"}]}");
        Intent intent = new Intent();
        intent.putExtra("keyWords", "徒步");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // rowsOf returns -1 until a fragment has a view, so both lists must reach exactly one data
        // row.
        Looping.until(() -> backend.last("getSearchGroup") != null && backend.last("getSearchDaren") != null
                && rowsOf(screen, QuanZiSearchFragment.class) == 1 && rowsOf(screen, DaRenSearchFragment.class) == 1);
        // The keyword is wrapped in % on both sides, "%徒步%", in both requests.
        assertEquals("%徒步%", backend.last("getSearchGroup").params.get("name"));
        assertEquals("%徒步%", backend.last("getSearchDaren").params.get("user_name"));
    }

    /**
     * The tab's search button opens a page of recommended circles and experts; its search box
     * leads on to the history page instead of searching in place.
     */
    @Test
    public void searchPageRecommendsCirclesAndExpertsThenAsksForWords() {
        backend.answer("getGroupCate", "{\"status\":\"1\",\"content\":[{\"id\":\"3\",\"name\":\"户外\"}]}");
        backend.answer("selectRecommendGroup", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"is_add\":\"0\","
                + "\"user_count\":\"5\",\"topic_count\":\"2\",\"image\":\"\",\"icon\":\"\",\"memo\":\"\"}]}");
        backend.answer("getRecommendDaren", "{\"status\":\"1\",\"content\":[{\"id\":\"9\",\"user_name\":\"老王\",\"is_follow\":\"0\","
                + "\"avatar\":\"\",\"qianming\":\"\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QuanziFragment()).commitNow();
        host.findViewById(R.id.iv_quanzi_search).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(QuanZiOrDaRenSearchActivity.class.getName(), search.getComponent().getClassName());

        QuanZiOrDaRenSearchActivity screen = Robolectric.buildActivity(QuanZiOrDaRenSearchActivity.class, search).setup().get();
        Looping.until(() -> rowsOf(screen, TuiJianQuanZiFragment.class) == 1 && rowsOf(screen, TuiJianDaRenSearchFragment.class) == 1);
        // Both recommendation requests carry the signed-in uid "7" from signIn.
        assertEquals("7", backend.last("selectRecommendGroup").params.get("user_id"));
        assertEquals("7", backend.last("getRecommendDaren").params.get("user_id"));
        screen.findViewById(R.id.et_search).performClick();
        assertEquals(ma.dorratro.account.activity.SearchHistoryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts data rows in the fragment's list: for example 3 adapter items with one header and one
     * footer give 3 - 1 - 1 = 1. Returns 0 with no adapter and -1 when no fragment of that type
     * has a view.
     */
    private static int rowsOf(FragmentActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.xlv_quanzi_daren);
                return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
            }
        }
        return -1;
    }

    /**
     * Including a line into one of my circles, then checking that the circle page shows that line
     * once.
     */
    @Test
    public void aLineIsIncludedIntoMyCircle() {
        backend.answer("getMyGroupGuide", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"image\":\"\",\"status\":\"0\",\"type\":\"1\"}]}");
        backend.answer("setInclude", "{\"status\":\"1\",\"content\":\"1\"}");
        // as the line's page opens it
        Intent intent = new Intent();
        intent.putExtra("cover_id", "5");
        intent.putExtra("type", "1");
        intent.putExtra("isQuanzi_line", true);
        IncludeQuanZiActivity screen = Robolectric.buildActivity(IncludeQuanZiActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.include_my);
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The line's cover_id "5" is sent as guide_id here and as product_id in setInclude.
        assertEquals("5", backend.last("getMyGroupGuide").params.get("guide_id"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.include).performClick();
        // The success toast comes from the setInclude reply, so the request is checked only after
        // it shows.
        Looping.until(() -> "收录成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Request sent = backend.last("setInclude");
        assertEquals("12", sent.params.get("group_id"));
        assertEquals("5", sent.params.get("product_id"));
        assertEquals("1", sent.params.get("type"));
        // A successful include sets this static flag, which the circle page's lines fragment reads
        // when it opens.
        assertTrue(FragmentLine.isquanz_line);

        // a circle page opened now loads its lines on open and again on resume, and shows them once
        backend.answer("getGroupTour", "{\"status\":\"1\",\"content\":[{\"id\":\"5\",\"name\":\"西湖一日游\",\"city\":\"杭州\","
                + "\"image\":\"\",\"price\":\"99\",\"sale_price\":\"99\",\"tour_total_day\":\"1\"}]}");
        // getGroupTour now answers one line, so the lines fragment has data to show.
        CirclePageActivity page = open("1");
        RecyclerView lines = (RecyclerView) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentLine).findFirst().get().getView().findViewById(R.id.recycler_view);
        // Two requests are expected: one from opening the page and one from resuming it.
        Looping.until(() -> backend.count("getGroupTour") == 2 && lines.getAdapter().getItemCount() > 0);
        // Waits another half second so a late second reply can land before the count is checked.
        long settled = System.currentTimeMillis() + 500;
        Looping.until(() -> System.currentTimeMillis() > settled);
        // One item, not two, means the second load replaced the list instead of appending to it.
        assertEquals(1, lines.getAdapter().getItemCount());
    }

    /**
     * A non-member sees the circle, its post and the join button; joining reloads detail and hides
     * the button.
     */
    @Test
    public void circlePageShowsTheCircleItsPostsAndJoins() {
        CirclePageActivity screen = open("0");
        TextView name = (TextView) screen.findViewById(R.id.tv_quanzi_name);
        RecyclerView posts = dongTai(screen);
        Looping.until(() -> "徒步圈".equals(name.getText().toString()) && posts.getAdapter().getItemCount() == 1);
        assertEquals("12", backend.last("getGroupTopic").params.get("group_id"));
        assertEquals("12", backend.last("getGroupTour").params.get("group_id"));
        // The count line is built from user_count 5 and topic_count 2.
        assertEquals("成员 5  动态 2", ((TextView) screen.findViewById(R.id.tv_quanzi_count)).getText().toString());

        // not a member: join
        View join = screen.findViewById(R.id.tv_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        backend.answer("insertUserGroup", "{\"status\":\"1\",\"msg\":\"ok\"}");
        // The new detail has is_add "1" and user_count 6, so after the join the page must have
        // fetched detail again to hide the button and show 6.
        backend.answer("getGroupDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"memo\":\"一起走\","
                + "\"user_count\":\"6\",\"topic_count\":\"2\",\"user_id\":\"9\",\"is_add\":\"1\",\"image\":\"\",\"cate_id\":\"3\",\"cate_name\":\"户外\"}]}");
        join.performClick();
        TextView members = (TextView) screen.findViewById(R.id.tv_quanzi_count);
        Looping.until(() -> join.getVisibility() == View.GONE && members.getText().toString().startsWith("成员 6"));
        assertEquals("7", backend.last("insertUserGroup").params.get("user_id"));
        assertEquals("12", backend.last("insertUserGroup").params.get("group_id"));

        // related circles are looked up by the category
        tap(screen, R.id.tv_xiangguan_quai);
        Intent relevant = shadowOf(screen).getNextStartedActivity();
        assertEquals(RelevantQuanZiActivity.class.getName(), relevant.getComponent().getClassName());
        // The related-circles page gets cate_id "3" under the name quanzi_id, not the circle id
        // 12.
        assertEquals("3", relevant.getStringExtra("quanzi_id"));
    }

    /**
     * A member opens the intro page, leaves the circle there, and the circle page fetches detail
     * again.
     */
    @Test
    public void leavingFromTheIntroPageRefreshesTheCircle() {
        CirclePageActivity screen = open("1");
        TextView name = (TextView) screen.findViewById(R.id.tv_quanzi_name);
        Looping.until(() -> "徒步圈".equals(name.getText().toString()));
        int loads = backend.count("getGroupDetail");

        tap(screen, R.id.tv_quanzi_li);
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuanZiJieShaoActivity.class.getName(), intro.getComponent().getClassName());
        // The intro page is handed the circle's name, memo and category name as loaded from
        // getGroupDetail.
        assertEquals("徒步圈", intro.getStringExtra("quanzi_namettwo"));
        assertEquals("一起走", intro.getStringExtra("quanzi_jieshao"));
        assertEquals("户外", intro.getStringExtra("quanzi_name"));

        backend.answer("deleteJoinGroup", "{\"status\":\"1\",\"msg\":\"ok\"}");
        backend.answer("updateGroupUserCount", "{\"status\":\"1\",\"msg\":\"ok\"}");
        QuanZiJieShaoActivity leave = Robolectric.buildActivity(QuanZiJieShaoActivity.class, intro).setup().get();
        leave.findViewById(R.id.tv_tuichu_quanzi).performClick();
        // Waits for the intro page to finish and for the circle page to fetch detail again.
        Looping.until(() -> leave.isFinishing() && backend.count("getGroupDetail") > loads);
        assertEquals("12", backend.last("deleteJoinGroup").params.get("group_id"));
        // Leaving sends two requests for group 12: one removes the membership and one updates the
        // member count.
        assertEquals("12", backend.last("updateGroupUserCount").params.get("group_id"));
    }

    /**
     * Posting from a circle page: the publisher uploads a photo, saves the topic and its images,
     * bumps the topic count, and the page reloads its posts.
     */
    @Test
    public void postingIntoTheCircleReloadsItsPosts() throws Exception {
        CirclePageActivity screen = open("1");
        RecyclerView posts = dongTai(screen);
        Looping.until(() -> posts.getAdapter().getItemCount() == 1);
        int loads = backend.count("getGroupTopic");

        screen.findViewById(R.id.iv_publish).performClick();
        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishDynicActivity.class.getName(), publish.getComponent().getClassName());
        // isQuanZiJump tells the publisher it was opened from a circle page.
        assertTrue(publish.getBooleanExtra("isQuanZiJump", false));

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ShowImageItem item = new ShowImageItem();
        item.sourcePath = photo.getPath();
        ArrayList<ShowImageItem> chosen = new ArrayList<ShowImageItem>();
        chosen.add(item);
        // The upload answers ids keyed "0" with 55, and insertTopicImageTemp echoes "[55]", so the
        // publisher can link image 55 to topic t9.
        backend.answer("api/weibo/uploadWeiboPic", "{\"status\":\"1\",\"ids\":{\"0\":\"55\"}}");
        backend.answer("insertTopic", "{\"status\":\"1\",\"content\":\"t9\"}");
        backend.answer("insertTopicImageTemp", "{\"status\":\"1\",\"content\":\"[55]\"}");
        backend.answer("insertTopicImage", "{\"status\":\"1\",\"content\":\"1\"}");
        backend.answer("updateGroupTopicCount", "{\"status\":\"1\",\"content\":\"1\"}");
        ActivityController<PublishDynicActivity> controller = Robolectric.buildActivity(PublishDynicActivity.class, publish).setup();
        // the photo picker comes back through onNewIntent with image_list
        Intent photos = new Intent(publish);
        photos.putExtra("image_list", chosen);
        controller.newIntent(photos);
        PublishDynicActivity post = controller.get();
        ((EditText) post.findViewById(R.id.add_content)).setText("山顶见");
        post.findViewById(R.id.rl_send).performClick();
        Looping.until(() -> post.isFinishing() && backend.count("getGroupTopic") > loads);
        Backend.Request topic = backend.last("insertTopic");
        assertEquals("山顶见", topic.params.get("content"));
        // The circle id 12 is sent as cate_id in insertTopic.
        assertEquals("12", topic.params.get("cate_id"));
        assertEquals("12", backend.last("updateGroupTopicCount").params.get("group_id"));
    }

    /**
     * Without extras the publisher asks the user to choose a circle; the chooser lists joined and
     * recommended circles and returns the picked one.
     */
    @Test
    public void aPostPicksItsCircleFromTheChooser() {
        backend.answer("getMyGroup", "{\"status\":\"1\",\"content\":null}");
        backend.answer("selectGroupJoin", "{\"status\":\"1\",\"content\":[{\"id\":\"12\",\"name\":\"徒步圈\",\"image\":\"\",\"status\":\"0\"}]}");
        backend.answer("selectRecommendGroup", "{\"status\":\"1\",\"content\":[{\"id\":\"20\",\"name\":\"摄影圈\",\"image\":\"\",\"status\":\"0\"}]}");
        // as the experts' home opens it: no extras
        PublishDynicActivity post = Robolectric.buildActivity(PublishDynicActivity.class, new Intent()).setup().get();
        post.findViewById(R.id.rl_choose_quanzi).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(ChooseQuanZiActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The publisher starts the chooser with request code 12.
        assertEquals(12, asked.requestCode);

        ChooseQuanZiActivity choose = Robolectric.buildActivity(ChooseQuanZiActivity.class, asked.intent).setup().get();
        GridView joined = (GridView) choose.findViewById(R.id.my_add);
        GridView recommended = (GridView) choose.findViewById(R.id.my_tuijian);
        Looping.until(() -> joined.getAdapter() != null && joined.getAdapter().getCount() == 1
                && recommended.getAdapter() != null && recommended.getAdapter().getCount() == 1);
        // The created-circles grid is hidden because getMyGroup answered null.
        assertEquals(View.GONE, choose.findViewById(R.id.my_create).getVisibility());
        TextView circle = (TextView) joined.getAdapter().getView(0, null, joined).findViewById(R.id.tv_tag);
        assertEquals("徒步圈", circle.getText().toString());
        circle.performClick();
        assertTrue(choose.isFinishing());
        // The chooser finishes with result code 12; the picked circle's id travels under cate_id
        // and its name under quanziName.
        assertEquals(12, shadowOf(choose).getResultCode());
        Intent picked = shadowOf(choose).getResultIntent();
        assertEquals("徒步圈", picked.getStringExtra("quanziName"));
        assertEquals("12", picked.getStringExtra("cate_id"));

        // Feeding the result back swaps the choose row for the chosen row, which shows the
        // circle's name.
        shadowOf(post).receiveResult(asked.intent, 12, picked);
        assertEquals(View.VISIBLE, post.findViewById(R.id.rl_choosed_quanzi).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.rl_choose_quanzi).getVisibility());
        assertEquals("徒步圈", ((TextView) post.findViewById(R.id.tv_quanzi_name)).getText().toString());
    }

    /** A signed-in user 7 named 小明. */
    static void signIn() {
        // GloData holds the session statically, so these values stay until another test replaces
        // them.
        GloData.setAppKey("k");
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        // Login and user info are built from JSON with Gson, so only the listed fields are set;
        // uid and open_id match the values set above.
        GloData.setLoginInfo(new Gson().fromJson("{\"user\":{\"uid\":\"7\",\"open_id\":\"op7\",\"user_name\":\"小明\"}}",
                LoginInfo.class));
        GloData.setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"nickname\":\"小明\",\"sex\":\"1\",\"avatar\":\"\",\"qianming\":\"\",\"pname\":\"浙江\",\"cname\":\"杭州\"}", UserInfo.class));
    }
}
