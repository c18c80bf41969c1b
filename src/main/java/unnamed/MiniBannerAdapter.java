/*
 * Binds a list of banners to a RecyclerView, one rounded image per row, and forwards row clicks to
 * an optional BannerClickListener.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.BannerApi;

import java.util.List;

public class MiniBannerAdapter extends RecyclerView.Adapter {
    private List<BannerApi.Banner> banners;
    private BannerClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BannerViewHolder, whatever
        // the viewType.
        bindBannerViewHolder((BannerViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }

    public interface BannerClickListener {
        void onBannerClick(BannerApi.Banner banner);
    }

    public void setBanners(List<BannerApi.Banner> banners) {
        // Stores the list by reference without notifying the RecyclerView, so a change shows only
        // after the caller notifies the adapter.
        this.banners = banners;
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    public BannerViewHolder createBannerViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_home_card_mini_banner, parent, false);
        return new BannerViewHolder(view);
    }

    public void bindBannerViewHolder(@NonNull BannerViewHolder holder, int position) {
        ImageLoader.with(holder.itemView)
                .load(banners.get(position).getImageUrl())
                .apply(ImageOptions.bitmapTransform(new RoundedCornersTransformation(20)))
                .into(holder.imageView);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks.
            // The banner is looked up by the position captured when the row was bound.
            if(clickListener != null) {
                clickListener.onBannerClick(banners.get(position));
            }
        });
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.mini_banner);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so setBanners has to be called before the RecyclerView asks for
        // a count.
        return banners.size();
    }
}
