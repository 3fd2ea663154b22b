/*
 * Saves an uploaded file into the web application's file/image folder under a generated name and
 * replies with JSON holding that name.
 */
package com.valnoza.action;

import com.google.gson.JsonObject;
import com.valnoza.util.FileOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class UploadAction {

	
	//文件
	private File upload;
	//文件的类型
	private String uploadContentType;
	//文件的真实名字
	private String uploadFileName;
	
	
	/*
	 * 参数为文件的完整名字   返回文件的后缀名
	 * */
	private String getFileExp(String name) {
		
		// Returns the suffix from the last dot, dot included: "a.tar.gz" gives ".gz", a name with
		// no dot gives an empty string, and a null name throws.
		int pos = name.lastIndexOf(".");
		if (pos < 0) {
			return "";
		}
		return name.substring(pos);
	}

	public File getUpload() {
		return upload;
	}



	public void setUpload(File upload) {
		this.upload = upload;
	}



	public String getUploadContentType() {
		return uploadContentType;
	}



	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}



	public String getUploadFileName() {
		return uploadFileName;
	}



	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}



	/*
	 * 
	 * upload : 保存上传文件并返回新文件名
	 * 
	 * 
	 * */
	public void upload() throws Exception {
		System.out.println("upload1.........."+upload);
		System.out.println("upload2.........."+uploadFileName);
		System.out.println("upload3.........."+uploadContentType);
		
		UUID random = UUID.randomUUID();
		
		//随机字符串
		String str = random.toString();
		
		//文件的后缀名
		String  expName = getFileExp(uploadFileName);
		
		

		// The stored name comes from FileOperation in its UUID mode and is the name sent back to
		// the client.
		String  randomName = FileOperation.getNewFileName(uploadFileName,"UUID");
		
		System.out.println("execute111..........");
		
		System.out.println("File.separator:"+File.separator);
		System.out.println(ServletActionContext.getServletContext().getRealPath(""));
		//接下来利用流拷贝文件
		
		String userNo = "admin";
		
		String  photoPath = "\\file\\user\\" + userNo + "\\photo";
		//存放照片用的路径
		String  imagePath = ServletActionContext.getServletContext().getRealPath(photoPath);
		
		//文件输出流，拷贝到指定的目录
		FileOutputStream fos  = new FileOutputStream(ServletActionContext.getServletContext().getRealPath("") + File.separator + "file"
									+ 	File.separator + "image" + File.separator+ randomName);
		//文件输入流，拷贝源文件
		FileInputStream fis = new FileInputStream(upload);
		// Copies in 10240-byte chunks until read reports the end of the stream; available() only
		// feeds the log line.
		byte[] buffer = new byte[10240];
		int len = 0;
		int total = fis.available();
		System.out.println("文件大小为:"+total);
		while((len = fis.read(buffer)) > 0) {
			fos.write(buffer,0,len);
			fos.flush();
		}
		
		fis.close();
		fos.close();
		
		String message = "登录成功！";
		
		//输出json字符串
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("success", true);
		jsonObject.addProperty("fileName", randomName);
		jsonObject.addProperty("message", message);
		
		//向浏览器发送json数据
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		// getSession creates a session if none exists yet.
		request.getSession();
		System.out.println("response.........."+response);
	    // The JSON is sent as text/html in UTF-8, and success is true whenever the copy finishes
	    // without an exception.
	    response.setContentType("text/html; charset=utf-8");
		response.getWriter().write(jsonObject.toString());
		response.getWriter().flush();
	}
	
}
