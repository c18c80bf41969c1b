/*
 * Drives the community screens end to end in Robolectric against a stub server, signing in first
 * in most tests. openDiscovery builds the discovery screen on its posts page and postsPage finds
 * that page's fragment. list waits for a paged RecyclerView to reach a row count, row scrolls a
 * position into view, and item reads the adapter's data. click and find walk the view tree by
 * exact text. Several tests change server state directly through RxApi, or stop the server
 * mid-test to reach the failure and cache paths.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.home.activity.DiscoveryActivity;
import com.vallenix.android.moment.create.CreatePostActivity;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.detail.PostDetailActivity;
import com.vallenix.android.moment.homepage.HomePageActivity;
import com.vallenix.android.moment.homepage.favorite.Favorite;
import com.vallenix.android.moment.homepage.favorite.FavoritesFragment;
import com.vallenix.android.moment.homepage.notification.CommentDetailActivity;
import com.vallenix.android.moment.homepage.notification.LikeNotificationDetailActivity;
import com.vallenix.android.moment.homepage.post.PostsFragment;
import com.vallenix.android.moment.list.HomePostsFragment;
import com.vallenix.android.moment.list.NotificationListActivity;
import com.vallenix.android.moment.list.PostSyncUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.PagingAdapter;
import unnamed.RequestParams;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;

/**
 * The community ("moment"): the feed of posts on the discovery tab, likes, reports, joining,
 * posting, a post's comments, home pages, notifications and the posts' counters.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Started in setUp and stopped in tearDown; some tests also call stop on it partway through.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * Goes through LoginActivity's own sign-in and returns only once AccountManager reports a
     * login and the login screen is finishing.
     */
    private static void signInAs(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, phone, password);
        waitFor(() -> AccountManager.getInstance().isLogin());
        // Sign-in opens home; the starts looked at below are the screen's own.
        waitFor(login::isFinishing);
        shadowOf(login).clearNextStartedActivities();
    }

    /** The discovery tab, as home's tab host starts it, on its posts page. */
    private static DiscoveryActivity openDiscovery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class);
        // Built from an explicit intent, then moved to page index 1, the posts page that postsPage
        // looks up among the fragments.
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class, intent).setup().get();
        ((ViewPager) discovery.findViewById(R.id.view_pager)).setCurrentItem(1);
        return discovery;
    }

    private static HomePostsFragment postsPage(DiscoveryActivity discovery) {
        // Returns the first HomePostsFragment the manager holds; if there is none it throws an
        // AssertionError instead of returning null.
        for (Fragment fragment : discovery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePostsFragment) {
                return (HomePostsFragment) fragment;
            }
        }
        throw new AssertionError("no posts page");
    }

    /** A paged list once it holds at least rows rows (the load-state row included). */
    private static RecyclerView list(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.list_view);
        // Pages load asynchronously, so this waits rather than asserts; the null check covers the
        // time before an adapter is set. For example, 13 rows in the feed are the community
        // header, the pinned post, ten posts and the load-state row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only binds holders near the visible area, so the row is scrolled to first;
        // findViewHolderForAdapterPosition stays null until layout has bound it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static <T> T item(RecyclerView list, int position) {
        // The cast is unchecked and T is chosen by the caller, so a wrong type surfaces as a
        // ClassCastException where the result is used.
        return (T) ((PagingAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    /** Taps the choice of the action sheet shown last. */
    private static void choose(String label) {
        // ShadowDialog's latest dialog is used, so call this right after the tap that opened the
        // sheet, before any other dialog appears.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.getWindow().getDecorView(), label);
    }

    private static void click(View root, String text) {
        // On a miss, the error lists every text under root so the failure shows what was on
        // screen.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
    }

    private static View find(View root, String text) {
        // Depth-first, returning the first match in child order; only the whole text matches, and
        // since buttons are TextViews they match too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the feed

    @Test
    public void feed_recommendsPosts_aRefreshPutsNewOnesAboveTheMark_andTheCacheServesWhenTheServerIsDown() {
        // Feed order: position 0 is the community header and position 1 is the pinned post, which
        // has id 1.
        signInAs("13800000001", "pass1234");
        HomePostsFragment page = postsPage(openDiscovery());
        RecyclerView feed = list(page.getView(), 13);
        TextView tip = page.getView().findViewById(R.id.home_pull_refresh_tip);
        // The community, the pinned post and the ten newest; the pinned one is not counted as new.
        assertEquals("成功为你推荐10条新内容", tip.getText().toString());
        // The header row is read through its community_name child; the posts rows hold Post items.
        assertEquals("国考备考圈", ((TextView) row(feed, 0).findViewById(R.id.community_name)).getText().toString());
        assertEquals(1L, ((Post) item(feed, 1)).getId());

        // A pull: the pinned post stays first.
        ((SmartRefreshLayout) page.getView().findViewById(R.id.pull_refresh_container)).autoRefresh();
        // autoRefresh on the line above pulls as a user would; the tip changes once the reload has
        // found two posts not seen before.
        waitFor(() -> "成功为你推荐2条新内容".equals(tip.getText().toString()));
        // community, pinned, the 2 fresh, the mark, then the 10 seen before
        assertEquals(15, feed.getAdapter().getItemCount() - 1);
        assertEquals(1L, ((Post) item(feed, 1)).getId());
        // The mark sits at index 4, after the header (0), the pinned post (1) and the two fresh
        // posts (2 and 3).
        assertEquals("上次看到这里，点击刷新", ((TextView) row(feed, 4)).getText().toString());
        // The newer of the two fresh posts, id 3, sits directly below the pinned post.
        assertEquals(3L, ((Post) item(feed, 2)).getId());

        // The server is down: a new feed shows the community and posts kept from the last page.
        server.stop();
        // With the server stopped, a new discovery screen still fills from what was kept. Reading
        // item 3 needs four rows, and the wait for five also covers the load-state row.
        RecyclerView cached = list(postsPage(openDiscovery()).getView(), 5);
        assertEquals("国考备考圈", ((TextView) row(cached, 0).findViewById(R.id.community_name)).getText().toString());
        assertEquals(2L, ((Post) item(cached, 3)).getId());
    }

    @Test
    public void feed_withNothingNew_tipsSo() {
        signInAs("13800000001", "pass1234");
        HomePostsFragment page = postsPage(openDiscovery());
        // The first load has to finish before refreshPosts is called, so that the refreshes
        // compare against it.
        list(page.getView(), 13);
        TextView tip = page.getView().findViewById(R.id.home_pull_refresh_tip);
        // Called twice with the same argument: the first call brings two unseen posts, and the
        // second finds none, so the tip switches to the nothing-new text.
        page.refreshPosts(2);
        waitFor(() -> "成功为你推荐2条新内容".equals(tip.getText().toString()));
        page.refreshPosts(2);
        waitFor(() -> "暂无新内容，稍后再来看看".equals(tip.getText().toString()));
    }

    // ---- likes and reports

    @Test
    public void like_showsAtOnce_isKeptByTheServer_andIsUndoneWhenTheRequestFails() {
        signInAs("13800000001", "pass1234");
        RecyclerView feed = list(postsPage(openDiscovery()).getView(), 13);
        // Position 2 is the first post below the pinned one; the same Post object is checked after
        // the server answers.
        Post post = item(feed, 2);
        TextView likes = row(feed, 2).findViewById(R.id.like_count);
        assertEquals("0", likes.getText().toString());

        likes.performClick();
        // The count changes as soon as the tap happens, before any reply, and the model's liked
        // flag follows only when the wait below sees it.
        assertEquals("1", likes.getText().toString());
        waitFor(post::getLiked);
        assertEquals(1, post.getLikeNum());

        // A second tap takes the like back, and both the flag and the count return to zero.
        likes.performClick();
        waitFor(() -> !post.getLiked());
        assertEquals(0, post.getLikeNum());

        server.stop();
        likes.performClick();
        // Even with the server down the count rises at once; the failure toast then comes, and the
        // row goes back to 0.
        assertEquals("1", likes.getText().toString());
        waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again because the rebind after the failure can attach a different
        // holder.
        waitFor(() -> "0".equals(((TextView) row(feed, 2).findViewById(R.id.like_count)).getText().toString()));
        assertFalse(post.getLiked());
    }

    @Test
    public void notInterested_hidesThePostHereAndInLaterFeeds_whileAReportKeepsNothingHidden() {
        signInAs("13800000001", "pass1234");
        RecyclerView feed = list(postsPage(openDiscovery()).getView(), 13);
        Post hidden = item(feed, 2);
        row(feed, 2).findViewById(R.id.actions).performClick();
        choose("不想看到本条动态");
        // The post leaves the adapter at once, before the report reaches the server.
        assertFalse(((PagingAdapter<?, ?>) feed.getAdapter()).getItems().contains(hidden));
        waitFor(() -> server.postReports().size() == 1);
        // Index 2 of a recorded report holds the post id; the hidden post is id 3, the one just
        // below the pinned post.
        assertEquals(3L, server.postReports().get(0)[2]);

        // After the removal, position 2 holds the next post, id 2, which is then reported.
        Post reported = item(feed, 2);
        row(feed, 2).findViewById(R.id.actions).performClick();
        choose("举报");
        waitFor(() -> server.postReports().size() == 2);
        assertEquals(2L, server.postReports().get(1)[2]);

        // A new feed, from the posts kept: the reported post is there, the hidden one is not.
        RecyclerView again = list(postsPage(openDiscovery()).getView(), 12);
        // The feed rebuilt from kept posts has 12 rows, one fewer than before because the hidden
        // post is left out.
        List<Object> items = new ArrayList<>(((PagingAdapter<?, ?>) again.getAdapter()).getItems());
        assertTrue(items.contains(reported));
        assertFalse(items.contains(hidden));
    }

    // ---- joining, then posting

    @Test
    public void posting_asksToJoinFirst_thenJoinsTheCommunityAndItsGroup_andOpensTheComposer() {
        signInAs("13800000001", "pass1234");
        DiscoveryActivity discovery = openDiscovery();
        HomePostsFragment page = postsPage(discovery);
        RecyclerView feed = list(page.getView(), 13);
        TextView join = row(feed, 0).findViewById(R.id.community_join);
        // The header shows the not-joined label until a join succeeds.
        assertEquals("加入圈子", join.getText().toString());

        page.getView().findViewById(R.id.create_post).performClick();
        // The message is compared exactly, including its newline.
        assertEquals("加入圈子才可以发帖哦\n是否加入圈子？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "成功加入圈子：国考备考圈".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "已加入".equals(((TextView) row(feed, 0).findViewById(R.id.community_join)).getText().toString()));
        // Joining through the dialog starts no screen, so a second tap on create_post is needed to
        // open the composer.
        assertNull(shadowOf(discovery).getNextStartedActivity());

        page.getView().findViewById(R.id.create_post).performClick();
        Intent compose = shadowOf(discovery).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), compose.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing extra fails this check; 2 is the id of the
        // feed's community.
        assertEquals(2, compose.getIntExtra("communityId", 0));
    }

    @Test
    public void guest_isSentToSignIn_toPost() {
        // Without signInAs the account is a guest, and tapping create_post starts LoginActivity
        // instead of the composer.
        DiscoveryActivity discovery = openDiscovery();
        postsPage(discovery).getView().findViewById(R.id.create_post).performClick();
        Intent signIn = shadowOf(discovery).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
    }

    // ---- a new post

    @Test
    public void newPost_withTextTagAndPicture_isPublishedAndComesFirstInTheFeed() throws Exception {
        // The picture is written before the composer opens, so the picker can list it.
        File picture = picture("exam.png");
        signInAs("13800000001", "pass1234");
        DiscoveryActivity discovery = openDiscovery();
        HomePostsFragment page = postsPage(discovery);
        RecyclerView feed = list(page.getView(), 13);
        // This joins through the header button, not the dialog, and the wait confirms the join
        // before create_post is tapped.
        row(feed, 0).findViewById(R.id.community_join).performClick();
        waitFor(() -> "已加入".equals(((TextView) row(feed, 0).findViewById(R.id.community_join)).getText().toString()));
        page.getView().findViewById(R.id.create_post).performClick();
        Activity compose = startNext(discovery);

        ViewGroup labels = compose.findViewById(R.id.labels);
        // The five tag labels come from the server, so the test waits until all of them are added.
        waitFor(() -> labels.getChildCount() == 5);
        click(labels, "经验分享");
        ((TextView) compose.findViewById(R.id.content)).setText("今天做完了一套真题");
        RecyclerView images = compose.findViewById(R.id.images);
        // Tapping image row 0 starts the picker activity that startNext returns.
        row(images, 0).performClick();
        Activity pick = startNext(compose);
        click(pick.getWindow().getDecorView(), picture.getName());
        click(pick.getWindow().getDecorView(), "完成");
        // The picker's result is passed to the composer by hand with receiveResult, using the
        // picker's own intent and result.
        shadowOf(compose).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // There are two image rows while the published post carries one image URL.
        waitFor(() -> images.getAdapter().getItemCount() == 2);

        // The title bar's right text publishes the post; on success the composer finishes with
        // RESULT_OK and puts the Post in its result under the class name.
        compose.findViewById(R.id.title_bar_right_text).performClick();
        waitFor(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        Post post = (Post) shadowOf(compose).getResultIntent().getSerializableExtra(Post.class.getName());
        assertEquals("今天做完了一套真题", post.getContent());
        assertEquals("经验分享", post.getPostTags().get(0).getName());
        assertEquals(1, post.getImgUrls().size());

        // The composer's result is handed to discovery by hand too, and the new post takes index
        // 1, the first place after the header.
        shadowOf(discovery).receiveResult(compose.getIntent(), Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        assertEquals(post, item(feed, 1));
    }

    @Test
    public void composer_refusesAFourthTag_andWithoutACommunityAsksToJoinOrCloses() throws Exception {
        signInAs("13800000001", "pass1234");
        DiscoveryActivity discovery = openDiscovery();
        // The router opens the composer with communityId 2 as a parameter, the same value the feed
        // passes.
        Router.getInstance().open(discovery, new RouteRequest.RouterRequestBuilder().path("/moment/post/create")
                .param("communityId", 2).build());
        Activity compose = startNext(discovery);
        ViewGroup labels = compose.findViewById(R.id.labels);
        waitFor(() -> labels.getChildCount() == 5);
        // Each click toggles one label, so four different tags end up selected.
        for (String tag : new String[]{"行测", "申论", "面试", "资料"}) {
            click(labels, tag);
        }
        ((TextView) compose.findViewById(R.id.content)).setText("四个标签");
        compose.findViewById(R.id.title_bar_right_text).performClick();
        // The fourth tag is refused locally with a toast, and no wait is needed for it.
        assertEquals("最多选择三个标签", ShadowToast.getTextOfLatestToast());
        // Three tags pass, but the user has not joined the community: the server refuses the post.
        click(labels, "资料");
        // Clicking the same label again on the line above deselected it, leaving three tags.
        compose.findViewById(R.id.title_bar_right_text).performClick();
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed publish leaves the composer open.
        assertFalse(compose.isFinishing());

        // Opened without a community by someone outside it: joining is offered, declining closes.
        Router.getInstance().open(discovery, "/moment/post/create");
        // Opened by path with no parameters, the composer checks membership itself and shows the
        // join dialog.
        Activity unchecked = startNext(discovery);
        // String.valueOf turns a null message into "null" instead of throwing while the wait
        // polls.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "加入圈子才可以发帖哦\n是否加入圈子？"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The negative button declines the join, and the composer finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitFor(unchecked::isFinishing);
    }

    private static File picture(String name) throws IOException {
        // mkdirs returns false when the directory already exists, and that result is ignored.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // Draws a 40 by 30 blank bitmap and writes it as PNG; a file with the same name is
        // overwritten, and the quality value of 100 has no effect on PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- a post and its comments

    @Test
    public void detail_commentsRepliesLikesAndDeletes_andKeepsTheFavourite() throws Exception {
        signInAs("13800000001", "pass1234");
        DiscoveryActivity discovery = openDiscovery();
        RecyclerView feed = list(postsPage(discovery).getView(), 13);
        row(feed, 2).performClick();
        PostDetailActivity detail = (PostDetailActivity) startNext(discovery);
        // android.R.id.content is the activity's root, searched for list_view; 2 rows are the post
        // and the load-state row.
        RecyclerView comments = list(detail.findViewById(android.R.id.content), 2);
        Post post = item(comments, 0);
        // Row 0 holds the post itself, with the no-comments notice visible while there are no
        // comments.
        assertEquals(View.VISIBLE, row(comments, 0).findViewById(R.id.no_comment).getVisibility());

        TextView input = detail.findViewById(R.id.input);
        input.setText("写得好");
        detail.findViewById(R.id.add_comment_btn).performClick();
        // Three rows: the post, the new comment and the load-state row; the header counter then
        // reads 1.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("写得好", ((TextView) row(comments, 1).findViewById(R.id.content)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.comment_number)).getText().toString());

        row(comments, 1).findViewById(R.id.reply).performClick();
        // Tapping reply sets the input's hint to the commenter's name, so the next send becomes a
        // reply.
        assertEquals("回复：小明", input.getHint().toString());
        input.setText("补充一下");
        detail.findViewById(R.id.add_comment_btn).performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("补充一下", ((TextView) row(comments, 2).findViewById(R.id.content)).getText().toString());
        // The reply adds a row but leaves the post's comment count at 1.
        assertEquals(1, post.getCommentNum());

        TextView likes = row(comments, 1).findViewById(R.id.like_count);
        likes.performClick();
        // The row is looked up again because its holder may be rebound after the update.
        waitFor(() -> "1".equals(((TextView) row(comments, 1).findViewById(R.id.like_count)).getText().toString()));

        row(comments, 1).findViewById(R.id.delete).performClick();
        // Deleting the comment at row 1 brings the list back to three rows and the post's count to
        // 0.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals(0, post.getCommentNum());

        detail.findViewById(R.id.favorite_btn).performClick();
        waitFor(post::getFavored);
        // The favourite list is read straight from the API, and it must hold exactly this one
        // post.
        List<?> favorites = RxApi.getList(ApiUrls.build("/explore/favorite/list"), new RequestParams(), BaseData.class);
        assertEquals(1, favorites.size());

        // Back, the feed's row takes the post's counters.
        detail.onBackPressed();
        // Back finishes the detail screen with a result, which is handed to discovery by hand; the
        // feed's Post at position 2 then shows the favourite.
        shadowOf(discovery).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(((Post) item(feed, 2)).getFavored());
    }

    // ---- home pages

    @Test
    public void homePage_showsTheUsersPostsAndFavourites_andTheirOwnerDeletesOne() throws Exception {
        signInAs("13800000001", "pass1234");
        RequestParams favorite = new RequestParams();
        favorite.addParam("postId", 13);
        // Post 13 is favourited through the API before the home page opens, so the favourites page
        // has something to list.
        RxApi.post(ApiUrls.build("/post/favorite"), favorite, "{}", Boolean.class);
        DiscoveryActivity discovery = openDiscovery();
        Router.getInstance().open(discovery, "/moment/home/1001");
        HomePageActivity home = (HomePageActivity) startNext(discovery);
        waitFor(() -> "小明".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
        // The posts counter reads 2, and the pager has three pages on this home page against one
        // on the other user's page below.
        assertEquals("2", ((TextView) home.findViewById(R.id.post_count)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_view_pager)).getAdapter().getCount());

        // Two rows on the favourites page are the favourite and the load-state row; on the posts
        // page three rows are two posts and the load-state row.
        RecyclerView favorites = list(pageOf(home, FavoritesFragment.class), 2);
        assertEquals(13L, ((Favorite) item(favorites, 0)).getPost().getId());
        RecyclerView posts = list(pageOf(home, PostsFragment.class), 3);
        assertEquals("申论小题概括要点的方法", ((Post) item(posts, 0)).getContent());
        row(posts, 0).findViewById(R.id.actions).performClick();
        choose("删除本条动态");
        // Deleting from the action sheet removes the row, and the other post moves to position 0.
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals("分享一份资料分析速算技巧", ((Post) item(posts, 0)).getContent());

        // Someone else's page: their posts only.
        Router.getInstance().open(discovery, "/moment/home/2001");
        // On the other user's page the pager holds one page and the create button is GONE.
        HomePageActivity other = (HomePageActivity) startNext(discovery);
        waitFor(() -> "李老师".equals(((TextView) other.findViewById(R.id.name)).getText().toString()));
        assertEquals(1, ((ViewPager) other.findViewById(R.id.home_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, other.findViewById(R.id.create).getVisibility());
    }

    private static View pageOf(HomePageActivity home, Class<? extends Fragment> page) {
        // isInstance also matches subclasses of the requested fragment class, and the first match
        // in manager order is used.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    // ---- notifications

    @Test
    public void notifications_listTheNewOnes_andOpenWhatWasCommentedOrLiked() throws Exception {
        signInAs("13800000001", "pass1234");
        DiscoveryActivity discovery = openDiscovery();
        Router.getInstance().open(discovery, new RouteRequest.RouterRequestBuilder()
                .path("/moment/notification/list").param("unread", true).build());
        NotificationListActivity notifications = (NotificationListActivity) startNext(discovery);
        RecyclerView list = list(notifications.findViewById(R.id.container), 5);
        // The joined texts also serve as the assertion message, so a failure shows what was
        // listed.
        String shown = texts(list);
        assertTrue(shown, shown.contains("坚持练习就会越来越快"));
        assertTrue(shown, shown.contains("赞了你的动态"));

        // Row 0 opens a like's detail screen, and row 2 opens a comment's detail screen, which
        // also shows the post it belongs to.
        row(list, 0).performClick();
        Activity likeDetail = startNext(notifications);
        assertTrue(likeDetail instanceof LikeNotificationDetailActivity);
        waitFor(() -> texts(likeDetail.findViewById(R.id.content)).contains("分享一份资料分析速算技巧"));

        row(list, 2).performClick();
        Activity commentDetail = startNext(notifications);
        assertTrue(commentDetail instanceof CommentDetailActivity);
        waitFor(() -> texts(commentDetail.findViewById(R.id.list_view)).contains("坚持练习就会越来越快"));
        assertTrue(texts(commentDetail.findViewById(R.id.list_view)).contains("分享一份资料分析速算技巧"));

        // Listed, they are read: the list of new ones is empty now.
        Router.getInstance().open(discovery, new RouteRequest.RouterRequestBuilder()
                .path("/moment/notification/list").param("unread", true).build());
        // One row only: the list shows its empty-state row once the earlier listing has marked the
        // notifications read.
        RecyclerView none = list(startNext(discovery).findViewById(R.id.container), 1);
        waitFor(() -> "暂无内容".equals(((TextView) row(none, 0)).getText().toString()));
    }

    // ---- counters sync

    @Test
    public void sync_updatesTheCounters_andDropsPostsTakenDown() throws Exception {
        signInAs("13800000001", "pass1234");
        RecyclerView feed = list(postsPage(openDiscovery()).getView(), 13);
        List<Post> posts = new ArrayList<>();
        // Positions 1 to 11 are the pinned post and the ten posts, skipping the header at 0 and
        // the load-state row at 12.
        for (int i = 1; i < 12; i++) {
            posts.add(item(feed, i));
        }
        // liked sits at feed position 2 and own at position 4; one is liked and the other removed
        // through the API before syncing.
        Post liked = posts.get(1);
        Post own = posts.get(3);
        RequestParams like = new RequestParams();
        like.addParam("postId", liked.getId());
        RxApi.post(ApiUrls.build("/post/like"), like, "{}", Boolean.class);
        RequestParams remove = new RequestParams();
        remove.addParam("postId", own.getId());
        RxApi.post(ApiUrls.build("/post/remove"), remove, "{}", Boolean.class);

        // Eleven posts go in and ten come out, because the removed one is dropped; the like count
        // is written into the same Post object passed in.
        List<Post> synced = PostSyncUtils.syncPostsOrThrow(posts);
        assertEquals(10, synced.size());
        assertFalse(synced.contains(own));
        assertEquals(1, liked.getLikeNum());

        // Unreachable: the list comes back as it was.
        server.stop();
        // With the server stopped, syncPosts returns a list the same size as the input instead of
        // throwing.
        assertEquals(11, PostSyncUtils.syncPosts(posts).size());
    }
}
