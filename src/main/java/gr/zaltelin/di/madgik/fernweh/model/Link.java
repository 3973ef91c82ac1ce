/*
 * Contract for a linked element with an id and a reassignable target.
 */
package gr.zaltelin.di.madgik.fernweh.model;

public interface Link {
    String getTarget();
    void setTarget(final String newTarget);
    String getId();
}
