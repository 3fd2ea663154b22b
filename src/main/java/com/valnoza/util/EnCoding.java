/*
 * Converts strings between escaped forms and text encodings: a %XX / %uXXXX escaper with its
 * unescaper, URL encoding through the platform codec, byte-level recoding between ISO-8859-1, GBK
 * and UTF-8, MIME header decoding, Base64 and hex dumps. Every method is static except getUnicode,
 * and none keeps shared state. Most map a null argument to the empty string, and the recoding
 * methods also trim their input first. getChineseCode picks between MimeUtility and getISOtoGBK by
 * testing how the string round-trips through GBK and ISO-8859-1.
 */
package com.valnoza.util;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import javax.mail.internet.MimeUtility;

import org.apache.commons.codec.binary.Base64;

public final class EnCoding
{
	/**
	 * Letters and digits pass through unchanged, including non-ASCII letters such as 'é'. Any
	 * other char below 256 becomes '%' plus two lowercase hex digits, and higher chars become '%u'
	 * plus four, e.g. space → %20, newline → %0a, '中' (0x4E2D) → %u4e2d.
	 */
	public static String escapes(String src)
	{
		String str;
		if(src!=null)
			str=src;
		else
			str="";
		StringBuffer sb=new StringBuffer();
		// Six output chars per input char is the worst case, since %uXXXX is six long.
		sb.ensureCapacity(str.length()*6);
		char ch;for(int i=0;i<str.length();i++)
		{
			ch=str.charAt(i);
			if(Character.isDigit(ch)||Character.isLowerCase(ch)||Character.isUpperCase(ch))
			{
				sb.append(ch);
			}else if(ch<256)
			{
				sb.append("%");
				// Pads single-digit values so every escape has two digits, e.g. 0x09 → %09 and
				// never %9, which unescapes depends on.
				if(ch<16)
					sb.append("0");
				sb.append(Integer.toString(ch,16));
			}else
			{
				sb.append("%u");
				// Values from 0x100 to 0xFFF have only three hex digits; the pad keeps the fixed
				// width of four, e.g. 0x3A9 → %u03a9.
				if(ch<0x1000)
					sb.append("0");
				sb.append(Integer.toString(ch,16));
			}
		}
		return sb.toString();
	}

	/**
	 * Scans for '%'. At a '%' it reads %uXXXX (four hex digits) or %XX (two); otherwise it copies
	 * the plain run up to the next '%' or the end. Example: 'a%20b%u4e2d' → 'a', ' ', 'b', '中'.
	 * Input must be well formed: a trailing '%' or a short escape throws
	 * StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
	 */
	public static String unescapes(String src)
	{
		String str;
		if(src!=null)
			str=src;
		else
			str="";
		StringBuffer sb=new StringBuffer();
		sb.ensureCapacity(str.length());
		int lastPos=0,pos=0;
		while(lastPos<str.length())
		{
			pos=str.indexOf("%",lastPos);
			if(pos==lastPos)
				if(str.charAt(pos+1)=='u')
				{
					sb.append((char)Integer.parseInt(str.substring(pos+2,pos+6),16));
					lastPos=pos+6;
				}else
				{
					sb.append((char)Integer.parseInt(str.substring(pos+1,pos+3),16));
					lastPos=pos+3;
				}
			else if(pos==-1)
			{
				sb.append(str.substring(lastPos));
				lastPos=str.length();
			}else
			{
				// Setting lastPos to the '%' makes the next pass take the escape branch.
				sb.append(str.substring(lastPos,pos));
				lastPos=pos;
			}
		}
		return sb.toString();
	}
	
