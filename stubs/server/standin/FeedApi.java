package standin;

/** Filled in by its issue. */
public final class FeedApi {
    private final StandInServer server;

    FeedApi(StandInServer server) {
        this.server = server;
    }
}
