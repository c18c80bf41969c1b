package unnamed;

import com.vallenix.android.moment.create.Post;

import java.util.Iterator;
import java.util.List;

/**
 * Takes out of a list of posts those the signed-in user chose not to see again.
 */
public class PostFilter {

    public static void filter(List<Post> posts) {
        if (posts == null) {
            return;
        }
        List<Long> hidden = PostLocalCache.hiddenIds(CacheStore.getDefault());
        Iterator<Post> iterator = posts.iterator();
        while (iterator.hasNext()) {
            if (hidden.contains(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }
}
