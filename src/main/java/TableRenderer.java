/*
 * Draws the card-table scene on a MIDP Graphics: a green background, the two side columns, the
 * player's hand along the bottom, the deck edge, the cards in play with the trump or ace marker,
 * the score line, bid frames, the redeal prompt and a results table. The constructor loads every
 * image from game.imageCache once and takes the drawing area from the screen size and the card
 * size from the "bkv" back. Each draw method then works only from those fields, the GameLogic
 * passed in and super.game. setDigits and drawDigits share digitIndices, digitCount and
 * digitsTextWidth, so setDigits must run before each drawDigits, and its width is used to centre
 * the number inside a frame.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every part of the card table. Each image is placed with anchor Graphics.LEFT |
 * Graphics.TOP, so every x and y below is an image's top-left corner.
 */
public final class TableRenderer extends BaseCanvas {

    /**
     * Field initializers run after the BaseCanvas constructor returns, so super.game and its
     * imageCache must already be usable here. This back image also fixes cardWidth and cardHeight,
     * which every layout below uses.
     */
    private Image cardBack = super.game.imageCache.get("bkv");
    /**
     * Used only by drawDeck, which stacks copies of it to show how many cards remain.
     */
    private Image cardBackSide = super.game.imageCache.get("bkh");
    /**
     * Card faces loaded under the keys "0" to "23" and indexed as suit * 6 + rank by every method
     * that shows faces.
     */
    private Image[] cardImages = new Image[24];
    private Image arrowLeft;
    private Image arrowRight;
    private Image passImage;
    private Image redealImage;
    private Image yesImage;
    private Image noImage;
    private Image raspImage;
    private Image subImage;
    private Image addImage;
    private Image frameImage;
    private Image myImage;
    private Image arrowLeftActive;
    private Image arrowRightActive;
    private Image barrImage;
    private Image aceImage;
    /**
     * Indexed by super.game.trump in drawTrick, so four entries cover trump values 0 to 3.
     */
    private Image[] suitImages;

    /**
     * Screen width forced to an even value one or two pixels wider than the screen (see the
     * constructor). Every horizontal centring below divides this by 2 or 5.
     */
    private int areaWidth;
    private int areaHeight;
    private int cardWidth;
    private int cardHeight;

    /**
     * Output of setDigits, read by drawDigits: how many glyph indices are stored in digitIndices.
     */
    private int digitCount;
    /**
     * Pixel width of the number last prepared by setDigits, including the 2-pixel gaps, used to
     * centre digits inside frameImage.
     */
    private int digitsTextWidth;
    /**
     * Six slots, so setDigits can hold at most six glyphs: six digits, or five digits plus the
     * minus sign.
     */
    private int[] digitIndices;
    /**
     * Eleven glyphs: the digits 0 to 9 and, at index 10, the minus sign.
     */
    private Image[] digitImages;

    public TableRenderer() {
        int i = 0;
        super.game.imageCache.get("pr5");
        arrowLeft = super.game.imageCache.get("strl");
        arrowRight = super.game.imageCache.get("strr");
        super.game.imageCache.get("ss");
        super.game.imageCache.get("take");
        passImage = super.game.imageCache.get("pass");
        redealImage = super.game.imageCache.get("redeal");
        yesImage = super.game.imageCache.get("yes");
        noImage = super.game.imageCache.get("no");
        raspImage = super.game.imageCache.get("rasp");
        subImage = super.game.imageCache.get("sub");
        addImage = super.game.imageCache.get("add");
        frameImage = super.game.imageCache.get("frame");
        myImage = super.game.imageCache.get("my");
        arrowLeftActive = super.game.imageCache.get("arrl");
        arrowRightActive = super.game.imageCache.get("arrr");
        barrImage = super.game.imageCache.get("barr");
        aceImage = super.game.imageCache.get("ace");
        suitImages = new Image[4];
        digitIndices = new int[6];
        digitImages = new Image[11];
        // Loads the 24 faces under their decimal keys, so the key is the same suit * 6 + rank
        // index used when drawing.
        for (int i2 = 0; i2 < 24; i2++) {
            cardImages[i2] = super.game.imageCache.get(String.valueOf(i2));
        }
        // Suit images use the keys "cSuit0" to "cSuit3", matching the trump values drawTrick
        // accepts.
        while (i < 4) {
            suitImages[i] = super.game.imageCache.get(new StringBuffer().append("cSuit").append(i).toString());
            i++;
        }
        // Digit glyphs use the keys "d0" to "d10", so slot 10 is the minus glyph that setDigits
        // stores for negative numbers.
        for (int i3 = 0; i3 < 11; i3++) {
            digitImages[i3] = super.game.imageCache.get(new StringBuffer().append("d").append(i3).toString());
        }
        digitCount = 0;
        areaWidth = super.game.screenWidth;
        areaHeight = super.game.screenHeight;
        // Rounds the width up to the next even number past it: 176 becomes (88 + 1) * 2 = 178 and
        // 175 becomes (87 + 1) * 2 = 176. The green fill in paintBackground therefore always
        // covers the full screen width.
        areaWidth = (areaWidth / 2 + 1) * 2;
        // Every layout uses the back's size for faces as well, so all 24 faces are placed as if
        // they had these dimensions.
        cardWidth = cardBack.getWidth();
        cardHeight = cardBack.getHeight();
    }

