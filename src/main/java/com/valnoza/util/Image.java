/*
 * Holds one image's file details and display geometry, plus static helpers: checkImage tests a
 * file name's extension, and the type, size, width and height helpers read values from a file for
 * filling those fields.
 */
package com.valnoza.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 图片：商品图片列表中的一项（以JSON保存），以及图片检查和尺寸的工具方法
 */
public final class Image {
	/**
	 * Fields start as empty strings and zeros, so a freshly built entry has no null strings.
	 */
	private String name = "";// 文件名
	private String type = "";// MIME类型
	private long size = 0;// 字节数
	private String lastmod = "";// 最后修改时间
	private String src = "";// 相对路径
	private int trueWidth = 0;// 实际宽度
	private int trueHeight = 0;// 实际高度
	private boolean absolute = false;// 是否绝对定位
	private int top = 0;
	private int left = 0;
	private int width = 0;// 缩略图宽度
	private int height = 0;// 缩略图高度

	/**
	 * Lowercase extensions without a dot, matched against the lowercased extension, so PHOTO.JPG
	 * passes and a .tiff file does not.
	 */
	private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "gif", "png", "bmp"};

	/**
	 * 按扩展名检查是否为图片文件
	 */
	public static boolean checkImage(String fileName) {
		String extension = FileOperation.getFileExtension(fileName).toLowerCase();
		for (String imageExtension : IMAGE_EXTENSIONS) {
			if (imageExtension.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static String getImageType(File file) {
		return FileOperation.getFileType(file);
	}

	/**
	 * File.length gives 0 for a missing file rather than throwing.
	 */
	public static long getImageSize(File file) {
		return file.length();
	}

	/**
	 * 图片实际宽度，无法读取的图片为0
	 */
	public static int getImageWidth(File file) throws IOException {
		// Width and height each decode the whole file again; ImageIO.read throws IOException when
		// the file cannot be read at all.
		BufferedImage image = ImageIO.read(file);
		return image == null ? 0 : image.getWidth();
	}

	/**
	 * 图片实际高度，无法读取的图片为0
	 */
	public static int getImageHeight(File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		return image == null ? 0 : image.getHeight();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getLastmod() {
		return lastmod;
	}

	public void setLastmod(String lastmod) {
		this.lastmod = lastmod;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getTrueWidth() {
		return trueWidth;
	}

	public void setTrueWidth(int trueWidth) {
		this.trueWidth = trueWidth;
	}

	public int getTrueHeight() {
		return trueHeight;
	}

	public void setTrueHeight(int trueHeight) {
		this.trueHeight = trueHeight;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
