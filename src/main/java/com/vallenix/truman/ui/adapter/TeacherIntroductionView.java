/*
 * Shows a teacher's avatar, name, brief and detailed introductions, and score, using the
 * introduction layout. bindTeacher is the only method that fills the views and relies on init
 * having injected them. Its binding code matches TeacherItemView's; only the inflated layout
 * differs.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RatingBar;

import unnamed.ImageLoader;
import unnamed.ImageUrls;

// 老师介绍
public class TeacherIntroductionView extends FbLinearLayout {
    
    @ViewId(R.id.teacher_avatar)
    private ImageView avatarView;
    
    @ViewId(R.id.teacher_name)
    private TextView nameView;
    
    @ViewId(R.id.teacher_desc)
    private TextView detailIntroView;
    
    @ViewId(R.id.teacher_brief)
    private TextView briefIntroView;
    
    @ViewId(R.id.teacher_score_bar)
    private RatingBar scoreBar;
    
    @ViewId(R.id.teacher_score)
    private TextView scoreTextView;
    
    public TeacherIntroductionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        
        inflater.inflate(R.layout.adapter_lecture_teacher_introduction, this, true);
        Injector.inject(this, this);
    }

    public void bindTeacher(Teacher teacher) {
        ImageLoader.loadImage(avatarView,ImageUrls.getAvatarUrl(teacher.getAvatar()));
        nameView.setText(teacher.getName());
        briefIntroView.setText(teacher.getBrief());
        // Only the detailed description is trimmed of leading and trailing whitespace; the name
        // and brief are shown as given.
        detailIntroView.setText(teacher.getDesc().trim());
        // The score is halved for the rating bar, so 7 gives 3.5. The text view formats the raw
        // score through the teacher_score string.
        scoreBar.setScore(teacher.getScore() / 2f);
        scoreTextView.setText(String.format(getResources().getString(R.string.teacher_score), teacher.getScore()));
    }
}
