/*
 * Provides drawing helpers for a game's on-screen effects on an Android Canvas. It word-wraps text
 * by font width, draws a line burst and star and ring animations from the angle table sint, and
 * draws score, time and point digits from sprite frames. It also scales and fades pixel buffers,
 * rotates int pixel arrays by a quarter turn, and offers clip and bitmap helpers that shift by
 * App.Back_Offset_Y. The mirrored modes map every sprite rectangle (x, y, w, h) to (328 - x - w,
 * 480 - y - h), a half turn inside a 328×480 area. Instance state (sint, spark, blink, blinks)
 * carries over between calls, so sint must be filled and initBlow run before the methods that read
 * them.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import java.util.Vector;

import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

/**
 * Static helpers need no instance; the instance methods share the angle table, the spark steps and
 * the time-blink state below.
 */
public class Util {

    /**
     * Whether the next drawTime call at zero seconds uses the alternate digit frames (offset 12).
     */
    boolean blink;
    /**
     * Counts drawTime calls made while seconds stay at zero; toggling of blink stops once it
     * reaches 8, and it is reset to 0 whenever seconds are nonzero.
     */
    byte blinks;
    /**
     * Angle lookup table indexed 0–255, not assigned here. drawBlow, drawFruitCreation and
     * drawPacmanCreation read it at index angle for y and at (angle + 191) & 0xFF for x, and scale
     * each entry by radius << 7 >> 14, which is entry * radius / 128.
     */
    byte sint[];
    /**
     * Ten {angle step, radius divisor} pairs read by drawBlow; initBlow rerandomizes column 0,
     * while column 1 keeps these values.
     */
    int spark[][] = {{1, 1}, {4, 2}, {6, 2}, {20, 4}, {20, 4}, {20, 4}, {6, 6}, {6, 6}, {6, 6}, {6, 6}};

    /**
     * Greedy wrap: it adds characters while the running width fits, remembers the last break
     * point, and on overflow emits text up to that point, or cuts at the overflowing character
     * when there is none. Example with 10-pixel characters and width 30: "ab cd" fills "ab " (30),
     * 'c' overflows, so "ab" is emitted, scanning restarts at 'c', and the tail gives "cd". Each
     * piece has newlines turned into spaces and is trimmed.
     */
    public static Vector wrapText(FontEx font, String text, int width) {
        int startpos = 0, endpos = 0;
        int length = text.length();
        int strwidth = 0;
        Vector wtext = new Vector();
        int textpos = 0;
        while (endpos != length && textpos < length) {
            char symbol = text.charAt(textpos);
            // Carriage returns are skipped and never counted toward the width.
            if (symbol == 0x0d) {
                textpos++;
                continue;
            }
            if (font.charWidth(symbol) + strwidth <= width) {
                // A break point lies just after a space, comma or dot, so punctuation stays on the
                // line it ends.
                if (symbol == ' ' || symbol == ',' || symbol == '.') {
                    endpos = textpos + 1;
                }
                strwidth += font.charWidth(symbol);
                // Adding a whole width makes the next character overflow, so a newline always ends
                // its line right after itself.
                if (symbol == '\n') {
                    strwidth += width;//split after space,comma,dot and NL
                    endpos = textpos + 1;
                }
                textpos++;
            } else {
                // Cuts at the last break point and rewinds textpos to it, so characters already
                // measured after the break are measured again on the new line.
                if (startpos != endpos) {
                    String f = text.substring(startpos, endpos);
                    f = f.replace('\n', ' ').trim();
                    wtext.addElement(f);
                    strwidth = 0;
                    startpos = endpos;
                    textpos = endpos;
                } else {
                    // No break point since the line began: the word is cut at the overflowing
                    // character, which starts the next line.
                    String f = text.substring(startpos, textpos);
                    f = f.replace('\n', ' ').trim();
                    wtext.addElement(f);
                    strwidth = 0;
                    startpos = textpos;
                    endpos = textpos;
                }
            }
        }
        // After the loop, anything scanned past the last break point is emitted too, so the final
        // line is never dropped.
        if (textpos > endpos) {
            endpos = textpos;
        }
        // Empty text skips the loop and yields a vector holding one empty string.
        if (startpos != endpos) {
            String f = text.substring(startpos, endpos);
            f = f.replace('\n', ' ').trim();
            wtext.addElement(f);
        } else {
            String f = text.substring(startpos, textpos);
            f = f.replace('\n', ' ').trim();
            wtext.addElement(f);
        }

        return wtext;
    }

