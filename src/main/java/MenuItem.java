import javax.microedition.lcdui.Graphics;

final class MenuItem {

    /**
     * Width of the title box, used for its fill and outline, and minus 4 as its text wrap width,
     * giving 120 pixels of text.
     */
    private static int itemWidth = 124;
    /**
     * When set, the box is a bubble placed relative to this actor's position; when null, it is a
     * fixed panel at the top of the screen.
     */
    private Actor parent;
    private FontRenderer painter;
    private MenuItem child;
    /**
     * Frames to wait before advancing; zero means the box advances only on a key press (see
     * isInstant).
     */
    private int delay;
    private int counter;
    /**
     * Index of the first wrapped line shown; it moves forward by one page at a time.
     */
    private int offset;
    private boolean active;
    /**
     * Bubbles use it as the current width while opening or closing. Panels step it between -47 and
     * 2 to count their slide frames.
     */
    private int slideOffset;
    private int maxIndex;
    private int baseIndex;
    private int lineIndex;
    /**
     * Starts at 170 and drops by 10 per frame while a highlighted bubble fades out.
     */
    private int alpha;
    private boolean highlighted;
    /**
     * Result of wrapText; element 0 is used as the number of wrapped lines.
     */
    private short metrics[];
    /**
     * False after release, which makes draw and update return at once.
     */
    private boolean ready;
    private int xPos;
    private boolean blinking = true;
    private boolean pressed;
    private boolean isTitle;
    /**
     * Speaker name taken from a line that starts with "#"; only such lines change it.
     */
    private String label;

    final void setup(Actor parent, FontRenderer painter, boolean highlighted, int start, int max, int delayIn) {
        setup(parent, painter, highlighted, start, max, delayIn, false);
    }// end setup() method

    final void setup(Actor parent, FontRenderer painter, boolean highlighted, int start, int max, int delayIn, boolean title) {
        // Clears any previous state and asks for a repaint before the new text is set up.
        release();
        label = null;
        isTitle = title;
        child = null;
        this.parent = parent;
        this.painter = painter;
        this.highlighted = highlighted;
        baseIndex = start;
        lineIndex = start;
        maxIndex = max;
        alpha = 170;
        // A negative delay is stored as 0, so it counts as key-driven like a zero delay.
        if (delayIn <= 0) {
            delay = 0;
        } else {
            delay = delayIn;
        }
        counter = 0;
        offset = 0;
        active = true;
        // Panels start from -47. Bubbles are reset to 0 below so they grow from nothing.
        slideOffset = -47;
        blinking = true;
        if (this.parent != null) {
            metrics = this.painter.wrapText(loadText(), highlighted?97:83, 0);
            slideOffset = 0;
        } else {
            xPos = 0;
            pressed = false;
            metrics = this.painter.wrapText(loadText(), 98, 0);
            blinking = true;
            // a box that waits for a key press holds the scene until it is closed
            if (delay == 0 && Game.scene != null) {
                Game.scene.dialogOpen = true;
            }
        }
        // Set last, so draw and update ignore the item until all fields are filled.
        ready = true;
    }// end setup() method

    final void release() {
        parent = null;
        painter = null;
        metrics = null;
        ready = false;
        // The repaint flags make the area the box covered get redrawn after it is gone.
        Game.repaintScreen = true;
        Game.repaintOverlay = true;
    }// end release() method

    private String loadText() {
        // A "#" line drops its first three characters. The text before the first colon becomes the
        // label and the rest is the body. For example "#01Ann: Hi" gives label "Ann" and body
        // "Hi". With no colon, indexOf is -1, so the label is null and the whole text is returned.
        if (Game.getText(lineIndex).startsWith("#")) {
            xPos = 0;
            String text = Game.getText(lineIndex).substring(3);
            int indexOf = text.indexOf(":");
            if (indexOf > 0) {
                label = text.substring(0, indexOf);
            } else {
                label = null;
            }
            return text.substring(indexOf + 1).trim();
        }
        return Game.getText(lineIndex).trim();
    }// end loadText() method

    final boolean isReady() {
        return ready;
    }// end isReady() method

    /**
     * True for boxes that wait for a key rather than a timer.
     */
    final boolean isInstant() {
        if (delay <= 0) {
            return true;
        }
        return false;
    }// end isInstant() method

    private boolean isDetached() {
        if (this == null) {
            return true;
        }
        return false;
    }// end isDetached() method

    private void deactivate() {
        // Only marks the item; update then runs the closing steps on later frames.
        active = false;
        pressed = false;
    }// end deactivate() method

