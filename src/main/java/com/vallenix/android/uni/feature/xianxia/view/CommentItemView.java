/*
 * Inflates the comment row layout into itself and binds its content, time, score and
 * appended-comment views through Injector by annotation. The bound views are private, and no
 * method here writes to them.
 */
package com.vallenix.android.uni.feature.xianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RatingBar;

public class CommentItemView extends FbLinearLayout {

    @ViewId(R.id.comment_content)
    private TextView contentView;

    @ViewId(R.id.comment_time)
    private TextView timeView;

    @ViewId(R.id.comment_score)
    private RatingBar scoreBar;

    @ViewId(R.id.append_comment)
    private TextView appendComment;

    public CommentItemView(Context context) {
        super(context);
    }

    /**
     * Inflation with attachToRoot true must come before Injector.inject, because the annotated ids
     * are looked up among the children this inflation adds.
     */
    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_comment_xianxia, this, true);
        Injector.inject(this, this);
    }
}
