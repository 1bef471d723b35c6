/*
 * Decodes one message from a 10-byte header: type, subtype, a two-byte code, flags, a four-byte
 * value and a name length. The name and an optional message text follow.
 */
package telleRa;

//解析字节流中的数据.
public class Packet {
	public int type = 0;
	public int subtype = 0;
	public int code = Packet.MAX_CODE;
	public int flags = 0;
	public int value = 0;
	public String name = null;
	public String message = null;
	public static final int MAX_CODE = 0xfffe;
	
	public void parse(byte[] buffer) throws Exception {
		// Bytes are sign-extended here, so 0xFF becomes −1, while byte 9 is masked to 0–255;
		// buffers shorter than 10 bytes throw.
		type = buffer[0];
		subtype = buffer[1];
		code = IpAddressUtils.readUnsignedBE(buffer, 2, 2);
		flags = buffer[4];
		value = IpAddressUtils.readUnsignedBE(buffer, 5, 4);
		int nameLength = buffer[9] & 0xff;
		if (nameLength > 0)
			name = new String(buffer, 10, nameLength);
		if (buffer.length > 10 + nameLength)
			message = new String(buffer, 10 + nameLength, buffer.length
					- (10 + nameLength));
	}
}
