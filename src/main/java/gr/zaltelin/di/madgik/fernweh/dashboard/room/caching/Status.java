package gr.zaltelin.di.madgik.fernweh.dashboard.room.caching;

/**
 * State of a Resource: LOADING while the network is asked, SUCCESS once the rows are fresh or need
 * no refresh, ERROR when the fetch failed and only cached rows, if any, are left.
 */
public enum Status {
    /**
     * The first value every NetworkBoundResource emits, before the database has answered.
     */
    LOADING,
    SUCCESS,
    ERROR
}
