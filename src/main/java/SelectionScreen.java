import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SelectionScreen extends BaseScreen {

    public int current;
    public int upper;
    public int lower;
    public boolean needsInit = true;

    public final void paint(Graphics graphics) {
        // Bounds are taken once per entry: at screen 29 the lowest choice is 5 above
        // leaderSeat.bid, otherwise hand.bid itself; the highest is hand.maxBid.
        if (this.needsInit) {
            if (super.app.nextScreen == 29) {
                this.lower = super.app.leaderSeat.bid + 5;
            } else {
                this.lower = super.app.board.hand.bid;
            }
            this.current = this.lower;
            this.upper = super.app.board.hand.maxBid;
            this.needsInit = false;
        }
        super.app.renderer.paintBackground(graphics);
        if (super.app.barrelDeals > 0) {
            super.app.message = "Расписывать нельзя";
        } else {
            // Shows how many remain of 3, e.g. 1 concede shows 2.
            super.app.message = new StringBuffer().append("Росписей: ").append(3 - super.app.board.hand.concedes).toString();
        }
        super.app.renderer.drawScores(graphics, super.app.board);
        super.app.renderer.drawLeftColumn(graphics, super.app.board, false);
        super.app.renderer.drawRightColumn(graphics, super.app.board, false);
        super.app.renderer.drawTalon(graphics, super.app.board, super.app.board.table.faceUp);
        super.app.renderer.drawHand(graphics, super.app.board, -100);
        if (super.app.nextScreen == 29) {
            super.app.renderer.drawBidMarks(graphics, false);
            super.app.renderer.drawBidButtons(graphics, this.current);
        } else {
            super.app.renderer.drawBidMarksWithHighlight(graphics, this.current);
        }
    }

    public final void keyPressed(int key) {
        switch (key) {
            case Canvas.UP:
                // Jumps to upper, or to bid when bid already exceeds maxBid.
                if (super.app.board.hand.bid <= super.app.board.hand.maxBid) {
                    this.current = this.upper;
                    break;
                } else {
                    this.current = super.app.board.hand.bid;
                    break;
                }
            // Steps down by 5 to lower; below that only -1 remains, allowed at screen 29 or with
            // fewer than 3 concedes.
            case Canvas.LEFT:
                if (this.current == -1) {
                    break;
                } else if (this.current > this.lower) {
                    this.current -= 5;
                    break;
                } else if (this.current == this.lower) {
                    if (super.app.nextScreen == 29 || super.app.board.hand.concedes < 3) {
                        this.current = -1;
                        break;
                    }
                }
                break;
            // From -1 this returns to lower; otherwise it steps up by 5 while below upper.
            case Canvas.RIGHT:
                if (this.current == -1) {
                    this.current = this.lower;
                    break;
                } else if (this.current < this.upper) {
                    this.current += 5;
                    break;
                }
                break;
            case Canvas.DOWN:
                // Outside screen 29, -1 is refused once concedes reach 3 or barrelDeals is positive, and
                // lower is chosen instead.
                if (super.app.nextScreen != 29 && (super.app.board.hand.concedes >= 3 || super.app.barrelDeals >= 1)) {
                    this.current = this.lower;
                    break;
                } else {
                    this.current = -1;
                    break;
                }
            // Commits current, -1 included, keeps the old bid in game.contract and rereads the
            // bounds on the next entry.
            case Canvas.FIRE:
                super.app.message = "";
                super.app.contract = super.app.board.hand.bid;
                super.app.board.hand.bid = this.current;
                this.needsInit = true;
                super.app.showScreen(super.app.nextScreen);
                break;
        }
    }
}