    /**
     * Column 0 of the first three sparks stays fixed; the other seven get a base step plus a
     * random amount from Shared.rnd, so each burst fans out differently.
     */
    void initBlow() {
        spark[0][0] = 1;
        spark[1][0] = 4;
        spark[2][0] = 6;
        spark[3][0] = Shared.rnd(4) + 18;
        spark[4][0] = Shared.rnd(5) + 17;
        spark[5][0] = Shared.rnd(6) + 16;
        spark[6][0] = Shared.rnd(4) + 4;
        spark[7][0] = Shared.rnd(6) + 4;
        spark[8][0] = Shared.rnd(8) + 4;
        spark[9][0] = Shared.rnd(10) + 4;
    }

    /**
     * Draws nine pairs of line segments mirrored through (x, y), turning angle down after each
     * pair. Length grows with step * radius, and tilelen sets both the shade and how short the
     * later segments are.
     */
    void drawBlow(Canvas g, int x, int y, int step, int radius, int angle, int tilelen) {
        // tilelen is clamped to 2–17, so the grey level 255 - (tilelen - 2) * 16 runs from 255
        // (white) at 2 to 15 at 17.
        if (tilelen < 2) {
            tilelen = 2;
        }
        if (tilelen > 17) {
            tilelen = 17;
        }
        Paint thePaint = new Paint();
        thePaint.setStyle(Paint.Style.FILL);
        thePaint.setARGB(255, 255 - (tilelen - 2) * 16, 255 - (tilelen - 2) * 16, 255 - (tilelen - 2) * 16);
        // The first segment runs from distance step * radius out by a quarter more. Example: step
        // 2 and radius 10 give delta 20 and tile 5, spanning 20–25 units from the centre.
        int delta = step * radius;
        int tile = step * radius / 4;
        int t1 = delta << 7;
        int t2 = (delta + tile) << 7;
        // Each pass draws with the distances computed in the pass before, so segment i uses the
        // divisor spark[i - 1][1] and the first uses the fixed quarter tile.
        for (int i = 0; i < 9; i++) {
            // The second drawLine negates both offsets, so each segment has a twin on the opposite
            // side of the centre.
            g.drawLine(x + (sint[(angle + 191) & 0xFF] * t2 >> 14), y + (sint[angle] * t2 >> 14),
                    x + (sint[(angle + 191) & 0xFF] * t1 >> 14), y + (sint[angle] * t1 >> 14), thePaint);
            g.drawLine(x - (sint[(angle + 191) & 0xFF] * t2 >> 14), y - (sint[angle] * t2 >> 14),
                    x - (sint[(angle + 191) & 0xFF] * t1 >> 14), y - (sint[angle] * t1 >> 14), thePaint);
            delta = step * radius / spark[i][1];
            tile = step * radius / (spark[i][1] * tilelen);
            t1 = delta << 7;
            t2 = (delta + tile) << 7;
            // angle is used unmasked as sint[angle], so it must start within 0–255. Underflow
            // wraps by adding 255: angle 2 with a step of 4 becomes 253.
            if ((angle - spark[i][0]) < 0) {
                angle = (angle + 255 - spark[i][0]);
            } else {
                angle -= spark[i][0];
            }
        }
    }

