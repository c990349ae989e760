package standin;

/** Filled in by its issue. */
public final class PortfolioApi {
    private final StandInServer server;

    PortfolioApi(StandInServer server) {
        this.server = server;
    }
}
