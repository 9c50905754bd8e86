package app.core.ads.manager;

import app.book.meta.BookMetadata;

// Takes each pay result of a channel; the spending cap app.book.meta.HttpClient is one.
public interface HttpClient {
    void handle(BookMetadata metadata);
}
