package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vallenix.android.paging.BasePagingViewModel;
import com.vallenix.android.paging.LoadState;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runs a fragment's paged list: makes its view (a pull-to-refresh container, id
 * pull_refresh_container, around a RecyclerView, id list_view), shows a view model's pages in a
 * {@link PagingAdapter}, loads the first page once bound, and reloads on a pull.
 */
public class PagingHelper<T, K, VH extends RecyclerView.ViewHolder> {
    private View view;
    private BasePagingViewModel<K, T> viewModel;

    /** The view of the given layout, which holds pull_refresh_container and list_view. */
    public View createView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        view = inflater.inflate(layoutId, container, false);
        return view;
    }

    /** The view of the plain paged list layout. */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container, R.layout.paging_list);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    /**
     * Shows the view model's pages in the adapter for as long as the fragment lives, and loads
     * the first page.
     */
    public PagingHelper<T, K, VH> bind(Fragment fragment, BasePagingViewModel<K, T> viewModel, PagingAdapter<? super T, ?> adapter) {
        this.viewModel = viewModel;
        RecyclerView list = view.findViewById(R.id.list_view);
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        }
        list.setAdapter(adapter);
        View refresh = view.findViewById(R.id.pull_refresh_container);
        if (refresh instanceof PtrFrameLayout) {
            ((PtrFrameLayout) refresh).setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    viewModel.refresh();
                }
            });
        } else if (refresh instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) refresh).setOnRefreshListener(layout -> viewModel.refresh());
        }
        viewModel.getPagingData().observe(fragment, data -> adapter.setItems(data == null ? null : data.items));
        viewModel.getLoadState().observe(fragment, state -> {
            adapter.setLoadState(state);
            if (state != LoadState.INIT_LOADING_WITH_CACHE && state != LoadState.INIT_LOADING_WITHOUT_CACHE
                    && refresh instanceof PtrFrameLayout && ((PtrFrameLayout) refresh).isRefreshing()) {
                ((PtrFrameLayout) refresh).refreshComplete();
            }
        });
        viewModel.loadNextPage();
        return this;
    }

    public PagingHelper<T, K, VH> attach(Fragment fragment, BasePagingViewModel<K, T> viewModel, PagingAdapter<? super T, ?> adapter) {
        return bind(fragment, viewModel, adapter);
    }

    /** Loads the next page (bind has asked for the first; a call while one loads is ignored). */
    public void load() {
        viewModel.loadNextPage();
    }

    /** Loads the first page again, the list first taken to its top when toTop is true. */
    public void refresh(boolean toTop) {
        if (toTop) {
            RecyclerView list = view.findViewById(R.id.list_view);
            list.scrollToPosition(0);
        }
        viewModel.refresh();
    }
}
