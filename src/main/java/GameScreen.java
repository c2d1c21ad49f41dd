import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen
  extends BaseScreen
{
  private boolean showCards;
  public boolean bonusAccepted = false;

  public final void paint(Graphics g)
  {
    // While an opponent holds a bonus, painting is skipped unless needsRepaint was set.
    if ((!(this.needsRepaint)) && (
      (this.app.board.leftSeat.bonus > 0) || 
      (this.app.board.rightSeat.bonus > 0))) {
      return;
    }
    this.needsRepaint = false;
    this.showCards = false;
    this.app.renderer.paintBackground(g);
    this.app.renderer.drawScores(g, this.app.board);
    // An opponent's cards are shown only when that seat has a bonus and nextScreen is 34; otherwise
    // showCards, which paint always resets to false, applies.
    if ((this.app.board.leftSeat.bonus > 0) && (this.app.nextScreen == 34)) {
      this.app.renderer.drawLeftColumn(g, this.app.board, true);
    } else {
      this.app.renderer.drawLeftColumn(g, this.app.board, this.showCards);
    }
    if ((this.app.board.rightSeat.bonus > 0) && (this.app.nextScreen == 34)) {
      this.app.renderer.drawRightColumn(g, this.app.board, true);
    } else {
      this.app.renderer.drawRightColumn(g, this.app.board, this.showCards);
    }
    this.app.renderer.drawTalon(g, this.app.board, this.app.board.table.faceUp);
    this.app.renderer.drawHand(g, this.app.board, -100);
    this.app.renderer.drawBidMarks(g, true);
    this.app.renderer.drawRedealPrompt(g, this.bonusAccepted);
  }

  public final void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    // RIGHT and LEFT toggle acceptance only while the player's hand has a bonus.
    case Canvas.RIGHT:
      if (this.app.board.hand.bonus > 0) {
        this.bonusAccepted = !this.bonusAccepted;
        return;
      }
      break;
    // An accepted bonus goes to screen 22 and keeps hand.bonus; otherwise the bonus is dropped
    // before returning to screen nextScreen.
    case Canvas.FIRE:
      this.app.message = "";
      if (this.bonusAccepted) {
        this.app.showScreen(22);
        return;
      }
      this.app.board.hand.bonus = 0;
      this.app.showScreen(this.app.nextScreen);
      break;
    case Canvas.LEFT: if (this.app.board.hand.bonus > 0) {
        this.bonusAccepted = !this.bonusAccepted;
        return;
      }
      break;
    }
  }
}
