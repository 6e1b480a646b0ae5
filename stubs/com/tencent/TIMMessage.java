// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMMessage), which no registry serves.
// The public field msg stands for the SDK's internal message core, which the app reads directly
// (msg.getSender(), msg.getElem(i).getText().getContent()).
package com.tencent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender;
    String msgId = "";
    long seq;
    long time;
    boolean read;
    TIMConversation conversation;

    public final Msg msg = new Msg();

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        if (sender == null) {
            return null;
        }
        synchronized (IMService.LOCK) {
            return IMService.snapshot(sender);
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isRead() {
        return read;
    }

    /** Seconds since the epoch at which the service took the message. */
    public long timestamp() {
        return time;
    }

    /** Deletes the message from its conversation's local store. */
    public boolean remove() {
        synchronized (IMService.LOCK) {
            return conversation != null && conversation.msgs.remove(this);
        }
    }

    TIMMessage copy() {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.msgId = msgId;
        m.seq = seq;
        m.time = time;
        return m;
    }

    /** The message core as the app reads it. */
    public class Msg {
        public String getSender() {
            return sender;
        }

        public Elem getElem(long i) {
            return new Elem(getElement((int) i));
        }
    }

    /** One element of the message core; getText() is empty for an element that is not text. */
    public static class Elem {
        private final TIMElem elem;

        Elem(TIMElem elem) {
            this.elem = elem;
        }

        public Text getText() {
            String s = elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "";
            return new Text(s == null ? "" : s);
        }
    }

    /** The text of an element of the message core. */
    public static class Text {
        private final String text;

        Text(String text) {
            this.text = text;
        }

        public byte[] getContent() {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
