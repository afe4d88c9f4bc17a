/*
 * A mutable rectangle (x, y, width, height) in canvas pixels, plus static helpers that draw text,
 * bitmaps and rectangles into such boxes on an Android Canvas. Margin arrays are read as {top,
 * left, bottom, right}. drawTextBlock returns an adjusted copy of its box recording where drawing
 * ended, and computeFitSize scales a source box to fit a target by a whole-number factor, which
 * drawScaledBitmap uses to size images. Drawing errors are caught inside each helper, so a failed
 * draw leaves the canvas partly drawn instead of throwing.
 */
package es.valrarex.posplus.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class PrintArea {
	private int x, y, width, height;

	public PrintArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Copy constructor, used so drawTextBlock can adjust its returned box without changing the
	 * caller's box.
	 */
	public PrintArea(PrintArea other) {
		this.x = other.getX();
		this.y = other.getY();
		this.width = other.getWidth();
		this.height = other.getHeight();
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Draws sText in the monospace typeface and returns a copy of outBox describing what was
	 * drawn. Text with "\n" is stacked from the box top, and the result has the last baseline as y
	 * and the widest line, but no less than the box width, as width. Single-line text is aligned
	 * inside the box, and the result has its baseline as y and its measured width. Rotated text is
	 * drawn turned 90° and the copy is returned unchanged. Returns null if outBox is null.
	 */
	public static PrintArea drawTextBlock(Canvas canvas, PrintArea outBox, int rotation, String sText, float sTextSize, int sR, int sG, int sB, boolean isFakeBold, int alignGravity, int alignVertical, int[] marginsBox) {
		PrintArea printRealBox = null;
		float height;
		
		// Used to shrink the remaining height after each line; a 20-pixel size gives 16.
		float textSizeCorrection = 0.8F * sTextSize;
		
		try {
			printRealBox = new PrintArea(outBox);
			Typeface typeFace = Typeface.MONOSPACE;

			int posX = outBox.getX();
			int posY = outBox.getY();

			TextPaint textPaint = new TextPaint();
			textPaint.setSubpixelText(true);
			textPaint.setDither(true);
			textPaint.setTypeface(typeFace);
			textPaint.setTextSize(sTextSize);
			textPaint.setColor(Color.rgb(sR, sG, sB));
			textPaint.setTextAlign(Paint.Align.LEFT);
			
			if (isFakeBold)
				textPaint.setFakeBoldText(true);
			
			// Only text containing a newline takes this path, which ignores rotation and
			// alignVertical.
			if (sText.contains("\n")) {
				String[] lines = sText.split("\\r?\\n");

				int maxWidth = outBox.getWidth();
				int curY = posY;
				int posXItem = posX;
				
				int lineCount = 0;
				for (String line : lines) {
					float dXShift = 0;

					float blockWidth = textPaint.measureText(line);

					if (alignGravity == 0) {
						dXShift = (outBox.getWidth() - blockWidth) / 2f;
					} else if (alignGravity > 0) {
						dXShift = outBox.getWidth() - blockWidth
								- marginsBox[3];
					} else {
						dXShift = 0 + marginsBox[1];
					}

					// The top margin only applies to the first line
					float lineHeight = textPaint.getTextSize() + marginsBox[0];
					// Example: size 20 and top margin 5 put baselines at y+25, y+45, y+65.
					if (lineCount == 0)
						lineHeight += 0;
					else
						lineHeight = textPaint.getTextSize();

					curY += lineHeight;

					float posXText = (int) (posXItem + dXShift);
					canvas.drawText(line, posXText, curY,
							textPaint);

					posXItem = (int) (posXText - dXShift);

					// The reported width grows to the widest line but never falls below the box
					// width.
					if (maxWidth < blockWidth)
						maxWidth = (int) blockWidth;

					// The cast applies to textSizeCorrection before the multiply, so size 20 with
					// top margin 5 removes 16 + 5 = 21 pixels of height per line.
					printRealBox.setHeight(printRealBox.getHeight() - (int) textSizeCorrection * 1
							- marginsBox[0]);

					lineCount++;
				}
				
				// The returned y is the last line's baseline, not the box bottom.
				printRealBox.setY(curY);
				printRealBox.setWidth(maxWidth);
			} else {
				// Any positive rotation gives the same -90° turn, so the text runs upward.
				if (rotation > 0) {
					// Rotated text is drawn vertically, centred along the box height
					float strWidth = textPaint.measureText(sText);
					// Centres the text along the box height: box height 200 and text 80 wide give
					// 60 on each side and an anchor at 140.
					float minMargin = (outBox.getHeight() - strWidth) / 2;
					
					// save/restore confines the rotation to this one draw call.
					canvas.save();
					
					height = outBox.getHeight() - minMargin;
					
					posX = outBox.getX();
					canvas.rotate(-90, posX, height);
					canvas.drawText(sText, posX, height, textPaint);

					canvas.restore();
				} else {
					posX = printRealBox.getX();

					float dXShift = 0;

					float blockWidth = textPaint.measureText(sText);

					// Same horizontal rule as the multi-line branch, measured against the copied
					// box.
					if (alignGravity == 0) {
						dXShift = (printRealBox.getWidth() - blockWidth) / 2f;
					} else if (alignGravity > 0) {
						dXShift = printRealBox.getWidth() - blockWidth
								- marginsBox[3];
					} else {
						dXShift = 0 + marginsBox[1];
					}
					
					float posOffset = 0;
					// alignVertical 0 centres the text, positive puts it below the top margin and
					// negative puts the baseline at the bottom margin. Example: box height 100 and
					// size 20, centred, puts the baseline (100 − 20)/2 + 20 = 60 below posY.
					if (alignVertical == 0) {
						posOffset = (printRealBox.getHeight() - textPaint.getTextSize())/2 + textPaint.getTextSize() * 1;
					} else if (alignVertical > 0){
						posOffset = textPaint.getTextSize() * 1 + marginsBox[0];
					}
					else if (alignVertical < 0){
						posOffset = printRealBox.getHeight() - marginsBox[2];
					}
					int posText = posY + (int) posOffset;

					canvas.drawText(sText, posX + (int) dXShift, posText, textPaint);

					// The result carries the text's measured width and its baseline as y, so a
					// caller can place the next block below.
					printRealBox.setWidth((int) blockWidth);
					printRealBox.setHeight(printRealBox.getHeight() -  (int) textSizeCorrection * 1);
					printRealBox.setY(posText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return printRealBox;
	}
	
	/**
	 * Unpacks the colour array as {red, green, blue} for the main overload.
	 */
	public static PrintArea drawTextBlock(Canvas canvas, PrintArea outBox, int rotation, String sText, float sTextSize, int[] sRGB, boolean isFakeBold, int alignGravity, int alignVertical, int[] marginsBox)
	{
		return drawTextBlock(canvas, outBox, rotation, sText, sTextSize, sRGB[0], sRGB[1], sRGB[2], isFakeBold, alignGravity, alignVertical, marginsBox);
	}
	
	/**
	 * Scales toFit by a whole-number factor to fit inside end minus margins, keeping its aspect
	 * ratio; the result keeps end's x and y. If it already fits, it is enlarged by the smaller
	 * whole multiple: 100x50 into 400x300 with no margins gives factors 4 and 6, so 4 and 400x200.
	 * Otherwise it is shrunk by the larger rounded-up divisor: 1000x500 into 400x300 gives
	 * ceil(2.5) = 3 and ceil(1.67) = 2, so 3 and 333x166.
	 */
	public static PrintArea computeFitSize(PrintArea toFit, PrintArea end,
			int[] margin) {
		PrintArea result = new PrintArea(end.getX(), end.getY(), end.getWidth(), end.getWidth());
		int resWidth;

		// Both dimensions must fit for the enlarging branch; fitting in only one sends the box to
		// the shrinking branch, where the fitting side's divisor is 1.
		if (end.getWidth() - margin[1] - margin[3] >= toFit.getWidth()
				&& end.getHeight() - margin[0] - margin[2] >= toFit.getHeight()) {
			int divWidth = (int) (end.getWidth() - margin[1] - margin[3])
					/ toFit.getWidth();
			int divHeight = (int) (end.getHeight() - margin[0] - margin[2])
					/ toFit.getHeight();

			if (divWidth < divHeight) {
				result.setHeight(toFit.getHeight() * divWidth);
				resWidth = toFit.getWidth() * divWidth;
			} else {
				result.setHeight(toFit.getHeight() * divHeight);
				resWidth = toFit.getWidth() * divHeight;
			}
		} else {
			int divWidth = (int) Math.ceil((float) toFit.getWidth()
					/ (end.getWidth() - (margin[1] + margin[3])));
			int divHeight = (int) Math.ceil((float) toFit.getHeight()
					/ (end.getHeight() - (margin[0] + margin[2])));

			if (divWidth > divHeight) {
				result.setHeight((int) Math.floor(toFit.getHeight() / (float) divWidth));
				resWidth = (int) Math.floor(toFit.getWidth() / (float) divWidth);
			} else {
				result.setHeight((int) Math.floor(toFit.getHeight() / (float) divHeight));
				resWidth = (int) Math.floor(toFit.getWidth() / (float) divHeight);
			}
		}

		result.setWidth(resWidth);
		return result;
	}
	
	/**
	 * Scales mFile with computeFitSize and draws it at outBox's top-left corner, so margins change
	 * only the drawn size, not the position.
	 */
	public static void drawScaledBitmap(Canvas canvas,
										Bitmap mFile,
										PrintArea outBox,
										int alignHorizontal,
										int alignVertical,
										int[] margins,
										int rotation,
										int readFactor,
										boolean grayScale) 
	{
		PrintArea srcArea = new PrintArea(0,0,mFile.getWidth(), mFile.getHeight());
		PrintArea resizeArea = PrintArea.computeFitSize(srcArea, outBox, margins);

		// The filter flag smooths the scaled pixels, which matters most when shrinking by large
		// factors.
		try {
			// Create a new bitmap with specified width and height
			Bitmap bitmap = Bitmap.createScaledBitmap(mFile, resizeArea
					.getWidth(), resizeArea.getHeight(), true);

			canvas.drawBitmap(bitmap, resizeArea.getX(), resizeArea.getY(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Breaks text into lines that fit between the left and right margins, splitting long lines
	 * character by character, then draws them from the box top at steps of 0.8 × text size.
	 */
	public static void drawWrappedText(Canvas canvas, PrintArea outBox, String sText, float sTextSize, int[] drawRGB, int[] textMarginsBox)
	{
		float textSizeCorrection = 0.8F * sTextSize;
		
		int posX = outBox.getX() + textMarginsBox[1];
		// The first baseline sits one reduced line height plus the top margin below the box top;
		// size 20 and top margin 4 give y + 20.
		int posY = outBox.getY() + (int) Math.ceil(textSizeCorrection + textMarginsBox[0]);
		int width = outBox.getWidth() - (textMarginsBox[1] + textMarginsBox[3]);
		
		try {
			
			Typeface typeFace = Typeface.MONOSPACE;

			TextPaint textPaint = new TextPaint();
			textPaint.setSubpixelText(true);
			textPaint.setDither(true);
			textPaint.setTypeface(typeFace);
			textPaint.setTextSize(sTextSize);
			textPaint.setColor(Color.rgb(drawRGB[0], drawRGB[1], drawRGB[2]));
			
			
			List<String> mTempStrings = new ArrayList<String>();

			String text = sText;
			
			String[] lines = text.split("\\r?\\n");
			for (String origLine : lines) {
				if (textPaint.measureText(origLine) <= width)
					mTempStrings.add(origLine);
				else {
					// We may have to wrap a word.
					int posSplit = 0;
					String curLine = null;

					// Characters are added one at a time; when the current piece first exceeds the
					// width, it is cut before the last character and a new piece starts there.
					// Example: if 10 characters fit, a 25-character line becomes pieces of 10, 10
					// and a 5-character tail.
					for (int pos = 1; pos <= origLine.length(); pos++) {
						curLine = origLine.substring(posSplit, pos);
						if (textPaint.measureText(curLine) > width) {
							mTempStrings.add(origLine.substring(posSplit, pos - 1));
							posSplit = pos - 1;
						}
					}
					curLine = origLine.substring(posSplit);

					if (!mTempStrings.contains(curLine))
						// Last line just add it to avoid losing data.
						mTempStrings.add(curLine);

				}
			}

			int drawY = posY;
			for (String rawLine : mTempStrings) {

				rawLine.replace("\u0080", "(\u0080)");

				if (posY > outBox.getY()) {
					float lineY = drawY;
					canvas.drawText(rawLine, posX, lineY, textPaint);
					// Baselines advance by the reduced height truncated to whole pixels: size 20
					// gives 16-pixel steps, size 15 gives 12.
					drawY = (int) (lineY + textSizeCorrection);
				}
				
				posY += textSizeCorrection;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Draws the box either filled or as an outline in the given RGB colour.
	 */
	public static void drawRect(Canvas canvas, PrintArea outBox, boolean filled, int r, int g, int b)
	{
		try {
			Paint paint = new Paint();
			paint.setColor(Color.rgb(r, g, b));
			paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);

			canvas.drawRect(outBox.getX(), outBox.getY(), outBox.getX()
					+ outBox.getWidth(), outBox.getY() + outBox.getHeight(),
					paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
