package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the signed-in user's episode videos (GET /{courseSet}/episodes/{id}/media?resolution=)
 * into the episode's folder of the course set's downloads, one at a time. Each download is a row of
 * {@link EpisodeDownloadBean}: status 1 while it waits or runs, 0 while paused (or failed, or not
 * forced without Wi-Fi), 2 once done, when "action.download.success" is broadcast with the
 * episode's id under "key.episode.id". Each download that ends, done or failed, is broadcast as
 * "action.download.load.end".
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private static RuntimeExceptionDao<EpisodeDownloadBean, String> dao() {
        return DbHelper.createDao(EpisodeDownloadBean.class);
    }

    /** The video file of an episode's download. */
    public static File getFile(long episodeId, String courseSet) {
        return new File(new File(CachePaths.getCachePath(courseSet), String.valueOf(episodeId)), "video");
    }

    /** A live class's replay, in the one resolution it has. */
    public void addDownload(Episode episode, String courseSet, boolean forced) {
        addDownload(episode, courseSet, forced, 0);
    }

    public void addDownload(Episode episode, String courseSet, boolean forced, int resolution) {
        EpisodeDownloadBean bean = new EpisodeDownloadBean(AccountManager.getInstance().getUserId(), episode,
                courseSet, resolution);
        if (!forced && !DeviceIdManager.getInstance().isWifiConnected()) {
            bean.setStatus(0);
        }
        dao().createOrUpdate(bean);
        if (bean.getStatus() == 1) {
            enqueue(episode.getId());
        }
    }

    /** Starts a paused download of the user's again. */
    public void resume(long episodeId, String courseSet) {
        EpisodeDownloadBean bean = dao().queryForId(EpisodeDownloadBean.composeUniqueId(
                AccountManager.getInstance().getUserId(), episodeId));
        if (bean != null && bean.getStatus() != 2) {
            bean.setStatus(1);
            dao().update(bean);
            enqueue(episodeId);
        }
    }

    /** Pauses a download of the user's that has not run yet; a running one ends as it is. */
    public void pause(long episodeId, String courseSet) {
        EpisodeDownloadBean bean = dao().queryForId(EpisodeDownloadBean.composeUniqueId(
                AccountManager.getInstance().getUserId(), episodeId));
        if (bean != null && bean.getStatus() == 1) {
            bean.setStatus(0);
            bean.setProgress(0f);
            dao().update(bean);
        }
    }

    /** Forgets a download of the user's and deletes its file. */
    public void delete(long episodeId, String courseSet) {
        dao().deleteById(EpisodeDownloadBean.composeUniqueId(AccountManager.getInstance().getUserId(), episodeId));
        File file = getFile(episodeId, courseSet);
        if (file.isFile() && !file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }

    /** Runs the user's download of the episode in its turn, unless it was paused meanwhile. */
    private void enqueue(final long episodeId) {
        final String id = EpisodeDownloadBean.composeUniqueId(AccountManager.getInstance().getUserId(), episodeId);
        executor.execute(() -> {
            EpisodeDownloadBean bean = dao().queryForId(id);
            if (bean == null || bean.getStatus() != 1) {
                return;
            }
            String courseSet = bean.getCourseSet();
            try {
                FileFetcher.fetch(ApiUrls.build(String.format("/%s/episodes/%s/media?resolution=%s", courseSet,
                        episodeId, bean.getResolution())), getFile(episodeId, courseSet));
                bean.setStatus(2);
                bean.setProgress(1f);
                dao().update(bean);
                broadcast(new Intent("action.download.success").putExtra("key.episode.id", episodeId));
            } catch (IOException e) {
                Log.w(TAG, "download of episode " + episodeId + " failed", e);
                bean.setStatus(0);
                dao().update(bean);
            }
            broadcast(new Intent("action.download.load.end").putExtra("key.episode.id", episodeId));
        });
    }

    private static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppDelegate.getInstance()).sendBroadcast(intent);
    }
}
