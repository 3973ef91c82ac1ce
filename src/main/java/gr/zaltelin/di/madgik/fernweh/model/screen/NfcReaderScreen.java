/*
 * Holds the data for an NFC reading screen: prompt, hint and rescanPrompt texts plus the nfcGuid
 * string, on top of the Screen base fields. Instances come from the Builder, from Gson via
 * Screen.Deserializer, or from a Parcel. The four strings follow the base fields in a fixed order
 * that the Parcel constructor and writeToParcel share. getFragment passes the screen to
 * PageFragmentNFC.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentNFC;

public class NfcReaderScreen extends Screen {
    /**
     * This is the case label that Screen.Deserializer uses for this class, so it must equal the
     * JSON "type" string for these screens.
     */
    public static final String type = "NfcReaderScreen";

    private String prompt;
    private String hint;
    private String rescanPrompt;
    private String nfcGuid;

    public static final Creator<NfcReaderScreen> CREATOR = new Creator<NfcReaderScreen>() {
        @Override
        public NfcReaderScreen createFromParcel(Parcel in) {
            return new NfcReaderScreen(in);
        }

        @Override
        public NfcReaderScreen[] newArray(int size) {
            return new NfcReaderScreen[size];
        }
    };

    /**
     * The strings are all the same type, so reordering either side does not fail. It only moves
     * values around silently: with prompt and hint swapped here, a parcelled hint would come back
     * as the prompt.
     */
    public NfcReaderScreen(Parcel in) {
        super(in);
        prompt = in.readString();
        hint = in.readString();
        rescanPrompt = in.readString();
        nfcGuid = in.readString();
    }

    public NfcReaderScreen(Builder builder) {
        super(builder);
        prompt = builder.prompt;
        hint = builder.hint;
        rescanPrompt = builder.rescanPrompt;
        nfcGuid = builder.nfcGuid;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getRescanPrompt() {
        return rescanPrompt;
    }

    public void setRescanPrompt(String rescanPrompt) {
        this.rescanPrompt = rescanPrompt;
    }

    public String getNfcGuid() {
        return nfcGuid;
    }

    public void setNfcGuid(String nfcGuid) {
        this.nfcGuid = nfcGuid;
    }

    /**
     * The base fields must go first, because the Parcel constructor calls super(in) before reading
     * these four strings.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(prompt);
        out.writeString(hint);
        out.writeString(rescanPrompt);
        out.writeString(nfcGuid);
    }

    @Override
    public Fragment getFragment() {
        return PageFragmentNFC.newInstance(this);
    }

    /**
     * No field is required. Anything left unset stays null and is copied into the screen as null.
     */
    public static class Builder extends Screen.Builder<Builder> {
        private String prompt;
        private String hint;
        private String rescanPrompt;
        private String nfcGuid;

        public Builder setPrompt(String prompt) {
            this.prompt = prompt;
            return self();
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return self();
        }

        public Builder setRescanPrompt(String rescanPrompt) {
            this.rescanPrompt = rescanPrompt;
            return self();
        }

        public Builder setNfcGuid(String nfcGuid) {
            this.nfcGuid = nfcGuid;
            return self();
        }

        @Override
        public NfcReaderScreen build() {
            return new NfcReaderScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