    /**
     * x and y give the rightmost (or lowest) digit, and drawing steps left (or up) by the sprite
     * size plus 1. Frames 0–9 are digits. Exactly maxnumbers digits are drawn with leading zeros,
     * so 12345 with 4 digits shows 2345. Types outside 0–5 draw nothing.
     */
    public static void drawScores(Canvas g, int x, int y, int value, int maxnumbers, Sprite score, int type, boolean hi) {
        /*Horz*/
        if (type == 0) {
            int width = score.getWidth() + 1;
            for (int i = 0; i < maxnumbers; i++) {
                // Taking value % 10 and then dividing yields digits from least to most
                // significant, matching the leftward walk.
                int current = value % 10;
                value /= 10;
                score.setPosition(x, y);
                x -= width;
                score.setFrame(current);
                score.paint(g);
            }
            // Leaves one empty cell between the digits and the label that follows.
            x -= width;
            // The label is drawn leftward too: frames 13 then 12 when hi is set, otherwise 11, 10
            // and 1.
            if (hi) {
                score.setPosition(x, y);
                x -= width;
                score.setFrame(13);
                score.paint(g);

                score.setPosition(x, y);
                x -= width;
                score.setFrame(12);
                score.paint(g);
            } else {
                score.setPosition(x, y);
                x -= width;
                score.setFrame(11);
                score.paint(g);

                score.setPosition(x, y);
                x -= width;
                score.setFrame(10);
                score.paint(g);

                score.setPosition(x, y);
                x -= width;
                score.setFrame(1);
                score.paint(g);
            }
        } else if (type == 1) {
            /*Vert*/
            int width = score.getHeight() + 1;
            for (int i = 0; i < maxnumbers; i++) {
                int current = value % 10;
                value /= 10;
                score.setPosition(x, y);
                y -= width;
                score.setFrame(current);
                score.paint(g);
            }
            // Vertical layouts use a fixed 9-pixel gap before the label instead of a full cell.
            y -= 9;
            if (hi) {
                score.setPosition(x, y);
                y -= width;
                score.setFrame(13);
                score.paint(g);

                score.setPosition(x, y);
                y -= width;
                score.setFrame(12);
                score.paint(g);
            } else {
                score.setPosition(x, y);
                y -= width;
                score.setFrame(11);
                score.paint(g);

                score.setPosition(x, y);
                y -= width;
                score.setFrame(10);
                score.paint(g);

                score.setPosition(x, y);
                y -= width;
                score.setFrame(1);
                score.paint(g);
            }
        } else if (type == 2) {
            /*Horz, digits only*/
            int width = score.getWidth() + 1;
            for (int i = 0; i < maxnumbers; i++) {
                int current = value % 10;
                value /= 10;
                score.setPosition(x, y);
                x -= width;
                score.setFrame(current);
                score.paint(g);
            }
        } else if (type == 3) {
            /*Vert, digits only*/
            int width = score.getHeight() + 1;
            for (int i = 0; i < maxnumbers; i++) {
                int current = value % 10;
                value /= 10;
                score.setPosition(x, y);
                y -= width;
                score.setFrame(current);
                score.paint(g);
            }
        } else if (type == 4) {
            /*Vert, mirrored*/
            int scoreH = score.getHeight();
            int scoreW = score.getWidth();
            int width = score.getHeight() + 1;
            for (int i = 0; i < maxnumbers; i++) {
                int current = value % 10;
                value /= 10;
                // The layout is computed in unmirrored coordinates, and only the final position is
                // mapped, so decreasing y moves the mirrored sprite down the screen.
                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(current);
                score.paint(g);
            }
            y -= 9;
            if (hi) {
                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(13);
                score.paint(g);

                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(12);
                score.paint(g);
            } else {
                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(11);
                score.paint(g);

                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(10);
                score.paint(g);

                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(1);
                score.paint(g);
            }
        } else if (type == 5) {
            /*Vert, mirrored, digits only*/
            int scoreH = score.getHeight();
            int scoreW = score.getWidth();
            int width = score.getHeight() + 1;
            for (int i = 0; i < maxnumbers; i++) {
                int current = value % 10;
                value /= 10;
                score.setPosition(328 - x - scoreW, 480 - y - scoreH);
                y -= width;
                score.setFrame(current);
                score.paint(g);
            }
        }
    }

