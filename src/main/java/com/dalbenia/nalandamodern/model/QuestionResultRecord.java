/*
 * Mutable holder for one row of question-level exam results: student, exam, subject and question
 * identifiers, the chosen option and answer, counts of correct, incorrect and unattempted answers,
 * marks, and several ranks. Every field is a String, so numbers such as marks and ranks are kept
 * exactly as given and must be parsed by whoever uses them. The accessors only copy references,
 * and toString prints a six-field summary.
 */
package com.dalbenia.nalandamodern.model;

public class QuestionResultRecord {
	/**
	 * Every field defaults to null, since the constructor sets nothing.
	 */
	String studentId;
	String examCode;
	String marksObtained;
	String resultStatus;
	String memo;
	String notes;
	String subjectName;
	/**
	 * The field keeps its lower-case q, so its accessors are getQNo and setQNo.
	 */
	String qNo;
	String answer;
	String subjectId;
	String chooseOption;
	/**
	 * result1 is stored and returned unchanged and is one of the fields toString prints.
	 */
	String result1;
	String remarks;
	String resultCode;
	String questionSet;
	String subjectCategory;
	String rollNo;
	String questionRef;
	String sectionName;
	String optionKey;
	String qualifier;
	String timeSlot;
	String examPeriod;
	String venueCode;
	String sectionCode;
	/**
	 * These counts are strings. Integer.parseInt throws NumberFormatException on null or
	 * non-numeric text, so check the value before converting it.
	 */
	String correct;
	String incorrect;
	String unattempted;
	String wrongQns;
	/**
	 * Ranks are strings too. Compared as strings, "10" sorts before "9", so convert them to
	 * numbers before ordering.
	 */
	String rank;
	String overallRank;
	/**
	 * maxMarks and marksObtained are both text, so a percentage needs both parsed first; for
	 * example, "45" of "60" gives 75.0 after Double.parseDouble and division.
	 */
	String maxMarks;
	String totalRank;
	String totalOverallRank;
	String highestMarks;
	String subjectRank;
	String sameRank;
	String isCorrect;

	public QuestionResultRecord() {
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setRollNo(String rollNo) {
		this.rollNo = rollNo;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setOptionKey(String optionKey) {
		this.optionKey = optionKey;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getQuestionRef() {
		return questionRef;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getTimeSlot() {
		return timeSlot;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getVenueCode() {
		return venueCode;
	}

	public void setQuestionRef(String questionRef) {
		this.questionRef = questionRef;
	}

	public String getExamPeriod() {
		return examPeriod;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getAnswer() {
		return answer;
	}

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	public String getChooseOption() {
		return chooseOption;
	}

	public void setVenueCode(String venueCode) {
		this.venueCode = venueCode;
	}

	public String getResult1() {
		return result1;
	}

	public void setExamPeriod(String examPeriod) {
		this.examPeriod = examPeriod;
	}

	public String getQNo() {
		return qNo;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectCategory(String subjectCategory) {
		this.subjectCategory = subjectCategory;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setChooseOption(String chooseOption) {
		this.chooseOption = chooseOption;
	}

	public String getExamCode() {
		return examCode;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getMarksObtained() {
		return marksObtained;
	}

	public void setResult1(String result1) {
		this.result1 = result1;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setQNo(String qNo) {
		this.qNo = qNo;
	}

	public String getMemo() {
		return memo;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getNotes() {
		return notes;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}

	public void setMarksObtained(String marksObtained) {
		this.marksObtained = marksObtained;
	}

	public void setQuestionSet(String questionSet) {
		this.questionSet = questionSet;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public String getIncorrect() {
		return incorrect;
	}

	public void setIncorrect(String incorrect) {
		this.incorrect = incorrect;
	}

	public String getUnattempted() {
		return unattempted;
	}

	public void setUnattempted(String unattempted) {
		this.unattempted = unattempted;
	}

	public String getWrongQns() {
		return wrongQns;
	}

	public void setWrongQns(String wrongQns) {
		this.wrongQns = wrongQns;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getOverallRank() {
		return overallRank;
	}

	public void setOverallRank(String overallRank) {
		this.overallRank = overallRank;
	}

	public String getMaxMarks() {
		return maxMarks;
	}

	public void setMaxMarks(String maxMarks) {
		this.maxMarks = maxMarks;
	}

	public String getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(String totalRank) {
		this.totalRank = totalRank;
	}

	public String getTotalOverallRank() {
		return totalOverallRank;
	}

	public void setTotalOverallRank(String totalOverallRank) {
		this.totalOverallRank = totalOverallRank;
	}

	public String getHighestMarks() {
		return highestMarks;
	}

	public void setHighestMarks(String highestMarks) {
		this.highestMarks = highestMarks;
	}

	public String getSubjectRank() {
		return subjectRank;
	}

	public void setSubjectRank(String subjectRank) {
		this.subjectRank = subjectRank;
	}

	public void setSameRank(String sameRank) {
		this.sameRank = sameRank;
	}

	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}

	/**
	 * Builds a summary from only subjectName, qNo, result1, answer, subjectId and chooseOption,
	 * each in single quotes, under the prefix ResultModelClass{. A null field prints as the text
	 * null, so subjectName Physics and qNo 3 with the rest unset gives
	 * ResultModelClass{subjectName='Physics', qNo='3', result1='null', and so on.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ResultModelClass{");
		sb.append("subjectName='").append(subjectName).append('\'');
		sb.append(", qNo='").append(qNo).append('\'');
		sb.append(", result1='").append(result1).append('\'');
		sb.append(", answer='").append(answer).append('\'');
		sb.append(", subjectId='").append(subjectId).append('\'');
		sb.append(", chooseOption='").append(chooseOption).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
