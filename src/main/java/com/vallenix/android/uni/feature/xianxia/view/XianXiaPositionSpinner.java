/*
 * Shows a drop-down of JamEnrollPositionMeta entries by name: a header and arrow toggle an inline
 * list, and a RecyclerView lists the position names. setData copies the metas and builds a
 * parallel list of names for the adapter. A tapped row is mapped back to a meta by its name, and
 * selectedPosition holds the pick. A level number set from outside travels with the popup-opened
 * and item-selected callbacks. Opening and closing through the header notify the popup listener at
 * once, while hidePopup and a row tap close the list silently.
 */
package com.vallenix.android.uni.feature.xianxia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils2;
import unnamed.StringUtils2;

public class XianXiaPositionSpinner extends LinearLayout {

    @ViewId(R.id.container)
    LinearLayout container;

    @ViewId(com.vallenix.android.it.R.id.icon_arrow)
    private ImageView rightIcon;

    @ViewId(com.vallenix.android.it.R.id.spinner_container)
    private ViewGroup spinnerContainer;

    @ViewId(com.vallenix.android.it.R.id.text_curr_selected)
    private TextView currSelectedText;

    @ViewId(com.vallenix.android.it.R.id.list_container)
    private ViewGroup listContainer;

    @ViewId(com.vallenix.android.it.R.id.data_list)
    private InnerListView listview;

    @ViewId(R.id.text_label)
    private TextView labelView;

    /**
     * Not read by this view's own logic; it is only passed to onPopupOpened and onItemSelected.
     */
    private int level;

    private final int maxVisibleItems = 5;

    /**
     * Row height in the units passed to ToastUtils2.dp2px when the list is sized.
     */
    private int itemHeight = 45;

    private PositionAdapter adapter;

    /**
     * Filled in place by setData. The adapter gets a separate list of names in the same order, not
     * this list.
     */
    private List<JamEnrollPositionMeta> positions = new ArrayList<JamEnrollPositionMeta>();

    private JamEnrollPositionMeta selectedPosition;

    private ItemSelectedListener itemSelectedListener = null;

    private PositionPopupStatusListener popupStatusListener = null;

    public XianXiaPositionSpinner(Context context) {
        super(context);
        init();
    }

    public XianXiaPositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XianXiaPositionSpinner(Context context, AttributeSet attrs, int type) {
        super(context, attrs, type);
        init();
    }

    public void setLabel(Spannable labelSpannable) {
        labelView.setText(labelSpannable);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setHint(String hintText) {
        currSelectedText.setHint(hintText);
    }

    /**
     * Matches by id and stops at the first hit. With no match, selectedPosition and the header
     * stay as they were. A match with an empty name is still selected but leaves the header text
     * alone. Neither the adapter nor the item listener is notified.
     */
    public void setSelectedPosition(long positionId) {
        String name = "";
        for (JamEnrollPositionMeta position : positions) {
            if (position.getPositionId() == positionId) {
                selectedPosition = position;
                name = position.getPositionName();
                break;
            }
        }
        if (!StringUtils2.isEmpty(name)) {
            currSelectedText.setText(name);
        }
    }

    /**
     * Clears only the header text; selectedPosition is kept, so isSelected can still return true.
     */
    public void clearSelectedText() {
        currSelectedText.setText("");
    }

    public JamEnrollPositionMeta getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A null list is ignored. Otherwise the names are rebuilt from scratch, but selectedPosition
     * is not reset, so it can still point at a meta the new list does not contain.
     */
    public void setData(List<JamEnrollPositionMeta> data) {
        if (data != null) {
            positions.clear();
            positions.addAll(data);

            List<String> items = new ArrayList<>();

            for (JamEnrollPositionMeta position : positions) {
                items.add(position.getPositionName());
            }

            if (items.size() > maxVisibleItems) {
                listview.setVerticalScrollBarEnabled(true);
            } else {
                listview.setVerticalScrollBarEnabled(false);
            }

            adapter.setItems(items);

            // The height follows the row count, capped at five. For example, 2 positions pass 2 *
            // 45 - 1 = 89 to ToastUtils2.dp2px, while 7 positions are capped at 5 and pass 224.
            int visibleItemCount = (positions.size() < maxVisibleItems ? positions.size() : maxVisibleItems);
            int height = ToastUtils2.dp2px(visibleItemCount * itemHeight - 1);
            listview.getLayoutParams().height = height;
            adapter.notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Inflation and injection come first, because setupList and both click listeners use the
     * injected views.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(com.vallenix.android.it.R.layout.view_spinner_xianxia, this, true);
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

    /**
     * Opening also switches to the pressed background and the blue arrow, and closing restores the
     * white background and the gray arrow. The listener is called synchronously, and it receives
     * level when the list opens.
     */
    private void togglePopup() {
        if (listContainer.getVisibility() == VISIBLE) {
            listContainer.setVisibility(GONE);
            spinnerContainer.setBackgroundResource(R.color.white_default);
            rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_gray);

            if (popupStatusListener != null) {
                popupStatusListener.onPopupClosed();
            }
        } else {
            listContainer.setVisibility(VISIBLE);
            spinnerContainer.setBackgroundResource(R.color.bg_btn_white_pressed_light);
            rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_blue);

            if (popupStatusListener != null) {
                popupStatusListener.onPopupOpened(level);
            }
        }
    }

    /**
     * Closes the list unconditionally and restores the closed look, but calls no popup listener.
     */
    public void hidePopup() {
        listContainer.setVisibility(GONE);
        spinnerContainer.setBackgroundResource(R.color.white_default);
        rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_gray);
    }

