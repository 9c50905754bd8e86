package app.ad.splash;

public final class HttpClient {
    public final boolean timer;
    public final boolean tracker;

    public HttpClient(EmptyMarker e) {
        this.timer= EmptyMarker.timer(e);
        EmptyMarker.running(e);
        EmptyMarker.count(e);
        EmptyMarker.instance2(e);
        EmptyMarker.cacheA(e);
        this.tracker=EmptyMarker.tracker(e);
    }


    public boolean getTimer() {
        return timer;
    }

    public final static class EmptyMarker  {
        public boolean timer = false;
        public boolean running = true;
        public boolean count = true;
        public boolean instance2 = true;
        public boolean cacheA = true;
        public boolean tracker = true;

        public EmptyMarker() {
        }

        public static boolean cacheA(EmptyMarker e) {
            return e.cacheA;
        }

        public static boolean running(EmptyMarker e) {
            return e.running;
        }

        public static boolean count(EmptyMarker e) {
            return e.count;
        }

        public static boolean instance2(EmptyMarker e) {
            return e.instance2;
        }

        public static boolean tracker(EmptyMarker e) {
            return e.tracker;
        }

        public static boolean timer(EmptyMarker e) {
            return e.timer;
        }


        public HttpClient build() {
            return new HttpClient(this);
        }


        public EmptyMarker setTimer(boolean timer) {
            this.timer = timer;
            return this;
        }


        public EmptyMarker disableCacheA() {
            this.cacheA = false;
            return this;
        }

        public EmptyMarker disableRunning() {
            this.running = false;
            return this;
        }
    }

    public boolean getTracker() {
        return this.tracker;
    }


}
