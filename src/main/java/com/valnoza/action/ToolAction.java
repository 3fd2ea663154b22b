/*
 * Encrypts and decrypts an uploaded file with a password, and sorts the e-mail addresses found in
 * an uploaded text or Excel file into valid and invalid lists. The file, fileFileName and
 * fileContentType fields follow the Struts naming for an upload field called file. On success,
 * encrypt and decrypt leave their output in inputStream and downloadFileName and return "success";
 * on failure they write a JSON error and return "none". verifyEmail replies with JSON only. The
 * encrypted format is the 8-byte salt followed by the cipher text, and decrypt depends on that
 * layout.
 */
package com.valnoza.action;

import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;
import com.valnoza.bean.SoftCopyright;
import com.valnoza.util.FileOperation;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * Model-driven action whose model is softCopyright, so Struts applies request parameters to that
 * bean; the methods shown use only the upload fields and the key parameter.
 */
public final class ToolAction extends ActionSupport implements ModelDriven<Object>{

	private SoftCopyright softCopyright = new SoftCopyright();
	private Logger logger = Logger.getLogger(ToolAction.class.getName());
	private File file = null;
	private String fileFileName = "";
	private String fileContentType = "";
	
	/**
	 * Holds the complete output of encrypt or decrypt in memory; it stays null until one of them
	 * succeeds.
	 */
	private InputStream inputStream = null;
	private String downloadFileName = "";
	public SoftCopyright getSoftCopyright() {
		return softCopyright;
	}

	public void setSoftCopyright(SoftCopyright softCopyright) {
		this.softCopyright = softCopyright;
	}

	@Override
	public Object getModel()
	{
		return softCopyright;
	}
	
	
	
	public File getFile()
	{
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getDownloadFileName() 
	{
		try 
		{
			// Encodes the name with the platform charset and reads the bytes back as ISO8859-1, so
			// each byte survives into a Latin-1 header value; the field is overwritten, so a
			// second call converts the already converted name.
			downloadFileName  = new String(downloadFileName .getBytes(),"ISO8859-1");
		} catch (UnsupportedEncodingException e) 
		{
			logger.error("获取下载文件名异常，异常信息："+Util.getPrintStackTrace(e));
		}
		
		return downloadFileName;
	}

	/**
	 * Encrypts the whole upload with a key derived from the key parameter and prepares the
	 * salt-prefixed bytes for download. All validation steps run before any reply, and a later
	 * failure replaces an earlier message: a missing file plus a three-character key reports only
	 * the short-password message.
	 */
	public String encrypt() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);  
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		String message = "文件加密成功！";
		boolean success = true;
		
		System.out.println("file.length()："+(file == null ? 0 : file.length()));
		if(file == null || !file.exists() || file.length() == 0){
			message = "文件不存在或无效，文件加密失败！";
			success = false;
		}else{
			// Rejects files above 40,900,000 bytes; the file and its cipher text are both held in
			// memory at once.
			if(file.length() > 40900000){
				message = "文件大小超出允许40M范围，文件加密失败！";
				success = false;
			}
		}
		
		String key = request.getParameter("key");
		key = key == null ? "" : key.trim();
		// Length is counted after trimming, so " abc12 " has five characters and fails.
		if("".equals(key) || key.length() < 6){
			message = "文件加密密码过短，文件加密失败！";
			success = false;
		}
		
		//如果失败则输出json数据提示前台，成功输出文件流
		if(!success){
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			PrintWriter out = response.getWriter();
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return "none";
		}
		
		FileInputStream filein = null;
		try {
			filein = new FileInputStream(file);
			// available() on a freshly opened FileInputStream serves as the file length, and one
			// read call is expected to fill the array.
			int num = filein.available();
			byte[] fileText = new byte[num];
			filein.read(fileText);

			//根据key创建密钥
			char[] keyChar = key.toCharArray();
			PBEKeySpec pbeKeySpec = new PBEKeySpec(keyChar);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
			//加入随机数
			byte[] salt = new byte[8];
			// A new 8-byte salt on each call means encrypting the same file twice with the same
			// key gives different bytes; decrypt reads the salt back from the head of the file.
			Random random = new Random();
			random.nextBytes(salt);
			//加密
			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			// The iteration count 1000 must match the one in decrypt, or the derived key differs
			// and decryption fails.
			PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(salt, 1000);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, pbeParameterSpec);
			// PBEWithMD5AndDES pads to 8-byte DES blocks, so a 100-byte file gives 104 bytes of
			// cipher text.
			byte[] cipherText = cipher.doFinal(fileText);
			
