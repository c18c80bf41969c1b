package unnamed;

import com.vallenix.android.paging.BasePagingViewModel;

/**
 * Makes the {@link PagingAdapter.AdapterBuilder} of a paged list: asking for more loads the view
 * model's next page.
 */
public class ListAdapterFactory {

    public static PagingAdapter.AdapterBuilder create(BasePagingViewModel<?, ?> viewModel) {
        return viewModel::loadNextPage;
    }
}
