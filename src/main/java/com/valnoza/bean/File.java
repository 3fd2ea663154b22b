/*
 * Describes a stored file as metadata only: ID, name, path, size, type, time and synopsis, each
 * behind a plain getter and setter. It holds no file contents and shares its simple name with
 * java.io.File, so code using both must qualify one of them.
 */
package com.valnoza.bean;

/**
 * 文件
 */
public final class File {
	private long fileID = 0;
	private String fileName = "";
	private String filePath = "";
	/**
	 * Size is a String, so this class implies no arithmetic and no unit.
	 */
	private String fileSize = "";
	private String fileType = "";
	private String fileTime = "";
	private String fileSynopsis = "";

	public long getFileID() {
		return fileID;
	}

	public void setFileID(long fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}

	public String getFileSynopsis() {
		return fileSynopsis;
	}

	public void setFileSynopsis(String fileSynopsis) {
		this.fileSynopsis = fileSynopsis;
	}
}
