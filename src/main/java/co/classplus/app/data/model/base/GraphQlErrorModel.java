package co.classplus.app.data.model.base;

/** One entry of a GraphQL answer's "errors" list. Java, so callers can read message and getMessage(). */
public class GraphQlErrorModel {
    /**
     * There is no setter or constructor, so this stays null unless something fills it by
     * reflection.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