			//将盐值和加密文本字节数组合成一个输出流
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// Salt first, then cipher text: a 100-byte file downloads as 8 + 104 = 112 bytes.
			bs.write(salt);
			bs.write(cipherText);
			byte[] content = bs.toByteArray();
			inputStream = new ByteArrayInputStream(content);
			
			downloadFileName = FileOperation.getNewFileName(fileFileName, "timeNo");
		} catch (Exception e) {
			// Any failure here, including an unavailable algorithm, is reported as a network error
			// in JSON and returns none, so no stream is offered.
			logger.error("文件加密异常，异常信息："+Util.getPrintStackTrace(e));
			message = "网络异常，文件加密失败！";
			success = false;
			
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			PrintWriter out = response.getWriter();
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return "none";
		} finally
		{
		   	try 
    		{
		   		filein.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "success";
	}
	
	
	/**
	 * Reverses encrypt: the first 8 bytes of the upload are the salt and the rest is cipher text,
	 * both fed with the key and 1000 iterations into the same PBE cipher. Validation mirrors
	 * encrypt, with the same rule that the last failing check sets the message.
	 */
	public String decrypt() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);  
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		String message = "文件解密成功！";
		boolean success = true;
		
		if(file == null || !file.exists() || file.length() == 0){
			message = "文件不存在或无效，文件解密失败！";
			success = false;
		}else{
			if(file.length() > 40900000){
				message = "文件大小超出允许40M范围，文件解密失败！";
				success = false;
			}
		}
		
		String key = request.getParameter("key");
		key = key == null ? "" : key.trim();
		// Keys shorter than six characters cannot have come from encrypt, which trims and rejects
		// them the same way, so they are reported as wrong rather than too short.
		if("".equals(key) || key.length() < 6){
			message = "文件解密密码不正确，文件解密失败！";
			success = false;
		}
		
		//如果失败则输出json数据提示前台，成功输出文件流
		if(!success){
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			PrintWriter out = response.getWriter();
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return "none";
		}
		
		FileInputStream filein = null;
		try {
			filein = new FileInputStream(file);
			byte[] salt = new byte[8];
			// Reads the 8 salt bytes that encrypt wrote first; available() then counts only the
			// remaining cipher text.
			filein.read(salt);
			int num = filein.available();
			byte[]  fileText = new byte[num];
			filein.read(fileText);
			//根据key创建密钥
			char[] keyChar = key.toCharArray();
			PBEKeySpec pbeKeySpec = new PBEKeySpec(keyChar);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey  secretKey = secretKeyFactory.generateSecret(pbeKeySpec);

			//解密
			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(salt, 1000);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, pbeParameterSpec);
			// A wrong key normally fails the padding check here and ends up in the catch below; on
			// success the result is the recovered plain text.
			byte[] cipherText = cipher.doFinal(fileText);

			inputStream = new ByteArrayInputStream(cipherText);
			downloadFileName = FileOperation.getNewFileName(fileFileName, "timeNo");
		} catch (Exception e) {
			logger.error("文件解密异常，异常信息："+Util.getPrintStackTrace(e));
			// One message covers both a wrong key and I/O errors, since both surface as exceptions
			// here.
			message = "密码错误或网络异常，文件解密失败！";
			success = false;
			
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			PrintWriter out = response.getWriter();
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return "none";
		}
		finally
		{
		   	try 
    		{
		   		filein.close();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return "success";
	}
	
	//声明BufferedReader
	private BufferedReader reader;
	//检测邮箱
	public void verifyEmail() throws Exception{
		// Finds e-mail addresses in an uploaded txt, xls or xlsx file, appends each one to a valid
		// or invalid result file under the web root, and replies with JSON totals, percentages and
		// the two relative paths. The network check runs even after a file error, and its message
		// then replaces the file message.
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);  
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		String message = "检测邮箱成功！";
		//validPercentage为有效邮箱百分比，invalidPercentage为无效邮箱百分比,validFileRelativePath为有效邮箱文件相对路径
		String validFileRelativePath = "", invalidFileRelativePath = "";
		int totalNumber = 0, validNumber = 0, invalidNumber = 0;
		String validPercentage = "0";
		String invalidPercentage = "0";
		boolean success = true;
		
		//判断文件大小及类型是否有效
		if(file == null || !file.exists() || file.length() == 0){
			message = "文件不存在或无效，检测邮箱失败！";
			success = false;
		}else{
			// The extension test is case-sensitive and has no dot, so "list.XLS" is rejected while
			// "mytxt" passes.
			if(!(fileFileName.endsWith("xls") || fileFileName.endsWith("xlsx") || fileFileName.endsWith("txt"))){
				message = "文件类型不正确，检测邮箱失败。";
				success = false;
			}else if(file.length() > 20480000){
				message = "文件大小超出允许20M范围，检测邮箱失败！";
				success = false;
			}
		}
		
		JsonObject jsonObject = new JsonObject();
		
		//判断网络连接是否正常
		boolean netConnectStateFlag = Util.getNetConnectStateFlag();
		if(!netConnectStateFlag){
			message = "网络连接异常，检测邮箱失败！请检查网络是否通畅后再试。";
			success = false;
		}
		
		//如果失败则输出json数据提示前台
		if(!success){
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			PrintWriter out = response.getWriter();
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}

		FileOutputStream validFileOutputStream = null;
		BufferedWriter validBufferedWriter = null;
		FileOutputStream invalidFileOutputStream  = null;
		BufferedWriter invalidBufferedWriter = null;
		PushbackInputStream fis = null;
		
		try 
		{
			//检测邮箱有效性的正则表达式
			Pattern pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
			Matcher matcher = null;
			// A pushback capacity of 3 matches the head array below, so all three peeked bytes can
			// be unread.
			fis = new PushbackInputStream(new FileInputStream(file), 3);  
			String email = "";
			
			//结果文件目录不存在则创建，存放检查邮箱生成的结果文件
			String nowDateNo = Time.getYearMonthNo();
			String nowHmsNo = Time.getNowHmsNo();
			String realPath = Util.getRealPath();
			File destinationFilePath = new File(realPath + "\\userfiles\\files\\VerifyEmail\\"+nowDateNo);
			if(!destinationFilePath.exists()){
				destinationFilePath.mkdirs();
			}
			
			//有效邮箱文件和无效邮箱文件的相对路径
			validFileRelativePath = "userfiles\\files\\VerifyEmail\\"+nowDateNo+"\\validEmail_" +nowHmsNo+".txt";
			invalidFileRelativePath = "userfiles\\files\\VerifyEmail\\"+nowDateNo+"\\invalidEmail_" +nowHmsNo+".txt";
			
			//创建有效邮箱文件和无效邮箱文件
			validFileOutputStream  =  new FileOutputStream(new File(destinationFilePath + "\\validEmail_" +nowHmsNo+".txt"), true);
			validBufferedWriter =  new BufferedWriter(new OutputStreamWriter(validFileOutputStream));
			invalidFileOutputStream  =  new FileOutputStream(new File(destinationFilePath + "\\invalidEmail_" +nowHmsNo+".txt"), true);
			invalidBufferedWriter =  new BufferedWriter(new OutputStreamWriter(invalidFileOutputStream));
			
			//如果检测文件为.txt文件时
			if(fileFileName.endsWith("txt")){
				// Without a byte order mark the text is read as GBK.
				String charset="GBK";  
				try 
				{  
					byte[] head = new byte[3];  
					fis.read(head);  
					// FF FE and FE FF marks are pushed back so the UTF-16 decoders consume them;
					// the UTF-8 mark EF BB BF is dropped instead, since the UTF-8 decoder would
					// return it as a character. Any other head goes back unchanged.
					if (head[0] == -1 && head[1] == -2 ) {   
						charset = "UTF-16";    
						fis.unread(head);
					}else if (head[0] == -2 && head[1] == -1 ) 
					{   
						charset = "Unicode";  
						fis.unread(head);
					}else if(head[0]==-17 && head[1]==-69 && head[2] ==-65)
					{
						charset = "UTF-8";    
					}else{
						fis.unread(head);
					}  
					//获取文档一行内容  
					reader = new BufferedReader(new InputStreamReader(fis, charset));  
					String line;  
					//判断文档每一行是否有前有效邮箱地址
					while ((line = reader.readLine()) != null)  
					{  
						//判断匹配结果
						matcher = pattern.matcher(line);
						// A line may hold several addresses; each regex match is then judged by
						// Util.checkEmail, so text that matches the pattern can still be counted
						// as invalid.
						while (matcher.find()) 
				        {
							email = matcher.group();
							if(Util.checkEmail(email)){
								validNumber++;
								validBufferedWriter.write(email);
								validBufferedWriter.newLine();
							}else{
								invalidNumber++;
								invalidBufferedWriter.write(email);
								invalidBufferedWriter.newLine();
							}
				        }  
					} 
				} catch (Exception e) 
				{
					// Errors while reading text are only logged, so the counts gathered so far are
					// still reported with success true.
					logger.error("检测邮箱异常，异常信息："+Util.getPrintStackTrace(e));
				}
			}
			//如果检测文件为Excel文件时
			else
			{  
				Workbook workbook = null;
		        try {
		            // jxl reads the stream as a workbook; a BiffException is rethrown so the outer
		            // catch can report an unparseable format.
		            workbook = Workbook.getWorkbook(fis);
		        } catch (BiffException e) {
		            e.printStackTrace();
		            throw e;
		        }  
				
				Sheet sheet = workbook.getSheet(0);
				//确认合并单元格
				try 
				{
					Range[] ranges = sheet.getMergedCells();
					for (int i = 0; i < sheet.getRows(); i++) 
					{
						boolean isRange = false;
						// Only the first sheet is scanned, and a row touching any merged range is
						// skipped whole: with one range over rows 0 to 1, scanning resumes at row
						// 2.
						for (Range range : ranges) 
						{
							int startRows = range.getTopLeft().getRow();
							int endRows = range.getBottomRight().getRow();
							if (startRows <= i && endRows >= i) 
							{
								isRange = true;
								break;
							}
						}
						if (!isRange) {
							for (Cell cell : sheet.getRow(i)) 
							{
								email = Util.getCellStringValue(cell);
								// Empty cells are counted nowhere; any other text that fails the
								// check is counted as invalid.
								if(Util.checkEmail(email)){
									validNumber++;
									validBufferedWriter.write(email);
									validBufferedWriter.newLine();
								}else if(!"".equals(email)){
									invalidNumber++;
									invalidBufferedWriter.write(email);
									invalidBufferedWriter.newLine();
								}
							}
						}
					}
				} catch (Exception e) 
				{
					
					e.printStackTrace();
				}
				workbook.close();
			}
			totalNumber =  validNumber + invalidNumber;
			if(totalNumber > 0){
				// Percentages use "#.0", so 2 valid of 3 gives "66.7" and "33.3", and 0 of 5 gives
				// ".0" because # drops the leading zero; with no addresses found both stay "0".
				validPercentage = String.valueOf(new DecimalFormat("#.0").format(validNumber*100.0/totalNumber));
				invalidPercentage = String.valueOf(new DecimalFormat("#.0").format(invalidNumber*100.0/totalNumber));
			}
			jsonObject.addProperty("totalNumber", totalNumber);
			jsonObject.addProperty("validNumber", validNumber);
			jsonObject.addProperty("invalidNumber", invalidNumber);
			jsonObject.addProperty("validPercentage", validPercentage);
			jsonObject.addProperty("invalidPercentage", invalidPercentage);
			jsonObject.addProperty("validFileRelativePath", validFileRelativePath);
			jsonObject.addProperty("invalidFileRelativePath", invalidFileRelativePath);
			
		} catch (Exception e) 
		{
			logger.error("检测邮箱异常，异常信息："+Util.getPrintStackTrace(e));
			// The instanceof test picks the format message for a rethrown BiffException; every
			// other exception gets the generic message.
			message = e instanceof BiffException ? "文件格式无法解析，检测邮箱失败！" : "系统繁忙或网络异常，检测邮箱失败！";
			success = false;
			
		}
		finally 
		{
			try {
				if (fis != null) fis.close();
				// Closing each BufferedWriter flushes its buffered addresses to disk.
				if (validBufferedWriter != null) validBufferedWriter.close();
				if (validFileOutputStream != null) validFileOutputStream.close();
				if (invalidBufferedWriter != null) invalidBufferedWriter.close();
				if (invalidFileOutputStream != null) invalidFileOutputStream.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		jsonObject.addProperty("success", success);
		jsonObject.addProperty("message", message);
		PrintWriter out = response.getWriter();
		out.write(jsonObject.toString());
		out.flush();
		out.close();
		return;
	}
}
