import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Игровой экран, на котором отображается игровое поле и идет игровой процесс.
 */
public final class PlayScene extends BaseScreen
{

    private boolean painted;

    /**
     * Отображает игровое поле и игровой процесс.
     */
    public final void paint(Graphics g)
    {
        // Drawing happens only when requested; otherwise the buffer keeps the previous frame.
        if (!this.needsRepaint)
        {
            return;
        }
        this.needsRepaint = false;
        // painted is only ever false in this class, so both calls below get false.
        painted = false;
        // Рисуем фон
        this.app.renderer.paintBackground(g);
        // Рисуем стол
        this.app.renderer.drawScores(g, this.app.board);
        // Рисуем сиденья игроков
        this.app.renderer.drawDeck(g, this.app.board);
        // Рисуем информацию о руке и сбросе
        this.app.renderer.drawLeftColumn(g, this.app.board, painted);
        this.app.renderer.drawRightColumn(g, this.app.board, painted);
        // Рисуем колоду
        this.app.renderer.drawTrick(g, this.app.board, this.app.board.table.faceUp);
        this.app.renderer.drawHand(g, this.app.board, -100);
        if (!this.app.playing)
        {
            this.app.renderer.drawBidMarks(g, true);
        }
    }

    public final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            // FIRE advances only when delay is negative. With a positive delay it is ignored,
            // and tick moves on by itself.
            case Canvas.FIRE:
            {
                // Если автоматический переход отключен
                if (this.app.delay < 0)
                {
                    this.app.showScreen(this.app.nextScreen);
                }
                break;
            }
        }
    }

    // Переопределена
    public final void tick()
    {
        super.tick();
        // The equality test fires once, when ticks reaches delay. A negative delay never
        // matches, so it waits for FIRE.
        if (this.ticks == this.app.delay)
        {
            this.app.showScreen(this.app.nextScreen);
        }
    }
}
