// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

public class AudioTrack {
    private boolean enabled = true;

    public boolean setEnabled(boolean enable) {
        // Always true here, whereas libwebrtc returns the native track's own result.
        enabled = enable;
        return true;
    }

    public boolean enabled() {
        return enabled;
    }
}
