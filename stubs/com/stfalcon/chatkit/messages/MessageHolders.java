// Stand-in for ChatKit 0.3.x MessageHolders (com.stfalcon.chatkit.messages): which holder class and layout each message kind uses, and the holder base classes.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MessageHolders {
    // ChatKit also has a date-header view type for the non-message items it inserts; this stub has
    // neither, so every item is a message.
    static final int VIEW_TYPE_TEXT = 131, VIEW_TYPE_IMAGE = 132;

    private final Config incomingText = new Config(IncomingTextMessageViewHolder.class, 0, "item_incoming_text_message");
    private final Config outcomingText = new Config(OutcomingTextMessageViewHolder.class, 0, "item_outcoming_text_message");
    private final Config incomingImage = new Config(IncomingImageMessageViewHolder.class, 0, "item_incoming_image_message");
    private final Config outcomingImage = new Config(OutcomingImageMessageViewHolder.class, 0, "item_outcoming_image_message");
    private final List<ContentType> contentTypes = new ArrayList<>();

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) { incomingText.set(holder, layout); return this; }
    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) { outcomingText.set(holder, layout); return this; }
    public MessageHolders setIncomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) { incomingImage.set(holder, layout); return this; }
    public MessageHolders setOutcomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) { outcomingImage.set(holder, layout); return this; }

    public MessageHolders registerContentType(byte type, Class<? extends BaseMessageViewHolder> incomingHolder, int incomingLayout,
                                              Class<? extends BaseMessageViewHolder> outcomingHolder, int outcomingLayout,
                                              ContentChecker contentChecker) {
        // Zero and negative types are rejected here; ChatKit rejects only zero.
        if (type <= 0) throw new IllegalArgumentException("content type must be positive");
        contentTypes.add(new ContentType(type, new Config(incomingHolder, incomingLayout, null), new Config(outcomingHolder, outcomingLayout, null), contentChecker));
        return this;
    }

    /** Positive view types for incoming messages, negative for outgoing ones. */
    int getViewType(IMessage message, String senderId) {
        // A message with a null user or a null senderId counts as incoming here; ChatKit reads the
        // user's id with no such checks.
        boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        int type = VIEW_TYPE_TEXT;
        for (ContentType ct : contentTypes) {
            // Custom types are tried first, for any message, each with the checker given at its
            // own registration; ChatKit tries the image type first, tries custom types only for
            // MessageContentType messages, and uses the checker from the last registration for all
            // of them.
            if (ct.checker.hasContentFor(message, ct.type)) { type = ct.type; break; }
        }
        if (type == VIEW_TYPE_TEXT && message instanceof MessageContentType.Image) {
            String url = ((MessageContentType.Image) message).getImageUrl();
            // An empty URL counts as text here; ChatKit takes any non-null URL as an image.
            if (url != null && !url.isEmpty()) type = VIEW_TYPE_IMAGE;
        }
        return outgoing ? -type : type;
    }

    BaseMessageViewHolder createHolder(ViewGroup parent, int viewType) {
        boolean outgoing = viewType < 0;
        int type = Math.abs(viewType);
        Config config = type == VIEW_TYPE_TEXT ? (outgoing ? outcomingText : incomingText)
                : type == VIEW_TYPE_IMAGE ? (outgoing ? outcomingImage : incomingImage) : null;
        for (ContentType ct : contentTypes) if (ct.type == type) config = outgoing ? ct.outcoming : ct.incoming;
        int layout = config.layout;
        if (layout == 0) layout = parent.getResources().getIdentifier(config.defaultLayoutName, "layout", parent.getContext().getPackageName());
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            try {
                // The payload given to the holder is always null, and only public constructors are
                // found; ChatKit passes the payload set with the holder's config and makes a
                // declared constructor accessible.
                return config.holder.getConstructor(View.class, Object.class).newInstance(view, null);
            } catch (NoSuchMethodException e) {
                return config.holder.getConstructor(View.class).newInstance(view);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + config.holder.getName(), e);
        }
    }

    private static class Config {
        Class<? extends BaseMessageViewHolder> holder;
        int layout;
        final String defaultLayoutName;

        Config(Class<? extends BaseMessageViewHolder> holder, int layout, String defaultLayoutName) {
            this.holder = holder; this.layout = layout; this.defaultLayoutName = defaultLayoutName;
        }
        void set(Class<? extends BaseMessageViewHolder> holder, int layout) { this.holder = holder; this.layout = layout; }
    }

    private static class ContentType {
        final byte type;
        final Config incoming, outcoming;
        final ContentChecker checker;

        ContentType(byte type, Config incoming, Config outcoming, ContentChecker checker) {
            this.type = type; this.incoming = incoming; this.outcoming = outcoming; this.checker = checker;
        }
    }

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends ViewHolder<MESSAGE> {
        protected boolean isSelected;
        protected Object payload;
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) { this(itemView, null); }
        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }
    }

    public static class BaseIncomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;
        protected ImageView userAvatar;

        public BaseIncomingMessageViewHolder(View itemView) { this(itemView, null); }
        public BaseIncomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = findByName(itemView, "messageTime");
            userAvatar = findByName(itemView, "messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            if (userAvatar != null) {
                String avatar = message.getUser() == null ? null : message.getUser().getAvatar();
                boolean show = imageLoader != null && avatar != null && !avatar.isEmpty();
                userAvatar.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) imageLoader.loadImage(userAvatar, avatar, null);
            }
        }
    }

    public static class BaseOutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;

        public BaseOutcomingMessageViewHolder(View itemView) { this(itemView, null); }
        public BaseOutcomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = findByName(itemView, "messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView) { this(itemView, null); }
        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = findByName(itemView, "bubble");
            text = findByName(itemView, "messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (bubble != null) bubble.setSelected(isSelected);
            if (text != null) text.setText(message.getText());
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView) { this(itemView, null); }
        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = findByName(itemView, "bubble");
            text = findByName(itemView, "messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (bubble != null) bubble.setSelected(isSelected);
            if (text != null) text.setText(message.getText());
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected View imageOverlay;

        public IncomingImageMessageViewHolder(View itemView) { this(itemView, null); }
        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = findByName(itemView, "image");
            imageOverlay = findByName(itemView, "imageOverlay");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (image != null && imageLoader != null) imageLoader.loadImage(image, message.getImageUrl(), payload);
            if (imageOverlay != null) imageOverlay.setSelected(isSelected);
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ImageView image;
        protected View imageOverlay;

        public OutcomingImageMessageViewHolder(View itemView) { this(itemView, null); }
        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = findByName(itemView, "image");
            imageOverlay = findByName(itemView, "imageOverlay");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (image != null && imageLoader != null) imageLoader.loadImage(image, message.getImageUrl(), payload);
            if (imageOverlay != null) imageOverlay.setSelected(isSelected);
        }
    }
}
