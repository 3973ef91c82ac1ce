/*
 * Contract for supplying SessionUserInput and reporting whether input has been given.
 */
package gr.zaltelin.di.madgik.fernweh.player;

import gr.zaltelin.di.madgik.fernweh.nfc.SessionUserInput;

public interface SessionInputProvider {

    SessionUserInput getSessionInput();

    boolean hasProvidedInput();

}
