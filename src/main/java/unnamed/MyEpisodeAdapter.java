/*
 * Drives a RecyclerView of the user's episodes and adds a collapse/expand footer once there are
 * more than four. updateData supplies the episodes and a course-id map whose prefixes go to
 * material downloads and playback. onBindViewHolder picks each row's status label and click action
 * from the episode's play status and start time. A local broadcast receiver, held while the
 * adapter is attached, redraws all rows when a material download succeeds, which refreshes each
 * row's download or open control. Navigation and dialogs use the session's current activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.truman.activity.EpisodeListActivity;
import com.vallenix.truman.data.ContentEpisode;
import com.vallenix.truman.data.LectureCourse;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MyEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until updateData is called. Rows read it at bind time, so episodes must come through
     * updateData before any row is bound. A course id that has no entry yields an empty prefix.
     */
    private HashMap<Integer, LectureCourse> courseMap;
    /**
     * Matters only with more than four episodes. When true, getItemCount lists every episode; when
     * false, only the first four. Either way the footer row is added.
     */
    private boolean collapsed;
    /**
     * Starts as an empty list so that counts are zero before updateData.
     */
    private List<ContentEpisode> episodes;
    private BroadcastReceiver materialReceiver;

    /**
     * Caches the views of one episode row so that binding does not search the layout again.
     */
    public static class EpisodeHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView teacherText;
        ViewGroup materialContainer;
        ImageView materialIcon;
        TextView materialStatusText;
        ViewGroup statusContainer;
        TextView statusText;

        public EpisodeHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.episode_name);
            this.teacherText = (TextView) itemView.findViewById(R.id.teacher_name);
            this.materialContainer = (ViewGroup) itemView.findViewById(R.id.material_container);
            this.materialIcon = (ImageView) itemView.findViewById(R.id.material_icon);
            this.materialStatusText = (TextView) itemView.findViewById(R.id.material_status);
            this.statusContainer = (ViewGroup) itemView.findViewById(R.id.status_container);
            this.statusText = (TextView) itemView.findViewById(R.id.episode_status);
        }
    }

    /**
     * Caches the total-count text and the toggle icon of the footer row.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        TextView countText;
        ImageView toggleIcon;

        public FooterHolder(View itemView) {
            super(itemView);
            this.countText = (TextView) itemView.findViewById(R.id.episodes_num);
            this.toggleIcon = (ImageView) itemView.findViewById(R.id.action_icon);
        }
    }

    public MyEpisodeAdapter() {
        this.episodes = Collections.emptyList();
        // Has no effect while there are no episodes; updateData sets it again.
        this.collapsed = true;
        this.materialReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action is ignored. A full redraw re-runs bindMaterialStatus, so rows
                // whose material has just finished switch from download to open.
                if ("action.download.material.succ".equals(intent.getAction())) {
                    MyEpisodeAdapter.this.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registered through LocalBroadcastManager, so only in-process broadcasts reach this
        // receiver. It is held only while a list shows this adapter.
        LocalBroadcastManager.getInstance(AppSession.getInstance().getContext()).registerReceiver(this.materialReceiver, new IntentFilter("action.download.material.succ"));
    }

    /**
     * Pairs with the registration in onAttachedToRecyclerView, so the receiver is dropped when the
     * list lets go of this adapter.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        LocalBroadcastManager.getInstance(AppSession.getInstance().getContext()).unregisterReceiver(this.materialReceiver);
    }

    /**
     * Replaces the episodes and the map by reference. It sets collapsed to true for four or fewer
     * episodes and false otherwise, so six episodes start as four rows plus the footer. Nothing
     * here notifies the view.
     */
    public void updateData(List<ContentEpisode> episodes, HashMap<Integer, LectureCourse> courseMap) {
        this.episodes = episodes;
        this.courseMap = courseMap;
        this.collapsed = episodes.size() <= 4;
    }

    /**
     * Both toggles do nothing with four or fewer episodes, where there is no footer; otherwise
     * they set the flag and redraw every row.
     */
    public void collapse() {
        if (this.episodes.size() > 4) {
            this.collapsed = true;
            notifyDataSetChanged();
        }
    }

    public void expand() {
        if (this.episodes.size() > 4) {
            this.collapsed = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer exists only above four episodes and is always the last position. With six
        // episodes and collapsed false, the count is five and position 4 is the footer.
        return this.episodes.size() > 4 && position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_episode_today, parent, false);
            return new EpisodeHolder(itemView);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_collapse_expand_list, parent, false);
            return new FooterHolder(itemView);
        } else {
            // getItemViewType only returns 0 or 1, so this branch is not reached for this
            // adapter's own types.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpisodeHolder) {
            // Each part of the row is set on every bind, including making statusText visible and
            // replacing or clearing the click listener, because holders are reused across
            // positions.
            final ContentEpisode episode = this.episodes.get(position);
            ((EpisodeHolder) holder).nameText.setText(episode.getEpisode().getTitle());
            ((EpisodeHolder) holder).teacherText.setText(episode.getEpisode().getTeacher().getName());
            ((EpisodeHolder) holder).statusText.setVisibility(View.VISIBLE);
            bindMaterialStatus((EpisodeHolder) holder, episode);
            // Stays empty when the course id has no entry in the map.
            String prefix = "";
            if (this.courseMap.get(Integer.valueOf(episode.getCourseId())) != null) {
                prefix = this.courseMap.get(Integer.valueOf(episode.getCourseId())).getPrefix();
            }
            final String finalPrefix = prefix;
            // Play status sets both the label and the click action. 0 depends on the time to the
            // start; 1 shows the live label and plays; 2 shows a transcoding note and disables
            // clicks; 3 hides the label and opens the replay; any other value hides the label and
            // disables clicks.
            switch (episode.getEpisode().getPlayStatus()) {
                case 0:
                    // Times are in milliseconds, so 3600000 is one hour and 1800000 is half an
                    // hour. With the start 70 minutes away, a tap only shows the not-started
                    // toast. At 40 minutes away a tap still shows the toast, and at 20 minutes
                    // away a tap plays. From the start on, the row shows the live label and plays.
                    final long now = System.currentTimeMillis();
                    final long start = episode.getEpisode().getStartTime();
                    if (now < start - 3600000) {
                        // More than an hour before the start: not enterable yet
                        ((EpisodeHolder) holder).statusContainer.setVisibility(View.GONE);
                        ((EpisodeHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventLogger.log(40010504L);
                                EventLogger.log(40010506L);
                                ToastUtils2.showText("课程尚未开始");
                            }
                        });
                        break;
                    }
                    if (now >= start - 3600000 && now < start) {
                        // Within the last hour: enterable from half an hour before the start
                        ((EpisodeHolder) holder).statusContainer.setVisibility(View.GONE);
                        ((EpisodeHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventLogger.log(40010504L);
                                EventLogger.log(40010506L);
                                // The clock is read again at tap time, so a row bound 40 minutes
                                // before the start becomes playable 30 minutes before it without
                                // being rebound.
                                if (System.currentTimeMillis() >= start - 1800000) {
                                    MyEpisodeAdapter.this.playEpisode(episode, finalPrefix);
                                } else {
                                    ToastUtils2.showText("课程尚未开始");
                                }
                            }
                        });
                        break;
                    }
                    // Reached only once now is at or past the start time.
                    showLiveStatus((EpisodeHolder) holder);
                    ((EpisodeHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.log(40010504L);
                            EventLogger.log(40010506L);
                            MyEpisodeAdapter.this.playEpisode(episode, finalPrefix);
                        }
                    });
                    break;
                case 1:
                    showLiveStatus((EpisodeHolder) holder);
                    ((EpisodeHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.log(40010504L);
                            EventLogger.log(40010506L);
                            MyEpisodeAdapter.this.playEpisode(episode, finalPrefix);
                        }
                    });
                    break;
                // Clearing the listener matters because a reused holder could still carry a play
                // action from another row.
                case 2:
                    ((EpisodeHolder) holder).statusContainer.setVisibility(View.VISIBLE);
                    ((EpisodeHolder) holder).statusText.setText("视频转码中，请稍等");
                    ((EpisodeHolder) holder).statusText.setTextColor(((EpisodeHolder) holder).itemView.getResources().getColor(com.live.puzzle.R.color.new_text_gray));
                    ((EpisodeHolder) holder).itemView.setOnClickListener(null);
                    break;
                case 3:
                    ((EpisodeHolder) holder).statusContainer.setVisibility(View.GONE);
                    ((EpisodeHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.log(40010505L);
                            EventLogger.log(40010506L);
                            MyEpisodeAdapter.this.playReplay(episode, finalPrefix);
                        }
                    });
                    break;
                default:
                    ((EpisodeHolder) holder).statusContainer.setVisibility(View.GONE);
                    ((EpisodeHolder) holder).itemView.setOnClickListener(null);
                    break;
            }
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).countText.setText(String.format("共%s节课", new Object[]{Integer.valueOf(this.episodes.size())}));
            ((FooterHolder) holder).toggleIcon.setImageResource(this.collapsed ? R.drawable.collapse_episodes : R.drawable.expand_episodes);
            ((FooterHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer shows the full episode count whatever the flag. Each tap flips
                    // the flag through expand or collapse, which redraw the list.
                    if (MyEpisodeAdapter.this.collapsed) {
                        MyEpisodeAdapter.this.expand();
                    } else {
                        MyEpisodeAdapter.this.collapse();
                    }
                }
            });
        }
    }

    /**
     * Shows the live label in red inside statusContainer.
     */
    private void showLiveStatus(EpisodeHolder holder) {
        holder.statusContainer.setVisibility(View.VISIBLE);
        holder.statusText.setText("直播中");
        holder.statusText.setTextColor(holder.statusText.getResources().getColor(com.live.puzzle.R.color.new_text_red));
    }

    /**
     * Hides the material control when the episode has no material id. Otherwise it shows open or
     * download, depending on whether MaterialDownloader already has the file for this episode id,
     * material id and prefix.
     */
    private void bindMaterialStatus(final EpisodeHolder holder, final ContentEpisode episode) {
        final String materialId = episode.getEpisode().getMaterialId();
        final long episodeId = episode.getEpisode().getId();
        final String prefix = this.courseMap.get(Integer.valueOf(episode.getCourseId())) == null ? "" : this.courseMap.get(Integer.valueOf(episode.getCourseId())).getPrefix();
        // Made visible first because a reused holder may have hidden it for an episode without
        // material.
        holder.materialContainer.setVisibility(View.VISIBLE);
        if (StringUtils2.isEmpty(materialId)) {
            holder.materialContainer.setVisibility(View.GONE);
            return;
        }
        EventLogger.log(40010508L);
        // Checked once at bind time and captured by the click listener. The action stays as bound
        // until the row is redrawn, which the download-success broadcast does.
        final boolean downloaded = MaterialDownloader.getInstance().isDownloaded(episodeId, materialId, prefix);
        if (downloaded) {
            holder.materialStatusText.setText(R.string.episode_material_open);
            holder.materialIcon.setImageResource(R.drawable.view_material);
        } else {
            holder.materialStatusText.setText(R.string.episode_material_download);
            holder.materialIcon.setImageResource(R.drawable.download_material);
        }
        holder.materialContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded) {
                    EventLogger.log(40010510L);
                    Analytics.getInstance().onEvent(holder.itemView.getContext(), "fb_episode_browse_handouts");
                    MyEpisodeAdapter.this.openMaterial(episodeId, materialId, prefix);
                    return;
                }
                EventLogger.log(40010509L);
                Analytics.getInstance().onEvent(holder.itemView.getContext(), "fb_episode_download_handouts");
                // The episode is written with its prefix through ORMLite's createOrUpdate before
                // the download starts. A StorageException thrown in this block shows the no_sdcard
                // toast and skips the rest.
                try {
                    RuntimeExceptionDao dao = DbHelper.createDao(EpisodeBean.class);
                    EpisodeBean episodeBean = new EpisodeBean();
                    episodeBean.setEpisdoe(episode.getEpisode());
                    episodeBean.setCourseSet(prefix);
                    dao.createOrUpdate(episodeBean);
                    MaterialDownloader.getInstance().download(episodeId, materialId, prefix);
                } catch (StorageException e) {
                    Toast.makeText(holder.itemView.getContext(), com.live.puzzle.R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up the local path of the material and opens it in the current activity. A
     * StorageException shows the no_sdcard toast, and an empty path opens nothing.
     */
    private void openMaterial(long episodeId, String materialId, String prefix) {
        String path;
        FbActivity activity = AppSession.getInstance().getCurrentActivity();
        Analytics.getInstance().onEvent(activity, "fb_episode_browse_handouts_others");
        try {
            path = MaterialDownloader.getInstance().getPath(episodeId, materialId, prefix);
        } catch (StorageException e) {
            Toast.makeText(activity, com.live.puzzle.R.string.no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils2.isEmpty(path)) {
            Navigator.openMaterialFile(activity, path);
        }
    }

    /**
     * Checks run in order. A teach channel of -1 shows the unavailable dialog, and any media type
     * other than 0 shows the unsupported toast. Only after both does it open the live episode with
     * the prefix, content id, episode id and biz type.
     */
    private void playEpisode(ContentEpisode contentEpisode, String prefix) {
        EventLogger.log(40010507L);
        if (contentEpisode.getEpisode().getTeachChannel() == -1) {
            AppSession.getInstance().getCurrentActivity().getContextDelegate().showDialog(EpisodeListActivity.XianxiaLiveEpisodeUnavailableDialog.class);
        } else if (contentEpisode.getEpisode().getMediaType() != 0) {
            ToastUtils2.showRes(R.string.episode_play_not_support_tip);
        } else {
            Navigator.toLiveEpisode(AppSession.getInstance().getCurrentActivity(), prefix, contentEpisode.getContentId(), contentEpisode.getEpisode().getId(), contentEpisode.getEpisode().getBizType());
        }
    }

    /**
     * Opens the replay directly, without the channel or media-type checks that playEpisode makes.
     */
    private void playReplay(ContentEpisode contentEpisode, String prefix) {
        EventLogger.log(40010507L);
        Navigator.toReplayEpisode(prefix, contentEpisode.getContentId(), contentEpisode.getEpisode(), contentEpisode.getContentType(), contentEpisode.getEpisode().getBizType());
    }

    @Override
    public int getItemCount() {
        int count;
        // Four or fewer episodes give exactly that many rows and no footer.
        if (this.episodes.size() <= 4) {
            return this.episodes.size();
        }
        // Above four, collapsed true lists every episode and false lists four. With ten episodes
        // that makes 11 or 5 rows once the footer is added.
        if (this.collapsed) {
            count = this.episodes.size();
        } else {
            count = 4;
        }
        // One extra row for the footer
        return count + 1;
    }
}