    private void setupList() {
        listview.setLayoutManager(new LinearLayoutManager(getContext()));
        listview.setHasFixedSize(true);
        adapter = new PositionAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * Returns the first meta whose name matches, or null if none does. With duplicate names, a tap
     * on any of them resolves to the first.
     */
    private JamEnrollPositionMeta findPositionByName(String name) {
        for (JamEnrollPositionMeta position : positions) {
            if (position.getPositionName().equals(name)) {
                return position;
            }
        }
        return null;
    }

    /**
     * Overrides View's selected state so that it means a position meta is held.
     */
    @Override
    public boolean isSelected() {
        return selectedPosition != null;
    }

    public interface PositionPopupStatusListener {
        void onPopupClosed();
        void onPopupOpened(int level);
    }

    public interface ItemSelectedListener {
        void onItemSelected(int level, JamEnrollPositionMeta position);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setPopupWindowStatusListener(PositionPopupStatusListener listener) {
        this.popupStatusListener = listener;
    }

    class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionViewHolder> {
        private List<String> items;

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.vallenix.android.it.R.layout.view_spinner_list_item_normal_xianxia, parent, false);
            return new PositionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PositionViewHolder viewHolder, int position) {
            TextView textView = viewHolder.textView;
            String str = items.get(position);
            textView.setText(str);
            // Colors every row whose name equals the selected meta's name, so duplicates of that
            // name are all highlighted.
            if (selectedPosition != null && str != null && str.equals(selectedPosition.getPositionName())) {
                textView.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_black_light));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until setData has handed over a list of names.
            return items != null ? items.size() : 0;
        }

        public class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView textView;

            public View divider;

            public PositionViewHolder(View itemView) {
                super(itemView);

                textView = (TextView) itemView.findViewById(com.vallenix.android.it.R.id.textview);
                divider = itemView.findViewById(R.id.divider);
                textView.setClickable(true);
                textView.setOnClickListener(this);
            }

            /**
             * The header text and the closed look always change. selectedPosition, the row colors
             * and the callback change only when a listener is registered and the name resolves to
             * a different meta than the current one. Tapping the current pick, or tapping with no
             * listener, updates the text alone.
             */
            @Override
            public void onClick(View view) {
                String name = items.get(getAdapterPosition());
                currSelectedText.setText(name);

                spinnerContainer.setBackgroundResource(R.color.white_default);
                rightIcon.setImageResource(com.vallenix.android.it.R.drawable.spinner_arrow_gray);
                listContainer.setVisibility(GONE);

                if (itemSelectedListener != null && selectedPosition != findPositionByName(name)) {
                    selectedPosition = findPositionByName(name);
                    adapter.notifyDataSetChanged();
                    itemSelectedListener.onItemSelected(level, selectedPosition);
                }
            }
        }
    }
}
