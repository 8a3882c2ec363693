// Stand-in for RongCloud IMKit's built-in io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider (not
// served): draws a TextMessage as one text row; the app replaces it with its own provider.
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.TextMessage;

public class TextMessageItemProvider extends SimpleContentProvider<TextMessage> {
    @Override
    protected Class<TextMessage> contentClass() { return TextMessage.class; }

    @Override
    protected String summary(TextMessage c) { return c.getContent() == null ? "" : c.getContent().replace('\n', ' '); }
}
