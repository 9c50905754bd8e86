/*
 * Holds two immutable boolean flags, timer and tracker, copied from a mutable Builder whose
 * setters return the same builder so calls can be chained before build(). The defaults are timer
 * false and every other flag true, so new Builder().setTimer(true).build() yields timer true and
 * tracker true.
 */
package app.ad.splash;

public final class HttpClient {
    public final boolean timer;
    public final boolean tracker;

    public HttpClient(Builder e) {
        // The flags are copied here once, so changing the builder after build() does not alter an
        // already built client.
        this.timer= Builder.timer(e);
        Builder.running(e);
        Builder.count(e);
        Builder.instance2(e);
        Builder.cacheA(e);
        this.tracker=Builder.tracker(e);
    }


    public boolean getTimer() {
        return timer;
    }

    public final static class Builder  {
        public boolean timer = false;
        public boolean running = true;
        public boolean count = true;
        public boolean instance2 = true;
        public boolean cacheA = true;
        /**
         * tracker has no chained setter, so it stays true unless this public field is assigned
         * directly.
         */
        public boolean tracker = true;

        public Builder() {
        }

        public static boolean cacheA(Builder e) {
            return e.cacheA;
        }

        public static boolean running(Builder e) {
            return e.running;
        }

        public static boolean count(Builder e) {
            return e.count;
        }

        public static boolean instance2(Builder e) {
            return e.instance2;
        }

        public static boolean tracker(Builder e) {
            return e.tracker;
        }

        public static boolean timer(Builder e) {
            return e.timer;
        }


        public HttpClient build() {
            return new HttpClient(this);
        }


        public Builder setTimer(boolean timer) {
            this.timer = timer;
            return this;
        }


        public Builder disableCacheA() {
            this.cacheA = false;
            return this;
        }

        public Builder disableRunning() {
            this.running = false;
            return this;
        }
    }

    public boolean getTracker() {
        return this.tracker;
    }


}
