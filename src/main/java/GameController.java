/**
 * Основной класс игры. Управляет игровыми состояниями.
 */
public final class GameController extends GameCanvas {

    /**
     * Each screen is created on first use and then reused, so its fields survive between visits
     * and switchState resets it on every switch.
     */
    private SplashScreen splashScreen = null;
    private LoadingScreen menuState = null;
    private MainMenu optionsState = null;
    /**
     * Nothing in this class assigns this flag, so onInit always starts on the splash screen.
     */
    private boolean showSplash = true;
    private boolean hintsEnabled = false;
    private TextScreen textScreen = null;
    private InfoScreen errorScreen = null;
    private MoveScreen dealState = null;
    private GameScreen2 resultState = null;
    private PlayScene playScene = null;
    private SelectionScreen dialogState = null;
    private SelectScreen messageState = null;
    private GameScreen confirmState = null;

    /**
     * Переход к инициализации игры.
     */
    public final void onInit()
    {
        // Screens reach the state machine through game.navigator; SplashScreen sends its command
        // this way.
        this.game.navigator = this;
        if (showSplash)
        {
            // The splash screen is never cached for reuse: after it hands over with command 1,
            // case 1 builds or reuses the loading screen instead.
            splashScreen = new SplashScreen();
            this.currentState = splashScreen;
        }
        else
        {
            menuState = new LoadingScreen();
            this.currentState = menuState;
        }
    }

    /**
     * Посылает команду для показа паузы.
     */
    public final void showPause()
    {
        // Command 3 does nothing while the splash or loading screen is current.
        this.sendCommand(3);
    }

    /**
     * Посылает команду выхода из игры.
     */
    public final void exitGame()
    {
        // Command 0 ends the MIDlet with notifyDestroyed, which does not call destroyApp.
        this.sendCommand(0);
    }

    /**
     * Метод переключения состояния.
     */
    private void switchState(BaseScreen state)
    {
        // The state is reset before it becomes current, so the next paint and tick see it already
        // reset.
        state.reset();
        this.currentState = state;
    }

