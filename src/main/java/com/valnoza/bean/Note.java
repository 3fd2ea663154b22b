/*
 * Models a single note between users. It holds a number, owner, subject, sender, receiver,
 * content, sent and received dates, a size, and four flags for receiver, folder, read and reply
 * status. All thirteen fields are Strings with paired accessors and no checks. The constructor
 * sets each field to empty text, so unset values read as "" rather than null.
 */
package com.valnoza.bean;

public final class Note {
	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public String getNoteFolderFlag() {
		return noteFolderFlag;
	}

	public void setNoteFolderFlag(String noteFolderFlag) {
		this.noteFolderFlag = noteFolderFlag;
	}

	public String getNoteNo() {
		return noteNo;
	}

	public void setNoteNo(String noteNo) {
		this.noteNo = noteNo;
	}

	/**
	 * Like the other three flag fields, this starts as "" rather than a "0" code. A check for "0"
	 * therefore does not match a freshly constructed note.
	 */
	public String getNoteReadFlag() {
		return noteReadFlag;
	}

	public void setNoteReadFlag(String noteReadFlag) {
		this.noteReadFlag = noteReadFlag;
	}

	public String getNoteReceivedDate() {
		return noteReceivedDate;
	}

	public void setNoteReceivedDate(String noteReceivedDate) {
		this.noteReceivedDate = noteReceivedDate;
	}

	public String getNoteReceiver() {
		return noteReceiver;
	}

	public void setNoteReceiver(String noteReceiver) {
		this.noteReceiver = noteReceiver;
	}

	public String getNoteReceiverFlag() {
		return noteReceiverFlag;
	}

	public void setNoteReceiverFlag(String noteReceiverFlag) {
		this.noteReceiverFlag = noteReceiverFlag;
	}

	public String getNoteReplyFlag() {
		return noteReplyFlag;
	}

	public void setNoteReplyFlag(String noteReplyFlag) {
		this.noteReplyFlag = noteReplyFlag;
	}

	/**
	 * Dates are stored as text with no format enforced here, so comparing two notes by date
	 * depends on whatever format callers write.
	 */
	public String getNoteSendDate() {
		return noteSendDate;
	}

	public void setNoteSendDate(String noteSendDate) {
		this.noteSendDate = noteSendDate;
	}

	public String getNoteSender() {
		return noteSender;
	}

	public void setNoteSender(String noteSender) {
		this.noteSender = noteSender;
	}

	public String getNoteSize() {
		return noteSize;
	}

	public void setNoteSize(String noteSize) {
		this.noteSize = noteSize;
	}

	public String getNoteSubject() {
		return noteSubject;
	}

	public void setNoteSubject(String noteSubject) {
		this.noteSubject = noteSubject;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public Note() {
		noteNo = "";
	    userNo = "";
	    noteSubject = "";
	    noteSender = "";
	    noteReceiver = "";
	    noteReceiverFlag = "";
	    noteContent = "";
	    noteSendDate = "";
	    noteReceivedDate = "";
	    noteSize = "";
	    noteFolderFlag = "";
	    noteReadFlag = "";
	    noteReplyFlag = "";
	}

	private String noteNo;
    private String userNo;
    private String noteSubject;
    private String noteSender;
    private String noteReceiver;
    private String noteReceiverFlag;
    private String noteContent;
    private String noteSendDate;
    private String noteReceivedDate;
    private String noteSize;
    private String noteFolderFlag;
    private String noteReadFlag;
    private String noteReplyFlag;
}
