/*
 * Groups stateless static helpers that can each be called on their own: unpacking a zip archive
 * into a folder named after it, merging, splitting and masking strings, drawing random integers,
 * removing repeated characters, emptiness and equality checks, and decimal rounding. The zip
 * routine passes every entry name through resolveZipEntry before it creates anything on disk.
 * Arithmetic on numeric strings runs through a short chain: math builds a MathSign holding two
 * operand strings, its arithmetic methods return a Math whose intValue, longValue, floatValue or
 * doubleValue parses both strings and applies the chosen operation, and its comparison methods
 * evaluate at once and return a boolean. No method keeps or shares state between calls.
 */
package com.briteto.rtwhalecloud.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BaseUtil {
    /**
     * 解压文件
     */
    public static void readByZipInputStream(String file) throws IOException {
        // Every ".zip" occurrence is removed as a regex match, so "/sdcard/pkg.zip" is extracted
        // into "/sdcard/pkg".
        String targetPath = file.replaceAll("\\.zip", "");
        System.out.println("开始读压缩文件");
        FileInputStream in = new FileInputStream(file);// 以文件流的方式读入字节对象中
        // The CRC32 sees the raw archive bytes as ZipInputStream pulls them from the file, so the
        // printed checksum describes the compressed input, not the extracted content.
        CheckedInputStream check = new CheckedInputStream(in, new CRC32());// 创建校验用的的校
// 验对象
        ZipInputStream zis = new ZipInputStream(check);// 创建zip输入流对象，传入校验对象
        // Entry data is read through this buffer, yet it still stops at each entry's end because
        // ZipInputStream returns -1 there, and the buffer holds no leftover bytes when
        // getNextEntry moves on.
        BufferedInputStream bis = new BufferedInputStream(zis);// 创建缓存输入对象，传入zip信息
        ZipEntry entry;// 创建zip实例对象
        String name;// 实例名称
        // getNextEntry returns null after the last entry, which ends the loop.
        while ((entry = zis.getNextEntry()) != null) {// 判断该zip实例是否存在
            name = entry.getName();// 获取实例名称
            // 校验：如果实例为目录，那么标记并创建目录
            if (entry.isDirectory()) {
                System.out.println("正在创建解压目录 - " + name);
                // Directory names are checked the same way as file names, so an entry such as
                // "../x/" throws IOException before any folder is made.
                File dir = resolveZipEntry(targetPath, name);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } else {
                int count;
                System.out.println("正在创建解压文件 - " + name);
                File outFile = resolveZipEntry(targetPath, name);
                // Parent folders are made here because an archive can list a file without a
                // preceding entry for its folder; the parent is never null since the path always
                // contains targetPath plus "/".
                outFile.getParentFile().mkdirs();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));// 如果实例不是目录，根据压缩文件内则目录结构在当前路径下创
// 建文件
                byte[] data = new byte[1024];// 创建字节对象
                // Copies in 1024-byte chunks until the current entry is exhausted; an existing
                // file at outFile is overwritten.
                while ((count = bis.read(data)) != -1) {// 读取数据
                    bos.write(data, 0, count);// 向该文件写入数据
                }
                bos.close();
            }
        }
        // Closing the outer buffer closes the zip, checked and file streams beneath it; the
        // checksum stays readable because it lives in the CRC32 object.
        bis.close();// 打印校验码
        System.out.println("Checksum: " + check.getChecksum().getValue());
    }

    /**
     * 解析压缩条目在目标目录下的路径，条目必须位于目标目录之内
     */
    private static File resolveZipEntry(String targetPath, String name) throws IOException {
        // Canonical paths resolve ".", ".." and symbolic links, so both sides are compared in the
        // same absolute form.
        String basePath = new File(targetPath).getCanonicalPath();
        File out = new File(targetPath + "/" + name);
        String outPath = out.getCanonicalPath();
        // Appending the separator keeps a sibling such as "/data/pkg2/a" from passing as inside
        // "/data/pkg"; the equals test still accepts an entry that resolves to the target folder
        // itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!outPath.equals(basePath) && !outPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return out;
    }

    /**
     * 2个数组合并
     *
     * @param one
     * @param other
     * @return
     */
    public static String[] mergeArray(String[] one, String[] other) {
        // The result holds all of one followed by all of other, e.g. {"a"} and {"b","c"} give
        // {"a","b","c"}.
        String[] combined = new String[one.length + other.length];
        System.arraycopy(one, 0, combined, 0, one.length);
        System.arraycopy(other, 0, combined, one.length, other.length);
        return combined;
    }

    /**
     * 字符串拆分
     *
     * @param str    要拆分的字符串
     * @param target 按照什么拆分
     */
    public static String[] split(String str, String target) {
        List<String> strings = new ArrayList<>();
        String s = str;
        // Each pass adds the text before the first match and continues after it, so inner empty
        // pieces are kept: "a,,b," split on "," adds "a", "" and "b", leaving "".
        while (s.contains(target)) {
            strings.add(s.substring(0, s.indexOf(target)));
            s = s.substring(s.indexOf(target) + target.length());
        }
        // The remainder is added only when non-empty, so a trailing separator gives no final empty
        // piece while a leading one gives a leading "".
        if (s.length() != 0) {
            strings.add(s);
        }
        // An empty list, as for an empty input string, yields a zero-length array.
        if (strings.size() > 0) {
            String[] result = new String[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                result[i] = strings.get(i);
            }
            return result;
        } else {
            return new String[]{};
        }
    }

    /**
     * 参数中长度大于2的字符串，中间用3个*替代
     *
     * @param str 目标字符串
     * @return 处理后的字符串
     */
    public static String replaceWithStar(String str) {
        String result;
        // Null is treated like an empty string and so becomes "***".
        if (str == null) {
            str = "";
        }

        // The prefix keeps min(2, length-2) characters and the suffix keeps the last one: "abc"
        // gives "a***c", "abcd" gives "ab***d", "abcdefgh" gives "ab***h"; lengths 0 to 2 become
        // just "***".
        if (str.length() > 2) {
            result = str.substring(0, Math.min(2, str.length() - 2)) + "***" + str.substring(str.length() - 1);
        } else {
            result = "***";
        }

        return result;
    }

    /**
     * 生成随机数数组
     *
     * @param count      生成数据数量
     * @param maxNumber  生成随机数最大数字
     * @param allowRepet 是否允许出现重复的随机数
     * @return 随机数组
     */
    public static ArrayList<Integer> random(int maxNumber, int count,
                                            boolean allowRepet) {
        ArrayList<Integer> arrayList = new ArrayList<>();

        // A new unseeded Random per call, so results differ from call to call.
        Random rd = new Random();
        // Runs until count values are kept, so count of zero or less returns an empty list; in the
        // no-repeat branch a duplicate draw is discarded and drawn again.
        while (arrayList.size() < count) {
            int result;
            if (allowRepet) {
                // nextInt(maxNumber) gives values from 0 to maxNumber-1, so maxNumber must be
                // positive whenever count is.
                result = rd.nextInt(maxNumber);
                arrayList.add(result);
            } else {
                result = rd.nextInt(maxNumber);
                if (!arrayList.contains(result)) {
                    arrayList.add(result);
                }
            }
        }
        return arrayList;
    }

    /**
     * 去除字符串中重复字符，保留每个字符第一次出现的位置
     *
     * @param str 目标字符串
     */
    public static String delRepeat(String str) {
        String result = str;
        // Null and empty strings are returned unchanged.
        if (str != null && !str.isEmpty()) {
            List<Character> chars = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            for (char i : str.toCharArray()) {
                // The list is scanned for every character and the first occurrence wins: "banana"
                // becomes "ban".
                if (!chars.contains(i)) {
                    chars.add(i);
                    stringBuilder.append(i);
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * 是否为空
     */
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            // Text counts as empty when it is blank after trimming or equals "null" after
            // trimming, so "  null " is empty; any other CharSequence returns false here without
            // reaching the container checks.
            boolean empty = object.toString().trim().length() == 0 || TextUtils.equals(object.toString().trim(), "null");
            if (empty) {
                return true;
            }
            return false;
        }
        // Arrays of any component type are measured by reflection, so new int[0] and new String[0]
        // both count as empty.
        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }
        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        }
        if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        }
        // An object of none of the checked types, such as an Integer, is not empty.
        return object instanceof SparseArray && ((SparseArray) object).size() == 0;
    }

    /**
     * 判断String是否空 ： null、""、“ ”、"null"、true
     */
    public static boolean isEmptyStr(String string) {
        // "null" is matched exactly, without trimming, so " null " is not empty here although
        // isEmpty treats it as empty.
        return (string == null)
                || (string.length() == 0)
                || (string.trim().length() == 0)
                || "null".equals(string);
    }

    /**
     * 判断2个字符串是否相等
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        // The same reference, including both null, is equal; exactly one null falls through to
        // false.
        if (a == b) return true;
        if (a != null && b != null) {
            int length = a.length();
            if (length == b.length()) {
                // Two Strings use String.equals; any other pair, such as a StringBuilder and a
                // String, is compared char by char, so equal content in different types still
                // matches.
                if (a instanceof String && b instanceof String) {
                    return a.equals(b);
                } else {
                    for (int i = 0; i < length; i++) {
                        if (a.charAt(i) != b.charAt(i)) return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断2个字符串是否相等，不区分大小写
     */
    public static boolean equalsIgnoreCase(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a != null && b != null) {
            int length = a.length();
            if (length == b.length()) {
                if (a instanceof String && b instanceof String) {
                    return ((String) a).equalsIgnoreCase((String) b);
                } else {
                    for (int i = 0; i < length; i++) {
                        // Each char is upper- then lower-cased before comparing, so chars that
                        // differ only in case match.
                        if (Character.toLowerCase(Character.toUpperCase(a.charAt(i)))
                                != Character.toLowerCase(Character.toUpperCase(b.charAt(i)))) return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保留指定小数位数，五舍六入（恰好一半时舍去）
     *
     * @param origin 原始值
     * @param length 保留小数点个数
     */
    public static BigDecimal reservedDecimalDown(double origin, int length) {
        if (origin == 0.0) {
            // Zero comes back with scale 0, i.e. 0 rather than 0.00, whatever length is.
            return new BigDecimal(origin).setScale(0, BigDecimal.ROUND_HALF_DOWN);
        } else {
            // new BigDecimal(double) keeps the exact binary value, so HALF_DOWN only acts on
            // values stored exactly at the midpoint: 0.125 with length 2 gives 0.12, and 2.5 with
            // length 0 gives 2.
            return new BigDecimal(origin).setScale(length, BigDecimal.ROUND_HALF_DOWN);
        }
    }

    /**
     * 保留指定小数位数，四舍五入
     *
     * @param origin 原始值
     * @param length 保留小数点个数
     */
    public static BigDecimal reservedDecimalUp(double origin, int length) {
        if (origin == 0.0) {
            return new BigDecimal(origin).setScale(0, BigDecimal.ROUND_HALF_UP);
        } else {
            // With the same exact value, HALF_UP turns 0.125 with length 2 into 0.13 and 2.5 with
            // length 0 into 3.
            return new BigDecimal(origin).setScale(length, BigDecimal.ROUND_HALF_UP);
        }
    }

    public static class MathSign {
        private final String math1;
        private final String math2;

        public MathSign(String math1, String math2) {
            this.math1 = math1;
            this.math2 = math2;
        }

        /**
         * Each call builds a fresh Math, so one MathSign can serve several operations on the same
         * operands.
         */
        public Math plus() {
            return new Math(this.math1, this.math2, Operate.PLUS);
        }

        public Math minus() {
            return new Math(this.math1, this.math2, Operate.MINUS);
        }

        public Math mul() {
            return new Math(this.math1, this.math2, Operate.MUL);
        }

        public Math divide() {
            return new Math(this.math1, this.math2, Operate.DIVIDE);
        }

        /**
         * The first four constants drive Math's numeric getters and the rest drive logicValue;
         * outside callers cannot name this private enum and reach Math through MathSign.
         */
        private enum Operate {
            PLUS, MINUS, MUL, DIVIDE,

            MORE_THAN, LESS_THAN, EQUAL, NEQ, MORE_THAN_EQ, LESS_THAN_EQ
        }

        public boolean moreThan() {
            // Both operands are parsed as double, so "10" is more than "9.5"; text that cannot be
            // parsed makes this and the other comparisons return false.
            return new Math(this.math1, this.math2, Operate.MORE_THAN).logicValue();
        }

        public boolean lessThan() {
            return new Math(this.math1, this.math2, Operate.LESS_THAN).logicValue();
        }

        public boolean equal() {
            // Values are compared, not text, so "1" and "1.0" are equal.
            return new Math(this.math1, this.math2, Operate.EQUAL).logicValue();
        }

        public boolean neq() {
            return new Math(this.math1, this.math2, Operate.NEQ).logicValue();
        }

        public boolean moreThanEq() {
            return new Math(this.math1, this.math2, Operate.MORE_THAN_EQ).logicValue();
        }

        public boolean lessThanEq() {
            return new Math(this.math1, this.math2, Operate.LESS_THAN_EQ).logicValue();
        }

        /**
         * Inside MathSign, Math names this nested class, not java.lang.Math; every getter reparses
         * both strings and nothing is cached.
         */
        public static class Math {
            private final String math1;
            private final String math2;
            private Operate sign;

            public Math(String math1, String math2, Operate sign) {
                this.math1 = math1;
                this.math2 = math2;
                this.sign = sign;
            }

            public int intValue() {
                try {
                    // Text with a decimal point or outside int range fails to parse and gives 0,
                    // e.g. "1.5" plus "2"; comparison signs also give 0.
                    int math1 = Integer.parseInt(this.math1);
                    int math2 = Integer.parseInt(this.math2);
                    if (this.sign == Operate.PLUS) {
                        // int arithmetic wraps on overflow: "2147483647" plus "1" gives
                        // -2147483648.
                        return math1 + math2;
                    } else if (this.sign == Operate.MINUS) {
                        return math1 - math2;
                    } else if (this.sign == Operate.MUL) {
                        return math1 * math2;
                    } else if (this.sign == Operate.DIVIDE) {
                        // Integer division truncates toward zero: "7" over "2" gives 3, "-7" over
                        // "2" gives -3.
                        return math1 / math2;
                    } else {
                        return 0;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            public long longValue() {
                try {
                    // Whole numbers such as "10000000000", which intValue turns into 0, parse
                    // here.
                    long math11 = Long.parseLong(this.math1);
                    long math21 = Long.parseLong(this.math2);
                    if (this.sign == Operate.PLUS) {
                        return math11 + math21;
                    } else if (this.sign == Operate.MINUS) {
                        return math11 - math21;
                    } else if (this.sign == Operate.MUL) {
                        return math11 * math21;
                    } else if (this.sign == Operate.DIVIDE) {
                        return math11 / math21;
                    } else {
                        return 0;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            public float floatValue() {
                try {
                    float math11 = Float.parseFloat(this.math1);
                    float math21 = Float.parseFloat(this.math2);
                    if (this.sign == Operate.PLUS) {
                        return math11 + math21;
                    } else if (this.sign == Operate.MINUS) {
                        return math11 - math21;
                    } else if (this.sign == Operate.MUL) {
                        return math11 * math21;
                    } else if (this.sign == Operate.DIVIDE) {
                        // Float division by "0" does not throw: "1" over "0" gives Infinity and
                        // "0" over "0" gives NaN.
                        return math11 / math21;
                    } else {
                        return 0;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            public double doubleValue() {
                try {
                    // Parsing also accepts forms such as "1e3" and "NaN".
                    double math11 = Double.parseDouble(this.math1);
                    double math21 = Double.parseDouble(this.math2);
                    if (this.sign == Operate.PLUS) {
                        return math11 + math21;
                    } else if (this.sign == Operate.MINUS) {
                        return math11 - math21;
                    } else if (this.sign == Operate.MUL) {
                        return math11 * math21;
                    } else if (this.sign == Operate.DIVIDE) {
                        return math11 / math21;
                    } else {
                        return 0;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            private boolean logicValue() {
                try {
                    // Reached only from MathSign's comparison methods; an arithmetic sign falls to
                    // the last branch and returns false.
                    double math11 = Double.parseDouble(this.math1);
                    double math21 = Double.parseDouble(this.math2);
                    if (this.sign == Operate.MORE_THAN) {
                        return math11 > math21;
                    } else if (this.sign == Operate.LESS_THAN) {
                        return math11 < math21;
                    } else if (this.sign == Operate.EQUAL) {
                        return math11 == math21;
                    } else if (this.sign == Operate.NEQ) {
                        return math11 != math21;
                    } else if (this.sign == Operate.MORE_THAN_EQ) {
                        return math11 >= math21;
                    } else if (this.sign == Operate.LESS_THAN_EQ) {
                        return math11 <= math21;
                    } else {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
    }

    public static BaseUtil.MathSign math(String math1, String math2) {
        // Starts the chain, e.g. math("3", "4").plus().intValue() returns 7 and math("3",
        // "4").lessThan() returns true.
        return new BaseUtil.MathSign(math1, math2);
    }
}
