/*
 * Blurs an image off the calling thread for BlurredLaizyImageView: a horizontal stack-blur pass
 * writes per-channel values into r, g and b, a vertical pass reads them back into pixels, and the
 * result is written into the scaled bitmap. The view, request and handler are only carried through
 * to BlurResultPoster, which the handler runs after the work ends.
 */
package belveza.OR2013.widget;

import android.graphics.Bitmap;
import android.os.Handler;

import ds.framework.v3.widget.ImageRequest;

// Scales the bitmap down to 40%, stack-blurs it with radius 6, darkens it to 65% and posts the result.
final class BlurThread extends Thread {
	final BlurredLaizyImageView view;
	private final Bitmap source;
	private final Handler handler;
	private final ImageRequest callback;

	BlurThread(BlurredLaizyImageView view, Bitmap source, Handler handler, ImageRequest callback) {
		this.view = view;
		this.source = source;
		this.handler = handler;
		this.callback = callback;
		
	}

	@Override
	public final void run() {
		int width = source.getWidth();
		int height = source.getHeight();
		
		Bitmap scaled = Bitmap.createScaledBitmap(
				source,(int)(source.getWidth()*0.4F),(int) (source.getHeight()*0.4F), false);
		
		// Same formula as the scale above, so the buffer matches the scaled bitmap; a 1000 by 500
		// source gives 400 by 200.
		int new_width = (int)(width * 0.4F);
		int new_height = (int)(height * 0.4F);
		int[] pixels = new int[new_width * new_height];
		scaled.getPixels(pixels, 0,  new_width,0, 0,  new_width, new_height);
		int wm = new_width - 1;
		int hm = new_height - 1;
		int wh = new_width * new_height;
		int radius = 6;
		int[] r = new int[wh];
		int[] g = new int[wh];
		int[] b = new int[wh];
		// Holds precomputed clamped indices: columns for the horizontal pass, then row offsets for
		// the vertical pass, so it is sized to the larger side.
		int[] vmin = new int[ Math.max(new_width, new_height)];
		int divsum = (radius + 1) * (radius + 1); //49
		int[] dv = new int[256 * divsum]; //12544 = 256 * 49
	
		// The weights 1 to 7 and back to 1 sum to 49, so dv turns the division by 49 into a
		// lookup; the largest sum, 255 times 49 = 12495, fits below 12544, and dv[4900] is 100.
		for (int k = 0; k < dv.length; k++) {
			dv[k] = k / divsum;
		}

		// Ring buffer of the 13 pixels in the current window, one RGB triple each.
		int[][] stack = new int[2 * radius + 1][3];
		int div = radius + 1;//7

		int yw = 0;
		int yi = 0;
		
		// horizontal pass
		for (int y = 0; y < new_height; y++) {
			int sumR = 0;
			int sumG = 0;
			int sumB = 0;
			int inSumRPositive = 0;
			int inSumGPositive = 0;
			int inSumBPositive = 0;
			int outSumRNegative = 0;
			int outSumGNegative = 0;
			int outSumBNegative = 0;
			
			
			for (int i = -radius; i <= radius; i++) {
				// Pixels left of the row start clamp to column 0, so the edge pixel fills the
				// whole left half of the first window.
				int pixel = pixels[(yi + Math.min(wm,Math.max(i, 0)))];
				int[] sir = stack[(i + radius)];
				sir[0] = ((pixel & 0xFF0000) >> 16);
				sir[1] = ((pixel & 0xFF00) >> 8);
				sir[2] = (pixel & 0xFF);
				// Triangular weight: 7 at the center, 1 at distance 6.
				int rbs = div - Math.abs(i);
				sumR += sir[0] * rbs;
				sumG += sir[1] * rbs;
				sumB += sir[2] * rbs;
				// inSum holds the right half of the window, outSum the center and left half;
				// sliding moves the center from one to the other.
				if (i > 0) {
					inSumRPositive = inSumRPositive + sir[0];
					inSumGPositive = inSumGPositive + sir[1];
					inSumBPositive = inSumBPositive + sir[2];
				} else {
					outSumRNegative = outSumRNegative + sir[0];
					outSumGNegative = outSumGNegative + sir[1];
					outSumBNegative = outSumBNegative + sir[2];
				}

			}

			int stackpointer = radius;
			for (int x = 0; x < new_width; x++) {
				r[yi] = dv[sumR];
				g[yi] = dv[sumG];
				b[yi] = dv[sumB];
				sumR -= outSumRNegative;
				sumG -= outSumGNegative;
				sumB -= outSumBNegative;

				// The oldest window entry is overwritten with the incoming pixel.
				int[] stackstart = stack[((stackpointer - radius + (radius * 2 + 1)) % (radius * 2 + 1))];
				outSumRNegative -= stackstart[0];
				outSumGNegative -= stackstart[1];
				outSumBNegative -= stackstart[2];

				// The incoming column depends only on x, so it is computed on the first row and
				// reused for the rest, clamped to wm.
				if (y == 0) {
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				int pixel = pixels[(yw + vmin[x])];
				stackstart[0] = ((pixel & 0xFF0000) >> 16);
				stackstart[1] = ((pixel & 0xFF00) >> 8);
				stackstart[2] = (pixel & 0xFF);
				inSumRPositive += stackstart[0];
				inSumGPositive += stackstart[1];
				inSumBPositive += stackstart[2];

				sumR += inSumRPositive;
				sumG += inSumGPositive;
				sumB += inSumBPositive;
				stackpointer = (stackpointer + 1) % (radius * 2 + 1);
				// The new center leaves the right half and joins the left half.
				int[] sir = stack[(stackpointer % (radius * 2 + 1))];
				outSumRNegative += sir[0];
				outSumGNegative += sir[1];
				outSumBNegative += sir[2];
				inSumRPositive -= sir[0];
				inSumGPositive -= sir[1];
				inSumBPositive -= sir[2];
				yi++;
			}
			yw = yw + new_width;
		}
		// vertical pass, darkening the result to 65%
		for (int x = 0; x < new_width; x++) {
			int inSumRPositive = 0;
			int inSumGPositive = 0;
			int inSumBPositive = 0;
			int outSumRNegative = 0;
			int outSumGNegative = 0;
			int outSumBNegative = 0;
			int sumR = 0;
			int sumG = 0;
			int sumB = 0;
			// Starting six rows above the top and clamping with max(0, yi) repeats row 0 for the
			// upper half.
			yi = radius  * -  new_width;
			for (int i = -radius; i <= radius; i++) {
				int yiw = Math.max(0, yi) + x;
				int[] sir = stack[(i + radius)];
				sir[0] = r[yiw];
				sir[1] = g[yiw];
				sir[2] = b[yiw];
				int rbs = div - Math.abs(i);
				sumR = sumR + sir[0] * rbs;
				sumG = sumG + sir[1] * rbs;
				sumB = sumB + sir[2] * rbs;
				if (i > 0) {
					inSumRPositive = inSumRPositive + sir[0];
					inSumGPositive = inSumGPositive + sir[1];
					inSumBPositive = inSumBPositive + sir[2];
				} else {
					outSumRNegative = outSumRNegative + sir[0];
					outSumGNegative = outSumGNegative + sir[1];
					outSumBNegative = outSumBNegative + sir[2];
				}
				// Once i reaches hm, yi stops moving, so entries past the last row reuse row hm.
				if (i < hm) {
					yi = yi + new_width;
				}
			}
			int stackpointer = radius;

			yi = x;
			for (int y = 0; y < new_height; y++) {
				// Alpha is forced opaque and each channel scaled to 65%; a blurred 200 becomes
				// 130.
				pixels[yi] = (0xFF000000 | (int) (dv[sumR] * .65F) << 16 | (int) (dv[sumG] * .65F) << 8
						| (int) (dv[sumB] * .65F));
				sumR -= outSumRNegative;
				sumG -= outSumGNegative;
				sumB -= outSumBNegative;


				int[] stackstart = stack[((stackpointer - radius + (radius * 2 + 1)) % (radius * 2 + 1))];
				outSumRNegative -= stackstart[0];
				outSumGNegative -= stackstart[1];
				outSumBNegative -= stackstart[2];
				if (x == 0) {
					vmin[y] = (Math.min(y + radius + 1, hm) * new_width);
				}
				int p = x + vmin[y];
				stackstart[0] = r[p];
				stackstart[1] = g[p];
				stackstart[2] = b[p];
				inSumRPositive += stackstart[0];
				inSumGPositive += stackstart[1];
				inSumBPositive += stackstart[2];
				sumR += inSumRPositive;
				sumG += inSumGPositive;
				sumB += inSumBPositive;
				stackpointer = (stackpointer + 1) % (radius * 2 + 1);
				stackstart = stack[((stackpointer) % (radius*2+1))];
				outSumRNegative += (stackstart[0]);
				outSumGNegative += (stackstart[1]);
				outSumBNegative += (stackstart[2]);
				inSumRPositive -= (stackstart[0]);
				inSumGPositive -= (stackstart[1]);
				inSumBPositive -= (stackstart[2]);
				yi+= new_width;
			}
		}
		scaled.setPixels(pixels, 0, new_width, 0, 0,  new_width, new_height );
		// Posting hands the result to the handler's thread instead of touching the view here.
		this.handler.post(new BlurResultPoster(this, callback, scaled));
	}
}