    /**
     * value is in seconds and is drawn as minutes, frame 10, tens of seconds, units, then frame
     * 11. All three types share blink and blinks, so mixing types in one frame interleaves the
     * blink sequence.
     */
    void drawTime(Canvas g, int x, int y, int value, Sprite time, int type) {
        /*Horz*/
        int minutes, seconds;

        int delta = 0;
        int pos = 0;
        if (type == 0) {
            int width = time.getWidth() + 1;
            // minutes is used directly as a frame, so the digit frames cover values below 600.
            minutes = value / 60;
            seconds = value % 60;
            pos = x;
            // At exactly zero seconds the digits alternate between the normal frames and the set
            // 12 frames higher; frames 10 and 11 never take the offset.
            if (seconds == 0) {
                if (blink) {
                    delta = 12;
                }
                // The comparison uses blinks before it is incremented, so blink toggles on the
                // calls where blinks was 0–7 (eight toggles) and then stays false until seconds
                // become nonzero and blinks resets.
                blink = (blinks++) < 8 ? !blink : false;
            } else {
                blink = false;
                blinks = 0;
            }
            time.setFrame(minutes + delta);
            time.setPosition(pos, y);
            time.paint(g);
            // Frames sit four fifths of a cell apart, except for a full cell between the tens and
            // units of seconds. With a cell of 10 the steps are 8, 8, 10 and 8.
            pos += width * 4 / 5;

            time.setFrame(10);
            time.setPosition(pos, y);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(seconds / 10 + delta);
            time.setPosition(pos, y);
            time.paint(g);
            pos += width;

            time.setFrame(seconds % 10 + delta);
            time.setPosition(pos, y);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(11);
            time.setPosition(pos, y);
            time.paint(g);
        }

        if (type == 1) {
            /*Vert*/
            int width = time.getHeight() + 1;
            minutes = value / 60;
            seconds = value % 60;
            pos = y;
            if (seconds == 0) {
                if (blink) {
                    delta = 12;
                }
                blink = (blinks++) < 8 ? !blink : false;
            } else {
                blink = false;
                blinks = 0;
            }
            time.setFrame(minutes + delta);
            time.setPosition(x, pos);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(10);
            time.setPosition(x, pos);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(seconds / 10 + delta);
            time.setPosition(x, pos);
            time.paint(g);
            pos += width;

            time.setFrame(seconds % 10 + delta);
            time.setPosition(x, pos);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(11);
            time.setPosition(x, pos);
            time.paint(g);
        }
        if (type == 2) {
            /*Vert, mirrored*/
            int timeH = time.getHeight();
            int timeW = time.getWidth();
            int width = time.getHeight() + 1;
            minutes = value / 60;
            seconds = value % 60;
            pos = y;
            if (seconds == 0) {
                if (blink) {
                    delta = 12;
                }
                blink = (blinks++) < 8 ? !blink : false;
            } else {
                blink = false;
                blinks = 0;
            }
            time.setFrame(minutes + delta);
            time.setPosition(328 - x - timeW, 480 - pos - timeH);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(10);
            time.setPosition(328 - x - timeW, 480 - pos - timeH);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(seconds / 10 + delta);
            time.setPosition(328 - x - timeW, 480 - pos - timeH);
            time.paint(g);
            pos += width;

            time.setFrame(seconds % 10 + delta);
            time.setPosition(328 - x - timeW, 480 - pos - timeH);
            time.paint(g);
            pos += width * 4 / 5;

            time.setFrame(11);
            time.setPosition(328 - x - timeW, 480 - pos - timeH);
            time.paint(g);
        }
    }

