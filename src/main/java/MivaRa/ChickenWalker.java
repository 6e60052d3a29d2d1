/*
 * Drives one grid-walking sprite: each update either decides on a move or continues one, stepping
 * the sprite a fixed number of pixels per tick until it has covered moveLength pixels. Between
 * moves it walks straight in a randomly drawn direction until the neighbour cell fails the isFree
 * check, then draws again. When its cell shares a row or column with the goal set by setGoal, it
 * dashes toward the goal instead, faster from the second leg on. freeze() slows it and suspends
 * decisions for a timed spell, and isGoalReached latches arrival until clearGoal.
 */
package MivaRa;

import unnamed.RandomUtil;
import unnamed.StatusBar;

public final class ChickenWalker extends StatusBar {

    /**
     * Frame sequences, one index per animation step: each index is repeated so it holds for three
     * steps (five in idleFrames); the dash, walk and push sets pair with the four directions,
     * where up means increasing y as update uses it.
     */
    private final int dashRight[] = {3, 3, 3, 4, 4, 4, 5, 5, 5};
    private final int dashLeft[] = {12, 12, 12, 13, 13, 13, 14, 14, 14};
    private final int dashDown[] = {20, 20, 20, 21, 21, 21};
    private final int dashUp[] = {24, 24, 24, 25, 25, 25};
    private final int walkRight[] = {0, 0, 0, 1, 1, 1, 2, 2, 2};
    private final int walkLeft[] = {15, 15, 15, 16, 16, 16, 17, 17, 17};
    private final int walkDown[] = {18, 18, 18, 19, 19, 19};
    private final int walkUp[] = {22, 22, 22, 23, 23, 23};
    private final int idleFrames[] = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
    private final int pushRight[] = {6, 6, 6, 7, 7, 7, 8, 8, 8};
    private final int pushLeft[] = {9, 9, 9, 10, 10, 10, 11, 11, 11};
    private final int pushDown[] = {18, 18, 18, 20, 20, 20};
    private final int pushUp[] = {22, 22, 22, 24, 24, 24};
    
    /**
     * Grid cell as {column, row}, the pixel position divided by tileSize; refreshed only when no
     * move is in progress, so during a move it holds the cell the move started from.
     */
    private int cell[] = new int[2];
    private int tileSize;
    private int moveLength;
    private int blockers[];
    private int map[][];
    /**
     * Set when a wanted direction is refused; together with moveStarted it makes the idle
     * animation start once per stop rather than on every tick.
     */
    private boolean blocked;
    /**
     * True while heading along the goal's row or column; read at the start of the next move to
     * raise the step by 2 pixels.
     */
    private boolean redirected;
    /**
     * True when the cell shares a row or column with the goal; while it stays true the random walk
     * is skipped, which also keeps the walker still once its cell equals the goal.
     */
    private boolean aligned;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean movingDown;
    private boolean movingUp;
    /**
     * True when the next between-move tick must draw a random direction; the goal-steering checks
     * run only while it is false, so the first update always draws at random.
     */
    private boolean choosingDirection;
    private boolean wantsLeft;
    private boolean wantsRight;
    private boolean wantsDown;
    private boolean wantsUp;
    private boolean blinking;
    private boolean moveStarted;
    private boolean frozen;
    private boolean atGoal;
    /**
     * Latched on arrival and kept until clearGoal; atGoal only tracks whether the last computed
     * cell is the goal, so the latch can set again only after the walker leaves the goal and comes
     * back.
     */
    private boolean goalReached;
    private boolean reserved;
    private int stepsLeft;
    private int stepSize;
    /**
     * Zero between moves; set to stepsLeft when a move starts and reset when its last step lands,
     * so it gates every decision in update.
     */
    private int moveDelay;
    private int goalX;
    private int goalY;
    /**
     * Pixels left after stepsLeft whole steps, added on the final step so each move totals exactly
     * moveLength.
     */
    private int remainder;
    /**
     * Step used while frozen: with 1, stepsLeft equals moveLength, the slowest possible pace.
     */
    private int frozenStepSize = 1;
    private int baseStepSize;
    /**
     * Updates left in the frozen spell; counts down from 200 while frozen and is refilled when the
     * spell ends.
     */
    private int freezeTimer;

