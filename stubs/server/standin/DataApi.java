package standin;

/** Filled in by its issue. */
public final class DataApi {
    private final StandInServer server;

    DataApi(StandInServer server) {
        this.server = server;
    }
}