    /**
     * Reveals the pts sprite through a band centred on it that widens with step. The band reaches
     * the full size at step 6 and exceeds it beyond that.
     */
    void drawPoint(Canvas g, int x, int y, int step, Sprite pts, int type) {
        int starty;
        int endy;
        int height;
        int width;
        int startx;
        int endx;
        if (type == 0) {/*Horz*/
            height = pts.getHeight();
            width = pts.getWidth();
            // Example with height 12 and step 3: the band starts at row 6 - 3 = 3 and is 6 rows
            // tall, covering rows 3–9.
            starty = height / 2 - height * step / 12;
            endy = height * step / 6;
            // save and restore keep the band clip from leaking into later drawing.
            g.save(Canvas.CLIP_SAVE_FLAG);
            clipRectOffset(g, (float) x, (float) (y + starty), (float) (x + width), (float) (y + starty + endy), Region.Op.REPLACE);
            pts.setPosition(x, y);
            pts.paintOffset(g);
            g.restore();
        }
        if (type == 1) {/*Vert*/
            height = pts.getHeight();
            width = pts.getWidth();
            startx = width / 2 - width * step / 12;
            endx = width * step / 6;
            g.save(Canvas.CLIP_SAVE_FLAG);
            clipRectOffset(g, (float) (x + startx), (float) y, (float) (x + startx + endx), (float) (y + height), Region.Op.REPLACE);
            pts.setPosition(x, y);
            pts.paintOffset(g);
            g.restore();
        }
        if (type == 2) {/*Vert, mirrored*/
            height = pts.getHeight();
            width = pts.getWidth();
            startx = width / 2 - width * step / 12;
            endx = width * step / 6;
            g.save(Canvas.CLIP_SAVE_FLAG);
            // The band is placed on the mirrored rectangle; its bottom edge, 480 - y - height +
            // height, is simply 480 - y.
            clipRectOffset(g, (float) (328 - x + startx - width), (float) (480 - y - height), (float) (328 - x + startx - width + endx), (float) (480 - y - height + height), Region.Op.REPLACE);
            pts.setPosition(328 - x - width, 480 - y - height);
            pts.paintOffset(g);
            g.restore();
        }
    }

    /**
     * Draws four digits of pts with leading zeros; only the last four digits of a larger value
     * appear. The clip is the same centred band as in drawPoint but spans four cells, and it is
     * reset afterwards instead of saved and restored.
     */
    static void drawFruitPoint(Canvas g, int x, int y, int step, int pts, Sprite num, int type) {//up to 9999
        int height,  width;
        int startx, endx;
        int starty, endy;
        if (type == 0) {
            /*Horz*/
            height = num.getHeight();
            width = num.getWidth();
            starty = height / 2 - height * step / 12;
            endy = height * step / 6;
            clipRectOffset(g, (float) x, (float) (y + starty), (float) (x + width * 4), (float) (y + starty + endy), Region.Op.REPLACE);
            // Starts at the rightmost of the four cells because digits come out least significant
            // first.
            x += width * 3;
            for (int i = 0; i < 4; i++) {
                int current = pts % 10;
                num.setFrame(current);
                num.setPosition(x, y);
                num.paintOffset(g);
                x -= width;
                pts /= 10;
            }
            // Resets the clip to 0,0–320,480 with REPLACE and without the Back_Offset_Y shift that
            // clipRectOffset applies.
            g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
        }
        if (type == 1) {/*Vert*/
            height = num.getHeight();
            int width2 = num.getWidth();
            startx = width2 / 2 - width2 * step / 12;
            endx = width2 * step / 6;
            clipRectOffset(g, (float) (x + startx), (float) y, (float) (x + startx + endx), (float) (y + height * 4), Region.Op.REPLACE);
            y += height * 3;
            for (int i = 0; i < 4; i++) {
                int current = pts % 10;
                num.setFrame(current);
                num.setPosition(x, y);
                num.paintOffset(g);
                y -= height;
                pts /= 10;
            }
            g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
        }
        if (type == 2) {
            /*Vert, mirrored*/
            height = num.getHeight();
            width = num.getWidth();
            startx = width / 2 - width * step / 12;
            endx = width * step / 6;
            y += height * 3;
            // y is moved to the last cell before the clip is computed, so the mirrored band starts
            // at the top of the mirrored stack and spans four cells downward.
            clipRectOffset(g, (float) (328 - x - width + startx), (float) (480 - y - height), (float) (328 - x - width + startx + endx), (float) (480 - y - height + height * 4), Region.Op.REPLACE);
            for (int i = 0; i < 4; i++) {
                int current = pts % 10;
                num.setFrame(current);
                num.setPosition(328 - x - width, 480 - y - height);
                num.paintOffset(g);
                y -= height;
                pts /= 10;
            }
            g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
        }
    }

