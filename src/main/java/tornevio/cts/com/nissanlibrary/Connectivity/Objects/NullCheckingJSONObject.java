package tornevio.cts.com.nissanlibrary.Connectivity.Objects;

/**
 * Base of the model objects Gson fills from server JSON. A field the JSON leaves out, or sends as
 * null, stays null in the subclass, so readers check each getter for null before use.
 */
public class NullCheckingJSONObject {
}
