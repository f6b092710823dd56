/*
 * Stand-in for Walle's ChannelInfo (no registry we reach serves com.meituan.android.walle):
 * the channel written into an APK's signing block.
 */
package com.meituan.android.walle;

public final class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
