package channel;

import buildinfo.BuildInfo;

/**
 * The channel this build is distributed through.
 */
public final class ChannelReader {
    private ChannelReader() {
    }

    public static String getChannel() {
        return BuildInfo.getChannel();
    }
}
