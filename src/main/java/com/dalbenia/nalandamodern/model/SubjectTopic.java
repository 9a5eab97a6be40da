/*
 * Plain mutable holder, without JSON annotations, for one topic as the app assembles it. It holds
 * a sequence number, title and subtitle, topic and question counts, max marks, a time limit,
 * session topics, and three file lists split into text, audio and image. Callers fill it through
 * setters and read it through getters. The setters store the lists as given, not copied, so later
 * changes to the caller's list show here.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class SubjectTopic {

    /**
     * sequence, title and subtitle are package-private, so classes in this package can also reach
     * them without the accessors.
     */
    int sequence;
    String title;
    String subtitle;
    private int topicCount;
    private int questionCount;
    private int maxMarks;
    private int timeLimit;
    private ArrayList<SessionTopic> sessions;

    /**
     * Each list stays null until its setter runs, so the matching getter can return null.
     */
    private ArrayList<TopicFile> textFiles;
    private ArrayList<TopicFile> audioFiles;
    private ArrayList<TopicFile> imageFiles;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSessions(ArrayList<SessionTopic> sessions) {
        this.sessions = sessions;
    }

    public String getTitle() {
        return title;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTextFiles(ArrayList<TopicFile> textFiles) {
        this.textFiles = textFiles;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
    }

    public void setAudioFiles(ArrayList<TopicFile> audioFiles) {
        this.audioFiles = audioFiles;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setImageFiles(ArrayList<TopicFile> imageFiles) {
        this.imageFiles = imageFiles;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public ArrayList<SessionTopic> getSessions() {
        return sessions;
    }

    public ArrayList<TopicFile> getTextFiles() {
        return textFiles;
    }

    public ArrayList<TopicFile> getAudioFiles() {
        return audioFiles;
    }

    public ArrayList<TopicFile> getImageFiles() {
        return imageFiles;
    }

    /**
     * Returns the title, which is null until setTitle has been called.
     */
    @Override
    public String toString() {
        return title;
    }
}
