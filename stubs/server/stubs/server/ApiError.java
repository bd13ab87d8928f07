// Stands in for the app's HTTP API server: an error reply {status, msg}.
package stubs.server;

final class ApiError extends Exception {
    final int status;

    ApiError(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
