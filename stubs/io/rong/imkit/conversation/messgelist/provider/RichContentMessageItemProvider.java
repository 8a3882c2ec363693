// Stand-in for RongCloud IMKit's built-in io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider (not
// served): draws a RichContentMessage as one text row; the app replaces it with its own provider.
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.RichContentMessage;

public class RichContentMessageItemProvider extends SimpleContentProvider<RichContentMessage> {
    @Override
    protected Class<RichContentMessage> contentClass() { return RichContentMessage.class; }

    @Override
    protected String summary(RichContentMessage c) { return "[链接]" + (c.getTitle() == null ? "" : c.getTitle()); }
}
