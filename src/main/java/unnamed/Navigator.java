package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.im.timchat.ui.GroupFileListActivity;
import com.vallenix.android.module.video.engine.EpisodePlayerActivity;
import com.vallenix.android.uni.activity.profile.AccountActivity;
import com.vallenix.android.uni.activity.profile.DownloadLectureActivity;
import com.vallenix.android.uni.activity.profile.DownloadMaterialActivity;
import com.vallenix.android.uni.feature.homework.activity.HomeworkListActivity;
import com.vallenix.truman.activity.EpisodeJoinQQGroupHelpActivity;
import com.vallenix.truman.activity.PcCodeActivity;
import com.vallenix.truman.data.EpisodeSet;
import com.vallenix.truman.data.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens by what they show; each member builds the screen's route and opens it
 * through {@link Router}.
 */
public class Navigator {

    /** Makes a new exercise of a course from the form and opens it on its first question. */
    public static void startExercise(Activity activity, int courseId,
                                     com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm form, int from) {
        createExercise(activity, courseId, form, from);
    }

    /** As {@link #startExercise}, from any context (the application's starts it in a new task). */
    public static void createExercise(android.content.Context context, int courseId,
                                      com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm form, int from) {
        Router.getInstance().open(context, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/exercise", CourseManager.getInstance().getCoursePrefix(courseId)))
                .param("courseId", courseId)
                .param("createForm", form.toParams())
                .param("from", from)
                .build());
    }

    public static void startExercise(Activity activity, int courseId,
                                     com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm form) {
        startExercise(activity, courseId, form, 0);
    }

