/*
 * Models a question screen: a prompt, an optional image, a list of plain-text answers, a free-text
 * flag and a questionGuid string. It is built by the Builder, by Gson via Screen.Deserializer, or
 * from a Parcel. The Parcel order is the base fields, then prompt, image, answers, the flag as one
 * byte, and questionGuid. postProcess only touches the screen image, since this Answer type holds
 * nothing but text. getFragment passes the screen to PageFragmentQuestion.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentQuestion;

import java.util.List;

public class QuestionScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
    /**
     * This is the case label that Screen.Deserializer uses for this class, so it must equal the
     * JSON "type" string.
     */
    public static final String type = "QuestionScreen";

    private String prompt;
    private Asset.Image image;
    /**
     * Gson fills this field from the JSON key "answers". Each element is read as this file's
     * QuestionScreen.Answer, not as QuizScreen.Answer.
     */
    @SerializedName("answers")
    private List<Answer> answerList;
    /**
     * The field is boxed, so it stays null when the JSON omits it. A Parcel round trip cannot keep
     * null, though: it comes back as true or false.
     */
    private Boolean hasFreeTextOption;
    private String questionGuid;

    public static final Creator<QuestionScreen> CREATOR = new Creator<QuestionScreen>() {
        @Override
        public QuestionScreen createFromParcel(Parcel in) {
            return new QuestionScreen(in);
        }

        @Override
        public QuestionScreen[] newArray(int size) {
            return new QuestionScreen[size];
        }
    };

    /**
     * Reads in writeToParcel's order. The flag byte is tested with & 1, so 1 gives true and 0
     * gives false. A null answer list comes back as null.
     */
    public QuestionScreen(Parcel in) {
        super(in);
        prompt = in.readString();
        image = in.readParcelable(Asset.Image.class.getClassLoader());
        answerList = in.createTypedArrayList(Answer.CREATOR);
        hasFreeTextOption = (in.readByte() & 1) != 0;
        questionGuid = in.readString();
    }

    public QuestionScreen(Builder builder) {
        super(builder);
        prompt = builder.prompt;
        image = builder.image;
        answerList = builder.answerList;
        hasFreeTextOption = builder.hasFreeTextOption;
        questionGuid = builder.questionGuid;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public Asset.Image getImage() {
        return image;
    }

    public void setImage(Asset.Image image) {
        this.image = image;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public Boolean getHasFreeTextOption() {
        return hasFreeTextOption;
    }

    public void setHasFreeTextOption(Boolean hasFreeTextOption) {
        this.hasFreeTextOption = hasFreeTextOption;
    }

    public String getQuestionGuid() {
        return questionGuid;
    }

    public void setQuestionGuid(String questionGuid) {
        this.questionGuid = questionGuid;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(prompt);
        out.writeParcelable(image, flags);
        out.writeTypedList(answerList);
        // Boolean.TRUE.equals writes 1 only for true. Null and false both write 0, so a null flag
        // is rebuilt as false.
        out.writeByte((byte) (Boolean.TRUE.equals(hasFreeTextOption) ? 1 : 0));
        out.writeString(questionGuid);
    }

    @Override
    public Fragment getFragment() {
        return PageFragmentQuestion.newInstance(this);
    }

    /**
     * Only the screen image is handed to Utils.setLocalPath, and only when it is present. A screen
     * without an image is left unchanged.
     */
    @Override
    public void postProcess(String adventureBasePath) {
        if (getImage() != null) {
            Utils.setLocalPath(adventureBasePath, getImage());
        }
    }

    /**
     * Unset fields stay null. That includes hasFreeTextOption, which then becomes false after a
     * Parcel round trip.
     */
    public static class Builder extends Screen.Builder<Builder> {
        private String prompt;
        private Asset.Image image;
        private List<Answer> answerList;
        private Boolean hasFreeTextOption;
        private String questionGuid;

        public Builder setPrompt(String prompt) {
            this.prompt = prompt;
            return self();
        }

        public Builder setImage(Asset.Image image) {
            this.image = image;
            return self();
        }

        public Builder setAnswerList(List<Answer> answerList) {
            this.answerList = answerList;
            return self();
        }

        public Builder setHasFreeTextOption(Boolean hasFreeTextOption) {
            this.hasFreeTextOption = hasFreeTextOption;
            return self();
        }

        public Builder setQuestionGuid(String questionGuid) {
            this.questionGuid = questionGuid;
            return self();
        }

        @Override
        public QuestionScreen build() {
            return new QuestionScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    /**
     * A single answer made of one text string. It is parcelled as that one string and is made
     * either from a Parcel or from the String constructor.
     */
    public static class Answer implements Parcelable {
        private String text;

        public static final Creator<Answer> CREATOR = new Creator<Answer>() {
            @Override
            public Answer createFromParcel(Parcel in) {
                return new Answer(in);
            }

            @Override
            public Answer[] newArray(int size) {
                return new Answer[size];
            }
        };

        public Answer(Parcel in) {
            text = in.readString();
        }

        public Answer(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(text);
        }

        /**
         * Returning 0 declares that no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
