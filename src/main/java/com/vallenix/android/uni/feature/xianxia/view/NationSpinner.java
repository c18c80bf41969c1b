/*
 * Shows a drop-down of plain strings: a header text and arrow toggle an inline list container, and
 * a RecyclerView's adapter renders the same list the spinner keeps. setData fills that list and
 * sizes the RecyclerView to at most five rows. setSelected or a tap on a row records currSelected,
 * and the adapter colors the row that equals it. Opening and closing through the header notify an
 * optional listener after a short delay, while picking a row closes the list without notifying it.
 * Every constructor runs init first, because the other methods rely on the injected views and the
 * adapter.
 */
package com.vallenix.android.uni.feature.xianxia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils2;
import unnamed.StringUtils2;

public class NationSpinner extends LinearLayout {

    @ViewId(R.id.container)
    LinearLayout container;

    @ViewId(com.vallenix.android.it.R.id.text_curr_selected)
    private TextView currSelectedText;

    @ViewId(com.vallenix.android.it.R.id.icon_arrow)
    private ImageView rightIcon;

    @ViewId(com.vallenix.android.it.R.id.list_container)
    private ViewGroup listContainer;

    @ViewId(com.vallenix.android.it.R.id.data_list)
    private InnerListView listview;

    @ViewId(com.vallenix.android.it.R.id.spinner_container)
    private ViewGroup spinnerContainer;

    /**
     * Number of rows shown before the list scrolls; above this count the vertical scroll bar is
     * switched on.
     */
    private final int maxVisibleItems = 5;

    private OptionAdapter adapter;

    /**
     * Handed by reference to the adapter in setData, so the adapter and the spinner read one list.
     * It is only cleared and refilled in place, never replaced.
     */
    private List<String> items = new ArrayList<String>();

    private String currSelected;

    private PopupWindowStatusListener statusListener = null;

    public NationSpinner(Context context) {
        super(context);
        init();
    }

    public NationSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NationSpinner(Context context, AttributeSet attrs, int type) {
        super(context, attrs, type);
        init();
    }

    public void setHint(String hintText) {
        currSelectedText.setHint(hintText);
    }

    /**
     * A null list is ignored and leaves the current items, height and selection untouched. A
     * non-null list replaces the items but does not reset currSelected, even if the new list lacks
     * that value.
     */
    public void setData(List<String> data) {
        if (data != null) {
            items.clear();
            items.addAll(data);

            if (items.size() > maxVisibleItems) {
                listview.setVerticalScrollBarEnabled(true);
            } else {
                listview.setVerticalScrollBarEnabled(false);
            }
            adapter.setItems(items);

            final int itemHeight = 45;
            // The height follows the row count, capped at five. For example, 3 items pass 3 * 45 -
            // 1 = 134 to ToastUtils2.dp2px, while 8 items are capped at 5 and pass 224. The result
            // is written into the RecyclerView's layout params.
            int visibleItemCount = (items.size() < maxVisibleItems ? items.size() : maxVisibleItems);
            int height = ToastUtils2.dp2px(visibleItemCount * itemHeight - 1);
            listview.getLayoutParams().height = height;
            adapter.notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public String getCurrSelected() {
        return currSelected;
    }

    /**
     * Only a value equal to one of the items is taken; anything else, null included, leaves the
     * selection as it was. Rows are not rebound here, so their highlight color catches up only
     * when they are next bound.
     */
    public void setSelected(String nation) {
        for (String item : items) {
            if (item.equals(nation)) {
                currSelected = nation;
                currSelectedText.setText(currSelected);
                currSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }

    /**
     * Inflates the layout and injects the views first, because setupList and the click listeners
     * use the injected fields.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(com.vallenix.android.it.R.layout.view_spinner_nation, this, true);
        Injector.inject(this, this);

        setupList();

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });

        currSelectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });
    }

    private void setupList() {
        listview.setLayoutManager(new LinearLayoutManager(getContext()));
        listview.setHasFixedSize(true);
        adapter = new OptionAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * The listener is notified 100 ms after the visibility change, through a runnable posted to
     * this view. The null check runs at that later time, so whichever listener is set when the
     * delay ends is the one called.
     */
    private void togglePopup() {
        if (listContainer.getVisibility() == VISIBLE) {
            listContainer.setVisibility(GONE);
            rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_gray);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onPopupClosed();
                    }
                }
            }, 100);
        } else {
            listContainer.setVisibility(VISIBLE);
            rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_gray);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onPopupOpened();
                    }
                }
            }, 100);
        }
    }

    /**
     * Toggles only when the list is showing, so onPopupClosed fires only for a real close and a
     * hidden list stays hidden.
     */
    public void hidePopup() {
        if (listContainer.getVisibility() == VISIBLE) {
            togglePopup();
        }
    }

    /**
     * Overrides View's selected state so that it means a non-empty value has been picked.
     */
    @Override
    public boolean isSelected() {
        return !StringUtils2.isEmpty(currSelected);
    }

    public interface PopupWindowStatusListener {
        void onPopupOpened();
        void onPopupClosed();
    }

    public void setPopupWindowStatusListener(PopupWindowStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

        private List<String> items;

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.vallenix.android.it.R.layout.view_spinner_list_item_normal_xianxia, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder viewHolder, int position) {
            TextView textView = viewHolder.textView;
            String str = items.get(position);
            textView.setText(str);
            // Highlights every row whose text equals currSelected, so duplicate items with that
            // text are all highlighted.
            if (currSelected != null && str.equals(currSelected)) {
                textView.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_black_light));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until setData has given the adapter a list.
            return items != null ? items.size() : 0;
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView textView;

            public View divider;

            public OptionViewHolder(View itemView) {
                super(itemView);

                textView = (TextView) itemView.findViewById(com.vallenix.android.it.R.id.textview);
                divider = itemView.findViewById(R.id.divider);
                textView.setClickable(true);
                textView.setOnClickListener(this);
            }

            /**
             * Picking a row updates the header and hides the list directly, not through
             * togglePopup, so no popup status callback fires. All rows are rebound.
             */
            @Override
            public void onClick(View view) {
                // The adapter position indexes the same list the spinner filled, so the chosen
                // text is the item under the tapped row.
                currSelected = items.get(getAdapterPosition());

                currSelectedText.setText(currSelected);
                currSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                spinnerContainer.setBackgroundResource(R.color.white_default);
                rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_gray);

                listContainer.setVisibility(GONE);
                notifyDataSetChanged();
            }
        }
    }
}
