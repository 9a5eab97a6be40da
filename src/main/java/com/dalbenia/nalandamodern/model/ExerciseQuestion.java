/*
 * Represents one exercise question parsed from JSON, with its bank and exercise identifiers, text,
 * optional image, expected answer number, difficulty and option count. It also holds a userAnswer
 * that the client records locally. The parsed fields have getters only, so after parsing only
 * userAnswer changes.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseQuestion {
    @SerializedName("QuestionBankQuestionID")
    @Expose
    private int questionBankQuestionId;
    @SerializedName("QuestionText")
    @Expose
    private String questionText;
    @SerializedName("QuestionImage")
    @Expose
    private String questionImage;
    /**
     * Kept as a String like userAnswer, so both can be compared as text without conversion.
     */
    @SerializedName("AnswerNo")
    @Expose
    private String answerNo;
    @SerializedName("TopicExerciseID")
    @Expose
    private int topicExerciseId;
    @SerializedName("DifficultyLevel")
    @Expose
    private int difficultyLevel;
    @SerializedName("NoOfOptions")
    @Expose
    private int noOfOptions;
    @SerializedName("ExerciseNo")
    @Expose
    private int exerciseNo;
    private String userAnswer;

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {

        this.userAnswer = userAnswer;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public int getTopicExerciseId() {
        return topicExerciseId;
    }

    public int getQuestionBankQuestionId() {
        return questionBankQuestionId;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    public String getAnswerNo() {
        return answerNo;
    }

    public int getNoOfOptions() {
        return noOfOptions;
    }

    public int getExerciseNo() {
        return exerciseNo;
    }
}
