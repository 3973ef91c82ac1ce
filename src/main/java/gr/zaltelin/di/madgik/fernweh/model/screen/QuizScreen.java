/*
 * Models a quiz screen: a prompt, an optional image, and answers that each carry text, a message,
 * an optional image and audio, and a correctness flag. Instances come from the Builder, from Gson
 * via Screen.Deserializer, or from a Parcel. The answer list is parcelled with writeTypedList, so
 * each Answer writes its own five fields in the order its Parcel constructor reads them.
 * postProcess sends the screen image and every answer's image and audio to Utils.setLocalPath with
 * the base path. getFragment passes the screen to PageFragmentQuiz.
 */
package gr.zaltelin.di.madgik.fernweh.model.screen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.model.Utils;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentQuiz;

import java.util.List;

public class QuizScreen extends Screen implements Utils.PostProcessTypeAdapterFactory.PostProcessable {
    /**
     * This is the case label that Screen.Deserializer uses for this class, so it must equal the
     * JSON "type" string.
     */
    public static final String type = "QuizScreen";

    private String prompt;
    private Asset.Image image;
    /**
     * Gson reads the JSON key "answers" into this field, and each element is read as
     * QuizScreen.Answer.
     */
    @SerializedName("answers")
    private List<Answer> answerList;

    public static final Creator<QuizScreen> CREATOR = new Creator<QuizScreen>() {
        @Override
        public QuizScreen createFromParcel(Parcel in) {
            return new QuizScreen(in);
        }

        @Override
        public QuizScreen[] newArray(int size) {
            return new QuizScreen[size];
        }
    };

    /**
     * Reads in writeToParcel's order: the base fields, prompt, image, then the answers. Each
     * answer is rebuilt through Answer.CREATOR.
     */
    public QuizScreen(Parcel in) {
        super(in);
        prompt = in.readString();
        image = in.readParcelable(Asset.Image.class.getClassLoader());
        answerList = in.createTypedArrayList(Answer.CREATOR);
    }

    public QuizScreen(Builder builder) {
        super(builder);
        prompt = builder.prompt;
        image = builder.image;
        answerList = builder.answerList;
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

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(prompt);
        out.writeParcelable(image, flags);
        out.writeTypedList(answerList);
    }

    @Override
    public Fragment getFragment() {
        return PageFragmentQuiz.newInstance(this);
    }

    /**
     * Assets are resolved in this order: the screen image first, then each answer's image and
     * audio. Any null asset or a null list is skipped. Each answer is assumed non-null, because
     * its getters are called directly.
     */
    @Override
    public void postProcess(String adventureBasePath) {
        if (getImage() != null) {
            Utils.setLocalPath(adventureBasePath, getImage());
        }


        // This local shadows the field of the same name; it holds the getter's result for the
        // loop.
        List<Answer> answerList = getAnswerList();
        if (answerList != null) {
            for (Answer answer : answerList) {
                if (answer.getImage() != null) {
                    Utils.setLocalPath(adventureBasePath, answer.getImage());
                }
                if (answer.getAudio() != null) {
                    Utils.setLocalPath(adventureBasePath, answer.getAudio());
                }
            }
        }
    }

    /**
     * Unset fields stay null. This builder does not copy the answer list, so the screen shares the
     * list object that was passed in.
     */
    public static class Builder extends Screen.Builder<Builder> {
        private String prompt;
        private Asset.Image image;
        private List<Answer> answerList;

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

        @Override
        public QuizScreen build() {
            return new QuizScreen(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    /**
     * One quiz choice, with its text, a message, an optional image and audio, and whether it is
     * correct. Instances come from a Parcel, from Gson, or from Answer.Builder.
     */
    public static class Answer implements Parcelable {
        private String text;
        private String message;
        private Asset.Image image;
        private Asset.Audio audio;
        /**
         * Gson maps the JSON key "isCorrect" to this field by its name, even though the accessors
         * are called getCorrect and setCorrect. Being boxed, the field can be null.
         */
        private Boolean isCorrect;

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

        /**
         * Reads in the same order writeToParcel writes: text, message, image, audio, then one flag
         * byte. Image and audio may each come back null.
         */
        public Answer(Parcel in) {
            text = in.readString();
            message = in.readString();
            image = in.readParcelable(Asset.Image.class.getClassLoader());
            audio = in.readParcelable(Asset.Audio.class.getClassLoader());
            isCorrect = (in.readByte() & 1) != 0;
        }

        public Answer(Builder builder) {
            text = builder.text;
            message = builder.message;
            image = builder.image;
            audio = builder.audio;
            isCorrect = builder.isCorrect;
        }

        public String getText() {
            return text;
        }

        public void setText(String value) {
            this.text = value;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Asset.Image getImage() {
            return image;
        }

        public void setImage(Asset.Image image) {
            this.image = image;
        }

        public Asset.Audio getAudio() {
            return audio;
        }

        public void setAudio(Asset.Audio audio) {
            this.audio = audio;
        }

        /**
         * This may return null for a JSON answer that has no "isCorrect" key. After a Parcel round
         * trip it is always true or false.
         */
        public Boolean getCorrect() {
            return isCorrect;
        }

        public void setCorrect(Boolean correct) {
            isCorrect = correct;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(text);
            out.writeString(message);
            out.writeParcelable(image, flags);
            out.writeParcelable(audio, flags);
            // Null and false both write 0, so a null flag becomes false after a round trip. For
            // example, a null isCorrect writes 0, and (0 & 1) != 0 reads back as false.
            out.writeByte((byte) (Boolean.TRUE.equals(isCorrect) ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A plain builder that does not extend Screen.Builder, so each setter returns this
         * directly. Fields left unset reach the Answer as null.
         */
        public static class Builder {
            private String text;
            private String message;
            private Asset.Image image;
            private Asset.Audio audio;
            private Boolean isCorrect;

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public Builder setImage(Asset.Image image) {
                this.image = image;
                return this;
            }

            public Builder setAudio(Asset.Audio audio) {
                this.audio = audio;
                return this;
            }

            public Builder setIsCorrect(Boolean isCorrect) {
                this.isCorrect = isCorrect;
                return this;
            }

            public Answer build() {
                return new Answer(this);
            }
        }
    }
}
