package com.ZalvoLix.entity;

import java.io.File;

/**
 * A file sent as one part of a multipart request: the file name given to the server, the file
 * and its content type.
 */
public class LReqFile {

	private final String fileName;
	private final File file;
	private final LReqFileType type;

	/**
	 * fileName is the name the server sees and need not match file.getName().
	 */
	public LReqFile(String fileName, File file, LReqFileType type) {
		this.fileName = fileName;
		this.file = file;
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public LReqFileType getType() {
		return type;
	}
}