    /**
     * Scatters count copies of star frame 1 around (x, y) at random angles. Types 1 and 2
     * (mirrored) are drawn; other types draw nothing.
     */
    void drawFruitCreation(Canvas g, int x, int y, int step, int count, Sprite stars, int type) {
        int totalstars;
        int angle;
        int radius;
        int i;
        if (type == 1) {
            totalstars = count;
            stars.setFrame(1);
            for (i = 0; i < totalstars; i++) {
                angle = Shared.rnd(255);
                // Distance is step plus a random extra from Shared.rnd(5); the shift by 7 and the
                // later shift by 14 together scale the table entry by distance / 128.
                radius = (Shared.rnd(5) + step) << 7;
                stars.setPosition(x + (sint[(angle + 191) & 0xff] * radius >> 14),
                        y + (sint[angle] * radius >> 14));
                stars.paintOffset(g);
            }
        }
        if (type == 2) {
            totalstars = count;
            stars.setFrame(1);
            for (i = 0; i < totalstars; i++) {
                angle = Shared.rnd(255);
                radius = (Shared.rnd(5) + step) << 7;
                stars.setPosition(
                        328 - (x + (sint[(angle + 191) & 0xff] * radius >> 14)) - stars.getWidth(),
                        480 - (y + (sint[angle] * radius >> 14)) - stars.getHeight());
                stars.paintOffset(g);
            }
        }
    }

    /**
     * Fills columns 0–3 of six rings, with both phases at 0 and x and y magnitudes chosen with
     * fixed signs per ring. drawPacmanCreation also reads columns 4 and 5 as per-frame phase
     * steps, which this method leaves untouched, so each row needs at least six entries.
     */
    void initPacmanCreation(byte rings[][]) {
        /*six rings*/
        rings[0][0] = 0;//angle x
        rings[0][1] = 0;//angle y
        rings[0][2] = (byte) (Shared.rnd(6) + 13);//magnitude x
        rings[0][3] = (byte) (Shared.rnd(2) + 3);//magnitude y
        rings[1][0] = 0;//angle x
        rings[1][1] = 0;//angle y
        rings[1][2] = (byte) (Shared.rnd(6) + 7);//magnitude x
        rings[1][3] = (byte) (Shared.rnd(6) + 10);//magnitude y
        rings[2][0] = 0;//angle x
        rings[2][1] = 0;//angle y
        rings[2][2] = (byte) (Shared.rnd(6) + 7);//magnitude x
        rings[2][3] = (byte) -(Shared.rnd(6) + 10);//magnitude y
        rings[3][0] = 0;//angle x
        rings[3][1] = 0;//angle y
        rings[3][2] = (byte) -(Shared.rnd(6) + 13);//magnitude x
        rings[3][3] = (byte) -(Shared.rnd(1) + 2);//magnitude y
        rings[4][0] = 0;//angle x
        rings[4][1] = 0;//angle y
        rings[4][2] = (byte) -(Shared.rnd(6) + 7);//magnitude x
        rings[4][3] = (byte) (Shared.rnd(6) + 10);//magnitude y
        rings[5][0] = 0;//angle x
        rings[5][1] = 0;//angle y
        rings[5][2] = (byte) -(Shared.rnd(6) + 7);//magnitude x
        rings[5][3] = (byte) -(Shared.rnd(6) + 10);//magnitude y
    }

