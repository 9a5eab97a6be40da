/*
 * Describes one question of an online examination as decoded by Gson: IDs linking it to the
 * examination, its segment and the question bank, the marks carried by a right or wrong answer,
 * the difficulty, the answer number, the option count, and the text, image and subject. Only
 * questionIndex is writable. It has no @Expose, so a Gson instance that skips unexposed fields
 * neither reads nor writes it; it is set through setQuestionIndex after decoding.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineQuestion {
    @Expose
    @SerializedName("OnlineExaminationID")
    int onlineExaminationId;
    /**
     * The key OnlineExaminationSegementID must match the response exactly; if the key is missing,
     * the ID stays at 0.
     */
    @Expose
    @SerializedName("OnlineExaminationSegementID")
    int onlineExaminationSegementId;
    @Expose
    @SerializedName ("OnlineExaminationQuestionID")
    int onlineExaminationQuestionId;
    @Expose
    @SerializedName("QuestionBankQuestionID")
    int questionBankQuestionId;
    /**
     * Marks for a right answer and for a wrong one are held as doubles, so fractional values
     * survive decoding.
     */
    @Expose
    @SerializedName("CorrectAnsCarries")
    double correctAnsCarries;
    @Expose
    @SerializedName("WrongAnsCarries")
    double wrongAnsCarries;
    @Expose
    @SerializedName("DifficultyLevel")
    int difficultyLevel;
    /**
     * AnswerNo and NoOfOptions are plain ints and default to 0 when their keys are absent.
     */
    @Expose
    @SerializedName("AnswerNo")
    int answerNo;
    @Expose
    @SerializedName("NoOfOptions")
    int noOfOptions;
    @Expose
    @SerializedName("QuestionText")
    String questionText;
    /**
     * The question image is kept as the raw string from the response, and nothing here decodes or
     * loads it.
     */
    @Expose
    @SerializedName("QuestionImage")
    String questionImage;
    @Expose
    @SerializedName("SubjectName")
    String subjectName;

    /**
     * Local position of the question outside the JSON mapping; it stays 0 until setQuestionIndex
     * is called.
     */
    int questionIndex;

    public String getSubjectName() {
        return subjectName;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public int getOnlineExaminationId() {
        return onlineExaminationId;
    }

    public int getOnlineExaminationSegementId() {
        return onlineExaminationSegementId;
    }

    public int getOnlineExaminationQuestionId() {
        return onlineExaminationQuestionId;
    }

    public int getQuestionBankQuestionId() {
        return questionBankQuestionId;
    }

    public double getCorrectAnsCarries() {
        return correctAnsCarries;
    }

    public double getWrongAnsCarries() {
        return wrongAnsCarries;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public int getAnswerNo() {
        return answerNo;
    }

    public int getNoOfOptions() {
        return noOfOptions;
    }
}
