/*
 * Plain holder for one report row: seven text fields and two integer counters, filled and read
 * through setters and getters, with no JSON mapping. The fields are package-private, so code in
 * this package can also change them directly.
 */
package com.dalbenia.nalandamodern.model;

public class ReportRow{

    String name, code, status, remarks, grade, category, section;
    /**
     * total and count start at 0. Nothing here keeps count within total or derives one from the
     * other.
     */
    int total, count;

    public String getName() {
        return name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }
}
