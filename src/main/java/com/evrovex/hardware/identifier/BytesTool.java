package com.evrovex.hardware.identifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class BytesTool {
	/**
	 * GZIP-compresses the bytes and returns them as one line of standard Base64.
	 */
	public static String compressBytes(byte[] bytes) throws IOException{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		GZIPOutputStream gzip=new GZIPOutputStream(out);
		gzip.write(bytes);
		gzip.close();
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
