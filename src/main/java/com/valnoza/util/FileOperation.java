/*
 * Static file-system helpers: create folders, copy a file or a whole tree, measure folder size and
 * free disk space, delete files or folder contents, split names into base and extension, build
 * clash-free or timestamped names, and report the modification time and MIME type. The copy
 * methods rewrite '/' as '\\' to find the target's parent folder, create it, then stream in 8 KB
 * blocks and close both streams through closeQuietly. Timestamped names join Time.getNowTimeNo
 * with RandomString.randomString(2). A '_' segment 20 chars long, underscore included, before the
 * extension counts as an earlier stamp and is replaced.
 */
package com.valnoza.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Stack;
import java.util.UUID;

import net.sf.jmimemagic.Magic;
import net.sf.jmimemagic.MagicMatch;

public final class FileOperation
{
	/**
	 * Creates the folder together with any missing parents. If the path already exists as a file,
	 * mkdirs creates nothing.
	 */
	public static void newFolder(String folderPath) 
	{
		File myFilePath = new File(folderPath);
		try
		{
		//如果文件夹不存在则创建
		if(myFilePath.isDirectory()) 
		{return;}
		else 
		{myFilePath.mkdirs();}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true after a successful copy and also when f is not a visible regular file, in which
	 * case nothing is copied. It returns false only when opening, reading or writing throws. d
	 * must contain '/' or '\\'; otherwise the substring below throws before the try.
	 */
	public static boolean copyFile(File f,String d)
	{
		int bytesum=0;
		int byteread=0;
		File f1=new File(f.getAbsolutePath());
		File f2=new File(d);
		String fstr=d;
		fstr=fstr.replace("/","\\");
		if(f1.isFile()&&!f1.isHidden())
		{
			// Parent folder is everything before the last backslash, e.g. "C:/out/a.txt" →
			// "C:\\out". The copy itself still writes to the unconverted d.
			String fd=fstr.substring(0,fstr.lastIndexOf("\\"));
			File myFilePath=new File(fd);
			myFilePath.mkdirs();
			InputStream inStream=null;
			OutputStream outStream=null;
			try
			{
				inStream=new FileInputStream(f1);
				outStream=new FileOutputStream(f2);
				byte[] buffer=new byte[8192];
				while((byteread=inStream.read(buffer,0,8192))!=-1)
				{
					outStream.write(buffer,0,byteread);
				}
				outStream.flush();
				outStream.close();
				inStream.close();
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				closeQuietly(outStream);
				closeQuietly(inStream);
			}
		}
		return true;
	}

	/**
	 * A file is copied as in copyFile. A folder creates d, then recurses into each child by
	 * joining the names with '\\'. A folder copy returns true once every child has been visited.
	 */
	public static boolean copyFileFolder(String f,String d)
	{
		int bytesum=0;
		int byteread=0;
		File f1=new File(f);
		File f2=new File(d);
		String fstr=d;
		fstr=fstr.replace("/","\\");
		if(f1.isFile()&&!f1.isHidden())
		{
			String fd=fstr.substring(0,fstr.lastIndexOf("\\"));
			File myFilePath=new File(fd);
			myFilePath.mkdirs();
			InputStream inStream=null;
			OutputStream outStream=null;
			try
			{
				inStream=new FileInputStream(f1);
				outStream=new FileOutputStream(f2);
				byte[] buffer=new byte[8192];
				while((byteread=inStream.read(buffer,0,8192))!=-1)
				{
					outStream.write(buffer,0,byteread);
				}
				outStream.flush();
				outStream.close();
				inStream.close();
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				closeQuietly(outStream);
				closeQuietly(inStream);
			}
		}
		else
			if(f1.isDirectory())
			{
				if(!f2.exists())
					f2.mkdirs();
				String[] sourceFile=f1.list();
				for(int i=0;i<sourceFile.length;i++)
					copyFileFolder((f1+"\\"+sourceFile[i]),(f2+"\\"+sourceFile[i]));
				return true;
			}
		return true;
	}
	
	/**
	 * Returns 0 for a missing path and a single file's size in bytes, but a folder's total in
	 * whole megabytes, e.g. 3,500,000 bytes → 3. Subfolders are walked with an explicit stack
	 * instead of recursion.
	 */
	public static long getFileFolderSize(String dir)
	{
		File folder=new File(dir);
		if(!folder.exists())
		{return 0;}
		if(folder.isFile()){return folder.length();}
		long size=0;
		Stack<File>stack=new Stack<File>();
		File d=folder;
		stack.push(d);
		while(!stack.isEmpty())
		{
			d=stack.pop();
			File ff[]=d.listFiles();
			for(int i=0;i<ff.length;i++)
				if(ff[i].isFile())
					size+=ff[i].length();
				else
					stack.push(ff[i]);
		}
		size=size/1024/1024;
		return size;
	}
	
	/**
	 * Compares servpath with each filesystem root's exact path text, ignoring case, so "c:\\"
	 * matches the root "C:\\" but "C:" does not. Returns free space in whole MB, or 0 when no root
	 * matches.
	 */
	public static long getDirFreeSpaceSize(String servpath)
	{
		long freeSize=0;
		for(File root : File.listRoots())
			if(root.getPath().equalsIgnoreCase(servpath))
			{
				freeSize=root.getFreeSpace()/1024/1024;
				break;
			}
		return freeSize;
	}

	public static void deleteFile(String filePathAndName)
	{
		File file=new File(filePathAndName);
		if(file.isFile())
		{file.delete();}
	}

	/**
	 * @param folderPath，清空指定文件夹中的文件
	 */
	public static void deleteFolder(String folderPath,boolean isDir)
	{
		// Empties the folder first, so that with isDir the folder itself is empty when its own
		// delete runs.
		File file=new File(folderPath);
		deleteFolderFile(file);
		if(isDir)
			file.delete();
	}

	/**
	 * Empties the folder by always taking the first entry of a fresh listing. A non-empty
	 * subfolder survives the first delete; the recursion empties it, and a second delete then
	 * removes it. An entry that cannot be removed ends the loop.
	 */
	public static void deleteFolderFile(File folder)
	{
		if(folder!=null&&folder.exists()&&folder.isDirectory())
			while(folder.listFiles().length!=0)
			{
				File temFile=folder.listFiles()[0];
				if(temFile.isFile())
					temFile.delete();
				else
					if(temFile.isDirectory())
					{
						temFile.delete();
						deleteFolderFile(temFile);
					}
				if(temFile.exists()&&!temFile.delete())
					break;
			}
	}

	/**
	 * Text after the last '.' in the whole string, or "" when there is no dot or the dot is last:
	 * "a.tar.gz" → "gz", "a." → "". A dot in a folder name counts too: "dir.v1/file" → "v1/file".
	 */
	public static String getFileExtension(String filename)
	{
		String string="";
		if(filename!=null&&filename.lastIndexOf(".")!=-1&&filename.lastIndexOf(".")!=filename.length()-1)
		{string=filename.substring(filename.lastIndexOf(".")+1);}
		return string;
	}

	/**
	 * Text before the last '.'; with no dot it returns "" and not the input, e.g. "readme" → "".
	 */
	public static String getFileNameWithoutExtension(String filename)
	{
		String string="";
		if(filename!=null&&filename.lastIndexOf(".")!=-1)
		{string=filename.substring(0,filename.lastIndexOf("."));}
		return string;
	}

	/**
	 * Tries name(1).ext, name(2).ext and so on beside the file until one does not exist, then
	 * returns only that name; C:\\d\\a.txt with a(1).txt present → "a(2).txt". The dot test uses
	 * getName, so a dot in a folder name does not split the path.
	 */
	public static String getNewDestinationFileName(File file)
	{
		String newFile=null,fileName;
		String ext=getFileExtension(file.getName());
		String nameNoExt=file.getName().lastIndexOf(".")!=-1?getFileNameWithoutExtension(file.getAbsolutePath()):file.getAbsolutePath();
		for(int i=1;;i++)
		{
			newFile=nameNoExt+"("+i+")"+(file.getName().lastIndexOf(".")!=-1?"."+ext:"");
			if(!new File(newFile).exists())
			{
				// Backslashes everywhere let the name be cut at the last '\\' whichever separator
				// the path used.
				newFile=newFile.replaceAll("/","\\\\");
				fileName=(newFile.substring(newFile.lastIndexOf("\\")+1));
				break;
			}
		}
		return fileName;
	}

	/**
	 * Inserts '_' plus the timestamp and two random chars before the extension, e.g. "a.txt" →
	 * "a_<stamp><rand>.txt". An earlier 20-char stamp segment is replaced instead of stacking a
	 * second one.
	 */
	public static String getNewDestinationFileName2(File file)
	{
		String dateStr=Time.getNowTimeNo();
		String dateRand=RandomString.randomString(2);
		String destinationFileName="";
		String tempFileName=file.getName();
		int extensionPosition=tempFileName.lastIndexOf(".");
		int datePosition=tempFileName.lastIndexOf("_");
		if(extensionPosition!=-1)
			if(datePosition!=-1&&datePosition<extensionPosition&&tempFileName.substring(datePosition,extensionPosition).length()==20)
			{destinationFileName=tempFileName.substring(0,tempFileName.lastIndexOf("_"))+"_"+dateStr+dateRand+tempFileName.substring(extensionPosition);}
			else
			{destinationFileName=tempFileName.substring(0,extensionPosition)+"_"+dateStr+dateRand+tempFileName.substring(extensionPosition);}
		else
			if(datePosition!=-1&&tempFileName.substring(datePosition).length()==20)
			{destinationFileName=tempFileName.substring(0,tempFileName.lastIndexOf("_"))+"_"+dateStr+dateRand;}
			else
			{destinationFileName=tempFileName+"_"+dateStr+dateRand;}
		String fullname=file.getAbsolutePath();
		datePosition=fullname.lastIndexOf("\\");
		fullname=fullname.substring(0,datePosition)+destinationFileName;
		// When the folder path plus the new name exceeds 254 chars, the first 20 chars of the name
		// are dropped.
		if(fullname.length()>254)
		{destinationFileName=destinationFileName.substring(20);}
		return destinationFileName;
	}

	/**
	 * With resetfilename "UUID" or a name longer than 128 chars, the result is a random UUID plus
	 * the original extension, e.g. "x.pdf" → "<uuid>.pdf". Otherwise the name is stamped as in
	 * getNewDestinationFileName2, with no length cut.
	 */
	public static String getNewFileName(String filename,String resetfilename)
	{
		String str="";
		int dian=filename.lastIndexOf(".");
		if(("UUID".equals(resetfilename))||filename.length()>128)
			if(dian!=-1)
			{str=UUID.randomUUID()+filename.substring(dian);}
			else
			{str=UUID.randomUUID().toString();}
		else
		{
			String dateStr=Time.getNowTimeNo();
			String dateRand=RandomString.randomString(2);
			int datePosition=filename.lastIndexOf("_");
			if(dian!=-1)
				if(datePosition!=-1&&datePosition<dian&&filename.substring(datePosition,dian).length()==20)
				{str=filename.substring(0,filename.lastIndexOf("_"))+"_"+dateStr+dateRand+filename.substring(dian);}
				else
				{str=filename.substring(0,dian)+"_"+dateStr+dateRand+filename.substring(dian);}
			else
				if(datePosition!=-1&&filename.substring(datePosition).length()==20)
				{str=filename.substring(0,filename.lastIndexOf("_"))+"_"+dateStr+dateRand;}
				else
				{str=filename+"_"+dateStr+dateRand;}
		}
		return str;
	}

	/**
	 * 按照格式"yyyy-MM-dd HH:mm:ss"格式化文件最后修改时间
	 */
	public static String getFileLastModifiedTime(File file)
	{
		Calendar cal=Calendar.getInstance();
		// A missing file reports 0 here, which formats as the start of the epoch in the default
		// time zone.
		long time=file.lastModified();
		cal.setTimeInMillis(time);
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setLenient(false);
		String modifyTime=formatter.format(cal.getTime());
		return modifyTime;
	}

	/**
	 * 返回MIME类型
	 */
	public static String getFileType(File file)
	{
		// Detects the type from the file's content with jmimemagic, not from its name. Any
		// exception leaves the result as "".
		String s="";
		try
		{
			MagicMatch match=Magic.getMagicMatch(file,false);
			s=match.getMimeType();
		}
		catch(Exception e)
		{e.printStackTrace();}
		return s.toLowerCase();
	}

	/**
	 * Swallows close failures so that a failing close inside a finally block cannot replace the
	 * copy method's return value.
	 */
	private static void closeQuietly(Closeable c)
	{
		try
		{if(c!=null)c.close();}
		catch(Exception e)
		{}
	}
}