	/**
	 * URL-encodes with Java's "Unicode" charset, so chars outside the URL-safe set become
	 * %-escaped bytes of that charset and spaces become '+', unlike escapes. If the charset is
	 * rejected, the trace is printed and "" is returned.
	 */
	public static String escape(String t)
	{
		String s = "";
		String r;
		if(t!=null)
			r=t;
		else
			r="";
		try
		{
			s = java.net.URLEncoder.encode(r,"Unicode");
		}
		catch(java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return s.toString();
	}

	/**
	 * Inverse of escape, using URLDecoder with the same charset, so '+' becomes a space. Malformed
	 * % sequences make URLDecoder throw IllegalArgumentException, which is not caught here.
	 */
	public static String decode(String t)
	{
		String p = "";
		String s;
		if(t!=null)
			s=t;
		else
			s="";
		try
		{
			p = java.net.URLDecoder.decode(s,"Unicode");
		}
		catch(java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return p.toString();
	}

	/**
	 * Encodes src as GBK, decodes the bytes back and returns the decoded chars as unpadded
	 * uppercase hex, e.g. 'A中' → '41' + '4E2D' = '414E2D'. A null src throws NullPointerException.
	 */
	public final String getUnicode(String src)
	{
		char[] ar=null;
		Charset cht=null;
		ByteBuffer buffer=null;
		StringBuffer sb=new StringBuffer();
		StringBuffer res=new StringBuffer();
		ar=src.toCharArray();
		String charset = "gbk";
		cht=Charset.forName(charset);
		CharBuffer cb=CharBuffer.wrap(ar);
		CharsetEncoder cse = cht.newEncoder();
		try
		{
			buffer=cse.encode(cb);
		}
		catch(CharacterCodingException e)
		{
			e.printStackTrace();
		}
		byte[] b=buffer.array();
		for(int i=0;i<b.length;i++)
			sb.append(Integer.toHexString(0xff&b[i]).toUpperCase());
		CharsetDecoder csd=cht.newDecoder();
		CharBuffer cbuffer=null;
		try
		{
			cbuffer=csd.decode(buffer);
		}
		catch(CharacterCodingException e)
		{
			e.printStackTrace();
		}
		char[] cb2=cbuffer.array();
		// Stops at limit because the decoder's backing array can be longer than the decoded text.
		for(int i=0;i<cbuffer.limit();i++)
			res.append(Integer.toHexString(cb2[i]).toUpperCase());
		
		return res.toString();
	}
	
	/**
	 * Writes two hex digits per char: values 16–255 as they are, values 0–15 with a leading '0',
	 * and higher chars cut to their low byte, e.g. 'A\n' → '410a' and 0x4E2D → '2d'.
	 */
	public static String readUnicodeByte2Hex(char[] buffer)
	{
		StringWriter writer = new StringWriter();
		int i;
		for(i = 0; i < buffer.length; i++)
			if(((int)buffer[i]) > 15 && ((int)buffer[i]) <= 255)
				writer.write((Integer.toHexString((int)(buffer[i]))));
			else if(((int)buffer[i])>=0 && ((int)buffer[i])<=15)
				writer.write("0"+(Integer.toHexString((int)(buffer[i]))));
			else
				writer.write(Integer.toHexString(0x100|(buffer[i]&0xff)).substring(1));
		return writer.toString();
	}
	
	/**
	 * Decodes an RFC 2047 encoded word that starts with =?GB or =?UTF-8, in either case, with
	 * MimeUtility. Otherwise a string that comes back unchanged from GBK → ISO-8859-1, such as
	 * pure ASCII, goes through getISOtoGBK. A string with a char above 255 is returned as it is.
	 * One made only of chars ≤ 255, as GBK bytes read as ISO-8859-1 are, is rebuilt by
	 * getISOtoGBK.
	 */
	public static String getChineseCode(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		try
		{
			if(src.startsWith("=?GB") || src.startsWith("=?gb") || src.startsWith("=?UTF-8") || src.startsWith("=?utf-8"))
			{
				String newsrc = src.replace(" ", "");
				String re = MimeUtility.decodeText(newsrc);
				return re;
			}else
				if(src.equals(new String(src.getBytes("gbk"), "ISO-8859-1")))
				{
					return getISOtoGBK(src);
				}else
					if(src.length()>=new String(src.getBytes("ISO-8859-1"), "gbk").length())
					{
						char c[]=src.toCharArray();
						for(int x=0;x<c.length;x++)
							if(c[x]>=0&&c[x]<=255)
							{
								if(x==c.length-1)
									tmp=getISOtoGBK(src);
							}else
								return src;
					}
		}
		catch (UnsupportedEncodingException e)
		{e.printStackTrace();}
		return tmp;
	}
	
	/**
	 * Takes the string's ISO-8859-1 bytes, one byte per char, and decodes them as GBK, which
	 * restores GBK text that was read as ISO-8859-1. The methods below follow the same trim,
	 * encode, decode pattern with other charset pairs. Chars the source charset cannot encode
	 * become '?' bytes, and a failure prints the trace and yields "".
	 */
	public static String getISOtoGBK(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		try
		{
			tmp=new String(src.getBytes("iso-8859-1"), "GBK");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmp;
	}
	
	public static String getISOtoUTF(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		try
		{
			tmp=new String(src.getBytes("iso-8859-1"), "UTF-8");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmp;
	}
	
	/**
	 * Turns each GBK byte into one char, so a two-byte Chinese char becomes two chars in the range
	 * 0x80–0xFF; getISOtoGBK reverses this.
	 */
	public static String getGBKtoISO(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		try
		{
			tmp=new String(src.getBytes("GBK"), "ISO-8859-1");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmp;
	}
	
	public static String getUTFtoISO(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		try
		{
			tmp=new String(src.getBytes("UTF-8"), "ISO-8859-1");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmp;
	}
	
	public static String getUTFtoGBK(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		try
		{
			tmp=new String(src.getBytes("UTF-8"), "GBK");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmp;
	}
	
	/**
	 * Leaves every char up to 255 unescaped, spaces and '%' included, and percent-encodes only
	 * higher chars as their UTF-8 bytes in uppercase hex, e.g. 'a中' → 'a%E4%B8%AD'. A null text
	 * throws NullPointerException.
	 */
	public static String Utf8URLencode(String text)
	{
		StringBuffer result = new StringBuffer();
		char ch;
		int tmp;
		for(int i = 0; i < text.length(); i++)
		{
			ch = text.charAt(i);
			if(((int)ch) >= 0 && ((int)ch) <= 255)
			{
				result.append(ch);
			}
			else
			{
				byte[] b;
				try
				{
					b = Character.toString(ch).getBytes("UTF-8");
				}
				catch(Exception ex)
				{
					// An encoding failure discards everything built so far and returns "".
					return "";
				}
				for(int j = 0; j < b.length; j++)
				{
					tmp = b[j];
					// Java bytes are signed, so 0xE4 arrives as -28; adding 256 restores 228,
					// which prints as "E4".
					if(tmp < 0)
						tmp += 256;
					result.append("%"+Integer.toHexString(tmp).toUpperCase());
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * 验证字符串中0-256范围内的字符是否只有_,-,0-9,a-z,A-Z
	 */
	public static boolean checkChar(String str) 
	{
		char val;
		for(int i=0;i<str.length();i++)
		{
			val = str.charAt(i);
			if(val>=0&&val<=256)
			{
				// In ASCII, 45 is '-', 48–57 are digits, 65–90 upper case, 95 '_' and 97–122 lower
				// case. Chars above 256 are never checked, so 'ab_中' → true, while 'a b' → false
				// and "" → true.
				if((val<48&&val!=45)||(val>57&&val<65)||(val>90&&val<97&&val!=95)||val>122)
				{return false;}
			}
		}
			return true;
	}
	
	/**
	 * Encodes the trimmed text's bytes in the platform default charset, so non-ASCII output
	 * depends on the platform; 'abc' → 'YWJj'.
	 */
	public static String getBASE64(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		tmp=new String(Base64.encodeBase64String(src.getBytes()));
		return tmp;
	}
	
	/**
	 * Decodes Base64 and builds the string in the default charset, e.g. 'YWJj' → 'abc'.
	 */
	public static String getBASE64TOString(String s)
	{
		String src;
		if(s!=null)
			src=s.trim();
		else
			src="";
		String tmp="";
		tmp=new String(Base64.decodeBase64(src.getBytes()));
		return tmp;
	}
}
