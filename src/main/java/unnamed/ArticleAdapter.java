/*
 * Binds each article row: it sets the title and shows an audio label only for audio articles, with
 * one text while the shared AudioPlayer is playing that article and another otherwise.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.feed.model.Article;

/**
 * The rows of a list of articles: the title, and for an audio article whether it is playing.
 */
public class ArticleAdapter extends BaseListAdapter<Article> {

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.feed_article_item;
    }

    @Override
    protected void bindItem(int position, View view) {
        Article article = getItem(position);
        ((TextView) view.findViewById(R.id.feed_article_title)).setText(article.getTitle());
        TextView audioView = (TextView) view.findViewById(R.id.feed_article_audio);
        // Content type 4 with a non-null audio marks an audio article; every other row hides the
        // label.
        if (article.getContentType() == 4 && article.getAudio() != null) {
            AudioPlayer player = AudioPlayer.getInstance();
            // isCurrentArticle compares ids, so any Article with the playing id counts as current;
            // a paused current article shows the idle text.
            audioView.setText(player.isCurrentArticle(article) && player.isPlaying() ? "播放中" : "音频");
            audioView.setVisibility(View.VISIBLE);
        } else {
            audioView.setVisibility(View.GONE);
        }
    }
}
