// Stand-in for org.webrtc (libwebrtc's Android API), which no registry serves: no media stack, no remote peer.
package org.webrtc;

/** An EGL context holder (no GL in the stand-in). */
public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                if (context == null) {
                    throw new IllegalStateException("EglBase released");
                }
                return context;
            }

            @Override
            public void release() {
                context = null;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
