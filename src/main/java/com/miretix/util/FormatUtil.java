/*
 * Converts byte counts into larger size units. getFormatSize divides by powers of 1024 and rounds
 * to a given number of decimals, getFormatSize2 divides a long by powers of 1000 and truncates,
 * and getAutoFormatSize picks the unit itself and appends a suffix. The methods share no state.
 */
package com.miretix.util;

import java.math.BigDecimal;

/**
 * 字符转换工具类<br>
 * 
 */
public class FormatUtil {

	// 文件单位
	public enum FileUnit {
		BYTE, KB, MB, GB, TB
	}

	/**
	 * 将字节转换为KB、MB、GB、TB
	 * <p>
	 * 
	 * @param fileS
	 *            字节大小
	 * @param fileUnit
	 *            输出的单位（K、M、G、T）
	 * @param scale
	 *            精度
	 */
	public static double getFormatSize(FileUnit fileUnit, float fileS, int scale) {

		double result = fileS;
		// A null unit matches no branch, so the raw byte value is rounded and returned.
		if (fileUnit == FileUnit.BYTE) {
			result = fileS;
		} else if (fileUnit == FileUnit.KB) {
			// fileS is a float, so the division runs in float precision before widening to double.
			result = fileS / 1024;
		} else if (fileUnit == FileUnit.MB) {
			fileS = fileS / 1024 / 1024;
			result = fileS;
		} else if (fileUnit == FileUnit.GB) {
			fileS = fileS / 1024 / 1024 / 1024;
			result = fileS;
		} else if (fileUnit == FileUnit.TB) {
			fileS = fileS / 1024 / 1024 / 1024 / 1024;
			result = fileS;

		}

		// Half-up rounding to scale, e.g. 1536 bytes in KB with scale 2 gives 1.5.
		BigDecimal bd = BigDecimal.valueOf(result);
		double doubleValue = bd.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return doubleValue;

	}

	/**
	 * 将字节转换为KB、MB、GB、TB
	 * <p>
	 * 
	 * @param fileS
	 *            字节大小
	 * @param fileUnit
	 *            输出的单位（K、M、G、T）
	 */
	public static long getFormatSize2(FileUnit fileUnit, long fileS) {

		long result = fileS;
		if (fileUnit == FileUnit.BYTE) {
			result = fileS;
		} else if (fileUnit == FileUnit.KB) {
			// Integer division truncates, e.g. 1999 bytes gives 1 KB.
			result = fileS / 1000;
		} else if (fileUnit == FileUnit.MB) {
			fileS = fileS / 1000 / 1000;
			result = fileS;
		} else if (fileUnit == FileUnit.GB) {
			fileS = fileS / 1000 / 1000 / 1000;
			result = fileS;
		} else if (fileUnit == FileUnit.TB) {
			fileS = fileS / 1000 / 1000 / 1000 / 1000;
			result = fileS;

		}

		return result;

	}

	/**
	 * 自动将字节转换为单位
	 * <p>
	 * 
	 * @param fileS
	 *            字节大小
	 * @return 返回自动转换单位的大小
	 */
	public static String getAutoFormatSize(double fileS) {

		double result = 0;
		result = fileS / 1024;
		// Values under 1024 return the raw double with "B", e.g. 512.0B.
		if (result < 1) {// 小于1KB
			return fileS + "B";
		}
		result = result / 1024;
		if (result < 1) {// 小于1MB

			// For 1536 bytes this yields "1.50K"; the suffixes are K, M, GB and TB.
			return new BigDecimal(Double.toString(fileS / 1024))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "K";
		}
		result = result / 1024;
		if (result < 1) {// 小于1GB

			return new BigDecimal(Double.toString(fileS / 1024 / 1024))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "M";
		}
		result = result / 1024;
		if (result < 1) {// 小于1TB
			return new BigDecimal(Double.toString(fileS / 1024 / 1024 / 1024))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		}

		// Values of 1024 GB or more fall through to TB.
		return new BigDecimal(fileS / 1024 / 1024 / 1024 / 1024)
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";

	}
	
}
