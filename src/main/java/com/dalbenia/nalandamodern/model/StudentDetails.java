/*
 * Mutable record of one student's personal and enrollment details: names, birth date, gender,
 * religion, category, contact data, address parts, a class id, a total fee and a transport id. It
 * is filled through setters without validation, so every string or number is stored exactly as
 * given. lastName, dateOfBirth, classId, motherTongue, caste, village, pinCode and guardianPhone
 * can be set but have no getter in this class.
 */
package com.dalbenia.nalandamodern.model;

@SuppressWarnings("unused")
public class StudentDetails {

	/**
	 * These text fields are package-private, so classes in this package can read them directly
	 * even where no getter exists, and each one is null until it is set.
	 */
	String firstName, lastName, middleName, dateOfBirth, gender, religion, category, nationality, mobile,
			email, studentCode, motherTongue, caste, village, pinCode;
	/**
	 * Both ints default to 0, so a 0 cannot be told apart from a value that was never set.
	 */
	int serialNumber, classId;
	/**
	 * totalFee is a double, so fee sums stored here can carry binary rounding error.
	 */
	double totalFee;
	/**
	 * Unlike the fields above, these are private, so code elsewhere reaches them only through
	 * accessors, and guardianPhone has a setter only.
	 */
	private String bloodGroup, aadhaar, birthPlace, guardianPhone, admissionDate;
	/**
	 * transportId stays 0 until setTransportId is called.
	 */
	private int transportId;

	public StudentDetails () {
	}

	public String getEmail() {
		return email;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public void setTransportId(int transportId) {
		this.transportId = transportId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getTransportId() {
		return transportId;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public String getAadhaar() {
		return aadhaar;
	}

	public void setAadhaar(String aadhaar) {
		this.aadhaar = aadhaar;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getAdmissionDate() {
		return admissionDate;
	}

	public void setGuardianPhone(String guardianPhone) {
		this.guardianPhone = guardianPhone;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setAdmissionDate(String admissionDate) {
		this.admissionDate = admissionDate;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public void setMotherTongue(String motherTongue) {
		this.motherTongue = motherTongue;
	}

	public void setCaste(String caste) {
		this.caste = caste;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
}
