/*
 * Shows a list of Mp3Info tracks as rows with title, artist or creation time, duration and a
 * chosen/unchosen state, and reports taps to a SettingCallback. setAudioList and setCallback must
 * be called before rows are drawn or tapped: getCount copes with a null list, but getView and the
 * click handlers use both directly. selectedPosition holds the one chosen row, or -1 for none.
 * Each tap changes it, passes the track URL to onSettingToggled, then calls notifyDataSetChanged
 * so every visible row redraws its icons. playingPosition is copied from selectedPosition during
 * that redraw and read through getPlayingPosition.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.Mp3Info;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.net.SettingCallback;
import com.velvabex.baseutils.toast.DateUtils;
import com.velvabex.baseutils.widget.CircleImageView;

import java.util.List;

public class AudioAdapter extends BaseAdapter {

    Context context;
    List<Mp3Info> audioList;
    SettingCallback callback;
    /**
     * Only a redraw of the selected row sets this, so it keeps its last row after the selection is
     * cleared and stays -1 until the first selection is drawn.
     */
    int playingPosition = -1;
    int selectedPosition = -1;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(SettingCallback ccc) {
        this.callback = ccc;
    }

    public void setAudioList(List<Mp3Info> audioList) {
        this.audioList = audioList;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public int getCount() {
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it follows the row's place in the list, not the track.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already has its ViewHolder in its tag, so inflating and binding happen
        // only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on each getView because a recycled row may now show another
        // position; each listener captures its own final position. Example: tapping row 2's cover
        // twice first sets selectedPosition to 2 and reports (url2, false), then reports (url2,
        // true) and sets it back to -1.
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPosition == position) {

                    callback.onSettingToggled(audioList.get(position).getUrl(), true);
                    selectedPosition = -1;

                } else {

                    //两次点击不同
                    selectedPosition = position;
                    callback.onSettingToggled(audioList.get(position).getUrl(), false);
                }
                notifyDataSetChanged();
            }
        });

        holder.mTitleTv.setText(audioList.get(position).getFileName());
        // Rows with an empty artist show the creation time in the artist field instead.
        if(StringUtil.isEmpty(audioList.get(position).getArtist())) {
            holder.mArtistTv.setText(audioList.get(position).getCreateTime());
        } else {
            holder.mArtistTv.setText(audioList.get(position).getArtist());
        }
        holder.mDurationTv.setText(DateUtils.formatMillisMinutes(audioList.get(position).getDuration()));

        // With no selection both the choice icon and the cover are reset.
        if(selectedPosition != -1) {
            // Both icons are set in every branch because a recycled row would otherwise keep the
            // images of the row it showed before.
            if (position == selectedPosition) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                // Only the selected row is drawn with the pause cover; all other rows show the
                // play cover.
                playingPosition = selectedPosition;
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        } else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }

        // A tap on the row itself always selects and reports false, even when the row is already
        // selected; only a cover tap can clear the selection.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                callback.onSettingToggled(audioList.get(position).getUrl(), false);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * The fields are package-private so that AudioAdapter$ViewHolder_ViewBinding, which
     * ButterKnife.bind finds for this class, can assign them directly.
     */
    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
