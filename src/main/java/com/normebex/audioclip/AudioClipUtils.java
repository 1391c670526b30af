/*
 * Reads a whole audio file or stream into memory and writes one byte slice of it to another file.
 * cropFile and cropStream read the bytes, then call writeClip, which maps start and end onto
 * positionScale steps of the byte array.
 */
package com.normebex.audioclip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioClipUtils {

	/**
	 * Number of equal steps the byte array is divided into when locating a clip.
	 */
	public static int positionScale = 1000;

	/////////按照进度百分比截取
	public static byte[] readFileBytes(File file) throws IOException {
		// A missing file yields null, so writeClip then writes nothing.
		if (!file.exists()) return null;
		return readStreamBytes(new FileInputStream(file));
	}

	// Writes the part of bytes between start and end, both given relative to max
	public static void writeClip(byte[] bytes, File outFile, int start, int end, int max) throws IOException {
		if (bytes == null) return;
		// Example: start 30 of max 60 becomes step 500.
		start = start * positionScale / max;
		end = end * positionScale / max;
		// Bytes per step, e.g. 10500 bytes gives 10, so step 500 starts at offset 5000.
		int temp = bytes.length / positionScale;
		int startPosition = start * temp;
		int endPosition = end * temp;
		int len = endPosition - startPosition;
		FileOutputStream outputStream = new FileOutputStream(outFile);
		outputStream.write(bytes, startPosition, len);
		outputStream.close();
	}

	public static void cropFile(File sourceFile, File outFile, int start, int end, int max) throws IOException {
		byte[] bytes = readFileBytes(sourceFile);
		writeClip(bytes, outFile, start, end, max);
	}

	public static void cropStream(InputStream inputStream, File outFile, int start, int end, int max) throws IOException {
		byte[] bytes = readStreamBytes(inputStream);
		writeClip(bytes, outFile, start, end, max);
	}

	public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
		if (inputStream == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = inputStream.read(buffer)) != -1) out.write(buffer, 0, len);
		// The stream is closed here, so callers cannot read it again.
		inputStream.close();
		return out.toByteArray();
	}

}
