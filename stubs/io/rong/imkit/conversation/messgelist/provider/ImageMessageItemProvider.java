// Stand-in for RongCloud IMKit's built-in io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider (not
// served): draws a ImageMessage as one text row; the app replaces it with its own provider.
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.ImageMessage;

public class ImageMessageItemProvider extends SimpleContentProvider<ImageMessage> {
    @Override
    protected Class<ImageMessage> contentClass() { return ImageMessage.class; }

    @Override
    protected String summary(ImageMessage c) { return "[图片]"; }
}
