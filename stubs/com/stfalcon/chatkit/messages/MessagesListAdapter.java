// Stand-in for ChatKit 0.3.x MessagesListAdapter (com.stfalcon.chatkit.messages): RecyclerView adapter holding messages newest first, with a date header after each day's oldest message.
package com.stfalcon.chatkit.messages;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder> {
    static final int VIEW_TYPE_DATE_HEADER = 130;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<Object> items = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private DateFormatter.Formatter dateHeadersFormatter;
    private OnMessageViewClickListener<MESSAGE> onMessageViewClickListener;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** Adds a newer message at the bottom of the list (index 0), with a date header when it starts a new day. */
    public void addToStart(MESSAGE message, boolean scroll) {
        boolean newDay = items.isEmpty() || !(items.get(0) instanceof IMessage)
                || !DateFormatter.isSameDay(((IMessage) items.get(0)).getCreatedAt(), message.getCreatedAt());
        if (newDay) items.add(0, message.getCreatedAt());
        items.add(0, message);
        notifyItemRangeInserted(0, newDay ? 2 : 1);
        if (scroll && layoutManager != null) layoutManager.scrollToPosition(0);
    }

    /** Adds older messages (newest first, or oldest first when reverse is true) above the ones held. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages.isEmpty()) return;
        // The caller's list is copied before any reversing, whereas ChatKit's adapter reverses the
        // passed list in place.
        List<MESSAGE> list = new ArrayList<>(messages);
        if (reverse) Collections.reverse(list);
        int last = items.size() - 1;
        if (last >= 0 && items.get(last) instanceof Date && DateFormatter.isSameDay((Date) items.get(last), list.get(0).getCreatedAt())) {
            items.remove(last);
            notifyItemRemoved(last);
        }
        int start = items.size();
        for (int i = 0; i < list.size(); i++) {
            MESSAGE m = list.get(i);
            items.add(m);
            if (i + 1 == list.size() || !DateFormatter.isSameDay(m.getCreatedAt(), list.get(i + 1).getCreatedAt())) items.add(m.getCreatedAt());
        }
        notifyItemRangeInserted(start, items.size() - start);
    }

    /** Replaces the message with the same id; false when there is none. */
    public boolean update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof IMessage && ((IMessage) item).getId().equals(message.getId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) { dateHeadersFormatter = formatter; }

    public void setOnMessageViewClickListener(OnMessageViewClickListener<MESSAGE> listener) { onMessageViewClickListener = listener; }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) { this.layoutManager = layoutManager; }

    @Override public int getItemCount() { return items.size(); }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof Date ? VIEW_TYPE_DATE_HEADER : holders.getViewType((IMessage) item, senderId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_DATE_HEADER) return holders.createHolder(parent, viewType);
        TextView header = new TextView(parent.getContext());
        header.setGravity(Gravity.CENTER);
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<Date>(header) {
            // A formatter returning null leaves the header blank here; ChatKit's default date
            // header then falls back to the day-month-year pattern.
            @Override public void onBind(Date date) {
                ((TextView) itemView).setText(dateHeadersFormatter != null ? dateHeadersFormatter.format(date)
                        : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
            }
        };
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof MessageHolders.BaseMessageViewHolder) {
            MessageHolders.BaseMessageViewHolder messageHolder = (MessageHolders.BaseMessageViewHolder) holder;
            // Selection is never kept here: every message binds as unselected and no long-click or
            // selection handling is set up, unlike ChatKit.
            messageHolder.isSelected = false;
            messageHolder.imageLoader = imageLoader;
            holder.itemView.setOnClickListener(v -> {
                if (onMessageViewClickListener != null) onMessageViewClickListener.onMessageViewClick(v, (MESSAGE) item);
            });
        }
        holder.onBind(item);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(android.view.View view, MESSAGE message);
    }
}
