/*
 * Encodes a string as a QR code with ZXing and paints the module matrix into an opaque
 * black-and-white ARGB bitmap of the requested size.
 */
package wode.dianshiTV.chengxu;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成类
 */
public class QrCodeGenerator {

	public final Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
		try {
			// Null or empty content returns null without encoding; an encoding failure also
			// returns null, after printing the stack trace.
			if (content == null || content.isEmpty()) {
				return null;
			}

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major buffer in which pixel (x, y) sits at y * widthPix + x, so with a width of
			// 200, (3, 2) lands at index 403.
			int[] pixels = new int[widthPix * heightPix];

			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and all others opaque white.
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap
					.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

}