    public final void paintBackground(Graphics g) {
        // Fills the whole area, so anything drawn before this call is painted over; the other draw
        // methods must come after it.
        g.setColor(0, 128, 0);
        g.fillRect(0, 0, areaWidth, areaHeight);
    }

    /**
     * Stacks leftSeat's cards down the left edge at x = 3, each card overlapping the one above by
     * a computed step. Faces are shown when my is true and backs otherwise, and a barrel mark
     * covers the last card when the seat's hidden total reaches 880.
     */
    public final void drawLeftColumn(Graphics g, GameLogic board, boolean my) {
        // Starts just below one line of text, where drawScores writes. If the stack at full step
        // is shorter than the area minus that margin top and bottom, it is centred instead.
        // Example: cardHeight 40 gives a step of 14; with 5 cards the stack is 4 * 14 + 40 = 96
        // pixels. With areaHeight 208 and font height 12, ystart is 15, and 96 < 178, so ystart
        // becomes (208 - 96) / 2 = 56.
        int ystart = g.getFont().getHeight() + 3;
        if ((board.leftSeat.size - 1) * ((cardHeight / 3) + 1) + cardHeight < (areaHeight - ystart) - ystart) {
            ystart = (areaHeight - ((board.leftSeat.size - 1) * ((cardHeight / 3) + 1) + cardHeight)) / 2;
        }
        int stepy = 1;
        if (board.leftSeat.size > 1) {
            // The step shrinks so the stack ends at least 37 pixels above the bottom. It is then
            // capped at cardHeight / 3 + 1 and kept at least 1. With the numbers above, (208 - 56
            // - 37 - 40) / 4 = 18 is capped to 14. A single card skips the division, so a size of
            // 1 never divides by zero.
            stepy = (((areaHeight - ystart) - 37) - cardHeight) / (board.leftSeat.size - 1);
        }
        if (stepy > (cardHeight / 3) + 1) {
            stepy = (cardHeight / 3) + 1;
        }
        if (stepy <= 0) {
            stepy = 1;
        }
        for (int i = 0; i < board.leftSeat.size; i++) {
            int index;
            Image cardImg = cardBack;
            if (my) {
                index = board.leftSeat.cells[i].suit;
                index = (index * 6) + board.leftSeat.cells[i].rank;
                // Card faces are indexed suit * 6 + rank, e.g. suit 2, rank 3 → 15. Suits must be
                // 0..3 and ranks 0..5 to stay within the 24 images.
                cardImg = cardImages[index];
            }
            g.drawImage(cardImg, 3, ystart + i * stepy, Graphics.LEFT | Graphics.TOP);
        }
        // Centres barrImage vertically on the last card of the stack, using the same step as the
        // loop.
        int cardy = ystart + ((board.leftSeat.size - 1) * stepy + (cardHeight - barrImage.getHeight()) / 2);
        // The mark appears only over hidden cards, and only when the seat has at least one card
        // and a total of 880 or more.
        if (board.leftSeat.total >= 880 && board.leftSeat.size > 0 && !my) {
            g.drawImage(barrImage, 3 + (cardWidth - barrImage.getWidth()) / 2, cardy, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Mirror of drawLeftColumn for rightSeat: the column's x leaves 3 pixels at the right edge,
     * and the same ystart, step and barrel rules apply.
     */
    public final void drawRightColumn(Graphics g, GameLogic board, boolean my) {
        int xstart = (areaWidth - cardWidth) - 3;
        int ystart = g.getFont().getHeight() + 3;
        if ((board.rightSeat.size - 1) * ((cardHeight / 3) + 1) + cardHeight < (areaHeight - ystart) - ystart) {
            ystart = (areaHeight - ((board.rightSeat.size - 1) * ((cardHeight / 3) + 1) + cardHeight)) / 2;
        }
        int stepy = 1;
        if (board.rightSeat.size > 1) {
            stepy = (((areaHeight - ystart) - 37) - cardHeight) / (board.rightSeat.size - 1);
        }
        if (stepy > (cardHeight / 3) + 1) {
            stepy = (cardHeight / 3) + 1;
        }
        if (stepy <= 0) {
            stepy = 1;
        }
        for (int i = 0; i < board.rightSeat.size; i++) {
            int index;
            Image cardImg = cardBack;
            if (my) {
                index = board.rightSeat.cells[i].suit;
                index = (index * 6) + board.rightSeat.cells[i].rank;
                cardImg = cardImages[index];
            }
            g.drawImage(cardImg, xstart, ystart + i * stepy, Graphics.LEFT | Graphics.TOP);
        }
        int cardy = ystart + ((board.rightSeat.size - 1) * stepy + (cardHeight - barrImage.getHeight()) / 2);
        if (board.rightSeat.total >= 880 && board.rightSeat.size > 0 && !my) {
            g.drawImage(barrImage, xstart + (cardWidth - barrImage.getWidth()) / 2, cardy, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the hand as a row of half-overlapping faces near the bottom, raising the card at index
     * scroll. When the row is wider than the area, it shows a window of cards around scroll with
     * arrows at the clipped ends.
     */
    public final void drawHand(Graphics g, GameLogic board, int scroll) {
        int cardx;
        int xstart;
        int scrollx;
        int xend;
        int scrollstart = 0;
        int scrollend = board.hand.size;
        if (areaWidth > 125) {
            // The half-card pitch gets 2 extra pixels only on areas wider than 125 pixels.
            cardx = cardBack.getWidth() + 2;
        } else {
            cardx = cardBack.getWidth();
        }
        // number of half-overlapped cards that fit across the screen
        int visible = (areaWidth - areaWidth % (cardx / 2)) / (cardx / 2);
        // Counted in half-card steps: n cards overlapping by half span n + 1 halves. Example: 8
        // cards with cardx 32 span 9 * 16 = 144 pixels.
        int size = board.hand.size + 1;
        // The whole hand fits, so it is centred and no arrows appear. With areaWidth 178, xstart =
        // (178 - 144) / 2 = 17.
        if (size * cardx / 2 <= areaWidth) {
            xstart = (areaWidth - size * cardx / 2) / 2;
            xend = xstart + size * cardx / 2;
            scrollx = xstart;
        } else if (scroll < (visible / 2) - 1) {
            xstart = (areaWidth - visible * cardx / 2) / 2;
            xend = xstart + size * cardx / 2;
            scrollx = xstart;
        } else if (scroll > (board.hand.size - (visible / 2)) - 1) {
            xend = areaWidth - (areaWidth - visible * cardx / 2) / 2;
            scrollx = xend - size * cardx / 2;
            xstart = scrollx;
        } else {
            // Otherwise the selected card is placed at the area's centre. Example: areaWidth 178,
            // cardx 32 and scroll 6 give 89 - 7 * 16 = -23.
            scrollx = (areaWidth / 2) - ((scroll + 1) * cardx / 2);
            xend = scrollx + size * cardx / 2;
            xstart = scrollx;
        }
        // Top y of the hand row: 2 pixels above the bottom on taller areas, 1 pixel on areas of
        // 100 or less.
        int scrollbottom = areaHeight > 100 ? (areaHeight - cardHeight) - 2 : (areaHeight - cardHeight) - 1;
        g.setColor(255, 0, 0);
        if (scrollx < 0) {
            g.drawImage(arrowLeft, 2, (scrollbottom - arrowLeft.getHeight()) - 2, Graphics.LEFT | Graphics.TOP);
            // Skips the cards that start left of x = 0, plus one more that would be partly
            // clipped. Example: scrollx = -40 with a half pitch of 16 gives 40 / 16 + 1 = 3, so
            // drawing starts at card 3.
            scrollstart = (-scrollx) / (cardx / 2);
            scrollstart++;
        }
        if (xend > areaWidth) {
            g.drawImage(arrowRight, (areaWidth - arrowRight.getWidth()) - 2, (scrollbottom - arrowRight.getHeight()) - 2, Graphics.LEFT | Graphics.TOP);
            // Limits drawing to visible - 1 cards from scrollstart, so the right arrow is not
            // covered.
            scrollend = scrollstart + visible;
            scrollend--;
        }
        g.setColor(0, 0, 0);
        for (int i = scrollstart; i < scrollend; i++) {
            int cardy = 0;
            // The face index needs suit 0 to 3 and rank 0 to 5, as in the side columns.
            Image cardImg = cardImages[(board.hand.cells[i].suit * 6) + board.hand.cells[i].rank];
            if (i == scroll) {
                // The selected card is raised by the same amount as the largest stacking step in
                // the side columns.
                cardy = (cardHeight / 3) + 1;
            }
            // Where the suit changes from the previous card, the card is also drawn one pixel further
            // left, which leaves a double edge between groups.
            if (i > scrollstart && board.hand.cells[i].suit != board.hand.cells[i - 1].suit) {
                g.drawImage(cardImg, (cardx / 2) * i + xstart - 1, scrollbottom - cardy, Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(cardImg, (cardx / 2) * i + xstart, scrollbottom - cardy, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Shows the deck as a pile of side-back images, one per five cards plus one, each shifted one
     * pixel right and down. Example: deck.top 12 gives 12 / 5 = 2, so 3 images at offsets 0, 1 and
     * 2. An empty deck draws nothing.
     */
    public final void drawDeck(Graphics g, GameLogic board) {
        int stripe = board.deck.top;
        // The pile's left x leaves cardHeight plus 5 pixels at the right edge.
        int cardx = (areaWidth - 5) - cardHeight;
        if (stripe > 0) {
            stripe /= 5;
            for (int i = 0; i < stripe + 1; i++) {
                g.drawImage(cardBackSide, cardx + i, i + 3, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Draws the table cards side by side in a row starting one and a half card widths left of
     * centre, so three cards come out centred. Example: areaWidth 178 and cardWidth 30 give x
     * values 44, 74 and 104. On areas under 100 pixels high the row is raised 3 pixels.
     */
    public final void drawTalon(Graphics g, GameLogic board, boolean my) {
        int index;
        int w = areaWidth / 2;
        int h = areaHeight / 2;
        if (areaHeight < 100) {
            h -= 3;
        }
        for (int i = 0; i < board.table.count; i++) {
            Image cardImg = cardBack;
            if (my) {
                index = board.table.cards[i].suit;
                index = (index * 6) + board.table.cards[i].rank;
                cardImg = cardImages[index];
            }
            g.drawImage(cardImg, (w - 3 * cardWidth / 2) + i * cardWidth, h, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the trump marker at the top centre. It then draws the cards in play in a triangle,
     * walking the seat chain from leaderSeat once per card on the table, and marks the trick
     * winner's card when the trick is complete.
     */
    public final void drawTrick(Graphics g, GameLogic board, boolean my) {
        int index;
        Image cardImg;
        int ystart;
        // A negative trump means no suit image. The ace image is drawn instead only when
        // acesDeclared is set, and otherwise nothing is drawn.
        if (super.game.trump < 0) {
            if (super.game.acesDeclared) {
                cardImg = aceImage;
                index = (areaWidth - cardImg.getWidth()) / 2;
                // The marker sits just below the score line written by drawScores, 3 pixels higher
                // on short areas.
                ystart = g.getFont().getHeight() + 3;
                if (areaHeight < 100) {
                    ystart -= 3;
                }
                g.drawImage(cardImg, index, ystart, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            // trump must be 0..3 to index suitImages. A negative trump draws the ace only once
            // acesDeclared is set.
            cardImg = suitImages[super.game.trump];
            index = (areaWidth - cardImg.getWidth()) / 2;
            ystart = g.getFont().getHeight() + 3;
            if (areaHeight < 100) {
                ystart -= 3;
            }
            g.drawImage(cardImg, index, ystart, Graphics.LEFT | Graphics.TOP);
        }
        int x = 0;
        int y2 = 0;
        // The walk follows next links, so leaderSeat must belong to a chain that reaches as many
        // seats as there are cards on the table.
        CellList seat = super.game.leaderSeat;
        for (int i = 0; i < board.table.count; i++) {
            // seat.seat picks the slot: 0 below centre, 1 above and to the left, 2 above and to the
            // right. Any other value reuses the previous pass's x and y2. The face comes from
            // cards[seat], so cards is indexed by seat, not by play order.
            switch (seat.seat) {
                case 0:
                    x = (areaWidth / 2) - (cardWidth / 2);
                    y2 = areaHeight / 2;
                    break;
                case 1:
                    x = (areaWidth / 2) - cardWidth;
                    y2 = (areaHeight / 2) - cardHeight;
                    break;
                case 2:
                    x = areaWidth / 2;
                    y2 = (areaHeight / 2) - cardHeight;
                    break;
            }
            if (areaHeight < 100) {
                y2 -= 3;
            }
            cardImg = cardBack;
            if (my) {
                index = board.table.cards[seat.seat].suit;
                index = (index * 6) + board.table.cards[seat.seat].rank;
                cardImg = cardImages[index];
            }
            g.drawImage(cardImg, x, y2, Graphics.LEFT | Graphics.TOP);
            // seat is compared to winnerSeat by reference. The mark appears only when all three
            // cards are down and super.game.playing is true.
            if (board.table.count == 3 && seat == super.game.winnerSeat && super.game.playing) {
                Image myimg = myImage;
                // The marker is centred on the card by shifting x and y2. Seats 0 to 2 reset both
                // values on the next pass.
                x += (cardWidth - myimg.getWidth()) / 2;
                y2 += (cardHeight - myimg.getHeight()) / 2;
                g.drawImage(myimg, x, y2, Graphics.LEFT | Graphics.TOP);
            }
            seat = seat.next;
        }
    }

    /**
     * While playing, writes the three seats' points across the top line. Otherwise it writes
     * super.game.message centred there.
     */
    public final void drawScores(Graphics g, GameLogic board) {
        Font grayFont = g.getFont();
        g.setColor(16763904);
        if (super.game.playing) {
            String hs = String.valueOf(board.hand.points);
            String ls = String.valueOf(board.leftSeat.points);
            String rs = String.valueOf(board.rightSeat.points);
            // The chain is else-if, so at most one seat gets its bid appended, checked in the
            // order hand, left, right.
            if (board.hand.bid >= 100) {
                hs = new StringBuffer().append(hs).append("(").append(board.hand.bid).append(")").toString();
            } else if (board.leftSeat.bid >= 100) {
                ls = new StringBuffer().append(ls).append("(").append(board.leftSeat.bid).append(")").toString();
            } else if (board.rightSeat.bid >= 100) {
                rs = new StringBuffer().append(rs).append("(").append(board.rightSeat.bid).append(")").toString();
            }
            // The left and right strings are centred on x positions at one fifth and four fifths
            // of the width, and the hand's string on the middle. All three sit at y = 1.
            g.drawString(ls, (areaWidth / 5) - (grayFont.stringWidth(ls) / 2), 1, Graphics.LEFT | Graphics.TOP);
            g.drawString(hs, (areaWidth - grayFont.stringWidth(hs)) / 2, 1, Graphics.LEFT | Graphics.TOP);
            g.drawString(rs, ((4 * areaWidth) / 5) - (grayFont.stringWidth(rs) / 2), 1, Graphics.LEFT | Graphics.TOP);
            return;
        }
        g.drawString(super.game.message, (areaWidth - grayFont.stringWidth(super.game.message)) / 2, 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Places the active arrow centred over the upper-left trick slot when arrow is 0, or over the
     * upper-right slot when arrow is 1. These are the same slots drawTrick uses for seats 1 and 2.
     * Any other value draws nothing.
     */
    public final void drawArrowMarker(Graphics g, int arrow) {
        Image arrowImg;
        if (arrow == 0) {
            arrowImg = arrowLeftActive;
            g.drawImage(arrowImg, (areaWidth / 2) - ((cardWidth + arrowImg.getWidth()) / 2), (areaHeight / 2) - ((cardHeight + arrowImg.getHeight()) / 2), Graphics.LEFT | Graphics.TOP);
        } else if (arrow == 1) {
            arrowImg = arrowRightActive;
            g.drawImage(arrowImg, (areaWidth / 2) + ((cardWidth - arrowImg.getWidth()) / 2), (areaHeight / 2) - ((cardHeight + arrowImg.getHeight()) / 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the redeal image centred over the upper trick row. It then marks the first seat,
     * checked left, right, then hand, whose bonus is above zero.
     */
    public final void drawRedealPrompt(Graphics g, boolean my) {
        Image arrowImg;
        Image my_arrow;
        Image redealImg = redealImage;
        int w = (areaWidth - redealImg.getWidth()) / 2;
        int h = (areaHeight / 2) - cardHeight;
        if (areaHeight < 100) {
            h -= 3;
        }
        g.drawImage(redealImg, w, h, Graphics.LEFT | Graphics.TOP);
        if (super.game.board.leftSeat.bonus > 0) {
            arrowImg = arrowLeftActive;
            // The arrow sits over the upper-left slot, centred vertically within a band that spans
            // cardHeight plus the redeal image's height.
            g.drawImage(arrowImg, (areaWidth / 2) - ((cardWidth + arrowImg.getWidth()) / 2), ((areaHeight / 2) - cardHeight) + ((cardHeight + redealImage.getHeight()) - arrowImg.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        } else if (super.game.board.rightSeat.bonus > 0) {
            arrowImg = arrowRightActive;
            g.drawImage(arrowImg, (areaWidth / 2) + ((cardWidth - arrowImg.getWidth()) / 2), ((areaHeight / 2) - cardHeight) + ((cardHeight + redealImage.getHeight()) - arrowImg.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        } else if (super.game.board.hand.bonus > 0) {
            // For the hand, yes and no are drawn on either side of the centre with a 1-pixel gap
            // each, one image height plus 2 below the redeal image's top.
            Image yesimg = yesImage;
            int index = ((areaWidth / 2) - 1) - yesimg.getWidth();
            int y = ((areaHeight / 2) - cardHeight) + 2 + yesimg.getHeight();
            if (areaHeight < 100) {
                y -= 3;
            }
            g.drawImage(yesimg, index, y, Graphics.LEFT | Graphics.TOP);
            // The two rectangles make a 2-pixel red border: one on the image's own bounds and one
            // a pixel outside. The border goes on yes when my is true and on no otherwise.
            g.setColor(255, 0, 0);
            if (my) {
                g.drawRect(index, y, yesimg.getWidth() - 1, yesimg.getHeight() - 1);
                g.drawRect(index - 1, y - 1, yesimg.getWidth() + 1, yesimg.getHeight() + 1);
            }
            my_arrow = noImage;
            index = (areaWidth / 2) + 1;
            y = ((areaHeight / 2) - cardHeight) + 2 + my_arrow.getHeight();
            if (areaHeight < 100) {
                y -= 3;
            }
            g.drawImage(my_arrow, index, y, Graphics.LEFT | Graphics.TOP);
            if (!my) {
                g.drawRect(index, y, my_arrow.getWidth() - 1, my_arrow.getHeight() - 1);
                g.drawRect(index - 1, y - 1, my_arrow.getWidth() + 1, my_arrow.getHeight() + 1);
            }
        }
    }

    /**
     * Turns a history code into table text: 2000 gives "", 3000 gives "-", 4000 to 4010 give
     * "(n)", 5000 to 5010 give "Rn", and anything else is printed as a decimal number. Examples:
     * 4005 gives "(5)", 5003 gives "R3" and 120 gives "120".
     */
    private static String formatValue(int value) {
        String label = null;
        if (value == 2000) {
            label = "";
        } else if (value == 3000) {
            label = "-";
        } else if (value >= 4000 && value <= 4010) {
            label = new StringBuffer().append("(").append(value % 1000).append(")").toString();
        } else if (value < 5000 || value > 5010) {
            label = String.valueOf(value);
        } else {
            label = new StringBuffer().append("R").append(value % 1000).toString();
        }
        return label;
    }

    /**
     * Builds a TableLayout with the seat names in row 0, each seat's concedes and barrel counts in
     * row 1, and then one row per non-empty history entry. It measures the table and draws it
     * centred near the top.
     */
    public final void drawStatsTable(Graphics g, GameLogic board) {
        int left = 0;
        int i;
        TableLayout table = new TableLayout();
        // Capped at 12 rows. Two rows go to the headers, so at most 10 history entries are listed,
        // from index rows - 3 down to 0.
        int rows = table.rowsPerPage(g);
        if (rows > 12) {
            rows = 12;
        }
        table.centered = true;
        table.rowCount = rows;
        // The first setCell argument is the column and the second the row. Column 1 is the hand,
        // between left (0) and right (2).
        table.columnCount = super.game.seatCount;
        table.setCell(0, 0, board.leftSeat.name, 16777215);
        table.setCell(1, 0, new StringBuffer().append(" ").append(board.hand.name).append(" ").toString(), 16777215);
        table.setCell(2, 0, board.rightSeat.name, 16777215);
        table.setCell(0, 1, new StringBuffer().append("Н").append(board.leftSeat.concedes).append(" Б").append(board.leftSeat.barrelCount).toString(), 16777215);
        table.setCell(1, 1, new StringBuffer().append("Н").append(board.hand.concedes).append(" Б").append(board.hand.barrelCount).toString(), 16777215);
        table.setCell(2, 1, new StringBuffer().append("Н").append(board.rightSeat.concedes).append(" Б").append(board.rightSeat.barrelCount).toString(), 16777215);
        // Each slot holds the previous listed value for one seat, keyed by seat.seat: slot 0 is
        // the hand, 1 is left and 2 is right. -10000 means no earlier value.
        int[] bestResult = new int[3];
        bestResult[0] = -10000;
        bestResult[1] = -10000;
        bestResult[2] = -10000;
        // Seeds each slot from history entries above the listed range. The loop runs from index 10
        // down to rows - 2, so the lowest-indexed value of 1000 or less wins. With rows 12 only
        // index 10 is read.
        for (int row = 10; row > rows - 3; row--) {
            if (board.leftSeat.history[row] <= 1000) {
                bestResult[1] = board.leftSeat.history[row];
            }
            if (board.hand.history[row] <= 1000) {
                bestResult[0] = board.hand.history[row];
            }
            if (board.rightSeat.history[row] <= 1000) {
                bestResult[2] = board.rightSeat.history[row];
            }
        }
        int oldrow = 2;
        for (int pos = rows - 3; pos >= 0; pos--) {
            // A row where all three seats hold the empty code 2000 is skipped and takes no table
            // row, so the rows that are shown close up.
            if (board.leftSeat.history[pos] != 2000 || board.hand.history[pos] != 2000 || board.rightSeat.history[pos] != 2000) {
                int color;
                CellList seat = board.hand;
                // Follows next three times from hand. seat.seat picks both the column (0 → 1, 1 → 0,
                // 2 → 2, matching the header cells) and the bestResult slot, so the chain must
                // visit each seat exactly once.
                for (i = 0; i < 3; i++) {
                    switch (seat.seat) {
                        case 0:
                            left = 1;
                            break;
                        case 1:
                            left = 0;
                            break;
                        case 2:
                            left = 2;
                            break;
                    }
                    // Scores from 880 to 1000 and codes 4000 to 4010 get the first colour. A score
                    // that dropped below the seat's previous listed value gets the second colour,
                    // and anything else gets the third.
                    if ((seat.history[pos] >= 880 && seat.history[pos] <= 1000) || (seat.history[pos] >= 4000 && seat.history[pos] <= 4010)) {
                        color = 13369344;
                    } else if (seat.history[pos] <= 1000 && seat.history[pos] < bestResult[seat.seat]) {
                        color = 16763904;
                    } else {
                        color = 65535;
                    }
                    table.setCell(left, oldrow, formatValue(seat.history[pos]), color);
                    // Codes above 1000 do not become the previous value, so the next comparison
                    // looks past them.
                    if (seat.history[pos] <= 1000) {
                        bestResult[seat.seat] = seat.history[pos];
                    }
                    seat = seat.next;
                }
                oldrow += 1;
            }
        }
        // measure must run before draw because totalWidth, which centres the table, comes from it.
        table.measure(g);
        table.draw(g, (areaWidth - table.totalWidth) / 2, 5);
    }

    /**
     * Draws the bid controls as frames stacked up from just above the hand row. Row 1 shows pass
     * when a bid is selected. Row 2 shows curbid, or pass when curbid is -1. Row 3 shows maxBid
     * when it differs. Sub and add buttons flank row 2.
     */
    public final void drawBidButtons(Graphics g, int curbid) {
        Image imgFrame = frameImage;
        if (curbid != -1) {
            int w = (areaWidth - imgFrame.getWidth()) / 2;
            // Row 1's top. Example: areaHeight 208, frame height 14 and cardHeight 40 give 208 - 2
            // - 14 - 1 - 40 = 151. Row 2 then comes out at 136 and row 3 at 121, one frame height
            // plus a pixel higher each time.
            int h = ((areaHeight - 2) - imgFrame.getHeight()) - 1;
            if (areaHeight < 100) {
                h++;
            }
            h -= cardHeight;
            g.drawImage(imgFrame, w, h, Graphics.LEFT | Graphics.TOP);
            Image imgBid = passImage;
            g.drawImage(imgBid, w + (imgFrame.getWidth() - imgBid.getWidth()) / 2, h + 2, Graphics.LEFT | Graphics.TOP);
        }
        int w = (areaWidth - imgFrame.getWidth()) / 2;
        int h = (((areaHeight - 2) - (2 * imgFrame.getHeight())) - 1) - 1;
        if (areaHeight < 100) {
            h++;
        }
        h -= cardHeight;
        g.drawImage(imgFrame, w, h, Graphics.LEFT | Graphics.TOP);
        int posY = h + 2;
        if (curbid == -1) {
            Image imgBid = passImage;
            g.drawImage(imgBid, w + (imgFrame.getWidth() - imgBid.getWidth()) / 2, posY, Graphics.LEFT | Graphics.TOP);
        } else {
            setDigits(curbid);
            drawDigits(g, w + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
        }
        // The third frame, showing maxBid, appears only when maxBid differs from curbid.
        if (curbid != super.game.board.hand.maxBid) {
            int posX = (areaWidth - imgFrame.getWidth()) / 2;
            posY = (((areaHeight - 2) - (3 * imgFrame.getHeight())) - 1) - 2;
            if (areaHeight < 100) {
                posY++;
            }
            posY -= cardHeight;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            setDigits(super.game.board.hand.maxBid);
            drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY + 2);
        }
        Image imgSub = subImage;
        Image imgAdd = addImage;
        // h is reused here as an x position: sub sits 1 pixel left of the row-2 frame and add 1
        // pixel right of it.
        h = (areaWidth - imgFrame.getWidth()) / 2;
        h -= imgSub.getWidth() + 1;
        posY = (((areaHeight - 2) - (2 * imgFrame.getHeight())) - 1) - 1;
        if (areaHeight < 100) {
            posY++;
        }
        posY -= cardHeight;
        g.drawImage(imgSub, h, posY, Graphics.LEFT | Graphics.TOP);
        h = ((areaWidth + imgFrame.getWidth()) / 2) + 1;
        posY = (((areaHeight - 2) - (2 * imgFrame.getHeight())) - 1) - 1;
        if (areaHeight < 100) {
            posY++;
        }
        posY -= cardHeight;
        g.drawImage(imgAdd, h, posY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Shows each seat's bid state: a positive bid as digits in a frame, -1 as pass in a frame and
     * -2 as the rasp image. The hand's mark appears only when my is true.
     */
    public final void drawBidMarks(Graphics g, boolean my) {
        int posX;
        int posY;
        Image imgFrame = frameImage;
        Image imgBid = passImage;
        if (my) {
            if (super.game.board.hand.bid > 0) {
                posX = (areaWidth - imgFrame.getWidth()) / 2;
                posY = ((areaHeight - 2) - imgFrame.getHeight()) - 1;
                // This method shifts its marks down a pixel at heights of 97 or less, whereas the
                // other bid methods use under 100.
                if (areaHeight <= 97) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
                setDigits(super.game.board.hand.bid);
                posY += 2;
                drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
            } else if (super.game.board.hand.bid == -1) {
                posX = (areaWidth - imgFrame.getWidth()) / 2;
                posY = ((areaHeight - 2) - imgFrame.getHeight()) - 1;
                if (areaHeight <= 97) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
                posY += 2;
                g.drawImage(imgBid, posX + (imgFrame.getWidth() - imgBid.getWidth()) / 2, posY, Graphics.LEFT | Graphics.TOP);
            } else if (super.game.board.hand.bid == -2) {
                Image imgRasp = raspImage;
                posX = (areaWidth - imgRasp.getWidth()) / 2;
                posY = ((areaHeight - 2) - imgRasp.getHeight()) - 1;
                if (areaHeight <= 97) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgRasp, posX, posY, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (super.game.board.leftSeat.bid > 0) {
            // The left seat's frame starts halfway across the left column and sits just under the
            // score line. The rasp image starts at the column's own x of 3.
            posX = (cardWidth / 2) + 3;
            posY = g.getFont().getHeight() + 3;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            setDigits(super.game.board.leftSeat.bid);
            posY += 2;
            drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
        } else if (super.game.board.leftSeat.bid == -1) {
            posX = (cardWidth / 2) + 3;
            posY = g.getFont().getHeight() + 3;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            posY += 2;
            g.drawImage(imgBid, posX + (imgFrame.getWidth() - imgBid.getWidth()) / 2, posY, Graphics.LEFT | Graphics.TOP);
        } else if (super.game.board.leftSeat.bid == -2) {
            posX = 3;
            posY = g.getFont().getHeight() + 3;
            g.drawImage(raspImage, posX, posY, Graphics.LEFT | Graphics.TOP);
        }
        if (super.game.board.rightSeat.bid > 0) {
            // Mirrors the left seat: the frame's right edge sits halfway across the right column,
            // and the rasp image is aligned 3 pixels from the right edge.
            posX = ((areaWidth - 3) - cardWidth / 2) - imgFrame.getWidth();
            posY = g.getFont().getHeight() + 3;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            setDigits(super.game.board.rightSeat.bid);
            posY += 2;
            drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
        } else if (super.game.board.rightSeat.bid == -1) {
            posX = ((areaWidth - 3) - cardWidth / 2) - imgFrame.getWidth();
            posY = g.getFont().getHeight() + 3;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            posY += 2;
            g.drawImage(imgBid, posX + (imgFrame.getWidth() - imgBid.getWidth()) / 2, posY, Graphics.LEFT | Graphics.TOP);
        } else if (super.game.board.rightSeat.bid == -2) {
            imgFrame = raspImage;
            posX = (areaWidth - 3) - imgFrame.getWidth();
            posY = g.getFont().getHeight() + 3;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the hand's bid controls only while the hand holds a positive bid. It then draws the
     * side seats' marks at fixed pixel positions, which do not scale with the area.
     */
    public final void drawBidMarksWithHighlight(Graphics g, int curbid) {
        int posX;
        int posY;
        Image imgFrame = frameImage;
        if (super.game.board.hand.bid > 0) {
            // Rasp is offered in row 1 only with a bid selected, fewer than 3 concedes and no
            // barrel deals pending.
            if (curbid != -1 && super.game.board.hand.concedes < 3 && super.game.barrelDeals <= 0) {
                Image imgRasp = raspImage;
                posX = (areaWidth - imgRasp.getWidth()) / 2;
                posY = ((areaHeight - 2) - imgRasp.getHeight()) - 1;
                if (areaHeight < 100) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgRasp, posX, posY, Graphics.LEFT | Graphics.TOP);
            }
            if (curbid == -1) {
                // With curbid -1, rasp takes row 2, placed by its own height rather than the
                // frame's.
                Image imgRasp = raspImage;
                posX = (areaWidth - imgRasp.getWidth()) / 2;
                posY = ((((areaHeight - 2) - (2 * imgRasp.getHeight())) - 1) - 1);
                if (areaHeight < 100) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgRasp, posX, posY, Graphics.LEFT | Graphics.TOP);
            } else {
                posX = (areaWidth - imgFrame.getWidth()) / 2;
                posY = ((areaHeight - 2) - (2 * imgFrame.getHeight())) - 2;
                if (areaHeight < 100) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
                posY += 2;
                setDigits(curbid);
                drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
            }
            // Row 3 always shows maxBid here, even when it equals curbid.
            posX = (areaWidth - imgFrame.getWidth()) / 2;
            posY = ((((areaHeight - 2) - (3 * imgFrame.getHeight())) - 1) - 2);
            if (areaHeight < 100) {
                posY++;
            }
            posY -= cardHeight;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            posY += 2;
            setDigits(super.game.board.hand.maxBid);
            drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
            // sub appears only while curbid is above the hand's bid, and add only while it is
            // below maxBid.
            if (curbid > super.game.board.hand.bid && curbid != -1) {
                Image imgSub = subImage;
                posX = (areaWidth - imgFrame.getWidth()) / 2;
                posX -= imgSub.getWidth() + 1;
                posY = (((areaHeight - 2) - (2 * imgFrame.getHeight())) - 1) - 1;
                if (areaHeight < 100) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgSub, posX, posY, Graphics.LEFT | Graphics.TOP);
            }
            if (curbid < super.game.board.hand.maxBid && curbid != -1) {
                Image imgAdd = addImage;
                posX = ((areaWidth + imgFrame.getWidth()) / 2) + 1;
                posY = (((areaHeight - 2) - (2 * imgFrame.getHeight())) - 1) - 1;
                if (areaHeight < 100) {
                    posY++;
                }
                posY -= cardHeight;
                g.drawImage(imgAdd, posX, posY, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (super.game.board.leftSeat.bid > 0) {
            // Side seats use fixed coordinates: the frame at y 30 and its digits at y 32. A bid of
            // -1 shows the rasp image here, where drawBidMarks shows pass.
            posX = 10;
            posY = 30;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            setDigits(super.game.board.leftSeat.bid);
            posX = 10;
            posY = 32;
            drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
        } else if (super.game.board.leftSeat.bid == -1) {
            Image imgRasp = raspImage;
            posX = 10;
            posY = 30;
            g.drawImage(imgRasp, posX, posY, Graphics.LEFT | Graphics.TOP);
        }
        if (super.game.board.rightSeat.bid > 0) {
            posX = ((areaWidth - 10) - imgFrame.getWidth());
            posY = 30;
            g.drawImage(imgFrame, posX, posY, Graphics.LEFT | Graphics.TOP);
            setDigits(super.game.board.rightSeat.bid);
            posY = 32;
            drawDigits(g, posX + (imgFrame.getWidth() - digitsTextWidth) / 2, posY);
        } else if (super.game.board.rightSeat.bid == -1) {
            Image imgRasp = raspImage;
            posX = ((areaWidth - 10) - imgRasp.getWidth());
            posY = 30;
            g.drawImage(imgRasp, posX, posY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Walks digitIndices from the highest slot down, so the minus sign, stored last, is drawn
     * first and is followed by the most significant digit. Each glyph is followed by a 2-pixel
     * gap, matching the width setDigits added.
     */
    private void drawDigits(Graphics g, int x, int y) {
        int xpos = 0;
        for (int i = digitCount - 1; i >= 0; i--) {
            Image curDigit = digitImages[digitIndices[i]];
            g.drawImage(curDigit, xpos + x, y, Graphics.LEFT | Graphics.TOP);
            xpos += curDigit.getWidth() + 2;
        }
    }

    // Stores the digits least significant first; index 10 is the minus sign.
    private void setDigits(int num) {
        boolean neg = false;
        // Zero gets its own case because the digit loop would store nothing for it.
        if (num == 0) {
            digitCount = 1;
            digitIndices[0] = 0;
            digitsTextWidth = digitImages[0].getWidth();
            return;
        }
        if (num < 0) {
            neg = true;
            num = -num;
        }
        digitCount = 0;
        digitsTextWidth = 0;
        // Peels off digits least significant first. Example: -305 stores 5, 0, 3 and then 10 for
        // the minus, so digitCount is 4. The width is the sum of those glyph widths plus 3 * 2 for
        // the gaps.
        for (int curdigit = 0; num > 0; num /= 10) {
            curdigit = num % 10;
            digitIndices[digitCount] = curdigit;
            digitCount++;
            digitsTextWidth += digitImages[curdigit].getWidth();
        }
        if (neg) {
            digitIndices[digitCount] = 10;
            digitCount++;
            digitsTextWidth += digitImages[10].getWidth();
        }
        digitsTextWidth += (digitCount - 1) * 2;
    }
}