    /**
     * Основной автомат игры: принимает команду и переходит в нужный экран.
     */
    public final void sendCommand(int command)
    {
        // Many branches end by setting game.selection and game.cursor and showing screen 100.
        // PlayScene then shows the screen numbered by cursor once its ticks equal selection, or
        // waits for FIRE when selection is negative. For example, selection 10 with cursor 24
        // moves on after about ten 50 ms frames.
        switch (command)
        {
            case 0: // Выход из игры
            {
                this.game.midlet.notifyDestroyed();
                return;
            }
            case 1:
            {
                if (menuState == null)
                {
                    menuState = new LoadingScreen();
                }
                switchState(menuState);
                return;
            }
            case 2:
            {
                // Screens are initialised before the main menu is shown.
                this.game.initScreens();
                if (optionsState == null)
                {
                    optionsState = new MainMenu();
                }
                switchState(optionsState);
                return;
            }
            case 3: // Экран паузы
            {
                // Pause is ignored on the splash and loading screens; control then reaches the
                // break and the current state stays.
                if ((this.currentState != menuState) && (this.currentState != splashScreen))
                {
                    if (optionsState == null)
                    {
                        optionsState = new MainMenu();
                    }
                    switchState(optionsState);
                    return;
                }
                break;
            }
            case 14: // Подсказка
            {
                if (this.textScreen == null)
                {
                    this.textScreen = new TextScreen();
                }
                // Hint text and the about text share one TextScreen, so the text must be set on
                // every switch.
                this.textScreen.setHintText();
                switchState(this.textScreen);
                return;
            }
            case 16: // О программе
            {
                if (this.textScreen == null)
                {
                    this.textScreen = new TextScreen();
                }
                this.textScreen.setText("Разработчик игры:#Компания Example Studio##Другие игры смотрите на сайте компании:#wap.studio.example##Гонки на машинах и мотоциклах, Шахматы, Шашки, Нарды, Морской бой и другие игры для Вашего телефона можно скачать с сайта#wap.studio.example.##Пробные версии предоставляются бесплатно.");
                switchState(this.textScreen);
                return;
            }
            case 911:
            {
                if (errorScreen == null)
                {
                    errorScreen = new InfoScreen();
                }
                switchState(errorScreen);
                return;
            }
            case 11:
            {
                this.game.paused = false;
                this.game.phase = 0;
                this.game.board.deal();
                this.game.showScreen(21);
                return;
            }
            case 12: // Сдача
            {
                // The seat is taken before deal() runs, and the loop below starts from it.
                CellList cell = this.game.board.hand;
                this.game.paused = false;
                this.game.phase = 0;
                this.game.board.deal();
                this.game.resetOverlay();
                // A seat whose tick is exactly 1000 after the deal causes one extra deal. It is
                // not repeated, even if the second deal gives 1000 again.
                if ((this.game.board.hand.tick == 1000) || (this.game.board.leftSeat.tick == 1000) || (this.game.board.rightSeat.tick == 1000))
                {
                    this.game.board.deal();
                }
                // The loop walks three seats along parent. If several seats have tick 880 or more,
                // the last one visited becomes trashCells. If none does, trashCells keeps its old
                // value.
                for (int i = 0; i < 3; i++)
                {
                    if (cell.tick >= 880)
                    {
                        this.game.trashCells = cell;
                    }
                    cell.initHistory();
                    cell = cell.parent;
                }
                this.game.showScreen(44);
                return;
            }
            case 21:
            {
                // The lead moves one seat along before each new shuffle. Case 22 shuffles without
                // moving it.
                this.game.discardCells = this.game.discardCells.parent;
                this.game.board.startRound();
                this.game.showScreen(26);
                return;
            }
            case 22:
            {
                this.game.board.startRound();
                this.game.showScreen(26);
                return;
            }
            case 23:
            {
                this.game.board.validateOpening(this.game.board.hand);
                DiscardStrategy.analyzeHand(this.game.board.hand);
                this.game.effects.estimateWinChance(this.game.board.leftSeat);
                this.game.board.validateOpening(this.game.board.leftSeat);
                this.game.effects.estimateWinChance(this.game.board.rightSeat);
                this.game.board.validateOpening(this.game.board.rightSeat);
                this.game.showScreen(34);
                return;
            }
            case 24: // Ход
            {
                // An active seat picks its move on a MoveScreen. Any other seat is animated and
                // plays automatically through screen 40.
                if (this.game.playerCells.active)
                {
                    if (dealState == null)
                    {
                        dealState = new MoveScreen();
                    }
                    dealState.cursor = this.game.board.chooseTarget();
                    switchState(dealState);
                    return;
                }
                this.game.effects.chooseDiscard(this.game.playerCells);
                this.game.showScreen(40);
                return;
            }
            case 26:
            {
                // The deck is dealt one card per tick, coming back to 26 until it is empty, and
                // then moves on to 23. While 10 to 12 cards remain, playCard runs and the player
                // does not advance.
                if (this.game.board.deck.top > 0)
                {
                    if ((this.game.board.deck.top >= 10) && (this.game.board.deck.top <= 12))
                    {
                        this.game.board.playCard();
                    }
                    else
                    {
                        this.game.board.giveCard(this.game.playerCells);
                        this.game.playerCells = this.game.playerCells.parent;
                    }
                    this.game.selection = 1;
                    this.game.cursor = 26;
                    this.game.showScreen(100);
                    return;
                }
                this.game.selection = 1;
                this.game.cursor = 23;
                this.game.showScreen(100);
                return;
            }
            case 27:
            {
                // The auction goes round until the turn comes back to handCells, the seat holding
                // the highest streak. That seat wins.
                if (this.game.playerCells != this.game.handCells)
                {
                    // A seat stays in only if it has not passed (streak >= 0), its hits beat
                    // the current streak, and its tick is at least -120. Otherwise it is marked as
                    // passed.
                    if ((this.game.playerCells.streak >= 0) && (this.game.playerCells.hits > this.game.handCells.streak) && (this.game.playerCells.tick >= -120))
                    {
                        if (this.game.playerCells.active)
                        {
                            this.game.cursor = 29;
                            if (dialogState == null)
                            {
                                dialogState = new SelectionScreen();
                            }
                            // The same SelectionScreen is also used for discarding, so needsInit
                            // forces a rebuild for bidding.
                            dialogState.needsInit = true;
                            switchState(dialogState);
                            return;
                        }
                        // A raise always sets streak to the current highest plus 5 and makes this
                        // seat handCells; -1 marks a pass. hits/2 + misses/2 halves each value
                        // before adding: hits 125 and misses 95 give 62 + 47 = 109, one less
                        // than (125 + 95) / 2.
                        if ((this.game.playerCells.hits > this.game.handCells.streak) && (this.game.phase > 0) && (this.game.trashCells.streak >= 0))
                        {
                            if ((this.game.playerCells.speed == 1) && (this.game.playerCells.parent.tick == 880) && (this.game.playerCells.parent.streak < 120)
                                    && (this.game.playerCells.parent.parent.streak < 120) && (this.game.playerCells.parent.parent.streak != 100))
                            {
                                if (this.game.playerCells.misses > this.game.handCells.streak)
                                {
                                    this.game.playerCells.streak = this.game.handCells.streak + 5;
                                    this.game.handCells = this.game.playerCells;
                                }
                                else
                                {
                                    this.game.playerCells.streak = -1;
                                }
                            }
                            else if (this.game.playerCells.tick >= 880)
                            {
                                // A seat with tick 880 or more jumps straight to 120 when the
                                // current bid is under 120 and its misses are over 80, or when
                                // phase is 3.
                                if ((this.game.handCells.streak < 120) && ((this.game.playerCells.misses > 80) || (this.game.phase == 3)))
                                {
                                    this.game.playerCells.streak = 120;
                                    this.game.handCells = this.game.playerCells;
                                }
                                else if ((this.game.phase != 3)
                                        && (this.game.playerCells.hits / 2 + this.game.playerCells.misses / 2 <= this.game.handCells.streak))
                                {
                                    this.game.playerCells.streak = -1;
                                }
                                else
                                {
                                    this.game.playerCells.streak = this.game.handCells.streak + 5;
                                    this.game.handCells = this.game.playerCells;
                                }
                            }
                            else if (this.game.handCells.streak == 100)
                            {
                                this.game.playerCells.streak = 120;
                                this.game.handCells = this.game.playerCells;
                            }
                            else if ((this.game.handCells.streak < 120) && (this.game.playerCells.parent.streak == 100)
                                    && (this.game.handCells == this.game.trashCells))
                            {
                                this.game.playerCells.streak = this.game.handCells.streak + 5;
                                this.game.handCells = this.game.playerCells;
                            }
                            else if (this.game.playerCells.hits / 2 + this.game.playerCells.misses / 2 > this.game.handCells.streak)
                            {
                                this.game.playerCells.streak = this.game.handCells.streak + 5;
                                this.game.handCells = this.game.playerCells;
                            }
                            else
                            {
                                this.game.playerCells.streak = -1;
                            }
                        }
                        else if (this.game.playerCells.misses > this.game.handCells.streak)
                        {
                            this.game.playerCells.streak = this.game.handCells.streak + 5;
                            this.game.handCells = this.game.playerCells;
                        }
                        else
                        {
                            this.game.playerCells.streak = -1;
                        }
                        // After an automatic bid or pass, the turn passes on and the auction comes
                        // back to 27 after 3 ticks.
                        this.game.playerCells = this.game.playerCells.parent;
                        this.game.selection = 3;
                        this.game.cursor = 27;
                        this.game.showScreen(100);
                        return;
                    }
                    // A seat that has already passed is skipped at once, with no delay.
                    if (this.game.playerCells.streak == -1)
                    {
                        this.game.playerCells = this.game.playerCells.parent;
                        this.game.showScreen(27);
                        return;
                    }
                    this.game.playerCells.streak = -1;
                    this.game.playerCells = this.game.playerCells.parent;
                    this.game.selection = 3;
                    this.game.cursor = 27;
                    this.game.showScreen(100);
                    return;
                }
                // reserveCells keeps the auction winner for scoring in cases 36 and 43.
                this.game.reserveCells = this.game.playerCells;
                this.game.board.dealer.locked = true;
                this.game.board.validateTotal(this.game.handCells);
                if ((this.game.handCells.bonus > 0) && (!this.game.handCells.active))
                {
                    this.game.effects.chooseCallTiles(this.game.handCells);
                }
                this.game.showScreen(35);
                return;
            }
            case 28:
            {
                // The two seats after the winner are reset to 0 before the winner takes the extra
                // cards.
                this.game.handCells.parent.streak = 0;
                this.game.handCells.parent.parent.streak = 0;
                this.game.board.dealTo(this.game.handCells);
                this.game.selection = 5;
                this.game.cursor = 30;
                this.game.showScreen(100);
                return;
            }
            case 29: // Проверка следующего игрока
            {
                // A positive streak on the hand seat means it raised, so the current player
                // becomes the highest bidder.
                if (this.game.board.hand.streak > 0)
                {
                    this.game.handCells = this.game.playerCells;
                }
                this.game.playerCells = this.game.playerCells.parent;
                this.game.showScreen(27);
                return;
            }
            case 30:
            {
                // enemyCells keeps the winner, and handCells moves to the next seat, which is the
                // first to receive a card in case 33.
                this.game.enemyCells = this.game.handCells;
                this.game.handCells = this.game.handCells.parent;
                if (this.game.playerCells.active)
                {
                    if (messageState == null)
                    {
                        messageState = new SelectScreen();
                    }
                    // The active seat is asked to give away two cards; other seats are handled by
                    // the effects.
                    this.game.input = "отдайте две карты";
                    switchState(messageState);
                    return;
                }
                this.game.effects.arrangeHand(this.game.playerCells);
                this.game.effects.adjustTargetScore(this.game.playerCells);
                this.game.showScreen(32);
                return;
            }
            case 31:
            {
                this.game.cursor = 32;
                DiscardStrategy.analyzeHand(this.game.board.hand);
                if (dialogState == null)
                {
                    dialogState = new SelectionScreen();
                }
                dialogState.needsInit = true;
                switchState(dialogState);
                return;
            }
            case 32:
            {
                // A streak of -1 here leads to the losing path in case 36. It is changed to -2 so
                // a second pass through 32 does not take that path again.
                this.game.board.dealer.locked = false;
                if (this.game.playerCells.streak == -1)
                {
                    this.game.playerCells.streak = -2;
                    this.game.cursor = 36;
                }
                else
                {
                    this.game.cursor = 33;
                }
                this.game.selection = -1;
                this.game.showScreen(100);
                return;
            }
            case 33: // Отдаем карты
            {
                // Each of the two other seats gets the dealer card at the index of its own speed.
                this.game.handCells.insert(this.game.board.dealer.buffer[this.game.handCells.speed]);
                this.game.handCells.parent.insert(this.game.board.dealer.buffer[this.game.handCells.parent.speed]);
                this.game.board.dealer.clear();
                this.game.board.dealer.locked = true;
                this.game.soundOn = true;
                // The auction winner leads the first trick after 10 ticks.
                this.game.playerCells = this.game.enemyCells;
                this.game.handCells = this.game.enemyCells;
                this.game.selection = 10;
                this.game.cursor = 24;
                this.game.showScreen(100);
                return;
            }
            case 34:
            {
                // If no seat has a positive bonus, handCells opens at 100 and bidding starts from
                // the next seat.
                if ((this.game.board.hand.bonus <= 0) && (this.game.board.leftSeat.bonus <= 0) && (this.game.board.rightSeat.bonus <= 0))
                {
                    this.game.playerCells = this.game.handCells.parent;
                    this.game.handCells.streak = 100;
                    this.game.showScreen(27);
                    return;
                }
                if (confirmState == null)
                {
                    confirmState = new GameScreen();
                }
                this.game.cursor = 34;
                confirmState.bonusAccepted = true;
                switchState(confirmState);
                return;
            }
            case 35:
            {
                if (this.game.handCells.bonus > 0)
                {
                    if (confirmState == null)
                    {
                        confirmState = new GameScreen();
                    }
                    this.game.cursor = 35;
                    confirmState.bonusAccepted = true;
                    switchState(confirmState);
                    return;
                }
                this.game.selection = -1;
                this.game.cursor = 28;
                this.game.showScreen(100);
                return;
            }
            case 36:
            {
                this.game.soundOn = false;
                this.game.board.clearHands();
                // mark keeps each seat's tick from before the change.
                ++this.game.reserveCells.losses;
                this.game.reserveCells.mark = this.game.reserveCells.tick;
                this.game.reserveCells.setCurrent(5000 + this.game.reserveCells.losses);
                // turn is halved and rounded to a multiple of 5, halves rounding up: 37 gives 20,
                // 44 gives 20, 45 gives 25. Both other seats gain that amount.
                this.game.turn = (this.game.turn + 5) / 10 * 5;
                this.game.reserveCells.parent.mark = this.game.reserveCells.parent.tick;
                this.game.reserveCells.parent.tick += this.game.turn;
                this.game.reserveCells.parent.parent.mark = this.game.reserveCells.parent.parent.tick;
                this.game.reserveCells.parent.parent.tick += this.game.turn;
                this.game.board.resolveTricks();
                this.game.showScreen(44);
                return;
            }
            case 40: // Сбрасываем карту
            {
                // The score is set only on the first card of a trick, and only when tryMeld
                // succeeds. Kind 5 sets gameOver with score -1.
                if ((this.game.board.dealer.count == 0) && (this.game.board.tryMeld(this.game.playerCells, this.game.level)))
                {
                    if (this.game.playerCells.cells[this.game.level].col != 5)
                    {
                        this.game.score = this.game.playerCells.cells[this.game.level].row;
                        this.game.gameOver = false;
                    }
                    else
                    {
                        this.game.gameOver = true;
                        this.game.score = -1;
                    }
                }
                // The card is read from cells[level] before removeAt, because removing it first
                // would shift a different card into that index.
                this.game.board.dealer.put(this.game.playerCells.cells[this.game.level], this.game.playerCells.speed);
                this.game.playerCells.removeAt(this.game.level);
                // checkPlay only runs once at least two cards are on the table.
                if (this.game.board.dealer.count > 1)
                {
                    this.game.board.checkPlay(this.game.playerCells);
                }
                if ((this.game.playerCells.size < 3) && (hintsEnabled))
                {
                    this.game.showScreen(14);
                    return;
                }
                this.game.selection = 5;
                this.game.cursor = 41;
                this.game.showScreen(100);
                return;
            }
            case 41: // Проверяем количество карт в комбинации
            {
                // A trick is complete at three cards. Until then the next seat plays through 24.
                if (this.game.board.dealer.count != 3)
                {
                    this.game.playerCells = this.game.playerCells.parent;
                    this.game.showScreen(24);
                    return;
                }
                this.game.selection = -1;
                this.game.cursor = 42;
                this.game.showScreen(100);
                return;
            }
            case 42:
            {
                // The trick's points go to enemyCells, and that seat leads the next trick. Scoring
                // at 43 starts once it has no cards left.
                this.game.board.addCardPoints(this.game.enemyCells);
                this.game.board.recordPlayed();
                this.game.board.dealer.clear();
                if (this.game.enemyCells.size > 0)
                {
                    this.game.playerCells = this.game.enemyCells;
                    this.game.handCells = this.game.enemyCells;
                    this.game.selection = 1;
                    this.game.cursor = 24;
                    this.game.showScreen(100);
                    return;
                }
                this.game.selection = -1;
                this.game.cursor = 43;
                this.game.showScreen(100);
                return;
            }
            case 43: // Считаем очки
            {
                this.game.soundOn = false;
                this.game.gameOver = false;
                this.game.board.clearHands();
                this.game.reserveCells.mark = this.game.reserveCells.tick;
                // If phase reached streak, the bid was made and streak is added to tick. Otherwise
                // streak is subtracted, unless tick is 880 or more and wins is 3, which resets
                // tick and wins to 0.
                if (this.game.reserveCells.phase >= this.game.reserveCells.streak)
                {
                    this.game.reserveCells.tick += this.game.reserveCells.streak;
                }
                else if ((this.game.reserveCells.tick >= 880) && (this.game.reserveCells.wins == 3))
                {
                    this.game.reserveCells.tick = 0;
                    this.game.reserveCells.setCurrent(0);
                    this.game.reserveCells.wins = 0;
                }
                else
                {
                    this.game.reserveCells.tick -= this.game.reserveCells.streak;
                    this.game.reserveCells.setCurrent(this.game.reserveCells.tick);
                }
                this.game.playerCells = this.game.reserveCells.parent;
                for (int i = 0; i < 2; ++i)
                {
                    this.game.playerCells.mark = this.game.playerCells.tick;
                    // This loop covers the two seats after reserveCells. A seat with phase 0
                    // counts a round and gets setCurrent(3000) with no points.
                    if (this.game.playerCells.phase == 0)
                    {
                        ++this.game.playerCells.rounds;
                        this.game.playerCells.setCurrent(3000);
                    }
                    else
                    {
                        // Округление до кратного 5
                        if (this.game.playerCells.phase % 5 < 3)
                        {
                            // Examples of the rounding: phase 22 adds 20, and phase 23 adds 25.
                            this.game.playerCells.tick += this.game.playerCells.phase / 5 * 5;
                        }
                        else
                        {
                            this.game.playerCells.tick += (this.game.playerCells.phase / 5 + 1) * 5;
                        }
                    }
                    this.game.playerCells = this.game.playerCells.parent;
                }
                this.game.board.resolveTricks();
                this.game.showScreen(44);
                return;
            }
            case 44:
            {
                // The overlay is advanced before the result screen replaces the current state.
                this.game.tickOverlay();
                if (resultState == null)
                {
                    resultState = new GameScreen2();
                }
                switchState(resultState);
                return;
            }
            case 45:
            {
                // A paused game goes back to the menu through 3; otherwise a new deal starts at
                // 21.
                if (this.game.paused)
                {
                    this.game.showScreen(3);
                }
                else
                {
                    this.game.showScreen(21);
                }
                return;
            }
            case 100: // Игровое поле
            {
                if (playScene == null)
                {
                    playScene = new PlayScene();
                }
                switchState(playScene);
                return;
            }
            // Unknown commands are ignored and the current state stays.
            default:
                break;
        }
    }
}
