/*
 * Holds one question's outcome decoded from JSON: the answer number, the given answer and a
 * correctness flag, all ints with getters only.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {
    /**
     * Read from the key IsCurrecrAnswer as an int, not a boolean; a missing key leaves 0.
     */
    @Expose
    @SerializedName("IsCurrecrAnswer")
    int correctAnswerFlag;
    @Expose
    @SerializedName("GivenAnswer")
    int givenAnswer;
    @Expose
    @SerializedName("AnswerNo")
    int answerNo;

    public int getCorrectAnswerFlag() {
        return correctAnswerFlag;
    }

    public int getGivenAnswer() {
        return givenAnswer;
    }

    public int getAnswerNo() {
        return answerNo;
    }
}
