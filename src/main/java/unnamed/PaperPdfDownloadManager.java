package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Downloads the PDF of an exercise's paper (GET /courses/{courseId}/exercises/{id}/pdf) into the
 * course set's download folder, one at a time per exercise. It broadcasts
 * "action.download.paper.pdf.exist" when the file is there already,
 * "action.download.paper.pdf.in.progress" when it is being downloaded and
 * "action.download.paper.pdf.fail" when the download fails, each with the paper's name under
 * "key.paper.pdf.name".
 */
public class PaperPdfDownloadManager {
    private static final String TAG = "PaperPdfDownload";
    private static final PaperPdfDownloadManager INSTANCE = new PaperPdfDownloadManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(CookieManager.getInstance())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<Integer> running = Collections.synchronizedSet(new HashSet<Integer>());

    public static PaperPdfDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The file of an exercise's PDF in a course set's folder (the root's before a course set is chosen). */
    private File getFile(String courseSet, int exerciseId) {
        String dir = courseSet == null ? CachePaths.getCacheRoot() : CachePaths.getCachePath(courseSet);
        return new File(new File(dir, "paper_pdf"), exerciseId + ".pdf");
    }

    /** Whether the PDF of an exercise (named name) is in the course set's folder. */
    public boolean isDownloaded(String courseSet, int exerciseId, String name) {
        return getFile(courseSet, exerciseId).exists();
    }

    public void download(final int courseId, final String courseSet, final int exerciseId, final String name) {
        final File file = getFile(courseSet, exerciseId);
        if (file.exists()) {
            broadcast("action.download.paper.pdf.exist", name);
            return;
        }
        if (!running.add(exerciseId)) {
            broadcast("action.download.paper.pdf.in.progress", name);
            return;
        }
        executor.execute(() -> {
            try {
                FileFetcher.fetch(client, ApiUrls.build(String.format("/courses/%s/exercises/%s/pdf", courseId, exerciseId)), file);
            } catch (IOException e) {
                Log.w(TAG, "download of " + name + " failed", e);
                broadcast("action.download.paper.pdf.fail", name);
            } finally {
                running.remove(exerciseId);
            }
        });
    }

    private void broadcast(String action, String name) {
        Intent intent = new Intent(action);
        intent.putExtra("key.paper.pdf.name", name);
        LocalBroadcastManager.getInstance(AppDelegate.getInstance()).sendBroadcast(intent);
    }
}
