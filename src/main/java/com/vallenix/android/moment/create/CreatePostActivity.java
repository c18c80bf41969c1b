/*
 * Lets a user write and publish a post to a community, with text, images in a three-column grid,
 * selectable tags and an optional trailing link. If a positive communityId arrives as a route
 * parameter, the form is bound at once; otherwise a CommunityChecker first resolves the community
 * and may ask the user to join it. bindPost creates a CreatePostViewModel and observes its tags,
 * loading, success and error streams. The title bar's right button builds a PostRequest and
 * publishes it. Picking or viewing images goes through the router with request code 1987, and the
 * returned list replaces the current images.
 */
package com.vallenix.android.moment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.container.FbFlowLayout;
import com.vallenix.android.moment.list.CommunityInfo;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActionResult;
import unnamed.CommunityChecker;
import unnamed.ImageItem;
import unnamed.LogAgent;
import unnamed.PostImageAdapter;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TagAdapter;

@Route("/moment/post/create")
public class CreatePostActivity extends BaseActivity {
    @BindView(R.id.images)
    RecyclerView imagesView;
    @BindView(R.id.labels)
    FbFlowLayout labelsView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content)
    TextView content;

    private TagAdapter labelAdapter;
    private PostImageAdapter imageAdapter;
    /**
     * Filled from the route request. A value above zero lets onCreate skip the community check.
     */
    @RequestParam
    private int communityId;
    @RequestParam
    private String text;
    @RequestParam
    private List<String> images;
    @RequestParam
    private String link;
    @RequestParam
    private String linkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero or a negative id means no community is known yet, so it must be looked up before
        // the form can be bound.
        if (communityId > 0) {
            bindPost(communityId, text, images, link);
        } else {
            checkCommunity();
        }
    }

    private void checkCommunity() {
        final CommunityChecker checker = new CommunityChecker();
        // Type 1 carrying CommunityInfo binds the form and then stops observing, so a later
        // emission cannot bind a second time. Type 1 with other data, or type 2, shows the message
        // and closes the screen. Any other type is ignored.
        checker.result().observe(this, actionResult -> {
            switch (actionResult.getType()) {
                case 1:
                    if (actionResult.getData() instanceof CommunityInfo) {
                        bindPost(((CommunityInfo) actionResult.getData()).getId(), text, images, link);
                        checker.result().removeObservers(CreatePostActivity.this);
                    } else {
                        ToastUtils.showShort(actionResult.getMessage());
                        finish();
                    }
                    break;
                case 2:
                    ToastUtils.showShort(actionResult.getMessage());
                    finish();
                    break;
            }
        });
        // Dismisses the loading dialog shown just before check(). This path binds with null text,
        // so the content field starts empty here even if text was passed in.
        checker.joinInfo().observe(this, joinInfo -> {
            dialogManager.dismiss();
            if (joinInfo.isHasJoinCommunity()) {
                communityId = joinInfo.getId();
                bindPost(joinInfo.getId(), null, images, link);
            } else {
                new AlertDialog.Builder(this)
                        .message("加入圈子才可以发帖哦\n是否加入圈子？")
                        .negativeButton(R.string.cancel)
                        .positiveButton("加入")
                        .listener(new AlertDialog.DialogListener() {
                            @Override
                            public void onPositiveClick() {
                                // The result of joining comes back through the two observers
                                // registered above.
                                checker.join();
                            }

                            @Override
                            public void onNegativeClick() {
                                CreatePostActivity.this.finish();
                            }
                        })
                        .build()
                        .show();
            }
        });
        // Shown before check() so that the joinInfo observer has a dialog to dismiss.
        dialogManager.show(this, getString(R.string.loading));
        checker.check();
    }

    /**
     * Each call creates a new view model and registers its observers on this activity; each shown
     * path calls it once.
     */
    private void bindPost(final int communityId, String text, List<String> images, final String link) {
        final CreatePostViewModel viewModel = new CreatePostViewModel(communityId);
        // getTags starts the tag request on its first call, so the label row fills in when the
        // response arrives.
        viewModel.getTags().observe(this, tags -> {
            labelAdapter = new TagAdapter(tags);
            labelAdapter.attach(labelsView);
        });
        viewModel.getPost().observe(this, post -> {
            dialogManager.dismiss();
            ToastUtils.showShort("发布成功");
            Intent intent = new Intent();
            intent.putExtra(Post.class.getName(), post);
            // Returns the created Post to the caller in the result Intent, keyed by the Post class
            // name.
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        viewModel.getError().observe(this, error -> {
            dialogManager.dismiss();
            ToastUtils.showShort("发布失败");
        });
        // A null value hides the dialog; otherwise the string becomes the dialog message, such as
        // the per-image upload progress the view model posts.
        viewModel.getLoading().observe(this, loading -> {
            if (loading == null) {
                dialogManager.dismiss();
            } else {
                dialogManager.show(getActivity(), loading);
            }
        });
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // If tags never loaded, the post is sent with an empty tag list.
                List<Integer> tagIds = labelAdapter == null
                        ? new LinkedList<Integer>() : labelAdapter.selectedIds();
                // More than three selected tags blocks publishing. For example, four tags show a
                // toast and send nothing.
                if (tagIds.size() > 3) {
                    ToastUtils.showShort("最多选择三个标签");
                } else {
                    PostRequest request = new PostRequest();
                    request.setCommunityId(communityId);
                    request.setContent(content.getText().toString());
                    request.setTagIds(tagIds);
                    // A tail is attached only when a link was passed in. An empty linkText falls
                    // back to a default label.
                    if (!TextUtils.isEmpty(link)) {
                        request.setPostTailInfo(TextUtils.isEmpty(linkText) ? "查看详情" : linkText,
                                link);
                    }
                    // The adapter's current list reflects the latest pick or delete result.
                    viewModel.publish(request, imageAdapter.getImages());
                    dialogManager.show(getActivity(), "正在发表");
                    logPublish();
                }
            }

            private void logPublish() {
                if (labelAdapter != null) {
                    for (Tag tag : labelAdapter.tags()) {
                        LogAgent.logEvent(30040403, "content", tag.getName());
                    }
                }
                // Builds a comma-joined summary of the parts present. For example, text plus
                // images gives "文字,图片,", and text alone gives "文字,".
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(content.getText())) {
                    builder.append("文字").append(",");
                }
                if (ObjectUtils.isNotEmpty(imageAdapter.getImages())) {
                    builder.append("图片").append(",");
                }
                if (labelAdapter != null && ObjectUtils.isNotEmpty(labelAdapter.tags())) {
                    builder.append("标签");
                }
                LogAgent.logEvent(30040402, "content", builder.toString());
            }

            @Override
            public boolean onBackClick() {
                LogAgent.logEvent(30040404);
                return super.onBackClick();
            }
        });
        content.setText(text);
        // Image indexes are 1-based, in the order of the paths passed in.
        List<ImageItem> itemList = new LinkedList<>();
        if (ObjectUtils.isNotEmpty(images)) {
            for (int i = 0; i < images.size(); i++) {
                ImageItem item = new ImageItem();
                item.setPath(images.get(i));
                item.setIndex(i + 1);
                itemList.add(item);
            }
        }
        setupImages(itemList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1987 is the request code both routes in setupImages use. A null Intent falls through to
        // the superclass. An empty or missing list keeps the current images. resultCode is not
        // checked.
        if (requestCode == 1987 && data != null) {
            @SuppressWarnings("unchecked") List<ImageItem> items =
                    (List<ImageItem>) data.getSerializableExtra(ImageItem.class.getName());
            if (ObjectUtils.isNotEmpty(items)) {
                setupImages(items);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_create_post_activity;
    }

    /**
     * Each call replaces the layout manager and adapter, so the given list fully replaces the
     * previous images.
     */
    private void setupImages(List<ImageItem> items) {
        if (items == null) {
            items = new LinkedList<>();
        }
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // When add is true, the callback opens the picker with the current uris. Otherwise it
        // opens the viewer at the tapped index with a delete action. Both results return through
        // onActivityResult.
        imageAdapter = new PostImageAdapter(items, (uris, index, add) -> {
            if (add) {
                RouteRequest request = new RouteRequest.RouterRequestBuilder()
                        .path("/moment/images/pick")
                        .requestCode(1987)
                        .param("images", uris)
                        .build();
                Router.getInstance().open(CreatePostActivity.this, request);
            } else {
                RouteRequest request = new RouteRequest.RouterRequestBuilder()
                        .path("/moment/images/view")
                        .requestCode(1987)
                        .param("initIndex", index)
                        .param("images", uris)
                        .param("action", "delete")
                        .build();
                Router.getInstance().open(CreatePostActivity.this, request);
            }
        }, 9);
        imagesView.setAdapter(imageAdapter);
    }
}
