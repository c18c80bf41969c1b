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

/**
 * The handouts of episodes: downloads one (GET /{courseSet}/materials/{id}) into the episode's
 * folder of the course set's downloads and finds it there. A finished download is broadcast as
 * "action.download.material.succ" with the episode's id under "key.episode.id"; a failed one as
 * "action.download.material.fail".
 */
public class MaterialManager {
    private static final String TAG = "MaterialManager";
    private static final MaterialManager INSTANCE = new MaterialManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    /** The handout's file, in the episode's folder of the course set's downloads. */
    private static File getFile(long episodeId, String materialId, String courseSet) throws StorageException {
        File dir = new File(CachePaths.getCachePath(courseSet), String.valueOf(episodeId));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new StorageException("cannot make " + dir);
        }
        return new File(dir, materialId + ".pdf");
    }

    public boolean isDownloaded(long episodeId, String materialId, String courseSet) {
        try {
            return getFile(episodeId, materialId, courseSet).isFile();
        } catch (StorageException e) {
            return false;
        }
    }

    /** The handout's file, or "" while it is not downloaded. */
    public String getMaterialPath(long episodeId, String materialId, String courseSet) throws StorageException {
        File file = getFile(episodeId, materialId, courseSet);
        return file.isFile() ? file.getPath() : "";
    }

    public String getPath(long episodeId, String materialId, String courseSet) throws StorageException {
        return getMaterialPath(episodeId, materialId, courseSet);
    }

    public static String getFilePath(long episodeId, String materialId, String courseSet) throws StorageException {
        return INSTANCE.getMaterialPath(episodeId, materialId, courseSet);
    }

    public void startDownload(long episodeId, String materialId, String courseSet) throws StorageException {
        download(episodeId, materialId, courseSet);
    }

    /** Starts downloading the handout unless it is there or on its way. */
    public void download(final long episodeId, final String materialId, final String courseSet) throws StorageException {
        final File file = getFile(episodeId, materialId, courseSet);
        if (file.isFile() || !running.add(materialId)) {
            return;
        }
        executor.execute(() -> {
            String action = "action.download.material.succ";
            try {
                FileFetcher.fetch(ApiUrls.build(String.format("/%s/materials/%s", courseSet, materialId)), file);
            } catch (IOException e) {
                Log.w(TAG, "download of handout " + materialId + " failed", e);
                action = "action.download.material.fail";
            } finally {
                running.remove(materialId);
            }
            LocalBroadcastManager.getInstance(AppDelegate.getInstance())
                    .sendBroadcast(new Intent(action).putExtra("key.episode.id", episodeId));
        });
    }
}
