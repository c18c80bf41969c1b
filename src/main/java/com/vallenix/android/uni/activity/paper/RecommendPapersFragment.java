/*
 * Lists papers for the current course, narrowed to one category when the fragment was built with a
 * positive category id, and opens a paper either as a solution route or as an exercise. When
 * categoryId is positive, paging, the request parameters and the exercise form all use the
 * category variants; otherwise each falls back to the base class. A long-press menu offers to
 * download a paper's PDF. That download fetches the PDF info, starts the download manager, stores
 * a PaperPdfBean row and shows a tip dialog, and later download broadcasts become toasts. Once the
 * activity exists, a banner sized to the screen width is fetched and added as a list header.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.network.api2.data.ListResponse;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.DownloadPaperPdf;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.feature.member.data.HistoryPaperBanner;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.android.uni.storage.table.PaperPdfBean;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiHelper;
import unnamed.BannerApi;
import unnamed.BroadcastConfig;
import unnamed.CategoryPapersRequest;
import unnamed.CourseManager;
import unnamed.CourseSetProvider;
import unnamed.DatabaseHelper;
import unnamed.ApiException;
import unnamed.ApiSubscriber;
import unnamed.GlobalConfigManager;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PaperPdfDownloadManager;
import unnamed.PaperPdfInfoRequest;
import unnamed.PapersRequest;
import unnamed.Navigator;
import unnamed.RequestParams;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.RxSchedulers;
import unnamed.UiSchedulers;
import unnamed.UiUtils;

public class RecommendPapersFragment extends BasePapersFragment {
    /**
     * A value of -1 means no category. Every check tests for a value above zero, so 0 and any
     * negative id also give the unfiltered list.
     */
    private int categoryId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key keeps -1, so a fragment created without newInstance shows all papers.
            categoryId = getArguments().getInt("category_id", -1);
        }
    }

    @Override
    protected void showGuide() {
        ((PapersActivity) getActivity()).showDownloadGuide(adapter.getDownloadGuideType());
    }

    @Override
    protected void loadPapers(int pageIndex) {
        // In the category branch, each result arrives through onSuccess as a single Paper, which
        // is appended to the adapter after loadState is set to 0. The callback path of
        // createRequest is not used for this load.
        if (categoryId > 0) {
            new CategoryPapersRequest(getCourseId(), pageIndex, categoryId) {
                @Override
                protected void onSuccess(Paper paper) {
                    RecommendPapersFragment.this.loadState = 0;
                    adapter.addItem(paper);
                }
            }.call(getRequestContext());
        } else {
            super.loadPapers(pageIndex);
        }
    }

    @Override
    protected void openPaper(Paper item) {
        // Mianshi courses open the solution route built from the course prefix and paper id, with the
        // paper also passed as an extra. Other courses go to the exercise screens below.
        if (CourseManager.getInstance().getCourse().isMianshi()) {
            RouteRequest.RouterRequestBuilder builder = new RouteRequest.RouterRequestBuilder()
                    .path(String.format("/%s/giant/paper/%s/solution",
                            CourseManager.getInstance().getCoursePrefix(getCourseId()),
                            item.getId()))
                    .extra("paper", item);
            Router.getInstance().open(getActivity(), builder.build());
        } else {
            // A paper with no exercise, or with a submitted one, gets a new exercise form,
            // carrying the category id when there is one. An unsubmitted exercise is reopened by
            // its id. The same 14 is passed on all three paths.
            if (item.getExercise() == null || item.getExercise().isSubmitted()) {
                if (categoryId > 0) {
                    Navigator.openExerciseForm(getActivity(), getCourseId(),
                            CreateExerciseApi.CreateExerciseForm.genPaperForm(item.getId(), categoryId), 14);
                } else {
                    Navigator.openExerciseForm(getActivity(), getCourseId(),
                            CreateExerciseApi.CreateExerciseForm.genPaperForm(item.getId()), 14);
                }
            } else {
                Navigator.openExercise(getActivity(), getCourseId(), item.getExercise().getId(), 14);
            }
        }
    }

    @Override
    protected PapersRequest createRequest(int pageIndex, ApiCallback<List<Paper>> callback) {
        // With a category, the "categoryId" key and value are added to the papers request. The
        // empty braces make anonymous subclasses of PapersRequest in both branches.
        return categoryId > 0 ? new PapersRequest(getCourseId(), "categoryId", categoryId, pageIndex, callback) {
        } : new PapersRequest(getCourseId(), pageIndex, callback) {
        };
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu item 1 means "download" and item 2 means "downloaded". A stored PaperPdfBean row
        // alone does not count as downloaded. The file check by course set, pdf id and paper name
        // decides, so a row without its file offers download again.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Paper paper = adapter.getItem(info.position);
        PaperPdfBean pdfBean = null;
        QueryBuilder queryBuilder = DatabaseHelper.getDao(PaperPdfBean.class).queryBuilder();
        try {
            // If the query throws SQLException, the exception is printed and pdfBean stays null,
            // so the menu falls back to offering a download.
            pdfBean = (PaperPdfBean) queryBuilder.where().eq("paper_id", paper.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (pdfBean == null) {
            menu.add(0, 1, 0, getString(R.string.paper_pdf_download));
        } else {
            if (PaperPdfDownloadManager.getInstance().isDownloaded(ApiHelper.getInstance().getCourseSet(), pdfBean.getPaperPdf().getId(), paper.getName())) {
                menu.add(0, 2, 0, getString(R.string.paper_pdf_downloaded));
            } else {
                menu.add(0, 1, 0, getString(R.string.paper_pdf_download));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Paper paper = adapter.getItem(info.position);
        // Only item 1 (download) has an action. Item 2 (already downloaded) and any other id go
        // straight to the superclass.
        switch (item.getItemId()) {
            case 1:
                if (paper != null) {
                    downloadPdf(paper.getId());
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void downloadPdf(int paperId) {
        // The PDF info request comes first, because the download and the stored row both need the
        // exercise id and sheet name that it returns.
        new PaperPdfInfoRequest(getCourseId(), paperId) {
            @Override
            protected void onSuccess(ExerciseInfo info) {
                super.onSuccess(info);
                String courseSet = CourseSetProvider.getInstance().getCourseSet();
                // The download starts before the row is saved, and the row is written as soon as
                // download() returns. It therefore exists even when the download later fails,
                // which is why the context menu also checks for the file itself.
                PaperPdfDownloadManager.getInstance().download(RecommendPapersFragment.this.getCourseId(), courseSet, info.getExerciseId(), info.getSheetName());
                RuntimeExceptionDao dao =
                        DatabaseHelper.getDao(PaperPdfBean.class);
                PaperPdfBean pdfBean = new PaperPdfBean();
                DownloadPaperPdf paperPdf = new DownloadPaperPdf(info.getExerciseId(),
                        info.getSheetName(),
                        GlobalConfigManager.getInstance().getConfig().getGlobalVersion(),
                        courseSet,
                        RecommendPapersFragment.this.getCourseId(),
                        1,
                        paperId,
                        System.currentTimeMillis()
                );
                pdfBean.setPaperPdf(paperPdf);
                pdfBean.setCourseSet(courseSet);
                pdfBean.setPaperId(paperId);
                // createOrUpdate updates a row that already has the same id instead of failing.
                // Only after the row is stored does the tip dialog appear.
                dao.createOrUpdate(pdfBean);
                RecommendPapersFragment.this.contextDelegate.showDialog(PaperPdfTipDialog.class);
            }

            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);
                UiUtils.toast("下载失败");
            }
        }.call(getRequestContext());
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // The three download actions are added to the base config's actions. Each one maps to one
        // toast in onBroadcast.
        return super.onCreateBroadcastConfig().addAction("action.download.paper.pdf.fail", this)
                .addAction("action.download.paper.pdf.exist", this)
                .addAction("action.download.paper.pdf.in.progress", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // When the intent carries no name extra, the toasts below begin with the text "null",
        // because a null String is concatenated.
        String name = intent.getStringExtra("key.paper.pdf.name");
        if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            UiUtils.toast(getActivity(), name + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            UiUtils.toast(getActivity(), name + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            UiUtils.toast(getActivity(), name + "正在下载中");
        }
    }

    /**
     * Pass 0 or a negative id to get the unfiltered list, since onCreate only treats positive ids
     * as a category.
     */
    public static RecommendPapersFragment newInstance(int categoryId) {
        RecommendPapersFragment fragment = new RecommendPapersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner is requested here rather than in onCreate because getBannerSize reads the
        // window size through getActivity().
        loadBanner();
    }

    private void loadBanner() {
        Pair<Integer, Integer> size = getBannerSize();
        RequestParams params = new RequestParams();
        params.addParam("type", 2);
        params.addParam("width", size.first);
        params.addParam("height", size.second);
        Type listType = new TypeToken<ListResponse<HistoryPaperBanner>>() {
        }.getType();
        String courseSet = CourseManager.getInstance().getCourseSet();
        // The course set is read once before the call. The HTTP call runs on the background
        // scheduler, and the result is delivered on the main thread, where the views can be
        // touched.
        RxApi.fromCall(() -> (ListResponse<HistoryPaperBanner>) RxApi.call(BannerApi.getUrl(courseSet), params, listType, false))
                .subscribeOn(RxSchedulers.background())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ListResponse<HistoryPaperBanner>>() {
                    @Override
                    public void onNext(ListResponse<HistoryPaperBanner> listResponse) {
                        super.onNext(listResponse);
                        // A banner that comes in after the screen is gone has nowhere to show.
                        if (!isAdded()) {
                            return;
                        }
                        // Only the first banner in the response is shown. Any others are ignored.
                        if (listResponse != null && listResponse.getDatas().size() > 0) {
                            showBanner(listResponse.getDatas().get(0));
                        }
                    }
                });
    }

    private void showBanner(HistoryPaperBanner banner) {
        // A banner without an image URL adds no header at all.
        if (banner == null
                || StringUtils.isEmpty(banner.getImageUrl())) {
            return;
        }
        View bannerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_lecture_all_banner, null);
        ImageView ivBanner = (ImageView) bannerView.findViewById(R.id.banner_image);
        Pair<Integer, Integer> size = getBannerSize();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                size.first, size.second);
        ivBanner.setLayoutParams(layoutParams);
        ImageLoader.with(getActivity())
                .load(banner.getImageUrl())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.logo_gray)
                        .error(R.drawable.logo_gray))
                .into(ivBanner);
        // Tapping the banner opens its URL through the router as a route path.
        ivBanner.setOnClickListener(view -> {
            RouteRequest.RouterRequestBuilder builder = new RouteRequest.RouterRequestBuilder()
                    .path(banner.getUrl());
            Router.getInstance().open(getActivity(), builder.build());
        });
        // A header view is added on every call. notifyDataSetChanged then makes the list draw it.
        adapter.addHeaderView(bannerView);
        adapter.notifyDataSetChanged();
    }

    private Pair<Integer, Integer> getBannerSize() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int margin = UiUtils.dp2px(15);
        Integer width = point.x - margin * 2;
        // The banner keeps a 2.76:1 ratio inside 15dp side margins. For example, on a 1080px-wide
        // screen where 15dp is 45px, the width is 1080 - 90 = 990 and the height is (int)(990 /
        // 2.76) = 358.
        Integer height = (int) (width / 2.76);
        return new Pair<>(width, height);
    }
}
