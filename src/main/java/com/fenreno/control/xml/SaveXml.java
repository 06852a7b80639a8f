/*
 * Builds an XML string with the platform pull serializer and writes text into a private app file.
 * The two methods share no state: WriteXmlStr walks the data list under a graphics root, and
 * WriteFileData stores whatever string it is given.
 */
package com.fenreno.control.xml;

import android.content.Context;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class SaveXml {

	private ArrayList<HashMap<String, String>> data;
	private HashMap<String, String> map;

	public String WriteXmlStr() {

		XmlSerializer xs = Xml.newSerializer();
		StringWriter sw = new StringWriter();

		data = new ArrayList<HashMap<String, String>>();
		map = new HashMap<String, String>();

		int i;

		try {
			xs.setOutput(sw);

			xs.startTag("", "graphics");
			// Each entry emits a graphics1 and a graphics2 element, each with fixed name text and
			// a CDATA section.
			for (i = 0; i < data.size(); i++) {// 遍历data中的每一项，写入到xml文档中。

				map = data.get(i);

				xs.startTag("", "graphics1");
				xs.startTag("", "name");
				xs.text("logo name");
				xs.endTag("", "name");
				xs.cdsect("cdata数据");
				xs.endTag("", "graphics1");

				xs.startTag("", "graphics2");
				xs.startTag("", "name");
				xs.text("logo name");
				xs.endTag("", "name");
				xs.cdsect("cdata数据");
				xs.endTag("", "graphics2");

			}
			xs.endTag("", "graphics");
			xs.endDocument();
			return sw.toString();
		} catch (Exception e) {
			// Any serializer failure is rethrown unchecked, so callers see a RuntimeException
			// rather than a checked one.
			throw new RuntimeException(e);
		}
	}

	public void WriteFileData(String fileName, String message, Context context) {

		try {

			// MODE_PRIVATE replaces any existing file of that name and keeps it readable only by
			// this app.
			FileOutputStream fout = context.openFileOutput(fileName,
					context.MODE_PRIVATE);
			// getBytes uses the platform default charset.
			byte[] bytes = message.getBytes();
			try {
				fout.write(bytes);
			} finally {
				// The stream is closed even when the write fails; errors from opening, writing or
				// closing are printed and swallowed.
				fout.close();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

}
