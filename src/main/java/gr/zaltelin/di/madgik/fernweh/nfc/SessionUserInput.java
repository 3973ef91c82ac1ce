package gr.zaltelin.di.madgik.fernweh.nfc;

/**
 * One answer the user gave during a session, with field names kept as they are sent. type is
 * "question" or "nfc"; question pages fill question, answer_pos and answer, and NFC pages fill
 * prompt and object. Fields a page does not use stay null.
 */
public class SessionUserInput {

    /**
     * Decides which of the fields below are filled for this input.
     */
    public String type;

    /**
     * Guid of the question or NFC reader that produced the input.
     */
    public String input_id;

    public String question;

    /**
     * Zero-based position of the chosen answer, as a string.
     */
    public String answer_pos;

    public String answer;

    public String prompt;

    /**
     * Set only on NFC input; null for question input.
     */
    public SessionObject object;
}
