/*
 * Extracts plain text from Word files. readWordDoc hands a legacy .doc to POI's HWPF reader and
 * returns its whole text with no length cap. readWordDocx streams the .docx ZIP, finds
 * word/document.xml and walks it with a pull parser, turning text runs, tabs, breaks and paragraph
 * ends into characters. The .docx path shares appendWithLimit and buildTooLongResult, which stop
 * output at MAX_IMPORT_TEXT_LENGTH characters and add a notice. On any exception both methods
 * return a fixed message string instead of throwing, so callers get a String either way.
 */
package com.my.xze.utils;

import android.util.Xml;

import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.xmlpull.v1.XmlPullParser;

public class WordUtil {
    public static final int MAX_IMPORT_TEXT_LENGTH = 100000;
    public static final String TEXT_TOO_LONG_SUFFIX = "\n\n内容过长，仅展示前 10 万字符";

    /**
     * Appends as much of text as still fits under the cap and returns true once the cap is
     * reached, telling the caller to stop. Example: sb holds 99,998 chars and text is "abcd", so
     * remain is 2, "ab" is appended and true is returned. Text that exactly fills the remainder
     * returns false; the next call then sees remain 0 and returns true without appending.
     */
    private static boolean appendWithLimit(StringBuilder sb, String text) {
        int remain = MAX_IMPORT_TEXT_LENGTH - sb.length();
        if (remain <= 0) {
            return true;
        }
        if (text.length() > remain) {
            sb.append(text, 0, remain);
            return true;
        }
        sb.append(text);
        return false;
    }

    /**
     * Called only after the cap is hit, so the result is at most the cap plus the suffix length,
     * and unlike the normal path it is not trimmed.
     */
    private static String buildTooLongResult(StringBuilder sb) {
        sb.append(TEXT_TOO_LONG_SUFFIX);
        return sb.toString();
    }

    public static String readWordDoc(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            POIFSFileSystem fs = new POIFSFileSystem(fis);
            HWPFDocument doc = new HWPFDocument(fs);
            return doc.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned for any exception from opening, parsing or reading the file.
        return "请检查是否授予了权限 or Word文档依赖包";
    }

    /**
     * 将 docx（OOXML 压缩包）按 ZIP 解析 word/document.xml 再拼接文本。
     */
    public static String readWordDocx(String filePath) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the ZIP and file streams on every exit, including the early
        // returns inside the loop.
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(filePath))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (!"word/document.xml".equals(entry.getName())) {
                    continue;
                }
                XmlPullParser parser = Xml.newPullParser();
                // The parser reads straight from zin, which at this point yields only the bytes of
                // the current entry.
                parser.setInput(zin, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if ("t".equals(name)) {
                            // nextText consumes the element's text and its end tag, so the loop
                            // continues after the run.
                            if (appendWithLimit(sb, parser.nextText())) {
                                return buildTooLongResult(sb);
                            }
                        } else if ("tab".equals(name)) {
                            if (appendWithLimit(sb, "\t")) {
                                return buildTooLongResult(sb);
                            }
                        } else if ("br".equals(name) || "cr".equals(name)) {
                            if (appendWithLimit(sb, "\n")) {
                                return buildTooLongResult(sb);
                            }
                        }
                    } else if (event == XmlPullParser.END_TAG && "p".equals(parser.getName())) {
                        if (appendWithLimit(sb, "\n")) {
                            return buildTooLongResult(sb);
                        }
                    }
                    event = parser.next();
                }
                // Only the first word/document.xml entry is parsed; the remaining entries are
                // never read.
                break;
            }
            // trim drops the newline left by the last paragraph; an archive without
            // word/document.xml yields an empty string.
            return sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Word文档解析失败，请检查文件是否有效";
    }
}
