package kr.co.welridex.android.nbc.util;

import java.io.ByteArrayOutputStream;

// 바이트 배열 전문 출력 스트림 이다
public class ByteArrayPacketOutputStream extends ByteArrayOutputStream {

	// 생성자 이다
	public ByteArrayPacketOutputStream() {
		super();
	}
	
	/*
	* Writes the specified byte array to this byte array output stream.
	* If the length argument is greater than the available data,
	* then this method just writes the available bytes.
	* This method does not throw an exception if the given data is shorter than the length
	* argument. In this case, it fills "space" (0x20)
	* @param  data the data array.
	* @param  off the start offset in the data array.
	* @param  length the number of bytes that are specified
	*/	
	
	@Override
	public void write(byte[] data, int off, int length) {
		int availables;
		
		if(data == null) {
			// A null data array writes length minus off spaces; for example off 2 and length 5
			// give 3 spaces.
			while (off < length) {
				write(32); // white space fill
				off++;
			}	
			return;
		}

		availables = data.length - off;
		// Copies at most the available bytes and pads the rest with spaces; for example 3 bytes
		// with length 5 give 3 bytes plus 2 spaces.
		int written = Math.min(availables, length);
		
		super.write(data, off, written);
		
		int paddings = 0;
		while (paddings < (length - written)) {
			// if availables is more than length, then no paddings
			write(32); // white space fill
			paddings++;
		}
	}
		

}
