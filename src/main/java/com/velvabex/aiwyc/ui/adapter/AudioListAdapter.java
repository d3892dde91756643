/*
 * Feeds a list of Mp3Info rows and tracks which row is playing. getView fills in the title, either
 * the artist or the creation time, and the duration. It also sets two click handlers. Each handler
 * updates playingPosition, passes the item's URL to the SettingCallback through onSettingToggled,
 * and then calls notifyDataSetChanged so every visible row redraws its play/pause cover and choice
 * mark. setPlayer must be called before any row is tapped, and setAudioList before the list can
 * show rows.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.SettingCallback;
import com.velvabex.aiwyc.requests.bean.Mp3Info;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.baseutils.toast.DateUtils;
import com.velvabex.baseutils.widget.CircleImageView;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {

    Context context;
    List<Mp3Info> audioList;
    /**
     * playingPosition is -1 when no row is selected. displayedPosition holds the last row drawn as
     * playing and is not reset when playback stops, so after a stop it still returns the earlier
     * index.
     */
    int displayedPosition = -1, playingPosition = -1;
    /**
     * Receives onSettingToggled(url, flag). The flag is true only when the cover of the row that
     * is already playing is tapped again. It is false whenever a row is selected.
     */
    SettingCallback player;

    public AudioListAdapter(Context context) {
        this.context = context;
    }

    public void setPlayer(SettingCallback player) {
        this.player = player;
    }

    /**
     * Only the reference is stored. Callers refresh the list themselves after replacing it, and
     * playingPosition carries over unchanged into the new list.
     */
    public void setAudioList(List<Mp3Info> audioList) {
        this.audioList = audioList;
    }

    /**
     * Returns the index last rendered as playing, or -1 if no row has been drawn that way yet.
     */
    public int getDisplayedPosition() {
        return displayedPosition;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before setAudioList is
        // called.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because a recycled view may now show a different
        // position, and the captured position must match the row on screen. Example: with row 2
        // playing, tapping row 2's cover calls onSettingToggled(url2, true) and sets
        // playingPosition to -1. Tapping row 5's cover instead calls (url5, false) and sets
        // playingPosition to 5.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playingPosition == position) {
                    player.onSettingToggled(audioList.get(position).getUrl(), true);
                    playingPosition = -1;
                } else {
                    playingPosition = position;
                    player.onSettingToggled(audioList.get(position).getUrl(), false);
                }
                notifyDataSetChanged();
            }
        });

        holder.titleText.setText(audioList.get(position).getFileName());
        // Rows without an artist show their creation time in the artist slot instead.
        if (StringUtil.isEmpty(audioList.get(position).getArtist())) {
            holder.artistText.setText(audioList.get(position).getCreateTime());
        } else {
            holder.artistText.setText(audioList.get(position).getArtist());
        }
        holder.durationText.setText(DateUtils.formatMillisMinutes(audioList.get(position).getDuration()));
        // Every branch sets both images, because a recycled view may still show another row's
        // playing state.
        if (playingPosition != -1) {
            if (position == playingPosition) {
                holder.choiceImg.setImageResource(R.mipmap.icon_choose);
                // This is updated as a side effect of drawing, so it reflects what was last
                // rendered rather than the last click.
                displayedPosition = playingPosition;

                holder.headImg.setImageResource(R.mipmap.cover_pause);
            } else {
                holder.choiceImg.setImageResource(R.mipmap.icon_unchoose);
                holder.headImg.setImageResource(R.mipmap.cover_play);
            }
        } else {
            holder.headImg.setImageResource(R.mipmap.cover_play);
            holder.choiceImg.setImageResource(R.mipmap.icon_unchoose);
        }

        // A tap elsewhere in the row always selects it and sends false, even when the row is
        // already playing. Only the cover toggles and sends true.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingPosition = position;
                player.onSettingToggled(audioList.get(playingPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so that each recycled row looks them up only once.
     */
    static class ViewHolder {
        CircleImageView headImg;
        TextView titleText, artistText, durationText;
        ImageView choiceImg;
        LinearLayout choiceLayout, rootLayout;

        ViewHolder(View itemView) {
            headImg = itemView.findViewById(R.id.m_head_iv);
            titleText = itemView.findViewById(R.id.m_title_tv);
            artistText = itemView.findViewById(R.id.m_artist_tv);
            durationText = itemView.findViewById(R.id.m_duration_tv);
            choiceImg = itemView.findViewById(R.id.m_choice_iv);
            choiceLayout = itemView.findViewById(R.id.m_choice_ll);
            rootLayout = itemView.findViewById(R.id.m_root_ll);
        }
    }

}
