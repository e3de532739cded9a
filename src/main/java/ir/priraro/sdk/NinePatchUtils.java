package ir.priraro.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

final class NinePatchUtils {

	/**
	 * Builds a nine-patch chunk in native byte order with a fixed 32 byte header, 8 bytes per
	 * segment and nine colour entries.
	 */
	static ByteBuffer buildNinePatchChunk(List<Segment> xDivs, List<Segment> yDivs) {

		// For example one x and one y segment gives 32 + 8 + 8 + 36 = 84 bytes.
		ByteBuffer dst = ByteBuffer.allocate(32 + 8 * xDivs.size() + 8 * yDivs.size() + 4 * 9).order(ByteOrder.nativeOrder());

		dst.put((byte) 1);

		//The 9-patch segments
		dst.put((byte) (xDivs.size() * 2));
		// Counts are stored as bytes, so more than 127 segments per axis overflows.
		dst.put((byte) (yDivs.size() * 2));
		// Nine colour entries, matching the loop at the end.
		dst.put((byte) 9);

		//Skip
		dst.putInt(0);
		dst.putInt(0);

		//Padding
		dst.putInt(0);
		dst.putInt(0);
		dst.putInt(0);
		dst.putInt(0);

		//Skip 4 bytes
		dst.putInt(0);

		//X1, X2, Y1...
		for (Segment s : xDivs) {
			dst.putInt(s.start);
			dst.putInt(s.end);
		}

		for (Segment s : yDivs) {
			dst.putInt(s.start);
			dst.putInt(s.end);
		}

		// Every region gets colour value 1.
		for(int i=0;i<9;i++)
			dst.putInt(1);

		return dst;

	}

	/**
	 * Reads stretch segments from the top row and left column of a nine-patch bitmap, skipping the
	 * corner pixels.
	 */
	static PatchInfo computePatches(Bitmap b) {

		int width = b.getWidth();
		int height = b.getHeight();

		int pixel = 0;

		List<Segment> xDivs = new ArrayList<>();

		int startX = -1;
		for (int i = 1; i < width -1; i++) {
			pixel = b.getPixel(i, 0);
			int A = Color.alpha(pixel);
			int R = Color.red(pixel);
			int G = Color.green(pixel);
			int B = Color.blue(pixel);

			//Opaque means divide
			if(A==255 && R==0 && G==0 && B==0) {
				if(startX==-1){
					// Subtracting one converts bitmap coordinates to content coordinates without
					// the one pixel border.
					startX=i-1;
				}
			}
			else
			if(startX!=-1) {
				Segment segment = new Segment();
				segment.start = startX;
				segment.end = i-1;
				xDivs.add(segment);
				startX=-1;
			}
		}

		if(startX!=-1){
			Segment segment = new Segment();
			segment.start = startX;
			// A run reaching the last inner pixel ends at width minus 2 in content coordinates.
			segment.end = width-2;
			xDivs.add(segment);
        }

		for (Segment s : xDivs) {
			System.out.println("(" + s.start + "," + s.end + ")");
		}

		List<Segment> yDivs = new ArrayList<>();

		int startY = -1;
		for (int i = 1; i < height-1; i++) {
			pixel = b.getPixel(0, i);
			int A = Color.alpha(pixel);
			int R = Color.red(pixel);
			int G = Color.green(pixel);
			int B = Color.blue(pixel);

			//Opaque means divide
			if(A==255 && R==0 && G==0 && B==0) {
				if(startY==-1){
					startY = i-1;
				}
			}else if(startY!=-1) {
				Segment segment = new Segment();
				segment.start = startY;
				segment.end = i-1;
				yDivs.add(segment);
				startY=-1;
			}
		}

		if(startY!=-1) {
			Segment segment = new Segment();
			segment.start = startY;
			segment.end = height-2;
			yDivs.add(segment);
		}

		for (Segment s : yDivs) {
			System.out.println("(" + s.start + "," + s.end + ")");
		}

		PatchInfo info = new PatchInfo();
		info.xDivs = xDivs;
		info.yDivs = yDivs;
		return info;

	}

    static Bitmap decodeFile(File file){
		BufferedInputStream is = null;
		Bitmap b;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			b = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			b = null;
			e.printStackTrace();
		} finally {
			try {
				// If opening the file failed, is is still null and the resulting exception is
				// ignored here.
				is.close();
			} catch (Exception e) {
			}
		}
		return b;
	}

	static final class Segment {
		public int start, end;
	}

	static final class PatchInfo {
        public List<Segment> xDivs, yDivs;
    }

}