    /**
     * Each call draws one frame and advances every ring's phases, so it should run once per
     * displayed frame. Each ring sits at magnitude * sint[phase] / 128 from (x, y) on each axis.
     */
    void drawPacmanCreation(Canvas g, int x, int y, byte rings[][], Sprite ring, int type) {
        if (type == 1) {
            ring.setFrame(0);
            for (int i = 0; i < 6; i++) {
                ring.setPosition(((rings[i][2] << 7) * sint[rings[i][0] & 0xff] >> 14) + x,
                        ((rings[i][3] << 7) * sint[rings[i][1] & 0xff] >> 14) + y);
                ring.paintOffset(g);
                // Byte addition wraps modulo 256, and & 0xff turns a negative byte into 0–255, so
                // phases cycle around the table without going out of range.
                rings[i][0] += rings[i][4];
                rings[i][1] += rings[i][5];
            }
        }
        if (type == 2) {
            ring.setFrame(0);
            for (int i = 0; i < 6; i++) {
                ring.setPosition(
                        328 - (((rings[i][2] << 7) * sint[rings[i][0] & 0xff] >> 14) + x) - ring.getWidth(),
                        480 - (((rings[i][3] << 7) * sint[rings[i][1] & 0xff] >> 14) + y) - ring.getHeight());
                ring.paintOffset(g);
                rings[i][0] += rings[i][4];
                rings[i][1] += rings[i][5];
            }
        }
    }

    /**
     * Draws up to four stars at pos[i][0] - view, pos[i][1]; type 2 mirrors them.
     */
    void drawPacmanCreationTale(Canvas g, int[][] pos, Sprite star, int view, int type) {
        if (type == 1) {
            star.setFrame(1);
            for (int i = 0; i < 4; i++) {
                // An entry whose third value is 127 is skipped.
                if (pos[i][2] != 127) {
                    star.setPosition(pos[i][0] - view, pos[i][1]);
                    star.paintOffset(g);
                }
            }
        }
        if (type == 2) {
            star.setFrame(1);
            for (int i = 0; i < 4; i++) {
                if (pos[i][2] != 127) {
                    star.setPosition(328 - (pos[i][0] - view) - star.getWidth(), 480 - pos[i][1] - star.getHeight());
                    star.paintOffset(g);
                }
            }
        }
    }

    /**
     * Scales image (imgw×imgh) into rgb (rgbw×rgbh) by nearest neighbour, then lowers the alpha of
     * every visible pixel by step * alfadelta, stopping at 0.
     */
    void transform(Canvas g, int[] rgb, int rgbw, int rgbh, int[] image, int imgw, int imgh, int step, int alfadelta) {
        int len = rgb.length;
        if (len > 0) {
            rgb[0] = 0;
        }
        // Clears rgb by copying the zeroed prefix onto itself at doubling sizes. For length 5 the
        // copies are 1, 2, then 1 element. Entries past rgbw * rgbh stay zero.
        for (int i = 1; i < len; i += i) {
            System.arraycopy(rgb, 0, rgb, i, (len - i) < i ? (len - i) : i);
        }
        // Nearest-neighbour scaling: with rgbw 4 and imgw 2, columns 0–3 read source columns 0, 0,
        // 1 and 1.
        for (int yy = 0; yy < rgbh; yy++) {
            int dy = (yy * imgh) / rgbh;
            for (int xx = 0; xx < rgbw; xx++) {
                int dx = (xx * imgw) / rgbw;
                rgb[yy * rgbw + xx] = image[dy * imgw + dx];
            }
        }
        for (int i = 0; i < rgbw * rgbh; i++) {
            int alfa = (rgb[i] >> 24) & 0xFF;
            // Pixels that are already fully transparent stay at alpha 0; the others fade, and the
            // colour bits are kept.
            if (alfa != 0) {
                alfa -= step * alfadelta;
            }
            if (alfa < 0) {
                alfa = 0;
            }
            rgb[i] = alfa << 24 | (rgb[i] & 0xFFFFFF);
        }
    }

