/*
 * Shows a paged notification list with pull-to-refresh, optionally limited by the fragment's
 * unread argument. Paging is delegated: the PagingDelegate creates the content view, and once the
 * activity exists it is attached to a NotificationsViewModel, which loads pages, and to a
 * PagingPresenter, which is given the handler that forwards taps to onItemClick. A tap opens
 * either the comment detail screen or the like detail screen, depending on the notification.
 */
package com.vallenix.android.moment.homepage.notification;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.PullRefreshHost;
import unnamed.AdapterFactory;
import unnamed.PagingAdapter;
import unnamed.PagingDelegate;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ListDividerDecoration;
import unnamed.ItemHandler;
import unnamed.PagingPresenter;

public class NotificationsFragment extends FbFragment implements PullRefreshHost {
    /**
     * Created eagerly so that createContentView can use it before onActivityCreated attaches the
     * view model and presenter.
     */
    private PagingDelegate<Notification, Long, NotificationViewHolder> adapter = new PagingDelegate<>();
    @BindView(unnamed.R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(unnamed.R.id.list_view)
    RecyclerView recyclerView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adapter.createView(inflater, container);
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        ptrFrameLayout.setEnabled(refreshEnabled);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle. A missing unread key defaults to false, which the view model sends as unread=0.
        boolean unread = getArguments().getBoolean("unread", false);
        NotificationsViewModel notificationsViewModel = new NotificationsViewModel(unread);
        ItemHandler<Notification, Boolean> handler = item -> {
            onItemClick(item);
            return true;
        };
        PagingAdapter.AdapterBuilder adapterBuilder = AdapterFactory.create(notificationsViewModel);
        PagingPresenter presenter = new PagingPresenter(adapterBuilder, handler);
        adapter.attach(this, notificationsViewModel, presenter);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    }

    private void onItemClick(Notification notification) {
        // Comment notifications and likes on comments both open the comment detail screen with the
        // notification id. Other likes open the like screen with the whole notification, and any
        // other notification does nothing.
        if (notification.getType() == Notification.TYPE_COMMENT || notification.getTargetType() == Notification.TARGET_TYPE_COMMENT) {
            Router.getInstance().open(getActivity(),
                    new RouteRequest.RouterRequestBuilder()
                            .path("/moment/comment/detail")
                            .param("id", notification.getId())
                            .build());
        } else if (notification.getType() == Notification.TYPE_FAVORITE) {
            RouteRequest request = new RouteRequest.RouterRequestBuilder()
                    .path("/moment/notification/like")
                    .param("notification", notification)
                    .build();
            Router.getInstance().openFromFragment(this, request);
        }
    }
}
