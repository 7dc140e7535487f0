package com.brameto.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.filter.ContentFilter;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaderSAX2Factory;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlTools {
	protected static final Logger logger = Logger.getLogger(XmlTools.class);

	/**
	 * Matches comment nodes only, used by removeComment.
	 */
	private static final ContentFilter contentFilter = new ContentFilter(ContentFilter.COMMENT);

	/**
	 * 将字节标转回文档对象
	 * 
	 * @param buf 字节对向
	 * @param builder SAX构建器
	 * @return 返回文档对象，返回null说明内部错误
	 */
	public static Document byte2Document(byte[] buf, SAXBuilder builder) {
		// Any parse or I/O failure yields null, so callers must check for null and the cause is
		// lost.
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		try {
			Document xmlDoc = builder.build(bais);
			bais.close();
			return xmlDoc;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 创建文档构造器
	 * 
	 * @param driver 指定xml的驱动，无特殊情况请写 org.apache.xerces.parsers.SAXParser
	 * @param validate 是否启用xml校验功能
	 * @return
	 */
	public static SAXBuilder createBuilder(String driver, boolean validate) {

		// With validate true, the parser checks the document against its DTD or schema.
		return new SAXBuilder(new XMLReaderSAX2Factory(validate, driver));

	}

	/**
	 * 构造一个构造器，不解析外部实体
	 * 
	 * @return
	 */
	public static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// External general and parameter entities are turned off, so parsing does not fetch
		// outside files or URLs.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	/**
	 * 将Document对象转为xml文件
	 * 
	 * @param xmlDoc 文档对象
	 * @param filename xml文件的路径
	 * @return true创建成功，false创建失败
	 */
	public static boolean document2File(Document xmlDoc, String filename) {
		try {
			Format f = Format.getPrettyFormat();
			f.setExpandEmptyElements(true);
			f.setLineSeparator(System.getProperty("line.separator"));
			XMLOutputter outputter = new XMLOutputter(f);
			// The stream is closed even if output throws.
			try (FileOutputStream fos = new FileOutputStream(filename)) {
				outputter.output(xmlDoc, fos);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 将文档对象转成字符串，内部实现为UTF-8编码
	 * 
	 * @param xmlDoc 文档对象
	 * @return 返回xml的字符串标识
	 */
	public static String document2String(final Document xmlDoc) {
		// The helper returns null on failure, which then throws a NullPointerException here.
		final ByteBuffer buf = doucment2ByteBuffer(xmlDoc, false);
		String xmlSTR = "";
		try {
			// array() returns the whole backing array; this only works because the buffer was
			// sized exactly to the content.
			xmlSTR = new String(buf.array(), "UTF-8");
		} catch (final UnsupportedEncodingException ex) {
			xmlSTR = new String(buf.array());
		}
		return xmlSTR;
	}

	/**
	 * 将xml对象转为ByteBuffer对象，以便发送给远程网络客户端节点
	 * 
	 * @param xmlDoc 文档对向
	 * @param isAddEnd 是否在结尾加上0x00内容
	 * @return 返回字节对向，返回null说明内部错误
	 */
	public static ByteBuffer doucment2ByteBuffer(Document xmlDoc, boolean isAddEnd) {
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			Format f = Format.getCompactFormat();
			f.setExpandEmptyElements(true);
			// An empty line separator keeps the output on one line for network frames.
			f.setLineSeparator("");
			XMLOutputter outputter = new XMLOutputter(f);
			outputter.output(xmlDoc, bao);
			byte[] b = bao.toByteArray();
			ByteBuffer buf;
			// The trailing 0x00 is a terminator for receivers that read until a zero byte.
			if (isAddEnd == true) {
				buf = ByteBuffer.allocate(b.length + 1);
				buf.put(b);
				buf.put((byte) 0);
			} else {
				buf = ByteBuffer.allocate(b.length);
				buf.put(b);
			}
			// rewind sets the position back to 0 so the caller reads from the start; the limit
			// stays at the capacity, which equals the content length.
			buf.rewind();
			return buf;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将xml对象转为ByteBuffer对象，以便发送给远程网络客户端节点
	 * 
	 * @param xmlDoc 文档对向
	 * @param shareBytes 共享内存
	 * @param tailLength 尾部长度
	 * @param isAddEnd 是否在结尾加上0x00内容
	 * @return 返回字节对向，返回null说明内部错误
	 */
	public static ByteBuffer doucment2ByteBuffer(Document xmlDoc, byte[] shareBytes, int tailLength, boolean isAddEnd) {
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			Format f = Format.getCompactFormat();
			f.setExpandEmptyElements(true);
			f.setLineSeparator("");
			XMLOutputter outputter = new XMLOutputter(f);
			// Only the root element is written, so the XML declaration is left out of the output.
			outputter.output(xmlDoc.getRootElement(), bao);
			byte[] b = bao.toByteArray();
			int shareBytesLength = shareBytes.length;
			int bLength = b.length;
			// shareBytes is spliced in before the last tailLength bytes, e.g. a 20-byte output
			// with tailLength 7 gets shareBytes inserted at offset 13. tailLength must lie between
			// 0 and the output length.
			int offset = bLength - tailLength;
			ByteBuffer buf;
			if (isAddEnd == true) {
				buf = ByteBuffer.allocate(bLength + shareBytesLength + 1);
				buf.put(b, 0, offset);
				buf.put(shareBytes);
				buf.put(b, offset, tailLength);
				buf.put((byte) 0);
			} else {
				buf = ByteBuffer.allocate(bLength + shareBytesLength);
				buf.put(b, 0, offset);
				buf.put(shareBytes);
				buf.put(b, offset, tailLength);
			}
			buf.rewind();
			return buf;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将元素数据转为ByteBuffer
	 * 
	 * @param e 元素数据
	 * @param isAddEnd 是否在结尾加上0x00内容
	 * @return 返回字节对向，返回null说明内部错误
	 */
	public static ByteBuffer element2ByteBuffer(Element e, boolean isAddEnd) {
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			Format f = Format.getCompactFormat();
			f.setExpandEmptyElements(true);
			f.setLineSeparator("");
			XMLOutputter outputter = new XMLOutputter(f);
			outputter.output(e, bao);
			byte[] b = bao.toByteArray();
			ByteBuffer buf;
			if (isAddEnd == true) {
				buf = ByteBuffer.allocate(b.length + 1);
				buf.put(b);
				buf.put((byte) 0);
			} else {
				buf = ByteBuffer.allocate(b.length);
				buf.put(b);
			}
			buf.rewind();
			return buf;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 判断字符串是否在列表中，liststr用逗号隔开
	 * 
	 * @param liststr 字符串列表
	 * @param str 字符串
	 * @return
	 */
	public static boolean getInList(String liststr, String str) {
		// The match is case-insensitive and exact; entries are not trimmed, so "a, b" does not
		// match "b".
		String newstr = str.toUpperCase();
		String[] lists = liststr.split(",");
		boolean find = false;
		for (String list : lists) {
			if (list.toUpperCase().equals(newstr)) {
				find = true;
				break;
			}
		}
		return find;
	}

	/**
	 * 创建SAX构建器
	 * 
	 * @return 返回构建器对象
	 * @throws IllegalAccessException
	 */
	public static SAXBuilder getSAXBuilder() throws IllegalAccessException {

		return createBuilder();
	}

	/**
	 * 将时间标记转成字符串时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeStr(long time) {
		// hh is a 12-hour clock, so the am/pm marker a is needed to tell morning from evening; the
		// default time zone is used.
		SimpleDateFormat output_df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		Date d = new Date(time);
		return output_df.format(d);
	}

	/**
	 * 将xml文件内容转成xml文档
	 * 
	 * @param fp
	 * @return
	 * @throws Exception
	 */
	public static Document getXmlDocFromFile(File fp) throws Exception {
		return XmlTools.getSAXBuilder().build(fp);
	}

	/**
	 * 将xml文件内容转成xml文档
	 * 
	 * @param path 文件路径
	 * @return 返回文档对象
	 * @throws Exception 内部异常
	 */
	public static Document getXmlDocFromPath(String path) throws Exception {
		return XmlTools.getSAXBuilder().build(path);
	}

	/**
	 * 将json返回转为字节对象，方便输出到网络端
	 * 
	 * @param json 字符标识的json
	 * @param isAddEnd true在结尾添加0x00, false不添加
	 * @return 返回字节对象
	 */
	public static ByteBuffer json2ByteBuffer(String json, boolean isAddEnd) {
		try {
			byte[] b = json.getBytes();
			ByteBuffer buf;
			if (isAddEnd == true) {
				buf = ByteBuffer.allocate(b.length + 1);
				buf.put(b);
				buf.put((byte) 0);
			} else {
				buf = ByteBuffer.allocate(b.length);
				buf.put(b);
			}
			buf.rewind();
			return buf;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 去除文档节点内容中的所有的注释信息
	 * 
	 * @param element
	 * @return
	 */
	public static Element removeComment(Element element) {

		// Removes the direct comment children of this element only; deeper levels are handled by
		// the recursion below.
		element.removeContent(contentFilter);

		List<Element> children = element.getChildren();

		for (Element e : children) {
			// Leaf elements are visited too, so comments beside their text are removed.
			removeComment(e);
		}

		return element;
	}

	/**
	 * 根据字符标识的url产生文档对象
	 * 
	 * @param urlstr 字符串标识的url
	 * @return 返回文档对象
	 * @throws Exception 内部错误异常
	 */
	public static Document url2Document(String urlstr) throws Exception {
		// A malformed URL string throws MalformedURLException.
		URL url = new URL(urlstr);
		return url2Document(url);
	}

	/**
	 * 根据url产生文档对象
	 * 
	 * @param url
	 * @return
	 * @throws Exception 内部错误异常
	 */
	public static Document url2Document(URL url) throws Exception {
		// Parsing goes through the builder with external entities turned off.
		return XmlTools.getSAXBuilder().build(url);
	}

}
