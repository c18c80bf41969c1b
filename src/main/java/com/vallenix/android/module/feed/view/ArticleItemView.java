package com.vallenix.android.module.feed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.android.module.feed.model.Article;

import unnamed.R;

/**
 * An article in a list: its title, with a check mark while the list is being edited, and a
 * divider under it.
 */
public class ArticleItemView extends FrameLayout {
    private final TextView title;
    private final View check;

    public ArticleItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.feed_article_item_view, this, true);
        title = findViewById(R.id.title);
        check = findViewById(R.id.edit_check);
    }

    /** Shows the article; editing shows the check mark of a list being edited. */
    public void bindArticle(Article article, boolean editing) {
        title.setText(article.getTitle());
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    public void setArticle(Article article) {
        bindArticle(article, false);
    }
}
