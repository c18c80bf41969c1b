/*
 * Shows a menu of filter options passed in the arguments, laid out three to a row, over a
 * background mask. The current filter comes from the arguments, or else defaults to the first
 * option. Each option whose id equals the current filter's id is drawn as selected. Taps on the
 * mask and on options go only to FilterListener; the fragment itself neither changes the selection
 * nor closes. FilterData is parcelable, so a list of options can travel in a Bundle.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmptyUtils;
import unnamed.ToastUtils2;

public class FilterMenuFragment extends BaseFragment {

    @ViewId(R.id.menu_filter_container)
    private ViewGroup container;
    @ViewId(R.id.menu_filter_content_area)
    private LinearLayout contentArea;

    /**
     * Read from the arguments in onCreate; it may be null or empty, and setupViews handles both.
     */
    private List<FilterData> filterList;

    /**
     * This stays null only when no filter was passed and the list is empty, a case in which no
     * rows are bound.
     */
    private FilterData selectedFilter;

    private FilterListener listener;
    /**
     * Kept from innerCreateView so setupViews can inflate the row and divider layouts.
     */
    private LayoutInflater inflater;

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * The keys must match the ones read in onCreate.
     */
    public static Bundle createArguments(ArrayList<FilterData> filterList, FilterData selectedFilter) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("filter.list", filterList);
        bundle.putParcelable("filter.curr", selectedFilter);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterList = getArguments().getParcelableArrayList("filter.list");
        selectedFilter = getArguments().getParcelable("filter.curr");
        // Falls back to the first option, so that whenever rows are bound, selectedFilter is
        // non-null for the id comparison in bindFilterItem.
        if (selectedFilter == null) {
            if (!EmptyUtils.isEmpty(filterList)) {
                selectedFilter = filterList.get(0);
            }
        }
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.menu_filter, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The container acts as the tap mask behind the option rows.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMaskClick();
                }
            }
        });

        // A null or empty list shows a toast, and no rows are built.
        if (EmptyUtils.isEmpty(filterList)) {
            ToastUtils2.toast(contentArea, "没有数据", false);
        } else {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in bindFilterItem carries the option's FilterData to this shared
                    // listener.
                    FilterData filterData = (FilterData) v.getTag();
                    if (listener != null) {
                        listener.onFilterSelected(filterData);
                    }
                }
            };

            // Clears earlier rows so that running setupViews again does not duplicate them.
            contentArea.removeAllViews();
            // Each pass fills one row with the items at i, i+1 and i+2. For 7 items, rows start at
            // 0, 3 and 6, and the last row has one cell.
            for (int i = 0; i < filterList.size(); i += 3) {
                ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.menu_filter_line, null);
                // 填充数据
                TextView tvLine1 = (TextView) viewGroup.findViewById(R.id.menu_filter_line_1);
                TextView tvLine2 = (TextView) viewGroup.findViewById(R.id.menu_filter_line_2);
                TextView tvLine3 = (TextView) viewGroup.findViewById(R.id.menu_filter_line_3);

                bindFilterItem(i, tvLine1, clickListener);
                bindFilterItem(i + 1, tvLine2, clickListener);
                bindFilterItem(i + 2, tvLine3, clickListener);

                contentArea.addView(viewGroup);

                // add divider
                if (i <= filterList.size() - 3) {
                    View divider = inflater.inflate(R.layout.menu_filter_line_divider, null);
                    contentArea.addView(divider);
                }
            }
        }
    }

    private void bindFilterItem(int index, TextView tvLine, View.OnClickListener clickListener) {
        // Cells past the end of the list are made INVISIBLE rather than GONE, so they keep their
        // space and the row's other cells keep their widths.
        if (index < filterList.size()) {
            FilterData filterData = filterList.get(index);
            tvLine.setTag(filterData);
            tvLine.setText(filterData.name);
            tvLine.setOnClickListener(clickListener);
            // Options are matched by id, not by identity, because a parcelled selectedFilter is a
            // different object from the list entries. Each listed option needs a non-null id here.
            tvLine.setSelected(filterList.get(index).id.equals(selectedFilter.id));
        } else {
            tvLine.setVisibility(View.INVISIBLE);
        }
    }

    public interface FilterListener {
        // 背景板点击
        void onMaskClick();

        // 点击了选项
        void onFilterSelected(FilterData filterData);
    }

    /**
     * An option with an id, a display name and an optional parcelable payload that is passed back
     * untouched on selection.
     */
    public static class FilterData implements Parcelable {
        public String id;
        public String name;
        public Parcelable extraData;

        public FilterData() {
        }

        public FilterData(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public FilterData(String id, String name, Parcelable extraData) {
            this.id = id;
            this.name = name;
            this.extraData = extraData;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Parcelable getExtraData() {
            return extraData;
        }

        public void setExtraData(Parcelable extraData) {
            this.extraData = extraData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (id, name, extraData) must match the read order in the Parcel
            // constructor.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeParcelable(this.extraData, flags);
        }

        public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {
            public FilterData createFromParcel(Parcel source) {
                return new FilterData(source);
            }

            public FilterData[] newArray(int size) {
                return new FilterData[size];
            }
        };

        protected FilterData(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            // Uses FilterData's class loader to rebuild extraData, so the payload's class must be
            // loadable through it.
            this.extraData = in.readParcelable(FilterData.class.getClassLoader());
        }
    }
}
