package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The images of a post being written, in a grid, followed by an add cell while fewer than the
 * maximum are picked. A tap on the add cell or on an image goes to the listener with the images.
 */
public class PostImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told of a tap: on the add cell (add true), or on the image at index. */
    public interface Listener {
        void onClick(List<ImageItem> images, int index, boolean add);
    }

    private final List<ImageItem> images;
    private final Listener listener;
    private final int max;

    public PostImageAdapter(List<ImageItem> images, Listener listener, int max) {
        this.images = images;
        this.listener = listener;
        this.max = max;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    @Override
    public int getItemCount() {
        return images.size() < max ? images.size() + 1 : images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_image_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.image);
        boolean add = position == images.size();
        if (add) {
            image.setImageResource(R.drawable.moment_image_add);
        } else {
            image.setImageBitmap(decode(images.get(position).getPath()));
        }
        holder.itemView.setOnClickListener(v -> listener.onClick(images, position, add));
    }

    /** The picked file as a small bitmap for its cell; null when it cannot be read. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 360);
        return BitmapFactory.decodeFile(path, options);
    }
}
