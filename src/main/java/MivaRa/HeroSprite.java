/*
 * A grid-based player sprite that moves one step at a time in pixel increments and animates with
 * frame sequences. The setters only record wishes for a direction, a boost or carrying. update,
 * called once per tick, turns those wishes into a move when no move is running, after
 * RandomUtil.isFree approves the neighbouring tile against blockers and collisionMap. A move
 * advances currentSpeed pixels per tick for stepCount ticks and adds the leftover pixels on the
 * last tick, so each move covers exactly moveDistance. Speed changes apply only between moves.
 */
package MivaRa;

import unnamed.RandomUtil;
import unnamed.StatusBar;

public final class HeroSprite extends StatusBar {

    // Define animation frame sequences
    private final int[] walkRightFrames = { 0, 0, 0, 1, 1, 1, 2, 2, 2 };
    private final int[] walkLeftFrames = { 7, 7, 7, 8, 8, 8, 9, 9, 9 };
    private final int[] walkUpFrames = { 10, 10, 10, 11, 11, 11 };
    private final int[] walkDownFrames = { 14, 14, 14, 15, 15, 15 };

    private final int[] carryRightFrames = { 3, 3, 3, 4, 4, 4 };
    private final int[] carryLeftFrames = { 5, 5, 5, 6, 6, 6 };
    private final int[] carryUpFrames = { 12, 12, 12, 13, 13, 13 };
    private final int[] carryDownFrames = { 16, 16, 16, 17, 17, 17 };

    private final int[] idleFrames = { 1, 1 };

    /**
     * Tile column and row of the sprite, recomputed from the pixel position at the start of every
     * update.
     */
    private int[] tilePos;
    private int[] blockers;
    private int[][] collisionMap;

    // Movement flags
    private boolean boostRequested;
    private boolean carrying;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean movingUp;
    private boolean movingDown;

    // Input flags
    private boolean wantLeft;
    private boolean wantRight;
    private boolean wantUp;
    private boolean wantDown;

    /**
     * Nonzero means a move is in progress: it is set from stepCount when a move starts and reset
     * to zero when stepCount runs out.
     */
    private int moveStep;
    private int tileSize;
    /**
     * Counts ticks down from boostTimerMax; while it is nonzero, a boosted speed is kept between
     * moves.
     */
    private int boostTimer;
    private int boostTimerMax;
    private int currentSpeed;
    private int baseSpeed;
    /**
     * Pixel split for one move: with moveDistance 32 at speed 5, stepCount is 6 and stepRemainder
     * is 2, since 6*5+2 = 32; at boosted speed 6 they are 5 and 2.
     */
    private int stepCount;
    private int stepRemainder;
    private int moveDistance;

    public HeroSprite(int moveDistance, int[] blockers, int tileSize,
            int[][] collisionMap, int startX, int startY) {
        super("/img/hero.png", tileSize, tileSize);

        this.tilePos = new int[2];
        stepCount = 0;
        stepRemainder = 0;

        setPosition(
                startX,
                startY);

        this.blockers = blockers;
        baseSpeed = 5;
        currentSpeed = baseSpeed;
        this.stepCount = 0;
        this.stepRemainder = 0;
        boostTimerMax = 70;
        boostTimer = boostTimerMax;
        boostRequested = false;

        wantLeft = false;
        wantRight = false;
        wantUp = false;
        wantDown = false;

        movingDown = false;
        movingLeft = false;
        movingRight = false;
        movingUp = false;

        carrying = false;

        this.tileSize = tileSize;
        this.moveDistance = moveDistance;

        moveStep = 0;
        this.collisionMap = collisionMap;
    }