    /** Opens a user's exercise where it was left; from says where it is opened from. */
    public static void openExercise(Activity activity, int courseId, int exerciseId, int from) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/exercise", CourseManager.getInstance().getCoursePrefix(courseId)))
                .param("courseId", courseId)
                .param("exerciseId", exerciseId)
                .param("from", from)
                .build());
    }

    public static void openExercise(Activity activity, int courseId, int exerciseId) {
        openExercise(activity, courseId, exerciseId, 0);
    }

    public static void resumeExercise(Activity activity, int courseId, int exerciseId) {
        openExercise(activity, courseId, exerciseId);
    }

    public static void openExerciseForm(Activity activity, int courseId,
                                        com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm form, int from) {
        startExercise(activity, courseId, form, from);
    }

    public static void openExerciseForm(Activity activity, int courseId,
                                        com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm form) {
        startExercise(activity, courseId, form);
    }

    /**
     * A quick practice of a course; the guide before it first, until the user ticked it not to
     * show again.
     */
    public static void openInstantExercise(Activity activity, int courseId, int from) {
        if (GuideStatistics.getInstance().isQuickGuideShown()) {
            startExercise(activity, courseId, com.vallenix.android.uni.api.question.CreateExerciseApi.QuickExerciseForm.create(), from);
        } else {
            openCourseActivity(activity, com.vallenix.android.uni.activity.guide.QuickExerciseGuideActivity.class, courseId);
        }
    }

    /** The user's report of a course. */
    public static void openReport(Context context, int courseId) {
        openCourseActivity(context, com.vallenix.android.uni.activity.portal.UserReportActivity.class, courseId);
    }

    /** A screen about one course (it reads the "course_id" extra). */
    public static void openCourseActivity(Context context, Class<? extends Activity> screen, int courseId) {
        Intent intent = new Intent(context, screen).putExtra("course_id", courseId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The teacher's page in a lecture course (entrance: the course's prefix). */
    public static void toTeacherPage(Activity activity, String entrance, Teacher teacher) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/teacher/episode/list", entrance))
                .param("teacher", teacher)
                .build());
    }

    /** A lecture's detail in the current lecture course; source says where it was opened from. */
    public static void toLectureDetail(Activity activity, long lectureId, String source) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s", ApiHelper.getInstance().getDefaultKePrefix(), lectureId))
                .param("source", source)
                .build());
    }

    /**
     * The question search of a course set (an empty prefix: of none chosen yet); showSoftInput
     * opens the keyboard at once.
     */
    public static void openSearch(String courseSetPrefix, Activity activity, boolean showSoftInput) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/search")
                .param("courseSetPrefix", courseSetPrefix)
                .param("showSoftInput", showSoftInput)
                .build());
    }

    /** A screen that needs nothing from its caller. */
    public static void start(Context context, Class<? extends Activity> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPage(Activity activity, Class<? extends Activity> screen) {
        start(activity, screen);
    }

    public static void openPage(Activity activity, Class<? extends Activity> screen) {
        start(activity, screen);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> screen) {
        start(activity, screen);
    }

    /** The live broadcast subscription of the user's phone number. */
    public static void openBroadcast(Activity activity, String courseSetPrefix, String phone) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/broadcast")
                .param("courseSetPrefix", courseSetPrefix)
                .param("phone", phone)
                .build());
    }

    /** The customer service page. */
    public static void openCustomerService(Activity activity) {
        Router.getInstance().open(activity, "/customer/service");
    }

    /** The help desk's chat of the app; trackInfo says what the chat is about (may be null). */
    public static void openChat(Activity activity, String app, ChatActivity.TrackInfo trackInfo) {
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("app", app)
                .putExtra("track_info", trackInfo));
    }

    /** The in-class audio test, for its result (2 passed, 1 failed). */
    public static void toAudioTest(Activity activity, int testType) {
        openEnvironmentTest(activity, com.vallenix.android.uni.activity.profile.AudioTestActivity.class, testType);
    }

    /** The in-class network test, for its result. */
    public static void toNetworkTest(Activity activity, int testType) {
        openEnvironmentTest(activity, com.vallenix.android.uni.feature.networktest.NetworkTestActivity.class, testType);
    }

    private static void openEnvironmentTest(Activity activity, Class<? extends Activity> screen, int testType) {
        activity.startActivityForResult(new Intent(activity, screen).putExtra("type", testType), testType);
    }

    /** The system's image picker; the picked image's uri comes back for request code 7. */
    public static void toSelectImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), 7);
    }

    public static void selectPhoto(Activity activity) {
        toSelectImage(activity);
    }

    /** The camera, writing its photo to the uri; the result comes back for request code 6. */
    public static void takePhoto(Activity activity, android.net.Uri output) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, 6);
    }

    /** A page of the web host (e.g. the copyright page) in the in-app browser. */
    public static void openWebPage(Activity activity, String path, String hostUrl, boolean shareable) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/browser")
                .param("url", hostUrl + path)
                .param("shareable", shareable)
                .build());
    }

    /** The QR code scanner of a course; fromHome when opened from home's tabs. */
    public static void toQrScan(Activity activity, int courseId, boolean fromHome) {
        openScan(activity, com.vallenix.android.uni.activity.scan.CaptureActivity.class, courseId, fromHome);
    }

    /** The scanner's guide; opened from home, it leads on to the scanner. */
    public static void toQrScanGuide(Activity activity, int courseId, boolean fromHome) {
        openScan(activity, com.vallenix.android.uni.activity.scan.ScanHelpActivity.class, courseId, fromHome);
    }

    /** The report of a handed-in exercise; the screen it is opened from closes when closeCaller. */
    public static void toExerciseReport(Activity activity, int courseId, int exerciseId, boolean closeCaller) {
        AddressPage.openExerciseReport(activity, courseId, exerciseId, 0, closeCaller);
    }

    public static void toExercise(Activity activity, int courseId, int exerciseId) {
        openExercise(activity, courseId, exerciseId);
    }

    public static void toCapture(Activity activity, int courseId, boolean fromHome) {
        toQrScan(activity, courseId, fromHome);
    }

    public static void toScanHelp(Activity activity, int courseId, boolean fromHome) {
        toQrScanGuide(activity, courseId, fromHome);
    }

    private static void openScan(Activity activity, Class<? extends Activity> screen, int courseId, boolean fromHome) {
        activity.startActivity(new Intent(activity, screen)
                .putExtra("course_id", courseId)
                .putExtra("from", fromHome ? "from_home" : ""));
    }

    /** The user's shipments. */
    public static void openLogistics(Activity activity) {
        Router.getInstance().open(activity, "/logistics");
    }

    /** The avatar clipper on that image, for its result (the clipped bitmap as "clip.avatar"). */
    public static void openAvatarClip(Activity activity, String imagePath, int requestCode) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/avatar/clip")
                .param("path", imagePath)
                .requestCode(requestCode)
                .build());
    }

    /** A signed-in user's account screen (their sign-in and avatar), for the result of this request code. */
    public static void toLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AccountActivity.class), requestCode);
    }

    /** A web page in the browser. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The URI in the app that resolved it (e.g. one app market among several). */
    public static void openUri(Context context, Uri uri, ResolveInfo resolveInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A teacher's page in a lecture course (source: the course's prefix). */
    public static void openTeacher(Activity activity, String source, Teacher teacher) {
        toTeacherPage(activity, source, teacher);
    }

    /** A lecture's episodes; only the upcoming ones when onlyWaitList, shown by the filter's tag. */
    public static void toLectureEpisodeList(Activity activity, String kePrefix, Lecture lecture,
                                            TagEntity.DatasEntity filter, boolean onlyWaitList, boolean clearTop) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s/episode/list", kePrefix, lecture.getId()))
                .param("lecture", lecture)
                .param("filter", filter)
                .param("onlyWaitList", onlyWaitList)
                .flags(clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0)
                .build());
    }

    /** The episodes of one of a lecture's episode sets. */
    public static void toEpisodeSet(Activity activity, String kePrefix, long lectureId, EpisodeSet episodeSet) {
        toEpisodeSetWaitList(activity, kePrefix, lectureId, episodeSet, false);
    }

    public static void toEpisodeSetEpisodes(Activity activity, String kePrefix, long lectureId, EpisodeSet episodeSet) {
        toEpisodeSet(activity, kePrefix, lectureId, episodeSet);
    }

    /** The episodes of an episode set; only the upcoming ones when onlyWaitList. */
    public static void toEpisodeSetWaitList(Activity activity, String kePrefix, long lectureId, EpisodeSet episodeSet,
                                            boolean onlyWaitList) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s/episodeset/episode/list", kePrefix, lectureId))
                .param("episodeSet", episodeSet)
                .param("onlyWaitList", onlyWaitList)
                .build());
    }

    /** The user's favourite episodes of a course; only the upcoming ones when onlyWaitList. */
    public static void openLiveWaitList(Activity activity, String kePrefix, boolean onlyWaitList) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/episode/favorite/list", kePrefix))
                .param("onlyWaitList", onlyWaitList)
                .build());
    }

    /** A lecture's detail in a lecture course. */
    public static void toContentDetail(Activity activity, String kePrefix, long lectureId) {
        Router.getInstance().open(activity, String.format("/%s/lecture/%s", kePrefix, lectureId));
    }

    /** A teacher's episode: its ratings and comments, to read (canComment: to rate it too). */
    public static void openEpisode(Activity activity, String kePrefix, BaseEpisode episode, boolean canComment) {
        toEpisodeEvaluation(activity, kePrefix, episode, canComment);
    }

    /** The list of a lecture's episode sets. */
    public static void toEpisodeSets(Activity activity, String kePrefix, long lectureId, List<EpisodeSet> episodeSets) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s/episodeset/list", kePrefix, lectureId))
                .param("episodeSets", new ArrayList<>(episodeSets))
                .build());
    }

    /**
     * A lecture's agreement in the in-app browser; with signing the user is asked to sign it, for
     * the result of the request code.
     */
    public static void toLectureAgreement(Activity activity, String kePrefix, long lectureId, boolean signing,
                                          int requestCode) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path("/browser")
                .param("title", "课程协议")
                .param("url", TikuHostConfig.getHostUrl()
                        + String.format("/%s/lectures/%s/agreement?signing=%s", kePrefix, lectureId, signing))
                .requestCode(requestCode)
                .build());
    }

    public static void toProtocol(Activity activity, String kePrefix, long lectureId, boolean signing, int requestCode) {
        toLectureAgreement(activity, kePrefix, lectureId, signing, requestCode);
    }

    /** A web page in the in-app browser, with its title. */
    public static void toWebPage(Context context, String title, String url) {
        Router.getInstance().open(context, new RouteRequest.RouterRequestBuilder()
                .path("/browser")
                .param("title", title)
                .param("url", url)
                .build());
    }

    /** How to join a class's QQ group, with the group's number. */
    public static void openQqGroupHelp(Activity activity, String qqGroupId) {
        activity.startActivity(new Intent(activity, EpisodeJoinQQGroupHelpActivity.class).putExtra("qq.number", qqGroupId));
    }

    /** The code that opens a lecture on a PC, and how to use it. */
    public static void showPcCodeHelp(Activity activity, String code) {
        activity.startActivity(new Intent(activity, PcCodeActivity.class).putExtra("code.pc", code));
    }

    /** Watches a live episode in the video engine. */
    public static void openLive(Activity activity, String kePrefix, long lectureId, long episodeId, int bizType) {
        activity.startActivity(EpisodePlayerActivity.intent(activity, kePrefix, episodeId, true));
    }

    /**
     * Watches an episode's replay in the video engine, over the current screen; the watch progress
     * comes back to it for request code 10 ("episode_id", "watch.progress").
     */
    public static void openReplay(String kePrefix, long lectureId, Episode episode, int episodeType, int bizType) {
        Activity activity = AppSession.getInstance().getCurrentActivity();
        activity.startActivityForResult(EpisodePlayerActivity.intent(activity, kePrefix, episode.getId(), false), 10);
    }

    public static void openEpisode(Activity activity, String kePrefix, long lectureId, long episodeId, int bizType) {
        openLive(activity, kePrefix, lectureId, episodeId, bizType);
    }

    public static void toLiveEpisode(Activity activity, String kePrefix, long lectureId, long episodeId, int bizType) {
        openLive(activity, kePrefix, lectureId, episodeId, bizType);
    }

    public static void toEpisodePlayback(String kePrefix, long lectureId, Episode episode, int episodeType, int bizType) {
        openReplay(kePrefix, lectureId, episode, episodeType, bizType);
    }

    public static void toReplayEpisode(String kePrefix, long lectureId, Episode episode, int episodeType, int bizType) {
        openReplay(kePrefix, lectureId, episode, episodeType, bizType);
    }

    /** An episode's comments and ratings; canComment offers the user to rate it. */
    public static void toEpisodeEvaluation(Activity activity, String kePrefix, BaseEpisode episode, boolean canComment) {
        openComment(activity, kePrefix, episode, canComment, episode instanceof Episode ? ((Episode) episode).getBizType() : 0);
    }

    /** An episode's comments and ratings, of a business type; canComment offers the user to rate it. */
    public static void openComment(Context context, String kePrefix, BaseEpisode episode, boolean canComment, int bizType) {
        Router.getInstance().open(context, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/episode/comment/list/%s", kePrefix, episode.getId()))
                .param("baseEpisode", episode)
                .param("canComment", canComment)
                .param("bizType", bizType)
                .build());
    }

    /** Rating an episode; the comment made comes back for request code 14 ("comment"). */
    public static void toEpisodeComment(Activity activity, String kePrefix, BaseEpisode episode, String from,
                                        int bizType) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/episode/comment/edit/%s", kePrefix, episode.getId()))
                .param("baseEpisode", episode)
                .param("from", from)
                .param("bizType", bizType)
                .requestCode(14)
                .build());
    }

    /** A downloaded handout in an app that shows PDFs; says so when there is none. */
    public static void openMaterial(Activity activity, String path) {
        Uri uri = android.support.v4.content.FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".files", new java.io.File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils2.toast("没有可以打开讲义的应用");
        }
    }

    public static void openMaterialFile(Activity activity, String path) {
        openMaterial(activity, path);
    }

    public static void openFile(Activity activity, String path) {
        openMaterial(activity, path);
    }

    /** The user's downloaded episode videos. */
    public static void openLecture(Activity activity) {
        activity.startActivity(new Intent(activity, DownloadLectureActivity.class));
    }

    /** The user's downloaded handouts. */
    public static void openMaterial(Activity activity) {
        activity.startActivity(new Intent(activity, DownloadMaterialActivity.class));
    }

    /** The files downloaded from the user's class groups. */
    public static void openGroupFile(Activity activity) {
        activity.startActivity(new Intent(activity, GroupFileListActivity.class));
    }

    /** Home, closing the screen it is opened from. */
    public static void toHome(Activity activity) {
        HomeNavigator.openHome(activity);
    }

    public static void toCourseActivity(Context context, Class<? extends Activity> screen, int courseId) {
        openCourseActivity(context, screen, courseId);
    }

    /**
     * A browser of the solutions of a keypoint's questions (wrong, collected, noted...): the
     * keypoint as JSON, holding the questions' ids; from says where it is opened from.
     */
    public static void openSolution(Activity activity, Class<? extends Activity> screen, int courseId,
                                    String keypointJson, int from) {
        activity.startActivity(new Intent(activity, screen).putExtra("course_id", courseId)
                .putExtra("keypoint", keypointJson).putExtra("from", from));
    }


    /** The images of a gallery, from its index; whether they turn with the phone, may be deleted, saved. */
    public static void toImageGallery(Activity activity,
                                      com.vallenix.android.uni.activity.addon.ImageGalleryActivity.ImageGalleryData data,
                                      boolean rotatable, boolean deletable, boolean savable) {
        activity.startActivity(new Intent(activity, com.vallenix.android.uni.activity.addon.ImageGalleryActivity.class)
                .putExtra("image_gallery_data", data.writeJson()).putExtra("rotatable", rotatable)
                .putExtra("deletable", deletable).putExtra("savable", savable));
    }

    /** The note editor, for a new note on a question; appended is text put after what is typed. */
    public static void openNoteEditor(Activity activity, int courseId, int questionId, String appended) {
        activity.startActivity(noteEditor(activity, courseId, appended).putExtra("questionId", questionId));
    }

    /** The note editor, for a note the user has. */
    public static void openNoteEditor(Activity activity, int courseId,
                                      com.vallenix.android.uni.data.question.note.Note note, String appended) {
        activity.startActivity(noteEditor(activity, courseId, appended).putExtra("note", note.writeJson()));
    }

    /** The note editor's screen. */
    private static Intent noteEditor(Activity activity, int courseId, String appended) {
        Intent intent = new Intent(activity, com.vallenix.android.uni.activity.question.NoteEditActivity.class)
                .putExtra("course_id", courseId);
        return appended == null ? intent : intent.putExtra("note_append", appended);
    }

    /** The solutions of all the questions of a keypoint (of the giant keypoint list). */
    public static void openKeypoint(Activity activity, int courseId,
                                    com.vallenix.android.uni.data.Keypoint keypoint, int from) {
        openSolution(activity, com.vallenix.android.uni.activity.question.GiantSolutionActivity.class, courseId,
                keypoint.writeJson(), from);
    }

    /** The giant keypoint list of a course, under a title (none: the screen's own). */
    public static void openGiant(Activity activity, int courseId, String title) {
        activity.startActivity(new Intent(activity, com.vallenix.android.uni.activity.list.GiantsActivity.class)
                .putExtra("course_id", courseId).putExtra("title", title));
    }

    /** A list of the user's wrong, collected or noted questions of a course, by keypoint. */
    public static void openHistoryDetail(Activity activity, int courseId,
                                         com.vallenix.android.uni.activity.list.HistoryDetailActivity.ExerciseType type) {
        activity.startActivity(new Intent(activity, com.vallenix.android.uni.activity.list.HistoryDetailActivity.class)
                .putExtra("course_id", courseId).putExtra("type", type.name()));
    }

    public static void toHistoryDetail(Activity activity, int courseId,
                                       com.vallenix.android.uni.activity.list.HistoryDetailActivity.ExerciseType type) {
        openHistoryDetail(activity, courseId, type);
    }

    /** The past papers of a course (the papers screen comes in with the papers). */
    public static void openPaperList(Activity activity, int courseId) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/paper/list", CourseManager.getInstance().getCoursePrefix(courseId)))
                .param("courseId", courseId)
                .build());
    }

    /** The papers of a label of a course. */
    public static void toLabelPapers(Activity activity, int courseId, com.vallenix.android.uni.data.paper.Label label) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/paper/label", CourseManager.getInstance().getCoursePrefix(courseId)))
                .param("courseId", courseId)
                .param("label", label.writeJson())
                .build());
    }

    /** The paper PDFs the user downloaded. */
    public static void openPaperCache(Activity activity) {
        Router.getInstance().open(activity, "/paper/pdf/list");
    }

    /** The choice of the years of papers the user practises. */
    public static void openYearSelect(Activity activity) {
        Router.getInstance().open(activity, "/quiz/year/range");
    }

    /** The homework of the user's lectures. */
    public static void openHomeworkList(Activity activity) {
        activity.startActivity(new Intent(activity, HomeworkListActivity.class));
    }

    /** Makes the exercise of a homework from the form (its paper) and opens it to be answered. */
    public static void createHomeworkExercise(Activity activity, int courseId,
                                              com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm form,
                                              long homeworkId, int from) {
        activity.startActivity(homeworkIntent(activity, courseId, homeworkId, from).putExtra("createForm", form.toParams()));
    }

    /**
     * Opens a homework's exercise: an open one to go on answering, a handed-in one shows the
     * homework report.
     */
    public static void openHomeworkExercise(Activity activity, int courseId, int exerciseId, long homeworkId, int from) {
        activity.startActivity(homeworkIntent(activity, courseId, homeworkId, from).putExtra("exerciseId", exerciseId));
    }

    /** The same for a page asking for a time limit: the exercise's own sheet says whether it has one. */
    public static void openHomeworkPage(Activity activity, int courseId, int exerciseId, long homeworkId, int from,
                                        boolean limitTime) {
        openHomeworkExercise(activity, courseId, exerciseId, homeworkId, from);
    }

    /** Homework is answered in its own course, shown under the current course's prefix. */
    private static Intent homeworkIntent(Activity activity, int courseId, long homeworkId, int from) {
        return new Intent(activity, com.vallenix.android.uni.feature.homework.activity.HomeworkQuestionActivity.class)
                .putExtra("courseId", courseId)
                .putExtra("coursePrefix", CourseManager.getInstance().getCoursePrefix())
                .putExtra("from", from)
                .putExtra("id.homework", homeworkId);
    }
}
