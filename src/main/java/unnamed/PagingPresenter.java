/*
 * Shows notifications as rows of a paged list: each row gets its own NotificationViewHolder, and
 * binding hands that holder the notification at its position along with the one handler given at
 * construction, so a tap on any row goes to the same handler.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.vallenix.android.moment.homepage.notification.Notification;
import com.vallenix.android.moment.homepage.notification.NotificationViewHolder;

/**
 * The rows of the notification list; a tap on one goes to the handler.
 */
public class PagingPresenter extends PagingAdapter<Notification, NotificationViewHolder> {
    private final ItemHandler<Notification, Boolean> handler;

    public PagingPresenter(AdapterBuilder builder, ItemHandler<Notification, Boolean> handler) {
        super(builder);
        this.handler = handler;
    }

    @Override
    protected NotificationViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.bindNotification(getItem(position), handler);
    }
}
