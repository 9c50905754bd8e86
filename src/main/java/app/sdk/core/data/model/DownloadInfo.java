package app.sdk.core.data.model;

// A download record: what a download is, where from, and its place in the list.
public class DownloadInfo {
    public int mode;
    public int state;
    public int type;
    public String title;
    public String url;
    public int index;
}