    public final void update() {
        // Integer division maps the pixel position to the tile that contains it.
        tilePos = new int[] {
                getX() / tileSize,
                getY() / tileSize
        };

        // Handle speed boost timer
        if (boostTimer != 0) {
            --boostTimer;
            // From 70 the timer goes 69, 68 … 2; the next decrement to 1 is turned into 0, so it
            // reaches zero after 69 updates.
            if (boostTimer == 1) {
                boostTimer = 0;
            }
        }

        // Movement speed adjustments
        if (moveStep == 0) {
            if (boostTimer == 0) {
                currentSpeed = baseSpeed;
            }

            if (boostRequested) {
                boostTimer = boostTimerMax;
                // This caps the boost at base+1: a second request while boosted only restarts the
                // timer.
                if (currentSpeed == baseSpeed) {
                    ++currentSpeed;
                }
                boostRequested = false;
            }

            // stepCount must come out at one or more, because a move ends only when its decrement
            // reaches exactly zero.
            stepCount = moveDistance / currentSpeed;
            stepRemainder = moveDistance - stepCount * currentSpeed;
        }

        // Movement input handling
        if (moveStep == 0) {
            // Directions are tried in the order left, right, up, down. Starting a move clears
            // every other wish, so the first free direction wins and the later checks in the same
            // tick do nothing.
            if (wantLeft) {
                if (RandomUtil.isFree(
                        tilePos[0] - 1,
                        tilePos[1],
                        blockers,
                        collisionMap)) {
                    // carrying is cleared whenever a move starts, so setCarrying(true) selects the
                    // carry animation for the next move only.
                    if (carrying) {
                        setFrameSequence(carryLeftFrames);
                    } else {
                        setFrameSequence(walkLeftFrames);
                    }
                    moveStep = stepCount;
                    wantRight = wantUp = wantDown = carrying = false;
                    movingLeft = true;
                    movingRight = movingUp = movingDown = false;
                    wantLeft = false;
                } else if (!RandomUtil.isFree(
                        tilePos[0] - 1,
                        tilePos[1],
                        blockers,
                        collisionMap)) {
                    // A blocked direction drops its request, so input must ask again for it to be
                    // tried on a later tick.
                    wantLeft = false;
                }
            }

            if (wantRight) {
                if (RandomUtil.isFree(
                        tilePos[0] + 1,
                        tilePos[1],
                        blockers,
                        collisionMap)) {
                    if (carrying) {
                        setFrameSequence(carryRightFrames);
                    } else {
                        setFrameSequence(walkRightFrames);
                    }
                    moveStep = stepCount;
                    wantLeft = wantUp = wantDown = carrying = false;
                    movingRight = true;
                    movingLeft = movingUp = movingDown = false;
                    wantRight = false;
                } else if (!RandomUtil.isFree(
                        tilePos[0] + 1,
                        tilePos[1],
                        blockers,
                        collisionMap)) {
                    wantRight = false;
                }
            }

            if (wantUp) {
                if (RandomUtil.isFree(
                        tilePos[0],
                        tilePos[1] - 1,
                        blockers,
                        collisionMap)) {
                    if (carrying) {
                        setFrameSequence(carryUpFrames);
                    } else {
                        setFrameSequence(walkUpFrames);
                    }
                    moveStep = stepCount;
                    wantLeft = wantRight = wantDown = carrying = false;
                    movingUp = true;
                    movingLeft = movingRight = movingDown = false;
                    wantUp = false;
                } else if (!RandomUtil.isFree(
                        tilePos[0],
                        tilePos[1] - 1,
                        blockers,
                        collisionMap)) {
                    wantUp = false;
                }
            }

            if (wantDown) {
                if (RandomUtil.isFree(
                        tilePos[0],
                        tilePos[1] + 1,
                        blockers,
                        collisionMap)) {
                    if (carrying) {
                        setFrameSequence(carryDownFrames);
                    } else {
                        setFrameSequence(walkDownFrames);
                    }
                    moveStep = stepCount;
                    wantLeft = wantRight = wantUp = carrying = false;
                    movingDown = true;
                    movingUp = movingRight = movingLeft = false;
                    wantDown = false;
                } else if (!RandomUtil.isFree(
                        tilePos[0],
                        tilePos[1] + 1,
                        blockers,
                        collisionMap)) {
                    wantDown = false;
                }
            }
        }

        // Actual movement execution
        nextFrame();

        // Idle frames are chosen once no move is running; nextFrame above has already advanced the
        // previous sequence for this tick.
        if (!movingDown && !movingUp && !movingLeft && !movingRight) {
            setFrameSequence(idleFrames);
        }

        // At most one moving flag is true, since starting a move clears the other three. Each
        // branch steps currentSpeed pixels and, on the last step, adds stepRemainder and zeroes
        // moveStep so the next update can pick a new move.
        if (movingDown) {
            move(0, currentSpeed);
            if (--stepCount == 0) {
                move(0, stepRemainder);
                moveStep = 0;
                movingDown = false;
            }
        }

        if (movingLeft) {
            move(-currentSpeed, 0);
            if (--stepCount == 0) {
                move(-stepRemainder, 0);
                moveStep = 0;
                movingLeft = false;
            }
        }

        if (movingRight) {
            move(currentSpeed, 0);
            if (--stepCount == 0) {
                move(stepRemainder, 0);
                moveStep = 0;
                movingRight = false;
            }
        }

        if (movingUp) {
            move(0, -currentSpeed);
            if (--stepCount == 0) {
                move(0, -stepRemainder);
                moveStep = 0;
                movingUp = false;
            }
        }
    }

    /**
     * The request is used at the next update that has no move in progress; passing false before
     * then withdraws it.
     */
    public final void requestBoost(boolean run) {
        boostRequested = run;
    }

    public final void setCarrying(boolean carry) {
        carrying = carry;
    }

    /**
     * This and the other direction setters only record the wish; update clears it once the move
     * starts or the tile is found blocked.
     */
    public final void moveLeft(boolean go) {
        wantLeft = go;
    }

    public final void moveRight(boolean go) {
        wantRight = go;
    }

    public final void moveUp(boolean go) {
        wantUp = go;
    }

    public final void moveDown(boolean go) {
        wantDown = go;
    }
}