    /**
     * The given stepSize becomes the base that the frozen and dash speeds are derived from; it
     * must be positive, since update divides moveLength by the current step.
     */
    public ChickenWalker(String imagePath, int moveLength, int tileSize, int blockers[],
            int map[][], int stepSize) {
        super(imagePath, tileSize, tileSize);
        this.moveLength = moveLength;
        this.tileSize = tileSize;
        this.map = map;
        this.blockers = blockers;
        this.frozen = false;
        this.wantsLeft = false;
        this.wantsRight = false;
        this.wantsDown = false;
        this.wantsUp = false;
        this.movingUp = false;
        this.movingLeft = false;
        this.movingRight = false;
        this.movingDown = false;
        this.aligned = false;
        this.redirected = false;
        this.blocked = false;
        this.atGoal = false;
        this.moveStarted = true;
        this.choosingDirection = true;
        this.blinking = false;
        this.goalReached = false;
        this.reserved = false;
        this.stepSize = stepSize;
        this.baseStepSize = stepSize;
        this.stepsLeft = 0;
        this.remainder = 0;
        this.freezeTimer = 200;
    }

    /**
     * Runs once per tick in three stages: a decision stage, skipped while blinking and while a
     * move is in progress; goal and freeze bookkeeping; then one animation frame and one step of
     * the active move.
     */
    public final void update() {
        if (!blinking) {
            if (moveDelay == 0) {
                // grid cell the sprite currently stands on
                // Cell is recomputed only between moves, so the goal check below sees the last
                // cell where a move ended.
                cell = new int[]{getX() / tileSize, getY() / tileSize};
                // Speed for the move about to start; redirected still holds its value from the
                // previous decision here, so a dash's first leg runs at base speed and later legs
                // at base plus 2.
                if (!frozen) {
                    if (!redirected) {
                        stepSize = baseStepSize;
                    } else {
                        stepSize = baseStepSize + 2;
                    }
                } else {
                    stepSize = frozenStepSize;
                }
                // Example: moveLength 50 with stepSize 3 gives stepsLeft 16 and remainder 2, so
                // sixteen 3-pixel steps plus a final 2 cover 50; a dash with base 3 uses 5, giving
                // 10 steps and remainder 0.
                stepsLeft = moveLength / stepSize;
                remainder = moveLength - (stepsLeft * stepSize);
                // A matching row is tested first, so when both row and column match (standing on
                // the goal) neither dash branch runs.
                if (!choosingDirection) {
                	if (cell[1] == goalY) {
                		aligned = true;
                		// Row shared with the goal: head along x toward goalX, clearing the other
                		// wishes so dash tries only this one.
                		if (cell[0] > goalX) {
                			redirected = true;
                			wantsLeft = true;
                			wantsRight = false;
                			wantsUp = false;
                			wantsDown = false;
                			dash();
                		}
                		if (cell[0] < goalX) {
                			redirected = true;
                			wantsRight = true;
                			wantsLeft = false;
                			wantsUp = false;
                			wantsDown = false;
                			dash();
                		}
                	} else if (cell[0] == goalX) {
                		aligned = true;
                		// Column shared: a row above goalY means heading toward smaller y, which
                		// this code calls down.
                		if (cell[1] > goalY) {
		            		redirected = true;
		            		wantsDown = true;
		            		wantsRight = false;
		            		wantsLeft = false;
		            		wantsUp = false;
		            		dash();
		            	}
                		if (cell[1] < goalY) {
		            		redirected = true;
		            		wantsUp = true;
		            		wantsRight = false;
		            		wantsLeft = false;
		            		wantsDown = false;
		            		dash();
                		}
                	} else if (cell[1] != goalY && cell[0] != goalX) {
                		aligned = false;
                	}
                }
                
                // Also entered right after a refused dash, because dash clears aligned and sets
                // choosingDirection, so a new direction is drawn and tried in the same tick.
                if (!aligned) {
	                // Leaving the goal's row and column drops the dash speed-up for the next move.
	                redirected = false;
	                if (choosingDirection) {
	                    // Values 0 to 3 pick up, down, left or right; any other value leaves
	                    // choosingDirection set, so the draw repeats on the next decision.
	                    int dir = RandomUtil.randomInt(0, 4);
	                    switch (dir) {
	                        case 0:
	                        {
	                            wantsUp = true;
	                            choosingDirection = false;
	                            break;
	                        }
	                        case 1:
	                        {
	                            wantsDown = true;
	                            choosingDirection = false;
	                            break;
	                        }
	                        case 2:
	                        {
	                            wantsLeft = true;
	                            choosingDirection = false;
	                            break;
	                        }
	                        case 3:
	                        {
	                            wantsRight = true;
	                            choosingDirection = false;
	                            break;
	                        }
	                        default:
	                        {
	                            break;
	                        }
	                    }
	                }
	                // A direction just drawn is tried in the same tick, so a blocked dash toward the
	                // goal cannot override it before it is used.
	                if (!choosingDirection && moveDelay == 0) {
	                    // The wish persists after a move starts, so later decisions keep the same
	                    // heading; on refusal the wish is dropped and a fresh draw waits for the
	                    // next decision.
	                    if (wantsUp) {
	                        if (RandomUtil.isFree(cell[0], cell[1] + 1, blockers, map)) {
	                            moveDelay = stepsLeft;
	                            movingUp = true;
	                            moveStarted = true;
	                            blocked = false;
	                            setFrameSequence(walkUp);
	                        } else if (!RandomUtil.isFree(cell[0], cell[1] + 1, blockers, map)) {
	                            choosingDirection = true;
	                            wantsUp = false;
	                            blocked = true;
	                        }
	                    }
	                    if (wantsDown) {
	                        if (RandomUtil.isFree(cell[0], cell[1] - 1, blockers, map)) {
	                            moveDelay = stepsLeft;
	                            movingDown = true;
	                            moveStarted = true;
	                            blocked = false;
	                            setFrameSequence(walkDown);
	                        } else if (!RandomUtil.isFree(cell[0], cell[1] - 1, blockers, map)) {
	                            choosingDirection = true;
	                            wantsDown = false;
	                            blocked = true;
	                        }
	                    }
	                    if (wantsLeft) {
	                        if (RandomUtil.isFree(cell[0] - 1, cell[1], blockers, map)) {
	                            moveDelay = stepsLeft;
	                            movingLeft = true;
	                            moveStarted = true;
	                            blocked = false;
	                            setFrameSequence(walkLeft);
	                        } else if (!RandomUtil.isFree(cell[0] - 1, cell[1], blockers, map)) {
	                            choosingDirection = true;
	                            wantsLeft = false;
	                            blocked = true;
	                        }
	                    }
	                    if (wantsRight) {
	                        if (RandomUtil.isFree(cell[0] + 1, cell[1], blockers, map)) {
	                            moveDelay = stepsLeft;
	                            movingRight = true;
	                            moveStarted = true;
	                            blocked = false;
	                            setFrameSequence(walkRight);
	                        } else if (!RandomUtil.isFree(cell[0] + 1, cell[1], blockers, map)) {
	                            choosingDirection = true;
	                            wantsRight = false;
	                            blocked = true;
	                        }
	                    }
	                }
                }
            }
            // Clearing both flags shows the idle animation once per refusal; moveStarted becomes
            // true again only when a move begins.
            if (blocked && moveStarted) {
                setFrameSequence(idleFrames);
                blocked = false;
                moveStarted = false;
            }
        }

        // Judged on cell, so a move onto the goal counts on the update after its last step, when
        // cell is recomputed; while blinking, cell is not refreshed.
        if (!atGoal) {
            if (cell[1] == goalY && cell[0] == goalX) {
                atGoal = true;
                goalReached = true;
            }
        } else if (atGoal) {
            if (cell[1] != goalY || cell[0] != goalX) {
                atGoal = false;
            }
        }

        // While frozen, blinking stays set and skips the decision stage for 200 updates, though a
        // move already under way keeps stepping. The first update after freeze() still decides
        // before blinking is set, so a move begun then uses frozenStepSize.
        if (frozen) {
            blinking = true;
            freezeTimer--;
            if (freezeTimer <= 0) {
                frozen = false;
                freezeTimer = 200;
                blinking = false;

            }
        }
        nextFrame();
        // Each active move takes one step per update; the final step adds remainder and zeroes
        // moveDelay, reopening the decision stage on the next update.
        if (movingUp) {
        	move(0, stepSize);
            stepsLeft--;
            if (stepsLeft == 0) {
            	move(0, remainder);
                moveDelay = 0;
                movingUp = false;
            }
        }
        if (movingLeft) {
        	move(-stepSize, 0);
            stepsLeft--;
            if (stepsLeft == 0) {
            	move(-remainder, 0);
                moveDelay = 0;
                movingLeft = false;
            }
        }
        if (movingRight) {
        	move(stepSize, 0);
            stepsLeft--;
            if (stepsLeft == 0) {
            	move(remainder, 0);
                moveDelay = 0;
                movingRight = false;
            }
        }
        if (movingDown) {
        	move(0, -stepSize);
            stepsLeft--;
            if (stepsLeft == 0) {
            	move(0, -remainder);
                moveDelay = 0;
                movingDown = false;
            }
        }
    }

