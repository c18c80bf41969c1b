package unnamed;

import com.vallenix.android.paging.BasePagingViewModel;

/**
 * Makes the page loader a {@link PagingAdapter} asks for its next page: the view model's.
 */
public class AdapterFactory {

    public static <T, VH> PagingAdapter.AdapterBuilder<T, VH> create(BasePagingViewModel<?, T> viewModel) {
        return viewModel::loadNextPage;
    }
}
