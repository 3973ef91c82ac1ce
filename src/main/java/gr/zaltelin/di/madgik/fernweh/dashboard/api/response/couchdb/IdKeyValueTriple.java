package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

/**
 * A row of a CouchDB view or _all_docs response: the id of the document that emitted it, the
 * emitted key, and the emitted value; value is null when the row has none.
 */
public class IdKeyValueTriple<T> {
    protected String id;
    protected String key;
    protected T value;

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Text for logs; value prints by its own toString, and a null value as "null".
        return "KeyValueRow{" +
                "id='" + id + '\'' +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
