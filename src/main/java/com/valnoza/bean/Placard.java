/*
 * Holds one notice with a long id, a flag code, and text fields for author, issue, subject, time
 * and content. These are read and written only through accessors.
 */
package com.valnoza.bean;

public final class Placard {
	public long getPlacardID() {
		return placardID;
	}

	public void setPlacardID(long placardID) {
		this.placardID = placardID;
	}

	public String getPlacardFlag() {
		return placardFlag;
	}

	public void setPlacardFlag(String placardFlag) {
		this.placardFlag = placardFlag;
	}

	public String getPlacardAuthor() {
		return placardAuthor;
	}

	public void setPlacardAuthor(String placardAuthor) {
		this.placardAuthor = placardAuthor;
	}

	public String getPlacardIssue() {
		return placardIssue;
	}

	public void setPlacardIssue(String placardIssue) {
		this.placardIssue = placardIssue;
	}

	public String getPlacardSubject() {
		return placardSubject;
	}

	public void setPlacardSubject(String placardSubject) {
		this.placardSubject = placardSubject;
	}

	public String getPlacardTime() {
		return placardTime;
	}

	public void setPlacardTime(String placardTime) {
		this.placardTime = placardTime;
	}

	public String getPlacardContent() {
		return placardContent;
	}

	public void setPlacardContent(String placardContent) {
		this.placardContent = placardContent;
	}

	/**
	 * The flag starts at "0", while every other text field starts empty and the id starts at 0L. A
	 * new notice therefore already carries a flag code before any setter runs.
	 */
	public Placard() {
		placardID = 0L;
		placardFlag = "0";
		placardAuthor = "";
		placardIssue = "";
		placardSubject = "";
		placardTime = "";
		placardContent = "";
	}

	private long placardID;
    private String placardFlag;
    private String placardAuthor;
    private String placardIssue;
    private String placardSubject;
    private String placardTime;
    private String placardContent;
}
