/*
 * Listing row that adds a typed document to the id, key and value inherited from IdKeyValueTriple,
 * whose type argument is the nested Rev holder carrying one revision string.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

public class IdKeyValueDocQuadruple<T> extends IdKeyValueTriple<IdKeyValueDocQuadruple.Rev> {
    /**
     * Gson leaves this null when the row's JSON has no doc key.
     */
    private T doc;

    public T getDoc() {
        return doc;
    }

    @Override
    public String toString() {
        return "KeyValueDocRow{" +
                "doc=" + doc +
                ", id='" + id + '\'' +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }

    public static class Rev {
        private String rev;

        public String getRev() {
            return rev;
        }

        @Override
        public String toString() {
            return "Rev{" +
                    "rev='" + rev + '\'' +
                    '}';
        }
    }

}
