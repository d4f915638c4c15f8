package co.classplus.app.data.network.retrofit;

import retrofit2.Response;

/**
 * Every failed call reaches its caller as this exception: an HTTP error with its status code and the
 * server's message, a network failure, or an unexpected error. Written in Java, so callers can use
 * both the property form and the getX() form.
 */
public class RetrofitException extends RuntimeException {

    public enum ErrorKind { HTTP, NETWORK, UNEXPECTED }

    private final Response<?> response;
    private final ErrorKind kind;
    private final String errorMessage;

    public RetrofitException(String message, Response<?> response, ErrorKind kind, Throwable cause, String errorMessage) {
        super(message, cause);
        this.response = response;
        this.kind = kind;
        this.errorMessage = errorMessage;
    }

    public Response<?> getResponse() {
        return response;
    }

    public ErrorKind getKind() {
        return kind;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * -1 when there is no response, as for network and unexpected errors.
     */
    public int getStatusCode() {
        return response != null ? response.code() : -1;
    }

    /** The HTTP status, as the callers that name it an error code read it. */
    public int getErrorCode() {
        return getStatusCode();
    }

    /** The server refused the session's token. */
    public boolean isUnauthorized() {
        // Only HTTP errors can match, since the others have status -1.
        return kind == ErrorKind.HTTP && getStatusCode() == 401;
    }

    public static RetrofitException httpError(Response<?> response, String errorMessage) {
        // The message is the code and the reason, for example "404 Not Found".
        return new RetrofitException(response.code() + " " + response.message(), response, ErrorKind.HTTP, null, errorMessage);
    }

    public static RetrofitException networkError(java.io.IOException exception) {
        // errorMessage stays null for network errors.
        return new RetrofitException(exception.getMessage(), null, ErrorKind.NETWORK, exception, null);
    }

    public static RetrofitException fromThrowable(Throwable throwable) {
        // An exception already converted passes through as it is, so it is never wrapped twice.
        if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
        // The throwable's own message doubles as errorMessage and may be null.
        return new RetrofitException(throwable.getMessage(), null, ErrorKind.UNEXPECTED, throwable, throwable.getMessage());
    }
}
