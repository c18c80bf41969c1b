/*
 * Renders one search result as a padded vertical item. bind may prefix the snippet with a type
 * tag, renders it in contentView, and then hands that view and its text size to a SearchTextHelper
 * that is kept for the result's course. The source line appears only when the result has a source.
 * The item intercepts every touch and gets its background from the theme plugin.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.list.SearchResult;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Dimens;
import unnamed.QuestionTypes;
import unnamed.SearchTextFormatter;
import unnamed.SearchTextHelper;
import unnamed.StringUtils2;

public class SearchItem extends FbLinearLayout{

    private static final int padding = Dimens.ITEM_PADDING;

    /**
     * Kept across bind calls, so a reused item keeps one helper and only switches its course id.
     */
    private SearchTextHelper helper;

    @ViewId(R.id.ubb_content)
    private UniUbbView contentView;

    @ViewId(R.id.ubb_source)
    private UniUbbView sourceView;

    public SearchItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.list_view_search_item, this, true);
        Injector.inject(this, this);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(SearchResult result) {
        String content = result.getSnippet();
        List<String> tagList = new LinkedList<String>();
        // At most one tag is added. The material label takes precedence over the question-type
        // name, and a type with no name adds no tag.
        if (result.isMaterialQuestion()) {
            tagList.add(0, "材料");
        } else if (QuestionTypes.hasName(result.getType())) {
            tagList.add(0, QuestionTypes.getName(result.getType()));
        }
        // With no tag the snippet is rendered unchanged. Otherwise the space-joined tag text is
        // wrapped in em markup and passed to formatWithTags together with the snippet.
        if (tagList.size() > 0) {
            content = SearchTextFormatter.formatWithTags(content,
                    "[em=@2131690254](" + CollectionUtils.join(tagList.toArray(new String[0]), " ") + ")[/em] ");
        }
        contentView.render(result.getCourseId(), content);
        List<UniUbbView> views = new ArrayList<UniUbbView>(1);
        views.add(contentView);
        helper = ensureHelper(result.getCourseId());
        // The helper receives the content view along with that view's text size, truncated to an
        // int.
        helper.setViews(views, (int) views.get(0).getTextSize());

        if (StringUtils2.isEmpty(result.getSource())) {
            // GONE is set explicitly, so a rebound item does not keep showing a source left over
            // from an earlier result.
            sourceView.setVisibility(View.GONE);
        } else {
            String source = SearchTextFormatter.formatSource(result.getSource());
            sourceView.render(result.getCourseId(), source);
            sourceView.setVisibility(View.VISIBLE);
        }
    }

    private SearchTextHelper ensureHelper(int courseId) {
        if (helper == null) {
            helper = new SearchTextHelper(courseId);
        } else if (helper.getCourseId() != courseId) {
            helper.setCourseId(courseId);
        }
        // load runs on every bind, even when the course id has not changed.
        helper.load();
        return helper;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Child views never receive touch events; the item handles them itself
        return true;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The list-item selector background is applied after the base theme pass.
        getThemePlugin().applyBackground(this, com.live.puzzle.R.drawable.selector_list_item_bg);
    }

}
