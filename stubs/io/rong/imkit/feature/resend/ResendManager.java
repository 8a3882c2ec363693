// Stand-in for RongCloud IMKit's io.rong.imkit.feature.resend.ResendManager (not served): which messages
// wait for an automatic resend (none: sends in process do not fail for network reasons).
package io.rong.imkit.feature.resend;

import java.util.HashSet;
import java.util.Set;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();
    private final Set<Integer> pending = new HashSet<>();

    public static ResendManager getInstance() { return INSTANCE; }

    public boolean needResend(int messageId) { return pending.contains(messageId); }

    public void addResendMessage(int messageId) { pending.add(messageId); }

    public void removeResendMessage(int messageId) { pending.remove(messageId); }
}
