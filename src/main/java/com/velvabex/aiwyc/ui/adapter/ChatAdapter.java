/*
 * Binds a list of question/answer pairs to chat rows, each with a question bubble and an answer
 * bubble that stays hidden when its text is empty. The same rows work in two modes. In mode 1 a
 * long press opens a copy/delete tip on one bubble, and a tap either closes that tip or reports
 * the tap. In mode 2 a tap toggles the row in checkedMap, and every row shows a check icon. Each
 * listener updates the tip positions, mode or checked map before calling notifyDataSetChanged, so
 * getView redraws all rows from that state; all actions go out through the ProgressCallback, which
 * must be set before the first tap.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ProgressCallback;
import com.velvabex.aiwyc.requests.bean.ChatInfo;
import com.velvabex.aiwyc.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Shared with the caller rather than copied, and read at bind time, so changes show only after
     * the next notifyDataSetChanged.
     */
    List<ChatInfo> chatList;
    /**
     * Row whose question tip is open, or -1 for none; each long-press handler sets one tip
     * position and resets the other, so those handlers leave at most one tip open.
     */
    public int questionTipPosition = -1;
    public int answerTipPosition = -1;
    int mode = 1;// 1为默认模式，2为多选模式
    /**
     * Keys are row positions, and a missing key means the same as false (unchecked); entries
     * follow positions, not items, so they stop matching rows if the list is reordered or
     * shortened.
     */
    HashMap<Integer,Boolean> checkedMap = new HashMap<>();
    Context context;
    ProgressCallback actionListener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears both tip positions so a tip opened in mode 1 does not stay open after a switch; the
     * caller must still call notifyDataSetChanged for the rows to redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
        answerTipPosition = -1;
        questionTipPosition = -1;
    }

    public void setChatList(List<ChatInfo> chatList){
        this.chatList = chatList;
    }

    /**
     * Replaces the map the adapter reads and toggles; getCheckedMap returns this same object, so
     * the caller sees every toggle.
     */
    public void setCheckedMap(HashMap<Integer,Boolean> checkedMap){
        this.checkedMap = checkedMap;
    }

    public int getMode(){
        return mode;
    }

    public HashMap<Integer,Boolean> getCheckedMap(){
        return checkedMap;
    }

    public void setActionListener(ProgressCallback actionListener){
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change whenever rows are inserted or removed before
        // them.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the child lookups happen once per
        // inflated row; every field below is set again on each bind because the row may last have
        // shown another item.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_chat,null);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        if(StringUtil.isEmpty(chatList.get(position).question)){
            holder.questionContainer.setVisibility(View.GONE);
        }else {
            holder.questionContainer.setVisibility(View.VISIBLE);
            holder.questionText.setText(chatList.get(position).question);
        }

        if(StringUtil.isEmpty(chatList.get(position).answer)){
            holder.answerContainer.setVisibility(View.GONE);
        }else {
            holder.answerContainer.setVisibility(View.VISIBLE);
            holder.answerText.setText(chatList.get(position).answer);
        }

        if(position == questionTipPosition){
            holder.questionTipLayout.setVisibility(View.VISIBLE);
        }else {
            holder.questionTipLayout.setVisibility(View.GONE);
        }

        if(position == answerTipPosition){
            holder.answerTipLayout.setVisibility(View.VISIBLE);
        }else {
            holder.answerTipLayout.setVisibility(View.GONE);
        }

        // Mode 1 hides the check icon and its spacer; any other mode shows them, with the icon
        // taken from checkedMap. Example: in mode 2 with checkedMap {3=true}, row 3 shows the blue
        // choice icon and all other rows show the unchecked icon.
        if(mode == 1){
            holder.choiceIcon.setVisibility(View.GONE);
            holder.spaceIcon.setVisibility(View.GONE);
        }else {
            holder.choiceIcon.setVisibility(View.VISIBLE);
            holder.spaceIcon.setVisibility(View.VISIBLE);
            if(checkedMap.get(position) != null && checkedMap.get(position)){
                holder.choiceIcon.setImageResource(R.mipmap.icon_choice_blue);
            }else {
                holder.choiceIcon.setImageResource(R.mipmap.icon_unchoose);
            }
        }

        // Listeners are replaced on every bind so that they capture this call's position, not the
        // position the recycled view was last bound to.
        holder.answerContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in mode 2 leaves the long press unconsumed and opens no tip.
                if(mode == 2){
                    return false;
                }
                answerTipPosition = position;
                questionTipPosition = -1;
                notifyDataSetChanged();
                return true;
            }
        });

        holder.questionContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mode == 2){
                    return false;
                }
                answerTipPosition = -1;
                questionTipPosition = position;
                notifyDataSetChanged();
                return true;
            }
        });

        holder.answerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 1 a tap first dismisses any open tip, and only a tap with no tip open is
                // passed on, with 2 marking the answer bubble (the question handler passes 1).
                // Example: with a tip open on row 4, a tap on row 7's answer closes the tip and
                // sends nothing.
                if(mode == 1) {
                    if (questionTipPosition != -1 || answerTipPosition != -1) {
                        answerTipPosition = -1;
                        questionTipPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        actionListener.onProgressUpdate(position,2);
                    }
                }else {
                    // Toggles the row, so missing or false becomes true and true becomes false;
                    // the whole map then goes to onSegmentsChanged.
                    if(checkedMap.get(position) != null && checkedMap.get(position)){
                        checkedMap.put(position,false);
                    }else {
                        checkedMap.put(position,true);
                    }
                    actionListener.onSegmentsChanged(checkedMap);
                    notifyDataSetChanged();
                }
            }
        });

        holder.questionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mode == 1) {
                    if (questionTipPosition != -1 || answerTipPosition != -1) {
                        answerTipPosition = -1;
                        questionTipPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        actionListener.onProgressUpdate(position,1);
                    }
                }else {
                    if(checkedMap.get(position) != null && checkedMap.get(position)){
                        checkedMap.put(position,false);
                    }else {
                        checkedMap.put(position,true);
                    }
                    actionListener.onSegmentsChanged(checkedMap);
                    notifyDataSetChanged();
                }
            }
        });

        // Reports the copy with 1 for the question (the answer copy uses 2), then closes the tip
        // and redraws.
        holder.copyQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onBufferUpdate(position,1);
                answerTipPosition = -1;
                questionTipPosition = -1;
                notifyDataSetChanged();
            }
        });

        holder.deleteQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip positions are reset before onSeek is called, but this handler does not
                // redraw; the rows change only on the next notifyDataSetChanged.
                answerTipPosition = -1;
                questionTipPosition = -1;
                actionListener.onSeek(position,1);
            }
        });

        holder.copyAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onBufferUpdate(position,2);
                answerTipPosition = -1;
                questionTipPosition = -1;
                notifyDataSetChanged();
            }
        });

        holder.deleteAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerTipPosition = -1;
                questionTipPosition = -1;
                actionListener.onSeek(position,2);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    static class ChatViewHolder {
        TextView questionText;
        RelativeLayout rootLayout;
        TextView deleteAnswerText;
        LinearLayout questionTipLayout;
        TextView answerText;
        TextView copyQuestionText;
        LinearLayout answerContainer;
        LinearLayout questionContainer;
        LinearLayout answerTipLayout;
        ImageView spaceIcon;
        TextView copyAnswerText;
        ImageView choiceIcon;
        TextView deleteQuestionText;

        ChatViewHolder(View view) {
            questionContainer = view.findViewById(R.id.m_question_ll);
            questionText = view.findViewById(R.id.m_question_tv);
            questionTipLayout = view.findViewById(R.id.m_question_tip_ll);
            copyQuestionText = view.findViewById(R.id.m_copy_question_tv);
            deleteQuestionText = view.findViewById(R.id.m_delete_question_tv);
            answerContainer = view.findViewById(R.id.m_answer_ll);
            answerText = view.findViewById(R.id.m_answer_tv);
            answerTipLayout = view.findViewById(R.id.m_answer_tip_ll);
            copyAnswerText = view.findViewById(R.id.m_copy_answer_tv);
            deleteAnswerText = view.findViewById(R.id.m_delete_answer_tv);
            choiceIcon = view.findViewById(R.id.m_choice_iv);
            spaceIcon = view.findViewById(R.id.m_space_iv);
            rootLayout = view.findViewById(R.id.m_root_rl);
        }
    }
}
