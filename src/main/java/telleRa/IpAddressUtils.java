/*
 * Static helpers that parse, validate, pad and compress IPv4 and IPv6 address text, and expand a
 * start/end range or a list of addresses and ranges into arrays of raw address bytes. Each
 * expander first counts the addresses it would produce and passes that count to computeSplit,
 * which picks how many to build and how often to replicate them; both figures go into the caller's
 * int[2]. The list expanders also rebuild the shared static ipIndexMap, which findIndex reads
 * later, so a list has to be expanded before findIndex is called with a non-null list argument.
 * The remaining helpers read and write numbers in either byte order, write pseudo-header checksums
 * for TCP, UDP and ICMPv6 data, search byte arrays, read and write files, and format values as
 * text.
 */
package telleRa;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpAddressUtils {
    /**
     * Eight bytes from the platform default charset, one per character when that charset is
     * ASCII-compatible.
     */
    public static byte[] filler = "aaaabbbb".getBytes();
    /**
     * Maps each address built by expandIpv4List or expandIpv6List to its 1-based row in the
     * returned array. The key is an ISO-8859-1 string with one char per address byte, so different
     * addresses never share a key. Each list expansion replaces the whole map, so it reflects only
     * the most recent list of either family, and it stays null until the first list expansion.
     */
    public static HashMap<String, Integer> ipIndexMap = null;
    //default bytes.
    public static byte[] defaultBytes = new byte[]{(byte) 0xe0, 0x00, 0x00, 0x16};
    public static String emptyString = "";
    public static HashMap<String, byte[]> addressCache = new HashMap<String, byte[]>();
    public static byte[] ipv6Buffer = new byte[16];
    public static byte[] ipv4Buffer = new byte[4];

    /**
     * Splits dotted text into its first four tokens without checking them, and ignores any extra
     * tokens. With fewer than four tokens nextToken throws; the error is logged and null is
     * returned.
     */
    public static String[] splitIpv4(String ip) {
        String[] ipStrings = new String[4];
        try {
            StringTokenizer st = new StringTokenizer(ip, ".");
            ipStrings[0] = st.nextToken();
            ipStrings[1] = st.nextToken();
            ipStrings[2] = st.nextToken();
            ipStrings[3] = st.nextToken();
            return ipStrings;
        } catch (Exception e) {
            Log.error(logTag(), "public int meth5():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Expects the padded form from padIpv6, eight groups of four hex digits, and cuts each group
     * into two halves, giving the 16 byte strings in order; for example "fe80" becomes "fe" and
     * "80". A group shorter than two characters, or more than eight groups, throws; this is logged
     * and gives null. Fewer than eight groups leave the tail of the array null.
     */
    public static String[] splitIpv6(String ip) {
        String[] ipv6AddressSegments = new String[16];
        try {
            StringTokenizer st = new StringTokenizer(ip, ":");

            int stCount = 0;
            while (st.hasMoreElements()) {
                String ipv6Segment = st.nextToken();
                ipv6AddressSegments[stCount++] = ipv6Segment.substring(0, 2);
                ipv6AddressSegments[stCount++] = ipv6Segment.substring(2);
            }
            return ipv6AddressSegments;
        } catch (Exception e) {
            Log.error(logTag(), "public int meth6():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Rewrites an address as eight colon-separated groups of four hex digits. When there are fewer
     * than eight groups and a "::" is present, one ":0000" per missing group is inserted at the
     * first colon of the "::", and then every group is left-padded with zeros. Example: "fe80::1"
     * has two tokens, so six ":0000" go between "fe80" and ":1", and padding gives
     * fe80:0000:0000:0000:0000:0000:0000:0001.
     */
    public static String padIpv6(String ipV6) {
        String padString = "";
        StringTokenizer st = new StringTokenizer(ipV6, ":");
        if (st.countTokens() != 8) {
            int mPos = ipV6.indexOf("::");
            if (mPos >= 0) {
                int commanCount = st.countTokens();
                for (int i = 0; i < 8 - commanCount; i++) {
                    padString = ":0000" + padString;
                }
                String temp1 = ipV6.substring(0, mPos);
                // Starting at mPos + 1 keeps the second colon of the "::" as the separator after
                // the inserted groups. For "::1" the joined text begins with a colon, which the
                // tokenizer below skips.
                String temp2 = ipV6.substring(mPos + 1);
                ipV6 = temp1 + padString + temp2;
            }
        }
        String r = "";
        String padTmp = "0000";
        st = new StringTokenizer(ipV6, ":");

        while (st.hasMoreElements()) {
            String ipv6Segment = st.nextToken();

            if (ipv6Segment.length() != 4) {
                // Prepends as many zeros as the group is short, e.g. "1" gets "000" and becomes
                // "0001". A group longer than four characters makes the substring length negative
                // and throws, and this method has no catch.
                ipv6Segment = padTmp.substring(0, 4 - ipv6Segment.length()) + ipv6Segment;
            }
            r = r + ipv6Segment + ":";
        }
        // Drops the colon appended after the last group; input with no groups leaves r empty, and
        // this substring then throws.
        return r.substring(0, r.length() - 1);
    }

    /**
     * Shortens the padded form by plain text replacement: every "0000" is deleted, the run of
     * three to seven colons left behind becomes "::", zeros after a colon are stripped, and then
     * leading zeros at the very start. The longest runs are replaced first so that one run becomes
     * a single "::". Example: fe80:0000:0000:0000:0000:0000:0000:0001 becomes fe80:::::::0001,
     * then fe80::0001, then fe80::1.
     */
    public static String compressIpv6(String r) {
        r = r.replaceAll("0000", "");
        r = r.replaceAll(":::::::", "::");
        r = r.replaceAll("::::::", "::");
        r = r.replaceAll(":::::", "::");
        r = r.replaceAll("::::", "::");
        r = r.replaceAll(":::", "::");

        r = r.replaceAll(":000", ":");
        r = r.replaceAll(":00", ":");
        r = r.replaceAll(":0", ":");
        while (r.startsWith("0")) {
            r = r.substring(1);
        }
        return r;
    }

    public static boolean isValidIpv4(String IP) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public boolean meth7()");
        }
        Pattern pattern = Pattern.compile("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$");
        Matcher matcher = pattern.matcher(IP);
        if (matcher.find()) {
            String[] ipStrings = splitIpv4(IP);
            if (Integer.valueOf(ipStrings[0]) > 255) {
                return false;
            }
            if (Integer.valueOf(ipStrings[1]) > 255) {
                return false;
            }
            if (Integer.valueOf(ipStrings[2]) > 255) {
                return false;
            }
            if (Integer.valueOf(ipStrings[3]) > 255) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires a colon and at most 39 characters, the length of a fully written address. Text with
     * more than one "::" is rejected. With one "::" the text only has to match the combined
     * pattern; without one it must also match fullIpV6, which is exactly eight groups of one to
     * four hex digits. Example: "fe80::1" is accepted, while "1:2:3" has no "::" and only three
     * groups, so it is rejected.
     */
    public static boolean isValidIpv6(String ipv6Address) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public boolean meth8()");
        }
        boolean bReturn = false;
        String n7 = "(\\p{XDigit}{1,4})";
        String fullIpV6 = "^(" + n7 + ":){7}" + n7 + "$";
        String fullShortIpV6 = "^(" + n7 + "(:|::)){0,6}" + n7 + "$";
        String shortIpV6 = "^(::(" + n7 + ":){0,5}" + n7 + ")$";
        String finalPattern = "^(" + fullIpV6 + ")|(" + shortIpV6 + ")|(" + fullShortIpV6 + ")$";
        if (ipv6Address.indexOf(":") != -1 && ipv6Address.length() <= 39) {
            String text = ipv6Address;
            int count = 0;
            // Each pass keeps only the text after the "::" it found, so ":::" counts once, because
            // the single ":" left over holds no further pair.
            while (text.indexOf("::") != -1) {
                int index = text.indexOf("::");
                text = text.substring(index + 2, text.length());
                count++;
            }
            if (count > 1) {
                bReturn = false;
            } else {
                bReturn = ipv6Address.matches(finalPattern) && (count == 1 || ipv6Address.matches(fullIpV6));
            }
        }
        return bReturn;
    }

    /**
     * Stores each decimal group with byteValue, which keeps the low eight bits, so 200 becomes the
     * signed byte -56 and 300 wraps to 44.
     */
    public static byte[] ipv4ToBytes(String ipv4Address) {
        byte[] ipAddressBytes = new byte[4];
        String[] ipv4AddressSegments = splitIpv4(ipv4Address);
        for (int i = 0; i < 4; i++) {
            ipAddressBytes[i] = Integer.valueOf(ipv4AddressSegments[i]).byteValue();
        }
        return ipAddressBytes;
    }

    /**
     * Needs the padded form from padIpv6, because splitIpv6 cuts fixed two-character halves; each
     * half is parsed as hex, e.g. "fe" gives the byte 0xfe, which is -2 signed.
     */
    public static byte[] ipv6ToBytes(String ipv6Address) {
        byte[] ipAddressBytes = new byte[16];
        String[] ipv6AddressSegments = splitIpv6(ipv6Address);
        for (int i = 0; i < 16; i++) {
            ipAddressBytes[i] = Integer.valueOf(ipv6AddressSegments[i], 16).byteValue();
        }
        return ipAddressBytes;
    }

    public static String adjustAddressString(String address) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public String meth9()");
        }
        String firstTimeEndString = emptyString;
        if (address.endsWith(".255")) {
            String temp = address.substring(0, address.length() - 3);
            firstTimeEndString = temp + "254";
        } else if (address.endsWith(".0")) {
            String temp = address.substring(0, address.length() - 1);
            firstTimeEndString = temp + "1";
        } else if (address.toLowerCase().endsWith(":ffff")) {
            String temp = address.substring(0, address.length() - 4);
            firstTimeEndString = temp + "fffe";
        } else if (address.endsWith(":0") ||
                address.endsWith(":00") ||
                address.endsWith(":000")
                || address.endsWith(":0000")) {
            int pos = address.lastIndexOf(":");
            String temp = address.substring(0, pos + 1);
            firstTimeEndString = temp + "0001";
        }
        else {
            firstTimeEndString = address;
        }
        return firstTimeEndString;
    }


    /**
     * Returns the 1-based position of the address at currentIpAddress[ipStartOffset..] within the
     * last expansion, or -1 if the address is not part of it. With a non-null list argument, the 4
     * or 16 address bytes are turned into the same ISO-8859-1 key that the list expanders stored
     * and looked up in ipIndexMap. Otherwise calcIndex works out the position arithmetically from
     * the range start. Any exception, including a lookup before any list has been expanded, is
     * logged and gives 0.
     */
    public static int findIndex(byte[] startAddressBytes, byte[] currentIpAddress, int ipStartOffset, boolean isIpv6, String populateStrategyIpRange) {
        int index = 0;
        try {

            if (populateStrategyIpRange != null) {
                if (isIpv6) {
                    Integer iI = ipIndexMap.get(new String(currentIpAddress, ipStartOffset, 16, "ISO-8859-1"));
                    if (iI == null) {
                        index = -1;
                    } else {
                        index = iI;
                    }
                } else {
                    Integer iI = ipIndexMap.get(new String(currentIpAddress, ipStartOffset, 4, "ISO-8859-1"));
                    if (iI == null) {
                        index = -1;
                    } else {
                        index = iI;
                    }
                }
            } else {
                index = calcIndex(startAddressBytes, currentIpAddress, ipStartOffset, isIpv6);
            }
        } catch (Exception e) {
            Log.error(logTag(), "public int meth11():" + e.getMessage(), e);
        }
        return index;
    }

    /**
     * Gives the 1-based position of an address counted from the range start. Called with the end
     * address, the same value is the size of the range. For IPv4 the first octets must match,
     * otherwise -1 is returned.
     */
    public static int calcIndex(byte[] startAddressBytes, byte[] currentIpAddress, int ipStartOffset, boolean isIpv6) {
        int index = 0;
        try {

            if (!isIpv6) {
                if (startAddressBytes[0] != currentIpAddress[ipStartOffset]) {
                    index = -1;
                } else {
                    int deltaIn4Int1 = (currentIpAddress[ipStartOffset + 1] & 0x00ff) - (startAddressBytes[1] & 0x00ff);
                    int deltaIn4Int2 = (currentIpAddress[ipStartOffset + 2] & 0x00ff) - (startAddressBytes[2] & 0x00ff);
                    int deltaIn4Int3 = (currentIpAddress[ipStartOffset + 3] & 0x00ff) - (startAddressBytes[3] & 0x00ff);
                    index = deltaIn4Int1 * 256 * 254 + deltaIn4Int2 * 254 + deltaIn4Int3 + 1;
                }
            } else {
                // For IPv6 only byte 13 is compared, and only the last two bytes are counted, as
                // unsigned 16-bit numbers. Example: start ...:0001 and end ...:0010 give 16 - 1 +
                // 1 = 16. An end below the start gives zero or a negative count.
                if (startAddressBytes[13] != currentIpAddress[ipStartOffset + 13]) {
                    index = -1;
                } else {
                    int last2BytesEndInt = readUnsignedBE(currentIpAddress, ipStartOffset + 14, 2);
                    int last2BytesStartInt = readUnsignedBE(startAddressBytes, 14, 2);
                    index = last2BytesEndInt - last2BytesStartInt + 1;
                }
            }
        } catch (Exception e) {
            Log.error(logTag(), "public int meth13():" + e.getMessage(), e);
        }
        return index;
    }

    // Fills [0] with the number of addresses to create and [1] with the replication count.
    public static void computeSplit(int ipNumbers, int strategyReplications, int packetReplications, int[] maxPacketsAndReplications) {
        // When every address can get all strategyReplications within packetReplications, both
        // values are used as given; the long cast keeps the product from overflowing. Example: 10
        // addresses, 5 replications and 100 packets give 50 <= 100, so [10, 5]. A count of -1 from
        // calcIndex also lands here, and the caller's array allocation then throws and yields
        // null.
        if ((long) ipNumbers * strategyReplications <= packetReplications) {
            maxPacketsAndReplications[0] = ipNumbers;
            maxPacketsAndReplications[1] = strategyReplications;
        } else if (ipNumbers >= packetReplications) {
            maxPacketsAndReplications[0] = packetReplications;
            maxPacketsAndReplications[1] = 1;
        } else if (ipNumbers <= 3000) {
            maxPacketsAndReplications[0] = ipNumbers;
            if (packetReplications % ipNumbers == 0) {
                maxPacketsAndReplications[1] = packetReplications / ipNumbers;
            } else {
                maxPacketsAndReplications[1] = packetReplications / ipNumbers + 1;
            }
        } else if (ipNumbers > 3000) {
            maxPacketsAndReplications[1] = 1;
            int ipPackets = (int) (1.20f * packetReplications);
            while (true) {
                maxPacketsAndReplications[0] = ipPackets / maxPacketsAndReplications[1];
                if (ipNumbers > maxPacketsAndReplications[0]) {
                    return;
                }
                maxPacketsAndReplications[1]++;
            }
        }
    }

    /**
     * Builds addresses from startIpAddress onward. The count is the range size that calcIndex
     * gives for endIpAddress, capped by computeSplit, and the chosen address and replication
     * counts are left in maxPacketsAndReplications for the caller. A non-null list argument is
     * expanded instead of the range. Any failure, such as unparsable text, is logged and gives
     * null.
     */
    public static byte[][] expandIpv4Range(String startIpAddress, String endIpAddress, String populateStrategyIpRange, int strategyReplications, int packetReplications, int[] maxPacketsAndReplications) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public byte[][] meth14()");
        }
        try {
            if (populateStrategyIpRange != null) {
                return expandIpv4List(populateStrategyIpRange, strategyReplications, packetReplications, maxPacketsAndReplications);
            }
            /**start ipv4 address.*/
            byte[] startAddressBytes = new byte[4];
            /**end ipv4 address.*/
            byte[] endAddressBytes = new byte[4];
            String[] ipv4FirstTimeStartSegments = splitIpv4(startIpAddress);
            for (int i = 0; i < 4; i++) {
                startAddressBytes[i] = Integer.valueOf(ipv4FirstTimeStartSegments[i]).byteValue();
            }
            String[] ipv4FirstTimeEndSegments = splitIpv4(endIpAddress);
            for (int i = 0; i < 4; i++) {
                endAddressBytes[i] = Integer.valueOf(ipv4FirstTimeEndSegments[i]).byteValue();
            }
            // The bounds do not pass through adjustAddressString here, so they are used exactly as
            // written.
            int ipNumbers = calcIndex(startAddressBytes, endAddressBytes, 0, false);

            computeSplit(ipNumbers, strategyReplications, packetReplications, maxPacketsAndReplications);
            // From here on the count is the capped figure; when it is smaller than the range, only
            // the first addresses of the range are built.
            ipNumbers = maxPacketsAndReplications[0];


            byte[][] ipv4Addresses = new byte[ipNumbers][4];
            for (int createdIps = 0; createdIps < ipNumbers; createdIps++) {
                ipv4Addresses[createdIps][0] = startAddressBytes[0];
                ipv4Addresses[createdIps][1] = startAddressBytes[1];
                ipv4Addresses[createdIps][2] = startAddressBytes[2];
                ipv4Addresses[createdIps][3] = startAddressBytes[3];
                startAddressBytes[3] += (byte) 1;
                if ((startAddressBytes[3] & 0x00ff) == 255) {
                    startAddressBytes[3] = (byte) 1;
                    startAddressBytes[2] += (byte) 1;
                    if ((startAddressBytes[2] & 0x00ff) == 0) {
                        startAddressBytes[1] += (byte) 1;
                    }
                }
            }

            return ipv4Addresses;
        } catch (Exception e) {
            Log.error(logTag(), "", e);
            Log.error(logTag(), "public byte[][] meth15():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same contract as expandIpv4Range, for IPv6 text in the padded form that splitIpv6 reads.
     * Only the last two bytes vary, so the results are consecutive 16-bit values following the
     * start's first 14 bytes.
     */
    public static byte[][] expandIpv6Range(String startIpAddress, String
            endIpAddress, String populateStrategyIpRange, int strategyReplications, int packetReplications, int[] maxPacketsAndReplications) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public byte[][] meth16()");
        }
        try {
            if (populateStrategyIpRange != null) {
                return expandIpv6List(populateStrategyIpRange, strategyReplications, packetReplications, maxPacketsAndReplications);
            }
            /**start ipv6 address.*/
            byte[] startAddressBytes = new byte[16];
            /**end ipv6 address.*/
            byte[] endAddressBytes = new byte[16];
            String[] ipv6FirstTimeStartSegments = splitIpv6(startIpAddress);
            for (int i = 0; i < 16; i++) {
                startAddressBytes[i] = Integer.valueOf(ipv6FirstTimeStartSegments[i], 16).byteValue();
            }
            String[] ipv6FirstTimeEndSegments = splitIpv6(endIpAddress);
            for (int i = 0; i < 16; i++) {
                endAddressBytes[i] = Integer.valueOf(ipv6FirstTimeEndSegments[i], 16).byteValue();
            }
            int ipNumbers = calcIndex(startAddressBytes, endAddressBytes, 0, true);

            computeSplit(ipNumbers, strategyReplications, packetReplications, maxPacketsAndReplications);
            ipNumbers = maxPacketsAndReplications[0];
            byte[][] ipv6Addresses = new byte[ipNumbers][16];
            //last 2 bytes start.
            int oriStartInt = readUnsignedBE(startAddressBytes, 14, 2);
            for (int createdIps = 0; createdIps < ipNumbers; createdIps++) {
                //copy to ipv6 array.
                for (int i = 0; i < 14; i++) {
                    ipv6Addresses[createdIps][i] = startAddressBytes[i];
                }

                //last 2 bytes.
                int currentLastTwoBytes = oriStartInt + createdIps;
                // With length 2, writeLongBE keeps only the low 16 bits, so a value past ffff
                // wraps to 0000 without touching byte 13. Example: start 00ff with createdIps 1
                // writes 01 00.
                writeLongBE(currentLastTwoBytes, 2, ipv6Addresses[createdIps], 14);
            }
            return ipv6Addresses;
        } catch (Exception e) {
            Log.error(logTag(), "", e);
            Log.error(logTag(), "public byte[][] meth17():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Expands a list whose entries are separated by commas, backticks, CR or LF; each entry is one
     * address or a start and end joined by '-'. countIpv4Entries gives the total and computeSplit
     * caps it; entries are then expanded in order until that many rows are filled. Each address is
     * also recorded in a fresh ipIndexMap with its 1-based row number for findIndex. Any failure
     * is logged and gives null, and ipIndexMap then holds the rows recorded so far.
     */
    public static byte[][] expandIpv4List(String ipList, int strategyReplications, int packetReplications, int[] maxPacketsAndReplications) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public byte[][] meth18()");
        }
        try {
            int ipNumbers = countIpv4Entries(ipList);
            computeSplit(ipNumbers, strategyReplications, packetReplications, maxPacketsAndReplications);
            ipNumbers = maxPacketsAndReplications[0];
            byte[][] ipv4NewAddresses = null;
            byte[] startIp = null;
            byte[] endIp = null;
            /**start ipv4 address.*/
            byte[] startAddressBytes = new byte[4];
            /**end ipv4 address.*/
            byte[] endAddressBytes = new byte[4];
            int createdIps = 0;
            //create.
            ipv4NewAddresses = new byte[ipNumbers][4];
            // Replacing the static map discards any earlier list, whether IPv4 or IPv6. If an
            // address appears twice, put keeps the later row number, while the array keeps both
            // rows.
            ipIndexMap = new HashMap<String, Integer>(ipNumbers);
            StringTokenizer st = new StringTokenizer(ipList, ",`\r\n");
            while (st.hasMoreElements() && createdIps < ipNumbers) {
                String ipString = st.nextToken();
                StringTokenizer ipSt = new StringTokenizer(ipString, "-");
                int ipSts = ipSt.countTokens();
                // A single address is copied exactly as written; unlike range ends, it does not go
                // through adjustAddressString.
                if (ipSts == 1) {
                    String ip = ipSt.nextToken();
                    String[] ipSegments = splitIpv4(ip);
                    for (int i = 0; i < 4; i++) {
                        startAddressBytes[i] = Integer.valueOf(ipSegments[i]).byteValue();
                    }
                    ipv4NewAddresses[createdIps][0] = startAddressBytes[0];
                    ipv4NewAddresses[createdIps][1] = startAddressBytes[1];
                    ipv4NewAddresses[createdIps][2] = startAddressBytes[2];
                    ipv4NewAddresses[createdIps][3] = startAddressBytes[3];

                    ipIndexMap.put(new String(ipv4NewAddresses[createdIps], "ISO-8859-1"), createdIps + 1);
                    createdIps++;
                } else {
                    String ip1 = ipSt.nextToken();
                    String ip2 = ipSt.nextToken();

                    //adjust address string.
                    String firstTimeStartString = adjustAddressString(ip1);
                    String firstTimeEndString = adjustAddressString(ip2);
                    String[] ipv4FirstTimeStartSegments = splitIpv4(firstTimeStartString);
                    for (int i = 0; i < 4; i++) {
                        startAddressBytes[i] = Integer.valueOf(ipv4FirstTimeStartSegments[i]).byteValue();
                    }
                    String[] ipv4FirstTimeEndSegments = splitIpv4(firstTimeEndString);

                    for (int i = 0; i < 4; i++) {
                        endAddressBytes[i] = Integer.valueOf(ipv4FirstTimeEndSegments[i]).byteValue();
                    }


                    int singleRangeRange = calcIndex(startAddressBytes, endAddressBytes, 0, false);
                    for (int createdRangeIps = 0; createdRangeIps < singleRangeRange; createdRangeIps++) {
                        ipv4NewAddresses[createdIps][0] = startAddressBytes[0];
                        ipv4NewAddresses[createdIps][1] = startAddressBytes[1];
                        ipv4NewAddresses[createdIps][2] = startAddressBytes[2];
                        ipv4NewAddresses[createdIps][3] = startAddressBytes[3];
                        //cache rangeIp.
                        ipIndexMap.put(new String(ipv4NewAddresses[createdIps], "ISO-8859-1"), createdIps + 1);
                        createdIps++;
                        startAddressBytes[3] += (byte) 1;
                        if ((startAddressBytes[3] & 0x00ff) == 255) {
                            startAddressBytes[3] = (byte) 1;
                            startAddressBytes[2] += (byte) 1;
                            if ((startAddressBytes[2] & 0x00ff) == 0) {
                                startAddressBytes[1] += (byte) 1;
                            }
                        }
                        // Stops in the middle of a range once the capped count is reached; the
                        // outer loop condition then ends the whole list as well.
                        if (createdIps >= ipNumbers) {
                            break;
                        }
                    }
                }


                ipSt = null;
            }
            // Logged at warn level, but only when debug is enabled: the number of rows allocated
            // next to the number filled.
            if (Log.isDebugEnabled()) {
                Log.warn(logTag(), "ipv4 numbers=" + ipv4NewAddresses.length + " create=" + createdIps);
            }
            return ipv4NewAddresses;
        } catch (Exception e) {
            Log.error(logTag(), "", e);
            Log.error(logTag(), "public byte[][] meth19():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Counts one for each single entry, without parsing it. Each range adds its calcIndex size
     * after the same adjustAddressString step that expandIpv4List applies, so both agree on the
     * number of addresses. A range whose first octets differ adds -1. Unparsable range text throws
     * out of this method, since it has no catch.
     */
    public static int countIpv4Entries(String ipList) {
        byte[] startIp = null;
        byte[] endIp = null;


        int ipNumbers = 0;

        /**start ipv4 address.*/
        byte[] startAddressBytes = new byte[4];
        /**end ipv4 address.*/
        byte[] endAddressBytes = new byte[4];


        StringTokenizer st = new StringTokenizer(ipList, ",`\r\n");
        while (st.hasMoreElements()) {
            String ipString = st.nextToken();
            StringTokenizer ipSt = new StringTokenizer(ipString, "-");
            int ipSts = ipSt.countTokens();
            if (ipSts == 1) {
                ipNumbers++;
            } else {
                String ip1 = ipSt.nextToken();
                String ip2 = ipSt.nextToken();

                //adjust address string.
                String firstTimeStartString = adjustAddressString(ip1);
                String firstTimeEndString = adjustAddressString(ip2);
                String[] ipv4FirstTimeStartSegments = splitIpv4(firstTimeStartString);
                for (int i = 0; i < 4; i++) {
                    startAddressBytes[i] = Integer.valueOf(ipv4FirstTimeStartSegments[i]).byteValue();
                }
                String[] ipv4FirstTimeEndSegments = splitIpv4(firstTimeEndString);

                for (int i = 0; i < 4; i++) {
                    endAddressBytes[i] = Integer.valueOf(ipv4FirstTimeEndSegments[i]).byteValue();
                }


                int singleRangeRange = calcIndex(startAddressBytes, endAddressBytes, 0, false);
                ipNumbers = ipNumbers + singleRangeRange;
            }
            ipSt = null;
        }

        return ipNumbers;
    }

    /**
     * IPv6 version of countIpv4Entries: range ends are padded with padIpv6 before parsing. Each
     * range adds its calcIndex size, which depends only on the last two bytes and is -1 when byte
     * 13 differs.
     */
    public static int countIpv6Entries(String ipList) {
        byte[] startIp = null;
        byte[] endIp = null;


        int ipNumbers = 0;

        /**start ipv6 address.*/
        byte[] startAddressBytes = new byte[16];
        /**end ipv6 address.*/
        byte[] endAddressBytes = new byte[16];

        StringTokenizer st = new StringTokenizer(ipList, ",`\r\n");
        while (st.hasMoreElements()) {
            String ipString = st.nextToken();
            StringTokenizer ipSt = new StringTokenizer(ipString, "-");
            int ipSts = ipSt.countTokens();
            if (ipSts == 1) {
                ipNumbers++;
            } else {
                String ip1 = ipSt.nextToken();
                String ip2 = ipSt.nextToken();
                ///begin of handle ipv6.
                String firstTimeStartString = padIpv6(ip1);
                String firstTimeEndString = padIpv6(ip2);
                String[] ipv6FirstTimeStartSegments = splitIpv6(firstTimeStartString);
                for (int i = 0; i < 16; i++) {
                    startAddressBytes[i] = Integer.valueOf(ipv6FirstTimeStartSegments[i], 16).byteValue();
                }
                String[] ipv6FirstTimeEndSegments = splitIpv6(firstTimeEndString);
                for (int i = 0; i < 16; i++) {
                    endAddressBytes[i] = Integer.valueOf(ipv6FirstTimeEndSegments[i], 16).byteValue();
                }
                ///end handle ipv6.
                int singleRangeRange = calcIndex(startAddressBytes, endAddressBytes, 0, true);
                ipNumbers = ipNumbers + singleRangeRange;
            }
            ipSt = null;
        }

        return ipNumbers;
    }

    /**
     * IPv6 version of expandIpv4List, with the same separators, counting, cap and ipIndexMap
     * rebuild. Every address, whether a single entry or a range end, is padded with padIpv6 first,
     * so shortened forms such as fe80::1 are accepted.
     */
    public static byte[][] expandIpv6List(String ipList, int strategyReplications, int packetReplications, int[] maxPacketsAndReplications) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public byte[][] meth20()");
        }
        try {
            int ipNumbers = countIpv6Entries(ipList);
            computeSplit(ipNumbers, strategyReplications, packetReplications, maxPacketsAndReplications);
            ipNumbers = maxPacketsAndReplications[0];

            byte[][] ipv6NewAddresses = null;
            byte[] startIp = null;
            byte[] endIp = null;
            /**start ipv6 address.*/
            byte[] startAddressBytes = new byte[16];
            /**end ipv6 address.*/
            byte[] endAddressBytes = new byte[16];

            int createdIps = 0;

            //create.
            ipv6NewAddresses = new byte[ipNumbers][16];
            ipIndexMap = new HashMap<String, Integer>(ipNumbers * 2);


            StringTokenizer st = new StringTokenizer(ipList, ",`\r\n");
            while (st.hasMoreElements() && createdIps < ipNumbers) {
                String ipString = st.nextToken();
                StringTokenizer ipSt = new StringTokenizer(ipString, "-");
                int ipSts = ipSt.countTokens();
                if (ipSts == 1) {
                    String ip = ipSt.nextToken();
                    String[] ipv6AddressSegments = splitIpv6(padIpv6(ip));
                    for (int i = 0; i < 16; i++) {
                        ipv6NewAddresses[createdIps][i] = Integer.valueOf(ipv6AddressSegments[i], 16).byteValue();
                    }
                    //cache ipRange.
                    ipIndexMap.put(new String(ipv6NewAddresses[createdIps], "ISO-8859-1"), createdIps + 1);
                    createdIps++;
                } else {
                    String ip1 = ipSt.nextToken();
                    String ip2 = ipSt.nextToken();
                    ///begin of handle ipv6.
                    String firstTimeStartString = padIpv6(ip1);
                    String firstTimeEndString = padIpv6(ip2);
                    String[] ipv6FirstTimeStartSegments = splitIpv6(firstTimeStartString);
                    for (int i = 0; i < 16; i++) {
                        startAddressBytes[i] = Integer.valueOf(ipv6FirstTimeStartSegments[i], 16).byteValue();
                    }
                    String[] ipv6FirstTimeEndSegments = splitIpv6(firstTimeEndString);
                    for (int i = 0; i < 16; i++) {
                        endAddressBytes[i] = Integer.valueOf(ipv6FirstTimeEndSegments[i], 16).byteValue();
                    }
                    ///end handle ipv6.
                    int singleRangeRange = calcIndex(startAddressBytes, endAddressBytes, 0, true);
                    //last 2 bytes start.
                    int oriStartInt = readUnsignedBE(startAddressBytes, 14, 2);
                    // Within a range only the last two bytes advance, by createdRangeIps from that
                    // range's own start, while createdIps is the row across the whole list.
                    // Example: a range 1::1-1::3 after two single entries fills rows 2, 3 and 4
                    // with last groups 0001, 0002 and 0003, and records them as positions 3, 4 and
                    // 5.
                    for (int createdRangeIps = 0; createdRangeIps < singleRangeRange; createdRangeIps++) {
                        //copy to ipv6 array.
                        for (int i = 0; i < 14; i++) {
                            ipv6NewAddresses[createdIps][i] = startAddressBytes[i];
                        }

                        //last 2 bytes.
                        int currentLastTwoBytes = oriStartInt + createdRangeIps;
                        writeLongBE(currentLastTwoBytes, 2, ipv6NewAddresses[createdIps], 14);
                        //cache rangeIp.
                        ipIndexMap.put(new String(ipv6NewAddresses[createdIps], "ISO-8859-1"), createdIps + 1);
                        createdIps++;
                        if (createdIps >= ipNumbers) {
                            break;
                        }
                    }
                }
                ipSt = null;
            }
            if (Log.isDebugEnabled()) {
                Log.warn(logTag(), "ipv6 numbers=" + ipv6NewAddresses.length + " create=" + createdIps);
            }
            return ipv6NewAddresses;
        } catch (Exception e) {
            Log.error(logTag(), "", e);
            Log.error(logTag(), "public byte[][] meth21():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns startValue, startValue + 1, and so on, arrayLength values in all; for example (5, 3)
     * gives {5, 6, 7}. A negative length throws on allocation, which is logged and gives null.
     */
    public static int[] sequence(int startValue, int arrayLength) {
        if (Log.logger.isInfoEnabled()) {
            Log.info(logTag(), "public void meth22()");
        }
        try {
            // Initialize it to the starting value.
            int current = startValue;
            // Create the array.
            int[] result = new int[arrayLength];
            // Step through the desired length of the array.
            for (int i = 0; i < arrayLength; i++) {
                // Store the current number into the array.
                result[i] = current;
                // Bump to the next number.
                current++;
            }
            // Return the completed sequence.
            return result;
        } catch (Exception e) {
            Log.error(logTag(), "public void meth23():" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Inclusive count from p to c, e.g. 5 and 9 give 5, and equal bounds give 1.
     */
    public static int rangeSize(int p, int c) {
        return c - p + 1;
    }

    /**
     * Reads data[0] and data[1] as one unsigned big-endian 16-bit value, e.g. {0x01, 0xff} gives
     * 511.
     */
    public static int readUnsignedBE(byte[] data) {
        return (((data[0] << 8) & 0x0000ff00) | (data[1] & 0x000000ff));
    }

    /**
     * Reads len bytes (1 to 4) ending at start + len - 1 as a big-endian number. Each byte is
     * masked into its own position, so sign bits never spread; for example {0x12, 0x34} with start
     * 0 and len 2 gives 0x1234. With len 4, a top byte of 0x80 or more gives a negative int, and
     * for len above 4 only the last four bytes are read.
     */
    public static int readUnsignedBE(byte[] data, int start, int len) {
        int rdu = data[start + len - 1] & 0x000000ff;
        if (len > 1) {
            rdu = rdu | ((data[start + len - 2] << 8) & 0x0000ff00);
        }
        if (len > 2) {
            rdu = rdu | ((data[start + len - 3] << 16) & 0x00ff0000);
        }
        if (len > 3) {
            rdu = rdu | ((data[start + len - 4] << 24) & 0xff000000);
        }
        return rdu;
    }

    /**
     * Little-endian version of readUnsignedBE: always reads two bytes from start, and four bytes
     * for any len above 2, e.g. {0x34, 0x12} gives 0x1234.
     */
    public static int readUnsignedLE(byte[] data, int start, int len) {
        int int16, loworder = ((int) data[start]) & 0xFF;
        int16 = loworder | (((int) data[start + 1]) & 0xFF) << 8;
        if (len > 2) {
            loworder = ((int) data[start + 2]) & 0xFF;
            int16 |= (loworder << 16) & 0x00ff0000;
            loworder = ((int) data[start + 3]) & 0xFF;
            int16 |= (loworder << 24) & 0xff000000;
        }
        return int16;
    }

    /**
     * Reads eight bytes as a big-endian long. The first byte is not masked, but shifting it by 56
     * pushes its sign extension out of the long. The other bytes are masked into separate bit
     * ranges, so adding them gives the same result as OR-ing them.
     */
    public static long readLongBE(byte[] data, int start) {
        return (((long) data[start + 0]) << 56)
                + (((long) data[start + 1] & 0xFF) << 48)
                + (((long) data[start + 2] & 0xFF) << 40)
                + (((long) data[start + 3] & 0xFF) << 32)
                + (((long) data[start + 4] & 0xFF) << 24)
                + (((long) data[start + 5] & 0xFF) << 16)
                + (((long) data[start + 6] & 0xFF) << 8)
                + (((long) data[start + 7] & 0xFF) << 0);
    }

    /**
     * Splits an int into four bytes, most significant first, e.g. 0x0A000001 gives {10, 0, 0, 1}.
     */
    public static byte[] intToBytes(int i) {
        byte[] ipAddressBytes = new byte[4];
        for (int j = 0; j < 4; j++) {
            ipAddressBytes[j] = (byte) ((i >> 8 * (3 - j)) & 0xFF);
        }
        return ipAddressBytes;
    }

    /**
     * Writes the low len bytes of intNum big-endian into data[start .. start + len - 1] and drops
     * any higher bytes. Example: 0x1234 with len 2 and start 14 sets data[14] = 0x12 and data[15]
     * = 0x34, while 0x10001 with len 2 writes 00 01. The checksum writers rely on this to store a
     * negative difference as its low 16 bits.
     */
    public static void writeLongBE(long intNum, int len, byte[] data, int start) {
        for (int b = 0; b < len; b++) {
            data[start + len - b - 1] = (byte) ((intNum & (0xFFL << (b * 8))) >> (b * 8));
        }
    }

    /**
     * Same as writeLongBE, but the least significant byte goes first, at data[start].
     */
    public static void writeLongLE(long intNum, int len, byte[] data, int start) {
        for (int b = 0; b < len; b++) {
            data[start + b] = (byte) ((intNum & (0xFFL << (b * 8))) >> (b * 8));
        }
    }

    /**
     * Stores the low byte at offset and the high byte at offset + 1.
     */
    public static void writeShortLE(byte[] data, short value, int offset) {
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 0] = (byte) (value >> 0);
    }


    /**
     * Reverses writeShortLE; the cast to short makes values of 0x8000 and above negative.
     */
    public static short readShortLE(byte[] data, int offset) {
        return (short) (((data[offset + 1] << 8) & 0xFF00) | ((data[offset + 0] & 0x00FF)));
    }


    /**
     * Writes value little-endian, with the least significant byte at offset.
     */
    public static void writeIntLE(byte[] data, int value, int offset) {
        data[offset + 3] = (byte) (value >> 24);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 0] = (byte) (value >> 0);
    }


    /**
     * Reverses writeIntLE; each byte is masked before shifting so that a negative byte sets no
     * higher bits.
     */
    public static int readIntLE(byte[] data, int offset) {
        return
                (((data[offset + 3] & 0xff) << 24) |
                        ((data[offset + 2] & 0xff) << 16) |
                        ((data[offset + 1] & 0xff) << 8) |
                        ((data[offset + 0] & 0xff) << 0));
    }


    /**
     * Eight-byte little-endian form of value, least significant byte at offset.
     */
    public static void writeLongLE(byte[] data, long value, int offset) {
        data[offset + 7] = (byte) (value >> 56);
        data[offset + 6] = (byte) (value >> 48);
        data[offset + 5] = (byte) (value >> 40);
        data[offset + 4] = (byte) (value >> 32);
        data[offset + 3] = (byte) (value >> 24);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 0] = (byte) (value >> 0);
    }


    /**
     * Reverses writeLongLE; the long mask 0xffl keeps each byte unsigned before it is shifted.
     */
    public static long readLongLE(byte[] data, int offset) {
        return
                (((data[offset + 7] & 0xffl) << 56) |
                        ((data[offset + 6] & 0xffl) << 48) |
                        ((data[offset + 5] & 0xffl) << 40) |
                        ((data[offset + 4] & 0xffl) << 32) |
                        ((data[offset + 3] & 0xffl) << 24) |
                        ((data[offset + 2] & 0xffl) << 16) |
                        ((data[offset + 1] & 0xffl) << 8) |
                        ((data[offset + 0] & 0xffl) << 0));
    }


    /**
     * Writes the 16-bit char low byte first, e.g. 'A' (0x41) gives 0x41, 0x00.
     */
    public static void writeCharLE(byte[] data, char value, int offset) {

        int tempValue = value;

        for (int i = 0; i < 2; ++i) {
            data[offset + i] = new Integer(tempValue & 0xff).byteValue();
            tempValue >>= 8;
        }

    }


    /**
     * Reverses writeCharLE: a negative signed byte becomes its unsigned value by adding 256 (-1
     * becomes 255), so {0xff, 0x01} gives 0x01ff.
     */
    public static char readCharLE(byte[] data, int offset) {
        int value = 0;
        if (data[offset + 1] >= 0) {
            value += data[offset + 1];
        } else {
            value += 256 + data[offset + 1];
        }

        value *= 256;

        if (data[offset + 0] >= 0) {
            value += data[offset + 0];
        } else {
            value += 256 + data[offset + 0];
        }
        return (char) value;
    }

    /**
     * Stores the IEEE 754 bit pattern of value little-endian; at each step byteValue keeps the low
     * eight bits of the shifted int.
     */
    public static void writeFloatLE(byte[] data, float value, int offset) {

        int tempValue = Float.floatToIntBits(value);

        for (int i = 0; i < 4; ++i) {
            data[offset + i] = new Integer(tempValue).byteValue();
            tempValue >>= 8;
        }

    }

    /**
     * Reverses writeFloatLE: the bytes are assembled in a long, and the cast to int keeps the low
     * 32 bits, which are then read as float bits.
     */
    public static float readFloatLE(byte[] data, int offset) {

        return Float.intBitsToFloat(
                (int)
                        (
                                ((long) data[offset + 0] & 0xff) |
                                        (((long) data[offset + 1] << 8) & 0xffff) |
                                        (((long) data[offset + 2] << 16) & 0xffffff) |
                                        (((long) data[offset + 3] << 24) & 0xffffffff)
                        )
        );
    }

    /**
     * Double version of writeFloatLE: eight bytes, least significant first.
     */
    public static void writeDoubleLE(byte[] data, double value, int offset) {

        long tempValue = Double.doubleToLongBits(value);

        for (int i = 0; i < 8; ++i) {
            data[offset + i] = new Long(tempValue).byteValue();
            tempValue >>= 8;
        }

    }

    /**
     * Reverses writeDoubleLE. Each mask keeps only the bits up to the byte being added; the last
     * byte needs none, because shifting it by 56 pushes its sign extension out.
     */
    public static double readDoubleLE(byte[] data, int offset) {

        return Double.longBitsToDouble(
                (data[offset + 0] & 0xffL)
                        | (((long) data[offset + 1] << 8) & 0xffffL)
                        | (((long) data[offset + 2] << 16) & 0xffffffL)
                        | (((long) data[offset + 3] << 24) & 0xffffffffL)
                        | (((long) data[offset + 4] << 32) & 0xffffffffffL)
                        | (((long) data[offset + 5] << 40) & 0xffffffffffffL)
                        | (((long) data[offset + 6] << 48) & 0xffffffffffffffL)
                        | ((long) data[offset + 7] << 56)
        );
    }


    /**
     * Computes a one's complement checksum over a pseudo-header and the first 28 bytes of
     * psPacketBytes, and stores it big-endian at bytes 16..17. The pseudo-header uses the first
     * four bytes of udpHeadBytes as source, the first four of expandFrameBytes as destination,
     * protocol 6 and a fixed length of 28. All 28 bytes, including 8..11 and 16..17, are summed as
     * they are on entry; bytes 8..11 then serve as scratch for the fold and end up zero.
     */
    public static void writeTcpChecksum(byte[] udpHeadBytes, byte[] expandFrameBytes, byte[] psPacketBytes) {
        try {
            int pseudoHeaderSum = 0;
            // source address.
            int s1 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 0, 2);
            pseudoHeaderSum += s1;
            int s2 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 2, 2);
            pseudoHeaderSum += s2;
            // destination address.
            int d1 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 0, 2);
            pseudoHeaderSum += d1;
            int d2 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 2, 2);
            pseudoHeaderSum += d2;
            // next header;
            pseudoHeaderSum += 6;

            // payload length.
            pseudoHeaderSum += 28;
            // tcp header checksum.

            for (int i = 0; i < 28; i += 2) {
                final int unsignedBE = readUnsignedBE(psPacketBytes, i, 2);
                pseudoHeaderSum += unsignedBE;
            }

            // write checksum to psPacketBytes.
            writeLongBE(pseudoHeaderSum, 4, psPacketBytes, 8);

            pseudoHeaderSum = 0;

            for (int i = 0; i < 4; i += 2) {
                final int unsignedBE = readUnsignedBE(psPacketBytes, 8 + i, 2);
                pseudoHeaderSum += unsignedBE;
            }
            // end
            if (pseudoHeaderSum > 0x0000ffff) {
                pseudoHeaderSum = pseudoHeaderSum + 1;
            }
            int reverted = 0x0000ffff - pseudoHeaderSum;
            writeLongBE(0, 4, psPacketBytes, 8);
            writeLongBE(reverted, 2, psPacketBytes, 16);
        } catch (Exception e) {
            Log.error(logTag(), "public byte[] meth27():" + e.getMessage(), e);
        }
    }

    /**
     * UDP version over the whole of psPacketBytes, with protocol 17. psPacketBytes.length is used
     * both as the pseudo-header length and as the value stored at bytes 4..5, and the checksum
     * goes to bytes 6..7. Bytes 4..7 are summed as they are on entry, then used as scratch for the
     * fold before being overwritten.
     */
    public static void writeUdpChecksum(byte[] udpHeadBytes, byte[] expandFrameBytes, byte[] psPacketBytes) {
        try {
            int pseudoHeaderSum = 0;
            // source address.
            int s1 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 0, 2);
            pseudoHeaderSum += s1;
            int s2 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 2, 2);
            pseudoHeaderSum += s2;
            // destination address.
            int d1 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 0, 2);
            pseudoHeaderSum += d1;
            int d2 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 2, 2);
            pseudoHeaderSum += d2;
            // next header;
            pseudoHeaderSum += 17;

            // payload length(bytes len).
            pseudoHeaderSum += psPacketBytes.length;


            // udp packet checksum.
            int crcLen = psPacketBytes.length;
            // An odd trailing byte is added as the high half of a zero-padded word, e.g. a last
            // byte 0xab adds 0xab00.
            boolean isEven = ((crcLen % 2) == 0);
            if (!isEven) {
                crcLen -= 1;
            }
            for (int i = 0; i < crcLen; i += 2) {
                final int unsignedBE = readUnsignedBE(psPacketBytes, i, 2);
                pseudoHeaderSum += unsignedBE;
            }
            if (!isEven) {
                pseudoHeaderSum += ((psPacketBytes[crcLen] << 8) & 0x0000ff00);
            }

            // write checksum to psPacketBytes.
            writeLongBE(pseudoHeaderSum, 4, psPacketBytes, 4);

            pseudoHeaderSum = 0;

            for (int i = 0; i < 4; i += 2) {
                final int unsignedBE = readUnsignedBE(psPacketBytes, 4 + i, 2);
                pseudoHeaderSum += unsignedBE;
            }
            // end
            if (pseudoHeaderSum > 0x0000ffff) {
                pseudoHeaderSum = pseudoHeaderSum + 1;
            }
            int reverted = 0x0000ffff - pseudoHeaderSum;
            writeLongBE(psPacketBytes.length, 2, psPacketBytes, 4);
            writeLongBE(reverted, 2, psPacketBytes, 6);
        } catch (Exception e) {
            Log.error(logTag(), "public byte[] meth29():" + e.getMessage(), e);
        }
    }

    // IPv6 pseudo-header checksum; next header 17 (UDP) when isUdp, otherwise 58 (ICMPv6).
    public static void writeIpv6Checksum(byte[] udpHeadBytes, byte[] expandFrameBytes, byte[] psPacketBytes, boolean isUdp) {
        try {
            // Same folding as writeUdpChecksum, but the pseudo-header takes all 16 bytes of each
            // address as eight 16-bit words.
            int pseudoHeaderSum = 0;
            // source address.
            int s1 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 0, 2);
            pseudoHeaderSum += s1;
            int s2 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 2, 2);
            pseudoHeaderSum += s2;
            int s3 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 4, 2);
            pseudoHeaderSum += s3;
            int s4 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 6, 2);
            pseudoHeaderSum += s4;
            int s5 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 8, 2);
            pseudoHeaderSum += s5;
            int s6 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 10, 2);
            pseudoHeaderSum += s6;
            int s7 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 12, 2);
            pseudoHeaderSum += s7;
            int s8 = IpAddressUtils.readUnsignedBE(udpHeadBytes, 14, 2);
            pseudoHeaderSum += s8;
            // destination address.
            int d1 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 0, 2);
            pseudoHeaderSum += d1;
            int d2 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 2, 2);
            pseudoHeaderSum += d2;
            int d3 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 4, 2);
            pseudoHeaderSum += d3;
            int d4 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 6, 2);
            pseudoHeaderSum += d4;
            int d5 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 8, 2);
            pseudoHeaderSum += d5;
            int d6 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 10, 2);
            pseudoHeaderSum += d6;
            int d7 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 12, 2);
            pseudoHeaderSum += d7;
            int d8 = IpAddressUtils.readUnsignedBE(expandFrameBytes, 14, 2);
            pseudoHeaderSum += d8;
            // next header;
            pseudoHeaderSum += isUdp ? 17 : 58;

            // payload length.
            pseudoHeaderSum += psPacketBytes.length;
            // packet checksum.
            int crcLen = psPacketBytes.length;
            boolean isEven = ((crcLen % 2) == 0);
            if (!isEven) {
                crcLen -= 1;
            }
            for (int i = 0; i < crcLen; i += 2) {
                final int unsignedBE = readUnsignedBE(psPacketBytes, i, 2);
                pseudoHeaderSum += unsignedBE;
            }
            if (!isEven) {
                pseudoHeaderSum += ((psPacketBytes[crcLen] << 8) & 0x0000ff00);
            }

            // write checksum to psPacketBytes.
            int nextChecksumValue = 0;
            // For UDP the fold uses bytes 4..7 of the packet as scratch, which are then
            // overwritten with the length and the checksum. For ICMPv6 a separate four-byte buffer
            // is used, so the packet changes only at bytes 2..3, where the checksum is written.
            if (isUdp) {
                writeLongBE(pseudoHeaderSum, 4, psPacketBytes, 4);
                for (int i = 0; i < 4; i += 2) {
                    final int unsignedBE = readUnsignedBE(psPacketBytes, 4 + i, 2);
                    nextChecksumValue += unsignedBE;
                }
            } else {
                byte[] crc = new byte[4];
                writeLongBE(pseudoHeaderSum, 4, crc, 0);
                for (int i = 0; i < 4; i += 2) {
                    int unsignedBE = readUnsignedBE(crc, i, 2);
                    nextChecksumValue += unsignedBE;
                }
            }
            // end
            if (nextChecksumValue > 0x0000ffff) {
                nextChecksumValue = nextChecksumValue + 1;
            }
            int reverted = 0x0000ffff - nextChecksumValue;
            if (isUdp) {
                writeLongBE(psPacketBytes.length, 2, psPacketBytes, 4);
                writeLongBE(reverted, 2, psPacketBytes, 6);
            } else {
                writeLongBE(reverted, 2, psPacketBytes, 2);
            }
        } catch (Exception e) {
            Log.error(logTag(), "public byte[] meth31():" + e.getMessage(), e);
        }
    }

    /**
     * Returns the complement of the 16-bit word sum of data[start .. start + len - 1], folded the
     * same way as the checksum writers, and writes nothing back. Example: the words 0x0001 and
     * 0xfffe sum to 0xffff and give 0. When the fold carries, the return value is negative and
     * only its low 16 bits are the checksum.
     */
    public static int computeChecksum(byte[] data, int start, int len) {
        if (Log.logger.isInfoEnabled()){
            Log.info(logTag(),"public void meth32()");
        }
        int psPacketSum = 0;

        for (int i = start; i < (start + len); i += 2) {
            int unsignedBE = readUnsignedBE(data, i, 2);
            psPacketSum += unsignedBE;
        }

        byte[] psPacket = new byte[4];
        int checksum = 0;
        writeLongBE(psPacketSum, 4, psPacket, 0);

        for (int i = 0; i < 4; i += 2) {
            int unsignedBE = readUnsignedBE(psPacket, i, 2);
            checksum += unsignedBE;
        }
        // end
        if (checksum > 0x0000ffff) {
            checksum = checksum + 1;
        }
        checksum = 0x0000ffff - checksum;
        return checksum;
    }

    /**
     * Reads the file with one read call into an array sized by available(). With type 1 the
     * content starts at offset 8 and bytes 0..7 are set to 31; otherwise the array holds only the
     * content. Any error, such as a missing file, is logged and gives null, and try-with-resources
     * closes the stream in every case.
     */
    public static byte[] getDataFromFile(String fileName, int type) {
        if (Log.logger.isInfoEnabled()){
            Log.info(logTag(), "public byte[] meth33()");
        }
        byte[] fileBytes = null;
        // Open the file
        try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
            int doubleSize = fileInputStream.available();
            if (type == 1) {
                int doubleSize16 = doubleSize + 8;
                fileBytes = new byte[doubleSize16];
                fileInputStream.read(fileBytes, 8, doubleSize);
                //prefix with 8 bytes of 31.
                for (int i = 0; i < 8; i++) {
                    fileBytes[i] = 31;
                }
            } else {
                fileBytes = new byte[doubleSize];
                fileInputStream.read(fileBytes);
            }
            return fileBytes;
        } catch (Exception e) {
            Log.error(logTag(), "public byte[] meth34():" + e.getMessage(), e);
        }
        return null;
    }



    /**
     * Same as getDataFromFile with any type other than 1, except that an error gives null without
     * any logging.
     */
    public static byte[] readFileBytes(String fileName) {
        byte[] fileBytes = null;
        // Open the file
        try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
            int doubleSize = fileInputStream.available();
            fileBytes = new byte[doubleSize];
            fileInputStream.read(fileBytes);
            return fileBytes;
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Same read as readFileBytes, but on any error it logs a fixed message built from the three
     * bytes below and returns null.
     */
    public static byte[] readFileBytesWithReport(String fileName) {
        byte[] fileBytes = null;
        try {
            // Open the file
            FileInputStream fileInputStream = new FileInputStream(fileName);
            int doubleSize = fileInputStream.available();
            fileBytes = new byte[doubleSize];
            fileInputStream.read(fileBytes);
            fileInputStream.close();
            return fileBytes;
        } catch (Exception e) {
            String msg = new String(new byte[]{0x46, 0x46, 0x46});
            Log.error("",msg);
        }
        return null;
    }

    /**
     * Creates or truncates fileName and writes the whole array; errors are logged, not thrown.
     */
    public static void writeFileBytes(String fileName, byte[] httpMessageBytes) {
        try (FileOutputStream fileOuputStream = new FileOutputStream(fileName)) {
            fileOuputStream.write(httpMessageBytes);
            fileOuputStream.flush();
        } catch (Exception e) {
            Log.error(logTag(), "", e);
        }
    }

    /**
     * Advances each counter whose key starts with "var". The text after those three letters names
     * its bounds, stored under that text plus "end" and plus "start". Example: varport = "10" with
     * portend = "10" and portstart = "1" becomes "1", while "9" would become "10". Putting a new
     * value for an existing key is not a structural change, so the keySet iteration continues. A
     * missing or non-numeric value throws; this is logged and leaves the later keys in HashMap
     * order unchanged.
     */
    public static void incrementVarEntries(HashMap<String, String> fieldMap) {
        try {
            for (String key : fieldMap.keySet()) {
                if (key.startsWith("var")) {
                    final String s = fieldMap.get(key);
                    int s_i = Integer.valueOf(s);
                    s_i++;
                    final String sEndKey = key.substring(3) + "end";
                    int sEnd = Integer.valueOf(fieldMap.get(sEndKey));
                    if (s_i > sEnd) {
                        String sStartKey = key.substring(3) + "start";
                        final String s1 = fieldMap.get(sStartKey);
                        s_i = Integer.valueOf(s1);
                    }
                    final String s_new = "" + s_i;
                    fieldMap.put(key,s_new);
                }
            }
        } catch (Exception e) {
            Log.error(logTag(), "public void meth36():" + e.getMessage(), e);
        }
    }
    /**
     * Finds the first occurrence of FORWARD_FLAG[flagBegin .. flagBegin + flagLen - 1] in a window
     * of requestMessageBytes that starts at readHeaderStart and is readHeaderEnd bytes long. The
     * search begins at start within the window, and the result is the match position relative to
     * readHeaderStart, or -1. An empty pattern matches at start, or at the window length when
     * start is past it; a negative start counts as 0; an index error is logged and gives -1.
     */
    public static int indexOfBytes(byte[] requestMessageBytes, int readHeaderStart, int readHeaderEnd, byte[] FORWARD_FLAG, int flagBegin, int flagLen, int start) {

        int result = -1;
        try {

            int sourceOffset = readHeaderStart;
            int sourceCount = readHeaderEnd;

            if (start >= sourceCount) {
                return (flagLen == 0 ? sourceCount : -1);
            }
            if (start < 0) {
                start = 0;
            }
            if (flagLen == 0) {
                return start;
            }

            byte first = FORWARD_FLAG[flagBegin];
            int i = sourceOffset + start;
            // max is the last position where the whole pattern still fits; for example, a 6-byte
            // window at offset 0 with a 2-byte pattern gives max 4. In "abcabc" the pattern "ca"
            // is found with its first byte at 2.
            int max = sourceOffset + (sourceCount - flagLen);

            for (; ; ) {
                // Look for first character.
                if (i <= max && requestMessageBytes[i] != first) {
                    while (++i <= max && requestMessageBytes[i] != first) {
                    }
                }

                // Found first character, now look at the rest of the pattern
                if (i <= max) {
                    int j = i + 1;
                    int end = j + flagLen - 1;
                    for (int k = flagBegin + 1; j < end && requestMessageBytes[j] == FORWARD_FLAG[k]; j++, k++) {
                    }

                    if (j == end) {
                        // Found whole string.
                        result = i - sourceOffset;
                        break;
                    }
                }

                // Reached after a partial match, or after the first-byte scan has run past max;
                // once i reaches max no further starting point can fit, so the search ends.
                if (i >= max) {
                    result = -1;
                    break;
                }
                i++;
                // Look for str's first char again.
            }


        } catch (Exception e) {
            Log.error(logTag(), "public int meth38():" + e.getMessage(), e);
            result = -1;
        }
        return result;
    }

    /**
     * Finds the last occurrence of target[targetOffset .. targetOffset + targetCount - 1] in
     * source[sourceOffset .. sourceOffset + sourceCount - 1] that starts at or before fromIndex.
     * It returns the position relative to sourceOffset, or -1. A fromIndex above sourceCount -
     * targetCount is lowered to that value, and an empty target returns that index.
     */
    public static int lastIndexOfBytes(byte[] source, int sourceOffset, int sourceCount,
                                       byte[] target, int targetOffset, int targetCount,
                                       int fromIndex) {
        int result = -1;
        try {
            /*
             * Check arguments; return immediately where possible. For
             * consistency, don't check for null str.
             */
            int rightIndex = sourceCount - targetCount;
            if (fromIndex < 0) {
                return -1;
            }
            if (fromIndex > rightIndex) {
                fromIndex = rightIndex;
            }
            /* Empty str always matches. */
            if (targetCount == 0) {
                return fromIndex;
            }

            int strLastIndex = targetOffset + targetCount - 1;
            byte strLastChar = target[strLastIndex];
            int min = sourceOffset + targetCount - 1;
            // The scan looks for the target's last byte, starting where a match beginning at
            // fromIndex would end, then compares the rest backwards. Example: in source "abcabc"
            // with target "bc" and fromIndex 6, fromIndex is clamped to 4 and i starts at 5 on
            // 'c'. source[4] == 'b' matches, so the result is 3 - 0 + 1 = 4.
            int i = min + fromIndex;

            startSearchForLastChar:
            while (true) {
                while (i >= min && source[i] != strLastChar) {
                    i--;
                }
                if (i < min) {
                    result = -1;
                    break;
                }
                int j = i - 1;
                int start = j - (targetCount - 1);
                int k = strLastIndex - 1;
                while (j > start) {
                    if (source[j--] != target[k--]) {
                        i--;
                        continue startSearchForLastChar;
                    }
                }
                result = start - sourceOffset + 1;
                break;

            }
        } catch (Exception e) {
            Log.error(logTag(), "public int meth39():" + e.getMessage(), e);
            result = -1;
        }
        return result;
    }


    /**
     * Constant tag passed to every log call in this class.
     */
    public static String logTag() {
        return "PET96";
    }

    public static String ipv4ToString(byte[] bytes) {
        if (bytes != null && bytes.length >= 4) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                // unsigned value of the byte
                builder.append((char) bytes[i] % 256);
                if (i < 3) {
                    builder.append(".");
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Same as ipv4ToString(byte[]) but starting at offset, with no null or length check.
     */
    public static String ipv4ToString(byte[] bytes, int offset) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // unsigned value of the byte
            builder.append((char) bytes[i + offset] % 256);
            if (i < 3) {
                builder.append(".");
            }
        }
        return builder.toString();
    }

    /**
     * Writes eight colon-separated groups of four lowercase hex digits, padding each byte to two
     * digits and never shortening with "::". The result is in the padded form that splitIpv6 reads
     * and compressIpv6 can shorten.
     */
    public static String ipv6ToString(byte[] bytes, int offset) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i += 2) {
            String high = Integer.toHexString(bytes[i + offset] & 0xff);
            if (high.length() == 1) {
                builder.append("0");
            }
            builder.append(high);
            String low = Integer.toHexString(bytes[i + offset + 1] & 0xff);
            if (low.length() == 1) {
                builder.append("0");
            }
            builder.append(low);
            if (i < 14) {
                builder.append(":");
            }
        }
        return builder.toString();
    }

    /**
     * Returns "" for null or an array of fewer than 16 bytes.
     */
    public static String ipv6ToString(byte[] bytes) {
        if (bytes != null && bytes.length >= 16) {
            return ipv6ToString(bytes, 0);
        }
        return "";
    }

    /**
     * Joins the bytes as two lowercase hex digits each, separated by '-', e.g. {0x0a, 0xff} gives
     * "0a-ff"; an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            buffer.append("00".substring(0, 2 - hex.length()));
            buffer.append(hex);
            if (i != length - 1) {
                buffer.append("-");
            }
        }
        return buffer.toString();
    }

    /**
     * Parses six hex groups separated by ':' or '-', e.g. 00:1a:2b:3c:4d:5e. Fewer groups make
     * nextToken throw out of this method, and groups after the sixth are ignored.
     */
    public static byte[] macToBytes(String mac) {
        StringTokenizer st = new StringTokenizer(mac, ":-");
        byte[] macBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            macBytes[i] = Integer.valueOf(st.nextToken(), 16).byteValue();
        }
        return macBytes;
    }

    // Parses a hex string after its two-character prefix.
    public static byte[] hexToBytes(String hex) {
        // Each pair of characters from index 2 on becomes one byte, and an odd final character is
        // left out, e.g. "0x0aff" gives {0x0a, 0xff} and "0x0af" gives {0x0a}.
        int length = (hex.length() - 2) / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = Integer.valueOf(hex.substring(i * 2 + 2, i * 2 + 4), 16).byteValue();
        }
        return result;
    }

    /**
     * Adds up a length from fixed parts: 212 + 8 always, 32 more for type 1 or 2, 40 per count,
     * and for mode 0 or -1 another 32, plus 16 when extended. Example: type 1, count 2, mode 0,
     * extended gives 220 + 32 + 80 + 32 + 16 = 380.
     */
    public static int computeLength(int type, int count, int mode, boolean extended) {
        int length = 212;
        length += 8;
        if (type == 1 || type == 2) {
            length += 32;
        }
        if (count != 0) {
            length += count * 40;
        }
        if (mode == 0 || mode == -1) {
            length += 32;
            if (extended) {
                length += 16;
            }
        }
        return length;
    }

    // Formats seconds as hhh:mm:ss.
    public static String formatDuration(int seconds) {
        // Example: 3725 seconds is 1 hour, (3725 - 3600) / 60 = 2 minutes and 5 seconds, formatted
        // as 001:02:05. Hours are padded to at least three digits and take more digits from 1000
        // on.
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        int secs = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (hours < 10) {
            builder.append("00");
        } else if (hours < 100) {
            builder.append("0");
        }
        builder.append(hours);
        builder.append(":");
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");
        if (secs < 10) {
            builder.append("0");
        }
        builder.append(secs);
        return builder.toString();
    }

    public static int fixedLength() {
        return 24;
    }
}