    /**
     * Draws one of three layouts: a centred title box, a bubble tied to an actor, or a bordered
     * panel at the top of the screen.
     */
    final void draw() {
        int textH;
        int top;
        if (!ready) {
            return;
        }
        painter.setFont(5);
        if (isTitle) {
            metrics = painter.wrapText(loadText(), itemWidth - 2 - 2, 0);
            // Height of the text block: the height of one line plus its gap, times the number of
            // wrapped lines.
            textH = (painter.getLineGap() + painter.getFontHeight()) * metrics[0];
            // This centres the box on a 160 pixel height, since the shift binds after the
            // subtraction. For example 2 lines of 14 pixels give textH 28 and top 66.
            top = 160 - textH >> 1;
            Game.setColor(0);
            Game.fillRect(2, top, itemWidth, textH + 18);
            Game.setColor(0xffffff);
            Game.drawRect(2, top, itemWidth, textH + 18);
            // Bit 512 of the millisecond clock flips about every half second, so the prompt
            // blinks; only key-driven boxes show it.
            if (isInstant() && (System.currentTimeMillis() & 512L) != 0L) {
                int prevFont = painter.getFont();
                painter.setFont(4);
                painter.drawString(Game.graphics, "5", 98, (top + textH + 10) - 6, Graphics.TOP | Graphics.LEFT);
                painter.setFont(prevFont);
            }
            // Centred horizontally at x 64, the middle of the box.
            painter.drawWrapped(Game.graphics, loadText(), metrics, 2 + (itemWidth >> 1), top + 2, 0, 100, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (parent != null) {
            // Highlighted bubbles are larger and are placed further above the actor.
            int full = highlighted?97:87;
            int barH = highlighted?45:25;
            int dx = highlighted?-48 : -33;
            int dy = highlighted?-110 : -55;
            int x = dx + parent.x;
            int y = dy + parent.y;
            // While opening, the width grows by 20 each frame up to full. The height scales in
            // proportion, with the box centred and its bottom fixed. For example, at full 97 and
            // bar height 45, width 20 gives height 9 and a left shift of 38.
            if (active && slideOffset < full) {
                slideOffset += 20;
                if (slideOffset >= full) {
                    slideOffset = full;
                }
                int fillH = (slideOffset * barH) / full;
                Game.setColor(0);
                Game.fillRect(x + (full - slideOffset >> 1), (y + barH) - fillH, slideOffset, fillH);
                Game.setColor(0xffffff);
                Game.drawRect(x + (full - slideOffset >> 1), (y + barH) - fillH, slideOffset, fillH);
                return;
            }
            if (!active) {
                if (slideOffset > 0) {
                    if (highlighted) {
                        // Alpha falls from 170 by 10 per frame, so the bubble is released after 17
                        // closing frames.
                        alpha -= 10;
                        if (alpha <= 0) {
                            slideOffset = 0;
                            alpha = 170;
                            release();
                            return;
                        }
                        if (slideOffset < 0) {
                            slideOffset = 0;
                            release();
                            return;
                        }
                        int fillH = (slideOffset * barH) / full;
                        if (highlighted) {
                            // The alpha goes into the top byte of an ARGB black.
                            Game.setColor(0 | alpha << 24);
                            Game.fillAlphaRect(Game.graphics, x + (full - slideOffset >> 1), (y + barH) - fillH, slideOffset, fillH);
                            metrics = painter.wrapText(loadText(), (full - 2) - 2, 0);
                            // Zero is never passed as font alpha. It is set back to 255 afterwards
                            // so that other text stays opaque.
                            painter.setFontAlpha(painter.getFont(), alpha != 0?alpha:1);
                            painter.drawWrapped(Game.graphics, loadText(), metrics, x + 2, y + 2, offset, highlighted?4 : 2, Graphics.TOP | Graphics.LEFT);
                            painter.setFontAlpha(painter.getFont(), 255);
                            return;
                        }
                        Game.setColor(0);
                        Game.fillRect(x + (full - slideOffset >> 1), (y + barH) - fillH, slideOffset, fillH);
                        Game.setColor(0xffffff);
                        Game.drawRect(x + (full - slideOffset >> 1), (y + barH) - fillH, slideOffset, fillH);
                        return;
                    }
                    // A bubble that is not highlighted is released on its first closing frame.
                    slideOffset -= 20;
                    release();
                    return;
                }
                release();
                return;
            }
            // Keeps the right edge on screen. For example, full 87 past x 120 moves x to 31, so
            // the box ends at 118.
            if (x + full > 120) {
                x = (120 + 8 - full) - 10;
            }
            Game.setColor(0);
            Game.fillRect(x, y, full, barH);
            Game.setColor(0xffffff);
            Game.drawRect(x, y, full, barH);
            // The tail starts 25 pixels right of the box centre and points to 12 pixels below the
            // box, at the actor's x plus 10.
            int cx = x + (full >> 1);
            cx += 25;
            int baseY = y + barH;
            int endX = (parent.x + 5) + 5;
            if (!highlighted && Game.state != 17) {
                // Semi-transparent black fill for the tail.
                Game.setColor(0xaa000000);
                Game.fillTriangle(cx, baseY, cx + 8, baseY, endX, baseY + 12);
                Game.setColor(0xffffff);
                Game.drawLine(cx, baseY, endX, baseY + 12);
                Game.drawLine(cx + 8, baseY, endX, baseY + 12);
            }
            metrics = painter.wrapText(loadText(), full - 7, 0);
            // Shows a page of 4 or 2 lines starting at offset, the same step that update uses.
            painter.drawWrapped(Game.graphics, loadText(), metrics, 43 + (x + 2), (y + 2) + 12, offset, highlighted?4 : 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        // Four outlines in lighter and lighter greys around a dark fill form the panel frame.
        metrics = painter.wrapText(loadText(), 98, 0);
        Game.setColor(0xff343434);
        Game.drawRect(2, -2, 123, 52);
        Game.setColor(0xff5c5c5c);
        Game.drawRect(3, -1, 121, 50);
        Game.setColor(0xff7f7f7f);
        Game.drawRect(4, 0, 119, 48);
        Game.setColor(0xffafafaf);
        Game.drawRect(5, 1, 117, 46);
        Game.setColor(0xff001124);
        Game.fillRect(6, 2, 116, 45);
        if (label != null) {
            // Font 4 is used for the label, then font 5 is restored for the body.
            painter.setFont(4);
            painter.drawString(Game.graphics, label, 8, 5, Graphics.TOP | Graphics.LEFT);
            painter.setFont(5);
        }
        // Three lines per page, the same as the step used in update.
        painter.drawWrapped(Game.graphics, loadText(), metrics, 9, 27, offset, 3, Graphics.LEFT | Graphics.VCENTER);
        if (delay <= 0 && blinking && (System.currentTimeMillis() & 512L) != 0L) {
            int prevFont = painter.getFont();
            painter.setFont(4);
            painter.drawString(Game.graphics, "5", 113, 34, Graphics.TOP | Graphics.LEFT);
            painter.setFont(prevFont);
        }
    }// end draw() method

    final void update() {
        if (!ready) {
            return;
        }
        if (isTitle) {
            // A key-driven title closes on the key and releases that key. A timed title closes
            // once counter passes delay; for example, delay 3 closes on the fourth update.
            if (isInstant()) {
                if (Game.isKeyDown(16416)) {
                    release();
                    Game.releaseKey(16416);
                    if (Game.scene != null) {
                        Game.scene.dialogOpen = false;
                        return;
                    }
                }
            } else if (++counter > delay) {
                counter = 0;
                release();
                if (Game.scene != null) {
                    Game.scene.dialogOpen = false;
                }
            }
            return;
        }
        if (!blinking && active) {
            return;
        }
        if (parent != null) {
            int full = highlighted?97:87;
            // No paging happens while the bubble is still opening or closing.
            if (active && slideOffset < full || !active && slideOffset > 0) {
                return;
            }
            // The counter stops at delay, so the check below fires when the wait is over. With
            // delay 0 it fires every frame.
            if (++counter > delay) {
                counter = delay;
            }
            if (counter == delay) {
                // Pages forward by the same step draw uses. For example, with 6 lines and step 2,
                // offset goes 0, 2, 4; then 4+2 is not less than 6, so the next text line is
                // loaded.
                int step = highlighted?4 : 2;
                if (offset + step < metrics[0]) {
                    offset += step;
                    counter = 0;
                    return;
                }
                if (lineIndex < maxIndex) {
                    lineIndex++;
                    offset = 0;
                    counter = 0;
                    metrics = painter.wrapText(loadText(), (full - 2) - 2, 0);
                    return;
                }
                // Past maxIndex the bubble starts closing, and draw then releases it.
                active = false;
                return;
            }
        } else {
            // Slides in over five frames: -47, -35, -23, -11, 1, then clamped to 2. Nothing else
            // updates during this time.
            if (active && slideOffset < 2) {
                slideOffset += 12;
                if (slideOffset >= 2) {
                    slideOffset = 2;
                }
                return;
            }
            if (!active) {
                // The slide-out runs back down to -47 before the item is released.
                if (slideOffset > -47) {
                    slideOffset -= 12;
                    return;
                }
                if (!isDetached()) {
                    release();
                    child = null;
                    // Ends the hold on the scene that setup placed for key-driven boxes.
                    if (delay == 0 && Game.scene != null) {
                        Game.scene.dialogOpen = false;
                    }
                }
                return;
            }
            if (++counter > delay) {
                counter = delay;
            }
            // Advances when skipping is on, when a timed box's wait has run out, or when a
            // key-driven box sees the key.
            if (Game.skipDialog || delay > 0 && counter == delay || delay <= 0 && Game.isKeyDown(16416)) {
                if (!blinking) {
                    return;
                }
                // The key is released so that one press moves forward only one page.
                Game.releaseKey(16416);
                metrics = painter.wrapText(loadText(), 98, 0);
                if (offset + 3 < metrics[0]) {
                    offset += 3;
                    counter = 0;
                    return;
                }
                if (lineIndex < maxIndex && baseIndex < maxIndex) {
                    // Game.nextTextIndex gives the index; both indices then move one past it
                    // before the new text is wrapped.
                    baseIndex = lineIndex = Game.nextTextIndex(baseIndex, lineIndex);
                    baseIndex++;
                    lineIndex++;
                    offset = 0;
                    counter = 0;
                    metrics = painter.wrapText(loadText(), 98, 0);
                    return;
                }
                if (isDetached()) {
                    deactivate();
                    Game.dialogListener.onDialogEnd();
                    return;
                }
                // With no text left, the panel begins its slide-out.
                deactivate();
            }
        }
    }// end update() method

}