    /**
     * Goal in grid cells, compared against cell, not against pixel positions.
     */
    public final void setGoal(int x, int y) {
        this.goalX = x;
        this.goalY = y;
    }

    /**
     * Switches to the push animation matching the move under way and leaves the animation
     * unchanged when no move is active; the slowdown itself is applied in update.
     */
    public final void freeze() {
        frozen = true;
        if (movingUp) {
            setFrameSequence(pushUp);
        }
        if (movingLeft) {
            setFrameSequence(pushLeft);
        }
        if (movingRight) {
            setFrameSequence(pushRight);
        }
        if (movingDown) {
            setFrameSequence(pushDown);
        }
    }

    public final boolean isGoalReached() {
        return this.goalReached;
    }

    /**
     * Resets only the latch; atGoal stays set while the walker remains on the goal cell, so
     * isGoalReached turns true again only after it leaves and returns.
     */
    public final void clearGoal(boolean z) {
        this.goalReached = false;
    }

    /**
     * Tries the single wished direction toward the goal with the dash animation; unlike the random
     * walk, a refusal also clears aligned, so update falls through to a random draw in the same
     * tick.
     */
    private void dash() {
        if (wantsUp) {
            if (RandomUtil.isFree(cell[0], cell[1] + 1, blockers, map)) {
                moveDelay = stepsLeft;
                movingUp = true;
                moveStarted = true;
                blocked = false;
                setFrameSequence(dashUp);
            } else if (!RandomUtil.isFree(cell[0], cell[1] + 1, blockers, map)) {
                choosingDirection = true;
                wantsUp = false;
                aligned = false;
                blocked = true;
            }
        }
        if (wantsDown) {
            if (RandomUtil.isFree(cell[0], cell[1] - 1, blockers, map)) {
                moveDelay = stepsLeft;
                movingDown = true;
                moveStarted = true;
                blocked = false;
                setFrameSequence(dashDown);
            } else if (!RandomUtil.isFree(cell[0], cell[1] - 1, blockers, map)) {
                choosingDirection = true;
                wantsDown = false;
                aligned = false;
                blocked = true;
            }
        }
        if (wantsLeft) {
            if (RandomUtil.isFree(cell[0] - 1, cell[1], blockers, map)) {
                moveDelay = stepsLeft;
                movingLeft = true;
                moveStarted = true;
                blocked = false;
                setFrameSequence(dashLeft);
            } else if (!RandomUtil.isFree(cell[0] - 1, cell[1], blockers, map)) {
                choosingDirection = true;
                wantsLeft = false;
                aligned = false;
                blocked = true;
            }
        }
        if (wantsRight) {
            if (RandomUtil.isFree(cell[0] + 1, cell[1], blockers, map)) {
                moveDelay = stepsLeft;
                movingRight = true;
                moveStarted = true;
                blocked = false;
                setFrameSequence(dashRight);
            } else if (!RandomUtil.isFree(cell[0] + 1, cell[1], blockers, map)) {
                choosingDirection = true;
                wantsRight = false;
                aligned = false;
                blocked = true;
            }
        }
    }
}
