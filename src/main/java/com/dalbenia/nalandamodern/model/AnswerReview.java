/*
 * Describes one reviewed answer parsed from JSON: the submitted and correct answers, the question
 * text and image, an explanation and the marks, plus a correct flag that the client sets itself.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerReview {
    @SerializedName("SubmittedAnswer")
    @Expose
    private String submittedAnswer;
    @SerializedName("CorrectAnswer")
    @Expose
    private String correctAnswer;
    @SerializedName("QuestionText")
    @Expose
    private String questionText;
    @SerializedName("QuestionImage")
    @Expose
    private String questionImage;
    @SerializedName("AnswerExplanation")
    @Expose
    private String answerExplanation;
    /**
     * A double, so fractional marks such as 0.5 keep their value; a missing "Marks" key leaves
     * 0.0.
     */
    @Expose
    @SerializedName("Marks")
    private double marks;

    public double getMarks() {
        return marks;
    }

    private boolean correct;

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getSubmittedAnswer() {
        return submittedAnswer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getAnswerExplanation() {
        return answerExplanation;
    }
}
