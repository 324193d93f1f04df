// Stand-in for ChatKit 0.3.x DialogsListAdapter (com.stfalcon.chatkit.dialogs): RecyclerView adapter holding the conversations, and the row holder.
package com.stfalcon.chatkit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder> {
    private final int itemLayoutId;
    private final Class<? extends DialogViewHolder> holderClass;
    private final ImageLoader imageLoader;
    private List<DIALOG> items = new ArrayList<>();
    private DateFormatter.Formatter datesFormatter;
    private OnDialogClickListener<DIALOG> onDialogClickListener;

    public DialogsListAdapter(int itemLayoutId, Class<? extends DialogViewHolder> holderClass, ImageLoader imageLoader) {
        this.itemLayoutId = itemLayoutId;
        this.holderClass = holderClass;
        this.imageLoader = imageLoader;
    }

    public void setItems(List<DIALOG> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setDatesFormatter(DateFormatter.Formatter datesFormatter) { this.datesFormatter = datesFormatter; }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) { onDialogClickListener = listener; }

    /** Sorts the dialogs held now, newest last message first; dialogs without a message go last. */
    public void sortByLastMessageDate() {
        Collections.sort(items, (a, b) -> {
            Date da = a.getLastMessage() == null ? null : a.getLastMessage().getCreatedAt();
            Date db = b.getLastMessage() == null ? null : b.getLastMessage().getCreatedAt();
            return da == null ? (db == null ? 0 : 1) : db == null ? -1 : db.compareTo(da);
        });
        notifyDataSetChanged();
    }

    @Override public int getItemCount() { return items.size(); }

    @Override
    public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        try {
            // Only a public constructor taking a View is found here; ChatKit looks up the declared
            // constructor and makes it accessible, so a non-public holder constructor works there.
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(DialogViewHolder holder, int position) {
        holder.imageLoader = imageLoader;
        holder.datesFormatter = datesFormatter;
        holder.onDialogClickListener = onDialogClickListener;
        holder.onBind(items.get(position));
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public static class DialogViewHolder<DIALOG extends IDialog> extends ViewHolder<DIALOG> {
        protected TextView tvName, tvDate, tvLastMessage, tvBubble;
        protected ImageView ivAvatar, ivLastMessageUser;
        protected ImageLoader imageLoader;
        protected DateFormatter.Formatter datesFormatter;
        protected OnDialogClickListener onDialogClickListener;

        public DialogViewHolder(View itemView) {
            super(itemView);
            tvName = findByName(itemView, "dialogName");
            tvDate = findByName(itemView, "dialogDate");
            tvLastMessage = findByName(itemView, "dialogLastMessage");
            tvBubble = findByName(itemView, "dialogUnreadBubble");
            ivAvatar = findByName(itemView, "dialogAvatar");
            ivLastMessageUser = findByName(itemView, "dialogLastMessageUserAvatar");
        }

        @Override
        public void onBind(DIALOG dialog) {
            IMessage last = dialog.getLastMessage();
            if (tvName != null) tvName.setText(dialog.getDialogName());
            if (tvDate != null) {
                Date date = last == null ? null : last.getCreatedAt();
                tvDate.setText(date == null ? "" : datesFormatter != null ? datesFormatter.format(date)
                        : DateFormatter.format(date, DateFormatter.Template.TIME));
            }
            if (tvLastMessage != null) tvLastMessage.setText(last == null ? "" : last.getText());
            if (tvBubble != null) {
                tvBubble.setText(String.valueOf(dialog.getUnreadCount()));
                // ChatKit also hides the bubble when its dialog-list style disables it; no style
                // is read here.
                tvBubble.setVisibility(dialog.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            }
            if (imageLoader != null && ivAvatar != null) imageLoader.loadImage(ivAvatar, dialog.getDialogPhoto(), null);
            // The sender's avatar is loaded whenever the last message has a user, and its
            // visibility is left as the layout sets it; ChatKit shows it only for dialogs with
            // more than one user when its style allows.
            if (imageLoader != null && ivLastMessageUser != null && last != null && last.getUser() != null)
                imageLoader.loadImage(ivLastMessageUser, last.getUser().getAvatar(), null);
            itemView.setOnClickListener(v -> {
                if (onDialogClickListener != null) onDialogClickListener.onDialogClick(dialog);
            });
        }
    }
}
