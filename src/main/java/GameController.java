/**
 * Основной класс игры. Управляет игровыми состояниями.
 */
public final class GameController extends GameCanvas {

    /**
     * Each screen is created on first use and then reused, so its fields survive between visits
     * and switchState resets it on every switch.
     */
    private SplashScreen splashScreen = null;
    private LoadingScreen loadingScreen = null;
    private MainMenu mainMenu = null;
    /**
     * Nothing in this class assigns this flag, so onInit always starts on the splash screen.
     */
    private boolean showSplash = true;
    private boolean hintsEnabled = false;
    private TextScreen textScreen = null;
    private InfoScreen infoScreen = null;
    private MoveScreen moveScreen = null;
    private StatsScreen statsScreen = null;
    private PlayScene playScene = null;
    private SelectionScreen bidScreen = null;
    private SelectScreen giveScreen = null;
    private GameScreen redealScreen = null;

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
            loadingScreen = new LoadingScreen();
            this.currentState = loadingScreen;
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
        // Many branches end by setting game.delay and game.nextScreen and showing screen 100.
        // PlayScene then shows the screen numbered by nextScreen once its ticks equal delay, or
        // waits for FIRE when delay is negative. For example, delay 10 with nextScreen 24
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
                if (loadingScreen == null)
                {
                    loadingScreen = new LoadingScreen();
                }
                switchState(loadingScreen);
                return;
            }
            case 2:
            {
                // Screens are initialised before the main menu is shown.
                this.game.initScreens();
                if (mainMenu == null)
                {
                    mainMenu = new MainMenu();
                }
                switchState(mainMenu);
                return;
            }
            case 3: // Экран паузы
            {
                // Pause is ignored on the splash and loading screens; control then reaches the
                // break and the current state stays.
                if ((this.currentState != loadingScreen) && (this.currentState != splashScreen))
                {
                    if (mainMenu == null)
                    {
                        mainMenu = new MainMenu();
                    }
                    switchState(mainMenu);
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
                if (infoScreen == null)
                {
                    infoScreen = new InfoScreen();
                }
                switchState(infoScreen);
                return;
            }
            case 11:
            {
                this.game.finished = false;
                this.game.barrelDeals = 0;
                this.game.board.newGame();
                this.game.showScreen(21);
                return;
            }
            case 12: // Сдача
            {
                // The seat is taken before newGame() runs, and the loop below starts from it.
                CellList seat = this.game.board.hand;
                this.game.finished = false;
                this.game.barrelDeals = 0;
                this.game.board.newGame();
                this.game.loadGame();
                // A seat whose total is exactly 1000 after the load causes one extra deal. It is
                // not repeated, even if the second deal gives 1000 again.
                if ((this.game.board.hand.total == 1000) || (this.game.board.leftSeat.total == 1000) || (this.game.board.rightSeat.total == 1000))
                {
                    this.game.board.newGame();
                }
                // The loop walks three seats along next. If several seats have a total of 880 or
                // more, the last one visited becomes barrelSeat. If none does, barrelSeat keeps its
                // old value.
                for (int i = 0; i < 3; i++)
                {
                    if (seat.total >= 880)
                    {
                        this.game.barrelSeat = seat;
                    }
                    seat.initHistory();
                    seat = seat.next;
                }
                this.game.showScreen(44);
                return;
            }
            case 21:
            {
                // The lead moves one seat along before each new shuffle. Case 22 shuffles without
                // moving it.
                this.game.dealerSeat = this.game.dealerSeat.next;
                this.game.board.newDeal();
                this.game.showScreen(26);
                return;
            }
            case 22:
            {
                this.game.board.newDeal();
                this.game.showScreen(26);
                return;
            }
            case 23:
            {
                this.game.board.checkHandRedeal(this.game.board.hand);
                DiscardStrategy.analyzeHand(this.game.board.hand);
                this.game.strategy.estimateWinChance(this.game.board.leftSeat);
                this.game.board.checkHandRedeal(this.game.board.leftSeat);
                this.game.strategy.estimateWinChance(this.game.board.rightSeat);
                this.game.board.checkHandRedeal(this.game.board.rightSeat);
                this.game.showScreen(34);
                return;
            }
            case 24: // Ход
            {
                // The human seat picks its move on a MoveScreen. Any other seat is animated and
                // plays automatically through screen 40.
                if (this.game.currentSeat.human)
                {
                    if (moveScreen == null)
                    {
                        moveScreen = new MoveScreen();
                    }
                    moveScreen.cursor = this.game.board.chooseTarget();
                    switchState(moveScreen);
                    return;
                }
                this.game.strategy.chooseCard(this.game.currentSeat);
                this.game.showScreen(40);
                return;
            }
            case 26:
            {
                // The deck is dealt one card per tick, coming back to 26 until it is empty, and
                // then moves on to 23. While 10 to 12 cards remain, dealToTalon runs and the player
                // does not advance.
                if (this.game.board.deck.top > 0)
                {
                    if ((this.game.board.deck.top >= 10) && (this.game.board.deck.top <= 12))
                    {
                        this.game.board.dealToTalon();
                    }
                    else
                    {
                        this.game.board.giveCard(this.game.currentSeat);
                        this.game.currentSeat = this.game.currentSeat.next;
                    }
                    this.game.delay = 1;
                    this.game.nextScreen = 26;
                    this.game.showScreen(100);
                    return;
                }
                this.game.delay = 1;
                this.game.nextScreen = 23;
                this.game.showScreen(100);
                return;
            }
            case 27:
            {
                // The auction goes round until the turn comes back to leaderSeat, the seat holding
                // the highest bid. That seat wins.
                if (this.game.currentSeat != this.game.leaderSeat)
                {
                    // A seat stays in only if it has not passed (bid >= 0), its maxBid beats
                    // the current bid, and its total is at least -120. Otherwise it is marked as
                    // passed.
                    if ((this.game.currentSeat.bid >= 0) && (this.game.currentSeat.maxBid > this.game.leaderSeat.bid) && (this.game.currentSeat.total >= -120))
                    {
                        if (this.game.currentSeat.human)
                        {
                            this.game.nextScreen = 29;
                            if (bidScreen == null)
                            {
                                bidScreen = new SelectionScreen();
                            }
                            // The same SelectionScreen is also used for discarding, so needsInit
                            // forces a rebuild for bidding.
                            bidScreen.needsInit = true;
                            switchState(bidScreen);
                            return;
                        }
                        // A raise always sets bid to the current highest plus 5 and makes this
                        // seat leaderSeat; -1 marks a pass. maxBid/2 + safeBid/2 halves each value
                        // before adding: maxBid 125 and safeBid 95 give 62 + 47 = 109, one less
                        // than (125 + 95) / 2.
                        if ((this.game.currentSeat.maxBid > this.game.leaderSeat.bid) && (this.game.barrelDeals > 0) && (this.game.barrelSeat.bid >= 0))
                        {
                            if ((this.game.currentSeat.seat == 1) && (this.game.currentSeat.next.total == 880) && (this.game.currentSeat.next.bid < 120)
                                    && (this.game.currentSeat.next.next.bid < 120) && (this.game.currentSeat.next.next.bid != 100))
                            {
                                if (this.game.currentSeat.safeBid > this.game.leaderSeat.bid)
                                {
                                    this.game.currentSeat.bid = this.game.leaderSeat.bid + 5;
                                    this.game.leaderSeat = this.game.currentSeat;
                                }
                                else
                                {
                                    this.game.currentSeat.bid = -1;
                                }
                            }
                            else if (this.game.currentSeat.total >= 880)
                            {
                                // A seat with a total of 880 or more jumps straight to 120 when the
                                // current bid is under 120 and its safeBid is over 80, or when
                                // barrelDeals is 3.
                                if ((this.game.leaderSeat.bid < 120) && ((this.game.currentSeat.safeBid > 80) || (this.game.barrelDeals == 3)))
                                {
                                    this.game.currentSeat.bid = 120;
                                    this.game.leaderSeat = this.game.currentSeat;
                                }
                                else if ((this.game.barrelDeals != 3)
                                        && (this.game.currentSeat.maxBid / 2 + this.game.currentSeat.safeBid / 2 <= this.game.leaderSeat.bid))
                                {
                                    this.game.currentSeat.bid = -1;
                                }
                                else
                                {
                                    this.game.currentSeat.bid = this.game.leaderSeat.bid + 5;
                                    this.game.leaderSeat = this.game.currentSeat;
                                }
                            }
                            else if (this.game.leaderSeat.bid == 100)
                            {
                                this.game.currentSeat.bid = 120;
                                this.game.leaderSeat = this.game.currentSeat;
                            }
                            else if ((this.game.leaderSeat.bid < 120) && (this.game.currentSeat.next.bid == 100)
                                    && (this.game.leaderSeat == this.game.barrelSeat))
                            {
                                this.game.currentSeat.bid = this.game.leaderSeat.bid + 5;
                                this.game.leaderSeat = this.game.currentSeat;
                            }
                            else if (this.game.currentSeat.maxBid / 2 + this.game.currentSeat.safeBid / 2 > this.game.leaderSeat.bid)
                            {
                                this.game.currentSeat.bid = this.game.leaderSeat.bid + 5;
                                this.game.leaderSeat = this.game.currentSeat;
                            }
                            else
                            {
                                this.game.currentSeat.bid = -1;
                            }
                        }
                        else if (this.game.currentSeat.safeBid > this.game.leaderSeat.bid)
                        {
                            this.game.currentSeat.bid = this.game.leaderSeat.bid + 5;
                            this.game.leaderSeat = this.game.currentSeat;
                        }
                        else
                        {
                            this.game.currentSeat.bid = -1;
                        }
                        // After an automatic bid or pass, the turn passes on and the auction comes
                        // back to 27 after 3 ticks.
                        this.game.currentSeat = this.game.currentSeat.next;
                        this.game.delay = 3;
                        this.game.nextScreen = 27;
                        this.game.showScreen(100);
                        return;
                    }
                    // A seat that has already passed is skipped at once, with no delay.
                    if (this.game.currentSeat.bid == -1)
                    {
                        this.game.currentSeat = this.game.currentSeat.next;
                        this.game.showScreen(27);
                        return;
                    }
                    this.game.currentSeat.bid = -1;
                    this.game.currentSeat = this.game.currentSeat.next;
                    this.game.delay = 3;
                    this.game.nextScreen = 27;
                    this.game.showScreen(100);
                    return;
                }
                // declarerSeat keeps the auction winner for scoring in cases 36 and 43.
                this.game.declarerSeat = this.game.currentSeat;
                this.game.board.table.faceUp = true;
                this.game.board.checkTalonRedeal(this.game.leaderSeat);
                if ((this.game.leaderSeat.bonus > 0) && (!this.game.leaderSeat.human))
                {
                    this.game.strategy.judgeTalon(this.game.leaderSeat);
                }
                this.game.showScreen(35);
                return;
            }
            case 28:
            {
                // The two seats after the winner are reset to 0 before the winner takes the extra
                // cards.
                this.game.leaderSeat.next.bid = 0;
                this.game.leaderSeat.next.next.bid = 0;
                this.game.board.giveTalon(this.game.leaderSeat);
                this.game.delay = 5;
                this.game.nextScreen = 30;
                this.game.showScreen(100);
                return;
            }
            case 29: // Проверка следующего игрока
            {
                // A positive bid on the hand seat means it raised, so the current player
                // becomes the highest bidder.
                if (this.game.board.hand.bid > 0)
                {
                    this.game.leaderSeat = this.game.currentSeat;
                }
                this.game.currentSeat = this.game.currentSeat.next;
                this.game.showScreen(27);
                return;
            }
            case 30:
            {
                // winnerSeat keeps the winner, and leaderSeat moves to the next seat, which is the
                // first to receive a card in case 33.
                this.game.winnerSeat = this.game.leaderSeat;
                this.game.leaderSeat = this.game.leaderSeat.next;
                if (this.game.currentSeat.human)
                {
                    if (giveScreen == null)
                    {
                        giveScreen = new SelectScreen();
                    }
                    // The human seat is asked to give away two cards; other seats are handled by
                    // the strategy.
                    this.game.message = "отдайте две карты";
                    switchState(giveScreen);
                    return;
                }
                this.game.strategy.giveAwayTwo(this.game.currentSeat);
                this.game.strategy.chooseContract(this.game.currentSeat);
                this.game.showScreen(32);
                return;
            }
            case 31:
            {
                this.game.nextScreen = 32;
                DiscardStrategy.analyzeHand(this.game.board.hand);
                if (bidScreen == null)
                {
                    bidScreen = new SelectionScreen();
                }
                bidScreen.needsInit = true;
                switchState(bidScreen);
                return;
            }
            case 32:
            {
                // A bid of -1 here leads to the losing path in case 36. It is changed to -2 so
                // a second pass through 32 does not take that path again.
                this.game.board.table.faceUp = false;
                if (this.game.currentSeat.bid == -1)
                {
                    this.game.currentSeat.bid = -2;
                    this.game.nextScreen = 36;
                }
                else
                {
                    this.game.nextScreen = 33;
                }
                this.game.delay = -1;
                this.game.showScreen(100);
                return;
            }
            case 33: // Отдаем карты
            {
                // Each of the two other seats gets the table card at the index of its own seat.
                this.game.leaderSeat.insert(this.game.board.table.cards[this.game.leaderSeat.seat]);
                this.game.leaderSeat.next.insert(this.game.board.table.cards[this.game.leaderSeat.next.seat]);
                this.game.board.table.clear();
                this.game.board.table.faceUp = true;
                this.game.playing = true;
                // The auction winner leads the first trick after 10 ticks.
                this.game.currentSeat = this.game.winnerSeat;
                this.game.leaderSeat = this.game.winnerSeat;
                this.game.delay = 10;
                this.game.nextScreen = 24;
                this.game.showScreen(100);
                return;
            }
            case 34:
            {
                // If no seat has a positive bonus, leaderSeat opens at 100 and bidding starts from
                // the next seat.
                if ((this.game.board.hand.bonus <= 0) && (this.game.board.leftSeat.bonus <= 0) && (this.game.board.rightSeat.bonus <= 0))
                {
                    this.game.currentSeat = this.game.leaderSeat.next;
                    this.game.leaderSeat.bid = 100;
                    this.game.showScreen(27);
                    return;
                }
                if (redealScreen == null)
                {
                    redealScreen = new GameScreen();
                }
                this.game.nextScreen = 34;
                redealScreen.bonusAccepted = true;
                switchState(redealScreen);
                return;
            }
            case 35:
            {
                if (this.game.leaderSeat.bonus > 0)
                {
                    if (redealScreen == null)
                    {
                        redealScreen = new GameScreen();
                    }
                    this.game.nextScreen = 35;
                    redealScreen.bonusAccepted = true;
                    switchState(redealScreen);
                    return;
                }
                this.game.delay = -1;
                this.game.nextScreen = 28;
                this.game.showScreen(100);
                return;
            }
            case 36:
            {
                this.game.playing = false;
                this.game.board.shiftHistories();
                // previousTotal keeps each seat's total from before the change.
                ++this.game.declarerSeat.concedes;
                this.game.declarerSeat.previousTotal = this.game.declarerSeat.total;
                this.game.declarerSeat.setCurrent(5000 + this.game.declarerSeat.concedes);
                // contract is halved and rounded to a multiple of 5, halves rounding up: 37 gives 20,
                // 44 gives 20, 45 gives 25. Both other seats gain that amount.
                this.game.contract = (this.game.contract + 5) / 10 * 5;
                this.game.declarerSeat.next.previousTotal = this.game.declarerSeat.next.total;
                this.game.declarerSeat.next.total += this.game.contract;
                this.game.declarerSeat.next.next.previousTotal = this.game.declarerSeat.next.next.total;
                this.game.declarerSeat.next.next.total += this.game.contract;
                this.game.board.applyBarrel();
                this.game.showScreen(44);
                return;
            }
            case 40: // Сбрасываем карту
            {
                // The trump is set only on the first card of a trick, and only when tryMeld
                // succeeds. An ace (rank 5) sets acesDeclared with trump -1.
                if ((this.game.board.table.count == 0) && (this.game.board.tryMeld(this.game.currentSeat, this.game.cardToPlay)))
                {
                    if (this.game.currentSeat.cells[this.game.cardToPlay].rank != 5)
                    {
                        this.game.trump = this.game.currentSeat.cells[this.game.cardToPlay].suit;
                        this.game.acesDeclared = false;
                    }
                    else
                    {
                        this.game.acesDeclared = true;
                        this.game.trump = -1;
                    }
                }
                // The card is read from cells[cardToPlay] before removeAt, because removing it first
                // would shift a different card into that index.
                this.game.board.table.put(this.game.currentSeat.cells[this.game.cardToPlay], this.game.currentSeat.seat);
                this.game.currentSeat.removeAt(this.game.cardToPlay);
                // checkPlay only runs once at least two cards are on the table.
                if (this.game.board.table.count > 1)
                {
                    this.game.board.checkPlay(this.game.currentSeat);
                }
                if ((this.game.currentSeat.size < 3) && (hintsEnabled))
                {
                    this.game.showScreen(14);
                    return;
                }
                this.game.delay = 5;
                this.game.nextScreen = 41;
                this.game.showScreen(100);
                return;
            }
            case 41: // Проверяем количество карт в комбинации
            {
                // A trick is complete at three cards. Until then the next seat plays through 24.
                if (this.game.board.table.count != 3)
                {
                    this.game.currentSeat = this.game.currentSeat.next;
                    this.game.showScreen(24);
                    return;
                }
                this.game.delay = -1;
                this.game.nextScreen = 42;
                this.game.showScreen(100);
                return;
            }
            case 42:
            {
                // The trick's points go to winnerSeat, and that seat leads the next trick. Scoring
                // at 43 starts once it has no cards left.
                this.game.board.addCardPoints(this.game.winnerSeat);
                this.game.board.recordPlayed();
                this.game.board.table.clear();
                if (this.game.winnerSeat.size > 0)
                {
                    this.game.currentSeat = this.game.winnerSeat;
                    this.game.leaderSeat = this.game.winnerSeat;
                    this.game.delay = 1;
                    this.game.nextScreen = 24;
                    this.game.showScreen(100);
                    return;
                }
                this.game.delay = -1;
                this.game.nextScreen = 43;
                this.game.showScreen(100);
                return;
            }
            case 43: // Считаем очки
            {
                this.game.playing = false;
                this.game.acesDeclared = false;
                this.game.board.shiftHistories();
                this.game.declarerSeat.previousTotal = this.game.declarerSeat.total;
                // If points reached bid, the bid was made and is added to total. Otherwise the
                // bid is subtracted, unless total is 880 or more and barrelCount is 3, which resets
                // total and barrelCount to 0.
                if (this.game.declarerSeat.points >= this.game.declarerSeat.bid)
                {
                    this.game.declarerSeat.total += this.game.declarerSeat.bid;
                }
                else if ((this.game.declarerSeat.total >= 880) && (this.game.declarerSeat.barrelCount == 3))
                {
                    this.game.declarerSeat.total = 0;
                    this.game.declarerSeat.setCurrent(0);
                    this.game.declarerSeat.barrelCount = 0;
                }
                else
                {
                    this.game.declarerSeat.total -= this.game.declarerSeat.bid;
                    this.game.declarerSeat.setCurrent(this.game.declarerSeat.total);
                }
                this.game.currentSeat = this.game.declarerSeat.next;
                for (int i = 0; i < 2; ++i)
                {
                    this.game.currentSeat.previousTotal = this.game.currentSeat.total;
                    // This loop covers the two seats after declarerSeat. A seat with no points
                    // counts a zero deal and gets setCurrent(3000).
                    if (this.game.currentSeat.points == 0)
                    {
                        ++this.game.currentSeat.zeroDeals;
                        this.game.currentSeat.setCurrent(3000);
                    }
                    else
                    {
                        // Округление до кратного 5
                        if (this.game.currentSeat.points % 5 < 3)
                        {
                            // Examples of the rounding: points 22 add 20, and points 23 add 25.
                            this.game.currentSeat.total += this.game.currentSeat.points / 5 * 5;
                        }
                        else
                        {
                            this.game.currentSeat.total += (this.game.currentSeat.points / 5 + 1) * 5;
                        }
                    }
                    this.game.currentSeat = this.game.currentSeat.next;
                }
                this.game.board.applyBarrel();
                this.game.showScreen(44);
                return;
            }
            case 44:
            {
                // The game is saved before the result screen replaces the current state.
                this.game.saveGame();
                if (statsScreen == null)
                {
                    statsScreen = new StatsScreen();
                }
                switchState(statsScreen);
                return;
            }
            case 45:
            {
                // A finished game goes back to the menu through 3; otherwise a new deal starts at
                // 21.
                if (this.game.finished)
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
