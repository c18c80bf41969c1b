package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of the positions of one level, headed by a prompt; choosing a position (a tap on
 * the drop-down's item) tells the listener.
 */
public class MkdsPositionSpinner extends Spinner {

    /** Told of the position chosen. */
    public interface Listener {
        void onPositionSelected(JamEnrollPositionMeta meta);
    }

    private final List<JamEnrollPositionMeta> positions = new ArrayList<>();
    private Listener listener;

    public MkdsPositionSpinner(Context context) {
        super(context, MODE_DROPDOWN);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the positions under the prompt, none chosen. */
    public void setData(List<JamEnrollPositionMeta> data) {
        positions.clear();
        positions.addAll(data);
        List<String> names = new ArrayList<>();
        names.add(getContext().getString(R.string.position_prompt));
        for (JamEnrollPositionMeta meta : data) {
            names.add(meta.getPositionName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The drop-down's choice: a position other than the one chosen is told to the listener. */
    @Override
    public void setSelection(int position) {
        boolean changed = position != getSelectedItemPosition();
        super.setSelection(position);
        JamEnrollPositionMeta meta = getSelectedPosition();
        if (changed && meta != null && listener != null) {
            listener.onPositionSelected(meta);
        }
    }

    /** Chooses the position of this id without telling the listener, if it is one of them. */
    public void setSelectedPosition(long positionId) {
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).getPositionId() == positionId) {
                setSelection(i + 1, false);
                return;
            }
        }
    }

    /** The position chosen, null while the prompt shows. */
    public JamEnrollPositionMeta getSelectedPosition() {
        int index = getSelectedItemPosition() - 1;
        return index >= 0 && index < positions.size() ? positions.get(index) : null;
    }
}