    /**
     * src is read as dstw rows of dsth pixels, and each row becomes a column of dst (dsth rows of
     * dstw), read from its end. This turns the image counter-clockwise: rows "abc"/"def" become
     * "cf", "be", "ad".
     */
    void rotate270(int[] src, int srcw, int srch, int[] dst, short dstw, short dsth) {
        int pos;
        for (int y = 0; y < dstw; y++) {
            int delta = (y);
            pos = delta;
            for (int x = dsth - 1; x >= 0; x--) {
                dst[pos] = src[y * dsth + x];
                pos += dstw;
            }
        }
    }

    /**
     * Same layout as rotate270, but source row y fills dst column dstw - 1 - y from top to bottom.
     * This turns the image clockwise: "abc"/"def" become "da", "eb", "fc".
     */
    static void rotate90(int[] src, int srcw, int srch, int[] dst, short dstw, short dsth) {
        int pos;
        for (int y = 0; y < dstw; y++) {
            int delta = (dstw - y - 1);
            pos = delta;
            for (int x = 0; x < dsth; x++) {
                dst[pos] = src[y * dsth + x];
                pos += dstw;
            }
        }
    }

    /**
     * Returns its argument unchanged; these coordinate helpers keep the identity mapping.
     */
    public static float getTouchX(float x) {
        return x;
    }

    public static float getTouchY(float y) {
        return y;
    }

    public static float getX(float x) {
        return x;
    }

    public static float getY(float y) {
        return y;
    }

    public static int getX(int x) {
        return x;
    }

    public static int getY(int y) {
        return y;
    }

    /**
     * Draws through getX and getY, which currently leave the position unchanged.
     */
    public static void drawBitmapOffset(Canvas g, Bitmap bitmap, float left, float top, Paint paint) {
        g.drawBitmap(bitmap, getX(left), getY(top), paint);
    }

    public static void drawBitmapOffset(Canvas g, Bitmap bitmap, int left, int top, Paint paint) {
        g.drawBitmap(bitmap, getX(left), getY(top), paint);
    }

    public static void drawBitmapOffset(Canvas g, int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint) {
        g.drawBitmap(colors, offset, stride, getX(x), getY(y), width, height, hasAlpha, paint);
    }

    /**
     * Draws at the exact position, without passing through getX and getY.
     */
    public static void drawBitmapShifted(Canvas g, Bitmap bitmap, int left, int top, Paint paint) {
        g.drawBitmap(bitmap, left, top, paint);
    }

    // A clip starting at the top edge reaches down to the full screen height.
    public static void clipRectOffset(Canvas g, int left, int top, int right, int bottom, Region.Op op) {
        // A nonzero top moves the clip down by App.Back_Offset_Y, with its bottom moving too; left
        // and right are never shifted. Example: top 10, bottom 30 and offset 40 clip rows 50–70.
        // With top 0 the bottom argument is ignored.
        int clipBottom;
        if (top != 0) {
            top += App.Back_Offset_Y;
            clipBottom = bottom + App.Back_Offset_Y;
        } else {
            clipBottom = App.Actual_Height;
        }
        g.clipRect(left, top, right, clipBottom, op);
    }

    // A clip starting at the top edge reaches down to the full screen height.
    public static void clipRectOffset(Canvas g, float left, float top, float right, float bottom, Region.Op op) {
        // top is compared exactly with 0.0F, so only a top of exactly zero takes the full-height
        // branch; any nonzero top, however small, is shifted by App.Back_Offset_Y.
        float clipBottom;
        if (top != 0.0F) {
            top += (float) App.Back_Offset_Y;
            clipBottom = bottom + App.Back_Offset_Y;
        } else {
            clipBottom = App.Actual_Height;
        }
        g.clipRect(left, top, right, clipBottom, op);
    }

}
