// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    static Severity level = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        // Only stores the level, whereas libwebrtc passes it on to its native logging.
        level = severity;
    }

}
