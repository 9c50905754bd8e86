/*
 * Plain holder that pairs a token string with a long timestamp, set and read through accessors
 * that do no validation.
 */
package app.launch.gate;

public class TimedToken {
    public String token;
    public long timestamp;


    public void setToken(String val) {
        this.token = val;
    }

    public void setTimestamp(long val) {
        this.timestamp = val;
    }

    public String getToken(){
        return this.token;
    }
    public long getTimestamp() {
        return this.timestamp;
    }


}
