package ma.dorratro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import ma.dorratro.account.activity.ImageBucketChooseProActivity;
import ma.dorratro.account.activity.ImageChooseProActivity;
import ma.dorratro.account.activity.ImageZoomProActivity;
import ma.dorratro.account.activity.WriteCommentsAcitivity;
import org.robolectric.android.controller.ActivityController;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.activity.ImagePagerActivity;
import ma.dorratro.account.activity.SelectCoverActivity;
import ma.dorratro.account.activity.ShowBigPictureActivity;
import ma.dorratro.account.activity.IncludedYouJiActivity;
import ma.dorratro.account.activity.PublishDynicActivity;
import ma.dorratro.account.entity.ShowImageItem;
import backend.Backend;
import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import ma.dorratro.account.activity.AddCoverActivity;
import ma.dorratro.account.activity.MapActivity;
import ma.dorratro.account.activity.MyCommentActivity;
import ma.dorratro.account.activity.WXImageDetailActivity;
import ma.dorratro.account.activity.ClipActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import ma.dorratro.account.activity.ChooseQuanZiActivity;
import ma.dorratro.account.activity.MyCoverActivity;
import ma.dorratro.account.activity.WriteCoverActivity;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.NewUser;
import android.widget.PopupWindow;
import org.robolectric.RuntimeEnvironment;
import ma.dorratro.account.activity.RaiderConmentActivity;
import ma.dorratro.account.activity.RaidersDetailActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.entity.Zuji;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of travel notes, guides, reviews and pictures, started the way the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend(null);
        GloData.setAppKey("k");
    }

    @After
    public void stop() {
        backend.stop();
        GloData.setOpen_id(null);
        GloData.setUser_uid(null);
        GloData.setUserInfo(null);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void logIn() {
        GloData.setOpen_id("op7");
        GloData.setUser_uid("7");
        GloData.setUserInfo(new Gson().fromJson(
                "{\"uid\":\"7\",\"nickname\":\"小王\",\"avtar\":{\"avatar256\":\"http://img.example/7.png\"}}", UserInfo.class));
        LoginInfo login = new LoginInfo();
        login.setUser(new Gson().fromJson("{\"uid\":\"7\",\"user_name\":\"xiaowang\"}", NewUser.class));
        GloData.setLoginInfo(login);
    }

    @Test
    public void guideShowsLikesSharesAndTakesComments() {
        logIn();
        backend.answer("getIssue", "{\"status\":\"1\",\"issue\":{\"id\":\"12\",\"is_support\":\"0\",\"support_count\":\"4\","
                + "\"cover\":\"http://img.example/c.jpg\",\"title\":\"西湖一日\",\"share_url\":\"http://share.example/12\","
                + "\"view_count\":\"99\",\"user\":{\"confirmsex\":1,\"nickname\":\"阿青\"}}}");
        backend.answer("likeIssue", "{\"status\":\"1\"}");
        RaidersDetailActivity detail = Robolectric.buildActivity(RaidersDetailActivity.class,
                new Intent().putExtra("raider_id", "12")).setup().get();
        Looping.until(() -> shown(detail).contains("西湖一日"));
        assertTrue(shown(detail).contains("阿青"));
        assertEquals("12", backend.last("getIssue").params.get("id"));

        detail.findViewById(R.id.iv_zan).performClick();
        TextView zan = detail.findViewById(R.id.tv_zan_num);
        Looping.until(() -> zan.getText().toString().equals("5"));
        assertEquals("op7", backend.last("likeIssue").params.get("open_id"));

        // the share sheet: a target and "cancel" each close it
        detail.findViewById(R.id.title_editor).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView targets = sheet.findViewById(R.id.gv);
        assertEquals(4, targets.getAdapter().getCount());
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        assertFalse(sheet.isShowing());
        detail.findViewById(R.id.title_editor).performClick();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_cancle).performClick();
        assertFalse(sheet.isShowing());

        detail.findViewById(R.id.ll_conment).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RaiderConmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("raider_id"));

        backend.answer("getComments", "{\"status\":\"1\",\"total_count\":\"1\",\"comments\":[{\"content\":\"好文\","
                + "\"comment_time\":\"昨天\",\"user\":{\"uid\":\"3\",\"avatar256\":\"\",\"nickname\":\"老李\"}}]}");
        backend.answer("addComment", "{\"status\":\"1\",\"msg\":\"ok\"}");
        RaiderConmentActivity comments = Robolectric.buildActivity(RaiderConmentActivity.class, next).setup().get();
        Looping.until(() -> shown(comments).contains("好文"));
        assertTrue(shown(comments).contains("老李"));
        assertEquals("12", backend.last("getComments").params.get("row_id"));

        EditText box = comments.findViewById(R.id.edittext);
        box.setText("写得真好");
        comments.findViewById(R.id.btn_send_comment).performClick();
        Looping.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("写得真好", backend.last("addComment").params.get("content"));
        Looping.until(() -> shown(comments).contains("写得真好"));
        assertTrue(shown(comments).contains("小王"));
    }

    @Test
    public void noteIsWrittenFromMyNotesWithFootprintsAndCircles() {
        logIn();
        backend.answer("getUserGuide", "{\"status\":\"1\",\"content\":[]}");
        backend.answer("isTempGuide", "{\"status\":\"1\",\"content\":[{\"id\":\"30\",\"title\":\"春游\","
                + "\"tour_range\":\"1\",\"tour_type\":\"2\"}]}");
        MyCoverActivity mine = Robolectric.buildActivity(MyCoverActivity.class, new Intent()).setup().get();
        mine.findViewById(R.id.title_editor).performClick();
        Intent write = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (write == null && System.currentTimeMillis() < deadline) {
            Looping.until(() -> true);
            write = shadowOf(mine).getNextStartedActivity();
        }
        assertEquals(WriteCoverActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("30", write.getStringExtra("guide_id"));

        // two days; the last day has two footprints
        backend.answer("selectGuideRoute", "{\"status\":\"1\",\"content\":["
                + "{\"route_id\":\"1\",\"d\":\"0.0\",\"route_time\":\"2016-04-01\",\"content\":\"出发\",\"area_name\":\"西湖\",\"image\":\"./a.jpg\"},"
                + "{\"route_id\":\"2\",\"d\":\"1.0\",\"route_time\":\"2016-04-02\",\"content\":\"爬山\",\"area_name\":\"灵隐寺\",\"image\":\"./b.jpg\"},"
                + "{\"route_id\":\"3\",\"d\":\"1.0\",\"route_time\":\"2016-04-02\",\"content\":\"喝茶\",\"area_name\":\"龙井村\",\"image\":\"./c.jpg\"}]}");
        backend.answer("addGuideEnd", "{\"status\":\"1\",\"content\":null}");
        WriteCoverActivity editor = Robolectric.buildActivity(WriteCoverActivity.class, write).setup().get();
        ListView rows = editor.findViewById(R.id.zuji_list);
        Looping.until(() -> rows.getAdapter().getCount() == 4);
        assertEquals("2", ((Zuji) rows.getAdapter().getItem(2)).getD());
        assertEquals("", ((Zuji) rows.getAdapter().getItem(3)).getD());
        assertEquals("春游", ((TextView) editor.findViewById(R.id.edittext_title)).getText().toString());

        editor.findViewById(R.id.show_quanzi).performClick();
        Intent choose = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChooseQuanZiActivity.class.getName(), choose.getComponent().getClassName());
        shadowOf(editor).receiveResult(choose, 1, new Intent().putExtra("name", "徒步,摄影")
                .putExtra("quanziid", "5,6").putExtra("quanzinum", "2"));
        assertTrue(shown(editor).contains("徒步等"));

        // 出游范围 and 出行方式 are picked from a list at the bottom; 取消 closes it unchanged
        editor.findViewById(R.id.text_address).performClick();
        Dialog ranges = ShadowDialog.getLatestDialog();
        assertEquals("出游范围", ((TextView) ranges.findViewById(R.id.title)).getText().toString());
        ListView rangeList = ranges.findViewById(R.id.lv_addressdialog);
        assertEquals(3, rangeList.getAdapter().getCount());
        rangeList.performItemClick(rangeList.getAdapter().getView(1, null, rangeList), 1, 1);
        assertFalse(ranges.isShowing());
        editor.findViewById(R.id.text_type).performClick();
        assertEquals("出行方式", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.text_type).performClick();
        ListView typeList = ShadowDialog.getLatestDialog().findViewById(R.id.lv_addressdialog);
        typeList.performItemClick(typeList.getAdapter().getView(2, null, typeList), 2, 2);
        assertTrue(shown(editor).contains("出境游"));
        assertTrue(shown(editor).contains("自驾游"));

        editor.findViewById(R.id.rll_set).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_finish_youji).performClick();
        Looping.until(editor::isFinishing);
        Backend.Request end = backend.last("addGuideEnd");
        assertEquals("30", end.params.get("guide_id"));
        assertEquals("2", end.params.get("tour_days"));
        assertEquals("西湖,灵隐寺,龙井村", end.params.get("area_match_row"));
        assertEquals("5,6", end.params.get("group_id"));
        assertEquals("2", end.params.get("tour_range"));
        assertEquals("3", end.params.get("tour_type"));
    }

    @Test
    public void eachFootprintRowShowsAndOpensItsOwnEntry() {
        List<Zuji> list = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            Zuji z = new Zuji();
            z.setRoute_id(id);
            z.setContent("足迹" + id);
            z.setImage("./" + id + ".jpg");
            list.add(z);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new ma.dorratro.account.adapter.ZujiAItemdapter(host, list, 0).getView(1, null, null);
        assertEquals("足迹2", ((TextView) row.findViewById(R.id.zuji_title)).getText().toString());
        row.findViewById(R.id.title).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AddCoverActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("route_id"));
    }

    @Test
    public void footprintIsEditedWithItsOwnCoordinates() throws Exception {
        logIn();
        // the map library keeps its context from the first map view; under Robolectric it needs it up front
        MapsInitializer.initialize(RuntimeEnvironment.getApplication());
        backend.answer("selectRouteOne", "{\"status\":\"1\",\"content\":[{\"route_id\":\"2\",\"route_time\":\"2016-04-02\","
                + "\"content\":\"爬山\",\"image\":\"./up/b.jpg\",\"area_name\":\"灵隐寺\",\"lat_du\":\"30.24\","
                + "\"lon_du\":\"120.10\",\"city\":\"杭州\"}]}");
        backend.answer("updateGallery", "{\"status\":\"1\",\"msg\":\"修改成功\"}");
        AddCoverActivity add = Robolectric.buildActivity(AddCoverActivity.class,
                new Intent().putExtra("route_id", "2")).setup().get();
        EditText text = add.findViewById(R.id.edittext_neirong);
        Looping.until(() -> text.getText().toString().equals("爬山"));
        text.setText("爬山看日出");
        add.findViewById(R.id.commit).performClick();
        Looping.until(add::isFinishing);
        Backend.Request sent = backend.last("updateGallery");
        assertEquals("2", sent.params.get("route_id"));
        assertEquals("爬山看日出", sent.params.get("content"));
        assertEquals("30.24", sent.params.get("lat_du"));
        assertEquals("120.10", sent.params.get("lon_du"));
        assertEquals("http://media.example/up/b.jpg", sent.params.get("image"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's photo library: one album "相机" with the files made by the test. */
    public static class Photos extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().contains("/images/media")) {
                for (int i = 0; i < paths.size(); i++) {
                    c.addRow(new Object[] {"" + (i + 1), paths.get(i), "b1", "相机"});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void reviewTakesStarsTextAndAlbumPhotos() throws Exception {
        logIn();
        Photos.paths.clear();
        for (String n : new String[] {"p1.jpg", "p2.jpg", "p3.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(n.getBytes());
            }
            Photos.paths.add(f.getPath());
        }
        Robolectric.setupContentProvider(Photos.class, "media");
        backend.answer("api/weibo/uploadWeiboPic", "{\"status\":\"1\",\"ids\":{\"0\":\"101\",\"1\":\"102\"}}");
        backend.answer("saveReview", "{\"status\":\"1\"}");
        ActivityController<WriteCommentsAcitivity> ctl = Robolectric.buildActivity(WriteCommentsAcitivity.class,
                new Intent().putExtra("title", "西湖游船").putExtra("image", "http://img.example/boat.jpg").putExtra("price", "80").putExtra("details_id", "88")).setup();
        WriteCommentsAcitivity review = ctl.get();
        GridView photos = review.findViewById(R.id.gridviewpro);
        photos.performItemClick(null, 0, 0);
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent albums = shadowOf(review).getNextStartedActivity();
        assertEquals(ImageBucketChooseProActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals(9, albums.getIntExtra("can_add_image_size", 0));

        ImageBucketChooseProActivity bucket = Robolectric.buildActivity(ImageBucketChooseProActivity.class, albums).setup().get();
        ListView albumList = bucket.findViewById(R.id.listview);
        assertEquals(1, albumList.getAdapter().getCount());
        assertTrue(shown(bucket).contains("相机"));
        albumList.performItemClick(null, 0, 0);
        Intent open = shadowOf(bucket).getNextStartedActivity();
        assertEquals(ImageChooseProActivity.class.getName(), open.getComponent().getClassName());

        ImageChooseProActivity chooser = Robolectric.buildActivity(ImageChooseProActivity.class, open).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        chooser.findViewById(R.id.finish_btn).performClick();
        Intent back = shadowOf(chooser).getNextStartedActivity();
        // the picks go back to the review, not to the post screen
        assertEquals(WriteCommentsAcitivity.class.getName(), back.getComponent().getClassName());
        ctl.newIntent(back);
        assertEquals(3, photos.getAdapter().getCount());

        photos.performItemClick(null, 1, 1);
        Intent zoom = shadowOf(review).getNextStartedActivity();
        assertEquals(ImageZoomProActivity.class.getName(), zoom.getComponent().getClassName());
        ImageZoomProActivity preview = Robolectric.buildActivity(ImageZoomProActivity.class, zoom).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.title)).getText().toString());

        ViewGroup stars = review.findViewById(R.id.ratingBar_comment);
        stars.getChildAt(3).performClick();
        ((EditText) review.findViewById(R.id.add_content)).setText("船很干净");
        review.findViewById(R.id.title_editor).performClick();
        Looping.until(() -> backend.last("saveReview") != null);
        Backend.Request saved = backend.last("saveReview");
        assertEquals("101,102", saved.params.get("attach_ids"));
        assertEquals("4", saved.params.get("point"));
        assertEquals("88", saved.params.get("review_rel_id"));
        assertEquals("船很干净", saved.params.get("content"));
        assertTrue(backend.last("api/weibo/uploadWeiboPic").params.get("body").contains("p3.jpg"));

        // a review the server did not save is not reported as saved; the screen stays for another try
        Looping.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        backend.answer("saveReview", "{\"status\":\"0\",\"msg\":\"保存失败\"}");
        review.findViewById(R.id.title_editor).performClick();
        Looping.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
    }

    @Test
    public void noteFoundBySearchOpensWithItsFootprintsAndPhotos() {
        backend.answer("searchGuide", "{\"status\":\"1\",\"content\":{\"list\":[{\"id\":\"30\",\"title\":\"春游西湖\","
                + "\"date\":\"2016-04-01\",\"image_list\":\"./up/c.jpg\",\"avatar\":\"\",\"nickname\":\"阿青\","
                + "\"browse_count\":\"99\",\"tour_days\":\"2\"}]}}");
        SelectCoverActivity search = Robolectric.buildActivity(SelectCoverActivity.class,
                new Intent().putExtra("select_details", "西湖")).setup().get();
        ListView found = search.findViewById(R.id.listview_like);
        Looping.until(() -> found.getAdapter().getCount() > 2);
        assertEquals("西湖", backend.last("searchGuide").params.get("keywords"));
        View row = found.getAdapter().getView(1, null, found);
        row.findViewById(R.id.cover_details).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CoverDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("30", open.getStringExtra("id"));
        assertEquals("http://www.travel-site.example/up/c.jpg", open.getStringExtra("imagrurl"));

        backend.answer("getGuideDetail", "{\"status\":\"1\",\"content\":[{\"id\":\"30\",\"title\":\"春游西湖\","
                + "\"nickname\":\"阿青\",\"qianming\":\"在路上\",\"tour_days\":\"2\",\"spot_count\":\"3\","
                + "\"browse_count\":\"99\",\"route_time\":\"2016-04-01\",\"group_name\":\"徒步\"}]}");
        backend.answer("selectGuideRoute", "{\"status\":\"1\",\"content\":["
                + "{\"route_id\":\"1\",\"d\":\"0.0\",\"route_time\":\"2016-04-01\",\"content\":\"出发\",\"area_name\":\"西湖\",\"image\":\"./a.jpg\"},"
                + "{\"route_id\":\"2\",\"d\":\"1.0\",\"route_time\":\"2016-04-02\",\"content\":\"爬山\",\"area_name\":\"灵隐寺\",\"image\":\"./b.jpg\"},"
                + "{\"route_id\":\"3\",\"d\":\"1.0\",\"route_time\":\"2016-04-02\",\"content\":\"喝茶\",\"area_name\":\"龙井村\",\"image\":\"\"}]}");
        CoverDetailsActivity note = Robolectric.buildActivity(CoverDetailsActivity.class, open).setup().get();
        ListView footprints = note.findViewById(R.id.lv_zuji);
        Looping.until(() -> shown(note).contains("春游西湖") && footprints.getAdapter().getCount() == 4);
        assertTrue(shown(note).contains("2天  3个足迹  浏览99"));
        assertTrue(shown(note).contains("收录于圈子：徒步"));
        assertEquals("30", backend.last("selectGuideRoute").params.get("guide_id"));
        // the day is shown on a day's first footprint only
        View second = footprints.getAdapter().getView(2, null, footprints);
        assertTrue(texts(second).contains("第2天"));
        assertFalse(texts(footprints.getAdapter().getView(3, null, footprints)).contains("第2天"));

        // a footprint's photo opens the note's photos at that one
        second.findViewById(R.id.iv_image).performClick();
        Intent pager = shadowOf(note).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity photos = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.tv_indicator)).getText().toString());
        ViewGroup page = photos.findViewById(R.id.pager);
        Looping.until(() -> page.getChildCount() > 0);
        page.getChildAt(0).findViewById(R.id.image).performClick();
        assertTrue(photos.isFinishing());

        // a found note without an avatar or cover is listed too
        backend.answer("searchGuide", "{\"status\":\"1\",\"content\":{\"list\":[{\"id\":\"31\",\"title\":\"秋游西湖\"}]}}");
        SelectCoverActivity again = Robolectric.buildActivity(SelectCoverActivity.class,
                new Intent().putExtra("select_details", "西湖")).setup().get();
        ListView bare = again.findViewById(R.id.listview_like);
        Looping.until(() -> bare.getAdapter().getCount() > 2);
        assertTrue(texts(bare.getAdapter().getView(1, null, bare)).contains("秋游西湖"));
    }

    @Test
    public void avatarOpensFullScreenAndClosesOnTap() {
        ShowBigPictureActivity big = Robolectric.buildActivity(ShowBigPictureActivity.class,
                new Intent().putExtra("imageuri", "http://img.example/7.png")).setup().get();
        View picture = big.findViewById(R.id.scale_pic_item);
        assertNotNull(picture);
        picture.performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void fullScreenAvatarSurvivesRotation() {
        ActivityController<ShowBigPictureActivity> big = Robolectric.buildActivity(ShowBigPictureActivity.class,
                new Intent().putExtra("imageuri", "http://img.example/7.png")).setup();
        big.recreate();
        // the gray placeholder stands in while the picture loads, so the re-created page still has its uri
        android.widget.ImageView picture = big.get().findViewById(R.id.scale_pic_item);
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.ColorDrawable);
    }

    @Test
    public void myNoteIsIncludedInACircleOnce() {
        logIn();
        backend.answer("getGroupMyGuide", "{\"status\":\"1\",\"msg\":\"\",\"content\":["
                + "{\"id\":\"30\",\"title\":\"春游西湖\",\"status\":null},{\"id\":\"31\",\"title\":\"夏日黄山\",\"status\":\"1\"}]}");
        backend.answer("setInclude", "{\"status\":\"1\",\"content\":\"\"}");
        IncludedYouJiActivity include = Robolectric.buildActivity(IncludedYouJiActivity.class,
                new Intent().putExtra("quanzi_id", "5")).setup().get();
        ListView notes = include.findViewById(R.id.lv_youji);
        Looping.until(() -> shown(include).contains("春游西湖"));
        assertEquals("5", backend.last("getGroupMyGuide").params.get("group_id"));
        // row 0 is the list's pull header
        notes.getAdapter().getView(2, null, notes).findViewById(R.id.include_is).performClick();
        assertEquals("不能重复收录", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("setInclude"));
        notes.getAdapter().getView(1, null, notes).findViewById(R.id.include_is).performClick();
        Looping.until(() -> "收录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30", backend.last("setInclude").params.get("product_id"));
        assertEquals("5", backend.last("setInclude").params.get("group_id"));
    }

    @Test
    public void photoChooserKeepsItsLimitAndReturnsToItsOpener() {
        ArrayList<ShowImageItem> album = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ShowImageItem item = new ShowImageItem();
            item.imageId = "" + i;
            item.sourcePath = "/sdcard/p" + i + ".jpg";
            album.add(item);
        }
        // opened from the post screen with room for one more photo
        ImageChooseProActivity chooser = Robolectric.buildActivity(ImageChooseProActivity.class, new Intent()
                .putExtra("image_list", album).putExtra("can_add_image_size", 1).putExtra("biaoji", "1")).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", ((TextView) chooser.findViewById(R.id.finish_btn)).getText().toString());
        chooser.findViewById(R.id.finish_btn).performClick();
        Intent back = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PublishDynicActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, ((List<?>) back.getSerializableExtra("image_list")).size());

        // "cancel" brings the review back to front without photos
        ImageChooseProActivity fromReview = Robolectric.buildActivity(ImageChooseProActivity.class, new Intent()
                .putExtra("image_list", album).putExtra("biaoji", "2")).setup().get();
        fromReview.findViewById(R.id.ll_titilebar_button).performClick();
        Intent cancel = shadowOf(fromReview).getNextStartedActivity();
        assertEquals(WriteCommentsAcitivity.class.getName(), cancel.getComponent().getClassName());
        assertTrue((cancel.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertNull(cancel.getSerializableExtra("image_list"));
    }

    /** AMap's search service cannot be reached here: a search sends nothing, and the test hands back its result. */
    @Implements(value = PoiSearch.class, isInAndroidSdk = false)
    public static class UnreachablePoiSearch {
        @Implementation
        protected void searchPOIAsyn() {
        }
    }

    @Test
    @Config(shadows = UnreachablePoiSearch.class)
    public void placeIsPickedFromThePoiSearch() throws Exception {
        MapsInitializer.initialize(RuntimeEnvironment.getApplication());
        AddCoverActivity add = Robolectric.buildActivity(AddCoverActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.add_address).performClick();
        Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        // a keyword sent with the enter key, answered as the search library hands it back before
        // the next location tick replaces the query
        EditText keyword = map.findViewById(R.id.et_search);
        keyword.setText("西湖");
        keyword.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        PoiSearch.Query search = new PoiSearch.Query("西湖", "景点|风景名胜|餐饮服务|生活服务|住宿服务", null);
        search.setPageSize(35);
        ArrayList<PoiItem> pois = new ArrayList<>();
        PoiItem lake = new PoiItem("p1", new LatLonPoint(30.25, 120.15), "西湖", "龙井路1号");
        lake.setCityName("杭州市");
        pois.add(lake);
        map.onPoiSearched(PoiResult.createPagedResult(search, null, null, null, 35, 1, pois), 1000);
        ListView places = map.findViewById(R.id.xlv_search);
        // the list wraps the screen's adapter between its pull header (row 0) and its footer
        Looping.until(() -> ((android.widget.HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertTrue(texts(places.getAdapter().getView(1, null, places)).contains("龙井路1号"));
        places.performItemClick(null, 1, 1);
        assertTrue(map.isFinishing());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("西湖", picked.getStringExtra("title"));
        assertEquals("杭州市", picked.getStringExtra("cityName"));
    }

    @Test
    public void reviewPhotoOpensThePagerAtIt() {
        logIn();
        backend.answer("myReview", "{\"status\":\"1\",\"msg\":\"ok\",\"content\":[{\"id\":\"1\",\"user_name\":\"小王\",\"tname\":\"西湖\","
                + "\"review_type\":\"1\",\"review_reply\":\"\",\"avatar\":\"\",\"point\":\"4\",\"review_content\":\"不错\","
                + "\"review_rel_id\":\"5\",\"time\":\"2016-05-01\",\"image_list\":\"./a.jpg,./b.jpg\"}]}");
        MyCommentActivity reviews = Robolectric.buildActivity(MyCommentActivity.class, new Intent()).setup().get();
        ListView list = reviews.findViewById(R.id.xlv_comment);
        Looping.until(() -> list.getAdapter().getCount() > 2);
        GridView photos = list.getAdapter().getView(1, null, list).findViewById(R.id.comments_image);
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        Intent open = shadowOf(reviews).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.site.example/b.jpg", open.getStringArrayListExtra("imgurls").get(1));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void coachPhotoShowsLargeSavesAndCloses() {
        // a 1x1 picture whose bytes are all plain text, as the stand-in sends text
        backend.answer("up/c.jpg", "GIF89a\u0001\u0000\u0001\u0000\u0000\u0000\u0000,\u0000\u0000\u0000\u0000"
                + "\u0001\u0000\u0001\u0000\u0000\u0002\u0002D\u0001\u0000;");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the coach's page opens it: the photo and where its thumbnail sits
        WXImageDetailActivity big = Robolectric.buildActivity(WXImageDetailActivity.class, new Intent()
                .putExtra("image", "./up/c.jpg").putExtra("locationX", 10).putExtra("locationY", 20)
                .putExtra("width", 60).putExtra("height", 60)).setup().get();
        big.findViewById(R.id.tv_baocun).performClick();
        // the photo is fetched from the site; the test phone has no photo library to take it
        Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(backend.last("up/c.jpg"));
        big.findViewById(R.id.title_back).performClick();
        Looping.until(big::isFinishing);
    }

    @Test
    public void pictureIsCroppedToAFile() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class,
                new Intent().putExtra("path", picture.getPath())).setup().get();
        clip.findViewById(R.id.id_action_clip).performClick();
        Looping.until(clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        File cropped = new File(shadowOf(clip).getResultIntent().getStringExtra("path"));
        assertEquals("head.png", cropped.getName());
        assertTrue(cropped.length() > 0);
    }
}
