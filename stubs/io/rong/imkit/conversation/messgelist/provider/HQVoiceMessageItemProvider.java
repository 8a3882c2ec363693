// Stand-in for RongCloud IMKit's built-in io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider (not
// served): draws a HQVoiceMessage as one text row; the app replaces it with its own provider.
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.HQVoiceMessage;

public class HQVoiceMessageItemProvider extends SimpleContentProvider<HQVoiceMessage> {
    @Override
    protected Class<HQVoiceMessage> contentClass() { return HQVoiceMessage.class; }

    @Override
    protected String summary(HQVoiceMessage c) { return "[语音]"; }
}
