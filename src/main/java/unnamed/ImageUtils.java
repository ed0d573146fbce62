/*
 * Static helpers for screen-sized graphics and random placement. randomBetween draws from a range,
 * and fillRandomUnique repeats it to fill an array with distinct values. scaleImage resamples an
 * ARGB image with fixed-point bilinear weights, and loadFlipImage and createSprite load resources
 * through it. screenWidth and screenHeight must hold the screen size before loadFlipImage runs,
 * and FallingSprite reads them as its limits.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtils {

    /**
     * The scaled flip image.
     */
    public static Image flipImage;
 
    
    /**
     * Screen width.
     */
    public static int screenWidth;

    /**
     * Screen height.
     */
    public static int screenHeight;
    public static boolean notBlocked = true;

    /**
     * Sets notBlocked to whether the old size (x1, y1) and the new size (x2, y2) share a width or
     * a height, so a rotation, which changes both, blocks the keys.
     */
    public static void updateBlocked(int x1, int y1, int x2, int y2) {
        if (x1 != x2 && y1 != y2) {
            notBlocked = false;
            return;
        }
        notBlocked = true;
    }
    
    /**
     * The remainder of nextInt() lies strictly between -(highNum - lowNum) and highNum - lowNum,
     * and negating keeps it in [0, highNum - lowNum). So lowNum 0 and highNum 10 give 0 to 9, and
     * highNum itself never comes out. Equal bounds divide by zero and throw ArithmeticException.
     */
    public static int randomBetween(int lowNum, int highNum) {
        Random r = new Random();
        int n = r.nextInt() % (highNum - lowNum);
        if (n < 0) {
            n = -n;
        }
        return (lowNum + n);
    }
    
    public static void loadFlipImage()
    {
    	 try {
             // The image becomes a square of half the shorter screen side, so 240 by 320 gives 120
             // by 120; a load failure is printed and leaves flipImage as it was.
             if(screenWidth < screenHeight){
            	 flipImage = scaleImage(Image.createImage("/images/essentials/flip.png"), screenWidth / 2, screenWidth / 2);
             }
             else
             {
            	 flipImage = scaleImage(Image.createImage("/images/essentials/flip.png"), screenHeight / 2, screenHeight / 2);
             }
             
         } catch (IOException e) {
             e.printStackTrace();
         }
    }

    /**
     * Fills a with values from randomBetween. Values already added to taken are drawn again. Needs
     * at least a.length distinct values in the range, or the loop never ends.
     */
    public static int[] fillRandomUnique(int[] a, int lowNum, int highNum) {
        try {
            int i = 0;
            boolean filling = true;
            boolean repeated = false;
            int num = 0;

            Integer n = null;

            Vector taken = new Vector();
            // taken starts with the array object itself, not its elements, so only numbers added
            // below are matched.
            taken.addElement(a);
            while (filling) {
                num = randomBetween(lowNum, highNum);
                n = new Integer(num);
                if (taken.contains(n)) {
                    repeated = true;
                }
                if (repeated) {
                    repeated = false;
                } else {
                    a[i] = num;
                    taken.addElement(n);
                    i++;
                }
                if (i > a.length - 1) {
                    filling = false;
                }
            }
        }

        catch (Exception e) {
            System.out.println("Arary could not be formed");
        }
        return a;

    }

    public static Image scaleImage(Image image, int toWidth, int toHeight) {
        int srcPixels[] = new int[image.getHeight() * image.getWidth()];

        image.getRGB(srcPixels, 0, image.getWidth(), 0, 0, image.getWidth(),
                image.getHeight());
        int dstPixels[] = new int[toWidth * toHeight];

        int a, r, g, b;
        int sum, sumA, sumR, sumG, sumB;
        // do fixed point
        int fp[] = new int[toWidth];
        int fromWidth = image.getWidth();

        int left, right;
        // Subtraction binds before the shift, so this is (fromWidth - 1) * 16, the last source
        // column in sixteenths.
        int maxXFP = fromWidth - 1 << 4;
        for (int x = 0; x < toWidth; x++) {
            // Maps the centre of destination column x to source coordinates in sixteenths, as 16 *
            // ((x + 0.5) * fromWidth / toWidth - 0.5). Shrinking 4 columns to 2 gives 8 and 40,
            // that is 0.5 and 2.5, halfway between columns 0 and 1 and between columns 2 and 3.
            fp[x] = (((x << 1) + 1) * fromWidth << 3) / toWidth - (1 << 3);

            if (fp[x] < 0)
                fp[x] = 0;
            else if (fp[x] > maxXFP)
                fp[x] = maxXFP;
        }

        // same for the rows
        int fromHeight = image.getHeight();
        int wy1[] = new int[2];
        int[] fpRes = new int[toHeight];

        int[] wx1 = new int[2];
        int top, bottom;
        int maxYFP = fromHeight - 1 << 4;
        for (int y = 0; y < toHeight; y++) {
            fpRes[y] = (((y << 1) + 1) * fromHeight << 3) / toHeight
                    - (1 << 3);
            if (fpRes[y] < 0)
                fpRes[y] = 0;
            else if (fpRes[y] > maxYFP)
                fpRes[y] = maxYFP;

        }

        for (int y = 0; y < toHeight; y++) {
            top = fpRes[y] >>> 4;
            wy1[1] = fpRes[y] & 15;
            wy1[0] = 16 - wy1[1];
            // The integer part picks the upper row, and the low 4 bits weight the row below.
            // bottom steps past top only when that weight is non-zero, so a value clamped to
            // maxYFP never reads past the last row.
            bottom = wy1[1] == 0 ? top : top + 1;
            for (int x = 0; x < toWidth; x++) {
                left = fp[x] >>> 4;
                wx1[1] = fp[x] & 15;
                wx1[0] = 16 - wx1[1];
                right = wx1[1] == 0 ? left : left + 1;

                sum = sumA = sumR = sumG = sumB = 0;

                for (int hh = 0; hh < 2; hh++) {
                    for (int ch = 0; ch < 2; ch++) {
                        if (wy1[hh] == 0 || wx1[ch] == 0)
                            continue;
                        // The four weights multiply out to (16) * (16), so sum always ends at 256.
                        int weight = wx1[ch] * wy1[hh];
                        sum += weight;
                        int pixel = srcPixels[(ch == 0 ? left : right)
                                + (hh == 0 ? top : bottom) * image.getWidth()];

                        a = pixel >>> 24;
                        // Colours are weighted by alpha times tap weight, so fully transparent
                        // pixels add nothing and their RGB does not tint the result.
                        if (a != 0) {
                            a = a*weight;
                            sumA += a;

                            r = (pixel >>> 16) & 0xFF;
                            g = (pixel >>> 8) & 0xFF;
                            b = pixel & 0xFF;

                            sumR += a * r;
                            sumG += a * g;
                            sumB += a * b;
                        }

                    }
                }

                if (sumA > 0) {
                    // Example: two taps of weight 128 with alpha 255 and alpha 0 give sumA 32640,
                    // so the alpha is 32640 / 256 = 127 and the colour is that of the opaque tap.
                    a = (sumA / sum) & 0xFF;
                    r = (sumR / sumA) & 0xFF;
                    g = (sumG / sumA) & 0xFF;
                    b = (sumB / sumA) & 0xFF;
                } else {
                    a = 0;
                    r = 0;
                    g = 0;
                    b = 0;
                }

                dstPixels[x + y * toWidth] = (a << 24) | (r << 16) | (g << 8)
                        | (b);
            }
        }

        // processAlpha true keeps the computed alpha channel in the new image.
        image = Image.createRGBImage(dstPixels, toWidth, toHeight, true);
        return image;
    }

    /**
     * Scales the sheet to rows by columns frames of frameWidth by frameHeight pixels. If the image
     * fails to load, sheet is null and getWidth throws.
     */
    public static Sprite createSprite(String path, int rows,
            int columns, int frameWidth, int frameHeight) {

        Image sheet = null;

        try {
            sheet = ImageUtils.scaleImage(Image.createImage(path), frameWidth
                    * columns, frameHeight * rows);
        } catch (IOException e) {

            e.printStackTrace();
        }
        // Frame size comes from the scaled sheet, so 4 columns of 30 pixels give a 120 pixel sheet
        // that is split back into 30 pixel frames.
        return new Sprite(sheet, sheet.getWidth() / columns, sheet.getHeight()
                / rows);
    }

    

}
