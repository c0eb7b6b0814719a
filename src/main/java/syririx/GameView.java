/*
 * Runs the whole game on one canvas. A background thread repaints at a fixed frame delay, and
 * paint branches on screenState: it draws menus and registration screens, runs one loading step
 * per frame, or advances and draws one game frame. Data comes from tables built in code and from
 * text resources read through one shared DataInputStream. The current line sits in lineChars or
 * lineBytes, and lineLength doubles as the parse cursor. A mission has three stages taken from
 * missionTable; each stage spawns fighters from a pathTable list, and the third stage is a boss
 * fight followed by a time bonus. keyPressed changes screens and sets held-key flags that
 * handlePlayerInput reads on the next game frame.
 */
package syririx;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas: menus, registration screens, mission loading, scene sorting and rendering.
 */
public class GameView extends GameCanvas implements Runnable {
    /**
     * Owning MIDlet. keyPressed calls destroyApp and notifyDestroyed on it to quit, and
     * platformRequest to open the purchase address read from spInfo.txt.
     */
    MojieMIDlet midlet;
    /**
     * Catch blocks all over the class store a short tag naming the failing step here; the stack
     * trace itself is printed separately.
     */
    String errorMessage = "";
    /**
     * Number of valid leading rows in spriteOrder after sortSprites; drawSprites walks only these
     * rows.
     */
    int visibleSpriteCount = 0;
    /**
     * Becomes true after the tenth stepLoad step. From then on the start menu's first item goes
     * straight to level selection, so the shared tables are built only once.
     */
    boolean isLoad;
    /**
     * Holds one of the SCREEN_ values. paint and keyPressed both branch on it, so a show method
     * changes what the next frame draws and how the next key is read.
     */
    int screenState;
    /**
     * Step counter shared by stepLoad and loadMissionData. startGame and startStage reset it to 0,
     * and each paint of a loading screen runs one step, so the ribbon fills loadIndex * 80 / 10
     * pixels.
     */
    int loadIndex;
    int titleCursor;
    /**
     * Cursor on the in-game menu, 0 to 5. Neither showSelect nor the pause key resets it, so the
     * menu reopens at its last position.
     */
    int submenuCursor;
    /**
     * Level-select cursor, 0 to 6 when unlocked and held at 0 otherwise; it is copied to
     * missionIndex on confirm.
     */
    int missionSelect;
    /**
     * Set to 'S' when a sub-screen is opened from the start menu and to 'P' when it is opened from
     * the in-game menu. The back keys of those screens read it to pick the screen to return to.
     */
    char menuKey = '*';
    /**
     * Screen ids are blank finals assigned in the constructor. The registration sub-screens use 60
     * to 63, 610 and 611. Only equality with screenState matters, so their numeric order carries
     * no meaning.
     */
    final int SCREEN_LOGO;
    final int SCREEN_HANDY;
    final int SCREEN_TITLE;
    final int SCREEN_MENU;
    final int SCREEN_PAUSE;
    final int SCREEN_HELP;
    final int SCREEN_REGISTER;
    final int SCREEN_PURCHASE;
    final int SCREEN_INPUT_CODE;
    final int SCREEN_VERIFYING;
    final int SCREEN_MESSAGE;
    final int SCREEN_PURCHASE_HELP;
    final int SCREEN_AUTH_HELP;
    final int SCREEN_CREDITS;
    final int SCREEN_SPEED;
    final int SCREEN_GAME;
    final int SCREEN_LEVEL_SELECT;
    final int SCREEN_LOADING;
    final int SCREEN_MISSION_LOADING;
    final int SCREEN_FINISH;
    final int SCREEN_FAIL;
    final int SCREEN_OUT_OF_MEMORY;
    /**
     * Start-menu cursor: 0 to 4 when the game is unlocked, 0 to 5 otherwise, because the locked
     * menu has an extra registration entry at position 2.
     */
    int menuCursor;
    /**
     * Cursor on the registration menu, from 0 up to purchaseCursorMax, which is 4.
     */
    int purchaseCursor;
    int purchaseCursorMax;
    /**
     * Current mission, 0 to 6. It indexes stageSizes, missionTable and missionPersons and chooses
     * the rect table and map file. releaseImages("person") also reads it, so person images must be
     * released before it changes.
     */
    int missionIndex;
    int lastMission;
    /**
     * One row per mission. startMission copies the first two values of a row into stageWidth and
     * stageHeight.
     */
    int[][] stageSizes;
    /**
     * The one open text resource. Every loader reassigns these fields, so only one file can be
     * read at a time. loadMissionData keeps the map file open across several of its steps.
     */
    DataInputStream data;
    InputStream is;
    /**
     * Set by readLineChars and readLineBytes to the length of the line just read, then reused by
     * the parsers as the read position: readIntField and readByteField start at it and move it
     * past each ", ".
     */
    int lineLength;
    /**
     * Length of the current line, kept separately because lineLength is overwritten as a cursor.
     * The last field of a line ends at lineEnd - 1.
     */
    int lineEnd;
    /**
     * Current line with one char per input byte, at most 200. It is cleared to '\0' before each
     * read, so searches that run to index 200 never see characters of an earlier line.
     */
    char[] lineChars;
    /**
     * Raw bytes of the current line, 500 at most, for files decoded as UTF-8, namely spInfo.txt.
     */
    byte[] lineBytes;
    /**
     * Resource roots. Person, scene, effect, weapon and sound files are looked up below these
     * folders.
     */
    String basePath;
    String weaponPath;
    String otherPath;
    String personPath;
    String scenePath;
    String soundPath;
    String effectPath;
    /**
     * Path of the mission map file, chosen in step 0 of loadMissionData.
     */
    String mapPath;
    /**
     * Camera modes. FOLLOW tracks the player. AUTO moves one scroll step per frame up to
     * scrollLimit after a stage is cleared. DONE ends the auto scroll, and updateCamera then
     * tracks the player as in FOLLOW.
     */
    final int SCROLL_FOLLOW;
    final int SCROLL_AUTO;
    final int SCROLL_DONE;
    int scrollPhase;
    /**
     * Mission phases. FIGHT spawns and counts the enemies of currentStage. ADVANCE waits until the
     * view's left edge reaches the next stage's start x.
     */
    final int PHASE_FIGHT;
    final int PHASE_ADVANCE;
    int missionPhase;
    /**
     * Index into stageTable, -1 before the first stage. isBossStage treats index 2 as the boss
     * stage.
     */
    int currentStage;
    /**
     * Set once the current stage's fight is won; it drives the blinking go image and the switch to
     * ADVANCE.
     */
    boolean stageCleared;
    int[][] auxTable;
    /**
     * Target scrollX for the auto scroll, computed by checkScrollStart.
     */
    int scrollLimit;
    /**
     * Counts 0 to 3 while a cleared stage waits; the go image is drawn on 0 and 1, so it blinks at
     * half the frame rate.
     */
    int blinkFrame;
    /**
     * Seven entries, one per mission, each a table of three stages {start x, end x, pathTable
     * index}.
     */
    Vector missionTable;
    /**
     * The missionTable entry of the current mission, set when loading ends.
     */
    int[][] stageTable;
    /**
     * X range of the current stage, copied from stageTable in nextStage. spawnNearPlayer uses it
     * to choose a side, and stopStage sets the end to 10000.
     */
    int stageStartX;
    int stageEndX;
    /**
     * Enemies of the current normal stage removed by processDeaths. The stage is cleared when the
     * count equals the number of rows in currentMoves.
     */
    int defeatedCount;
    /**
     * -1 until the first wave of a normal stage. After that it is the number of spawned enemies
     * still on stage: assignActors raises it and processDeaths lowers it.
     */
    int moveSlots;
    /**
     * Wave threshold: once moveSlots drops to this value or below, updateEnemyAi spawns more
     * enemies.
     */
    int nextPick;
    /**
     * Helpers alive in the boss stage. updateEnemyAi tops it up to two, and processDeaths lowers
     * it when a helper is removed.
     */
    int bossAttackCount;
    /**
     * Set when the boss is removed. While it is true, game keys are ignored and the game frame
     * only counts the time bonus.
     */
    boolean bossMoveDone;
    /**
     * Kind tags stored in column 1 of spriteOrder, next to an index into fixedScenes or actors.
     */
    static final byte SORT_SCENE = 0;
    static final byte SORT_PLATFORM = 1;
    static final byte SORT_ACTOR = 2;
    /**
     * The 21 spawn lists; each row is {person id, spawned flag}. The same arrays serve every play,
     * which is why nextStage zeroes the flags.
     */
    Vector pathTable;
    /**
     * pathTable entry of the current stage. On the boss stage, row 0 is the boss and the other
     * rows are the helper types.
     */
    int[][] currentMoves;
    /**
     * Loop flag for run; the exit paths set it false before ending the MIDlet.
     */
    boolean running;
    /**
     * Cleared by hideNotify and set by showNotify. While it is false, run skips the repaint; since
     * all game logic runs inside paint, the game also stops.
     */
    boolean visible;
    /**
     * Timestamps of the current frame, used by run to sleep for the rest of frameDelay.
     */
    long frameStart;
    long frameEnd;
    long frameTime;
    /**
     * Target milliseconds per frame: 60 by default and 20 on 96-high screens. The speed screen
     * changes it in steps of 20 between 20 and 200.
     */
    int frameDelay;
    /**
     * Pending value on the speed screen; it is copied to frameDelay only when confirmed.
     */
    int speedValue;
    /**
     * Frame counters for updateBoss; each wraps back to 0 at 3.
     */
    int mission4Timer;
    int mission5Timer;
    /**
     * Device width and height. The constructor can replace the height with a logical height for
     * some devices.
     */
    public int screenWidth;
    public int screenHeight;
    public int stageWidth;
    public int stageHeight;
    /**
     * Play area inside the screen. It spans the full width; on 320-high screens it covers rows 30
     * to 290, otherwise the full height.
     */
    public int leftMargin;
    public int rightEdge;
    public int topMargin;
    public int bottomEdge;
    public int visibleWidth;
    public int visibleHeight;
    /**
     * Horizontal scroll in units of xStep pixels; cameraX = scrollX * xStep, and min/maxScrollX
     * bound it.
     */
    public int scrollX;
    public int maxScrollX;
    public int minScrollX;
    public int xStep;
    /**
     * Distance in pixels that updateCamera keeps between the player's edges and the left and right
     * view borders.
     */
    public int cameraMargin;
    /**
     * Vertical scroll in units of yStep pixels, bounded by min/maxScrollY; verticalMargin plays
     * the role of cameraMargin.
     */
    public int scrollY;
    public int maxScrollY;
    public int minScrollY;
    public int yStep;
    public int verticalMargin;
    /**
     * Camera offset in pixels. Screen x is stage x minus cameraX, and screen y adds cameraY.
     */
    public int cameraX;
    public int cameraY;
    public int offsetX;
    public int offsetY;
    public int originX;
    public int originY;
    /**
     * Visible rectangle in stage-screen coordinates, refreshed by updateViewBounds. It is used for
     * culling, copy ranges and spawn positions.
     */
    public int viewLeft;
    public int viewRight;
    public int viewBottom;
    public int viewTop;
    /**
     * Scratch bounds written by the bounds methods and read right after the call. They are shared,
     * so each caller must use them before the next bounds call overwrites them.
     */
    public int sceneLeft;
    public int sceneRight;
    public int sceneTop;
    public int sceneBottom;
    public int tileX;
    public int tileY;
    /**
     * Index ranges of the array copies visible along each step axis, written by the
     * updateCopyRange methods; 99999 with -1 means the axis has no step.
     */
    public int firstCopyX;
    public int lastCopyX;
    public int firstCopyY;
    public int lastCopyY;
    public int firstCopyZ;
    public int lastCopyZ;
    /**
     * Vertical offset added to every stage-to-screen y. startMission sets it to 0.
     */
    public int stageOffset;
    final int SPEED_STEP;
    /**
     * Font used for all text. charWidth is the width of a one-character sample and serves as a
     * fixed cell width for every text layout.
     */
    Font font;
    int charWidth;
    int charHeight;
    int digitWidth;
    int lineHeight;
    /**
     * Game key codes. The defaults suit one key layout, and the constructor remaps them on
     * 182-high screens. The digit, star and pound codes equal their character codes, for example
     * KEY_1 = 49 = '1'.
     */
    int KEY_UP;
    int KEY_DOWN;
    int KEY_LEFT;
    int KEY_RIGHT;
    int KEY_SOFT_LEFT;
    int KEY_FIRE;
    int KEY_SOFT_RIGHT;
    int KEY_1;
    int KEY_2;
    int KEY_3;
    int KEY_4;
    int KEY_5;
    int KEY_6;
    int KEY_7;
    int KEY_8;
    int KEY_9;
    int KEY_POUND;
    int KEY_0;
    int KEY_STAR;
    /**
     * True while one of the four direction keys is held. A second direction is ignored until a
     * direction key is released.
     */
    boolean keyBusy;
    /**
     * Held-key flags set by keyPressed and cleared by keyReleased. handlePlayerInput reads them on
     * the next game frame.
     */
    boolean keyLeftHeld;
    boolean keyRightHeld;
    boolean keyUpHeld;
    boolean keyDownHeld;
    boolean firePressed;
    boolean softLeftHeld;
    boolean softRightHeld;
    boolean keyStarHeld;
    boolean key1Held;
    boolean key2Held;
    boolean key3Held;
    boolean key4Held;
    boolean key5Held;
    boolean key6Held;
    boolean key7Held;
    boolean key8Held;
    boolean key9Held;
    boolean key0Held;
    boolean keyPoundHeld;
    String[] playerNames;
    /**
     * Ten person names. loadPersonFile runs in this order, so the per-person vectors are indexed
     * by position. Positions 1 to 9 match the names from getPersonName and the rows of
     * personStats.
     */
    String[] personNames;
    /**
     * Weapon image base names; weaponImages has the same length and order.
     */
    String[] weaponNames;
    /**
     * Rect table of the current mission, rows of {x, y, width, height} inside sceneImage. A fixed
     * scene selects its row through column 20.
     */
    int[][] spriteRects;
    /**
     * Per-mission sceneImage regions. A table needs a row for every rect index the mission map
     * uses and, for missions 4 and 5, for the indexes updateBoss cycles through.
     */
    int[][] rectsMission0;
    int[][] rectsMission1;
    int[][] rectsMission2;
    int[][] rectsMission3;
    int[][] rectsMission4;
    int[][] rectsMission5;
    int[][] rectsMission6;
    Image logoImage;
    Image titleImage;
    Image kingImage;
    Image menuImage;
    Image authImage;
    Image goImage;
    Image numberImage;
    Image bigNumberImage;
    Image leftArrowImage;
    Image rightArrowImage;
    Image finishImage;
    Image weaponArrowImage;
    Image weaponGunImage;
    Image weaponEvalImage;
    Image spareImage;
    Image stoneCaseImage;
    Image bloodCaseImage;
    Image sceneImage;
    Image effectWhiperImage;
    Image effectGunnerImage;
    Image effectOxmanImage;
    Image effectWitchImage;
    Image effectArrowImage;
    Image effectTwoaxImage;
    Image effectEvalImage;
    Image effectImage;
    Image finish0Image;
    Image finish1Image;
    Image finish2Image;
    /**
     * Indexed by person id 0 to 9. Entry 0 is loaded with the common group and the others per
     * mission from missionPersons. personImagesSmall holds the _1 variants, loaded only on small
     * screens.
     */
    Image[] personImages;
    Image[] personImagesSmall;
    Image[] weaponImages;
    /**
     * Map data of the current mission, with array sizes taken from the section headers.
     * clearMission sets them to null.
     */
    public int[][] platforms;
    public int[][] ceilings;
    /**
     * Per-platform lists. loadPlatform appends one element per platform line in file order, so
     * element i belongs to platform i.
     */
    public Vector connects;
    public Vector wallsPositive;
    public Vector wallsNegative;
    public Vector ladders;
    public Vector unreachedAreas;
    /**
     * Everything updated and drawn in a game frame. processDeaths removes finished entries, and
     * addActor keeps kind-4 entries at the tail.
     */
    public Vector actors;
    /**
     * Draw order as rows of {index, kind}, where the index points into fixedScenes or actors.
     * sortSprites fills it, and it has room for 40 entries.
     */
    int[][] spriteOrder;
    /**
     * Rows of 22 ints from the fixedScene section of the map; loadFixedScene fills the columns.
     */
    public int[][] fixedScenes;
    /**
     * Tables filled once during the initial load. A table's position in its vector is the index
     * callers use to find it.
     */
    Vector poseFrames;
    Vector hitBoxes;
    Vector stateTable;
    Vector stateTransitions;
    Vector attackTable;
    Vector weaponLocations;
    Vector attackBoxes;
    Vector characterBoxes;
    /**
     * For each person id, the top-left corner of the 15x15 HUD icon inside that person's image.
     */
    short[][] iconRects;
    /**
     * After stepLoad step 0 this is always fighterPool[0].
     */
    Fighter playerFighter;
    Fighter allyFighter;
    Fighter bossFighter;
    Fighter targetFighter;
    Fighter leaderFighter;
    Fighter partnerFighter;
    Fighter spareFighter;
    Fighter lockedFighter;
    Fighter enemyFighter;
    /**
     * Read from gameInfo.txt. showMenu and level selection refill livesLeft from initialLives.
     */
    int initialLives;
    int livesLeft;
    int initialHp;
    int score;
    /**
     * Six reusable fighters for the player and all enemies; allocateFighter hands out the first
     * one whose phase is 1.
     */
    Fighter[] fighterPool;
    /**
     * Up to three distinct enemy person ids currently on stage, rebuilt by collectActiveWeapons;
     * activeCount says how many slots are filled.
     */
    byte[] activeIds;
    int activeCount;
    BlinkSprite primaryEffect;
    BlinkSprite secondaryEffect;
    FallingPiece fallingA;
    FallingPiece fallingB;
    FallingPiece fallingC;
    /**
     * One row per person id. processDeaths reads column 8 as the hp a reviving player gets and
     * column 9 for the score bonus.
     */
    short[][] personStats;
    /**
     * Person ids whose images each mission loads. Every id in that mission's spawn lists appears
     * in its row; for example, mission 0 loads 1, 3, 4 and 5, and its lists 0 to 2 use only those
     * ids.
     */
    byte[][] missionPersons;
    /**
     * Bonus frames counted after the boss dies. The mission ends when the count reaches timeLimit
     * / 100.
     */
    int killBonusCount;
    int timeLeft;
    int timeLimit;
    /**
     * "simple" or "complex", read from gameInfo.txt; it selects the menu, finish and
     * authentication image files.
     */
    String gameMode;
    InputStream arrowStream;
    InputStream chopStream;
    InputStream thrustStream;
    Player arrowSound;
    Player chopSound;
    Player thrustSound;
    int finishFrame;
    Random random;
    /**
     * Set for 144-high screens. Sounds are then skipped entirely, and the small person images are
     * loaded too.
     */
    boolean smallScreen;
    boolean soundOn;
    HandSprite handSprite;
    /**
     * Text box used by paged and wrapped text: 8 pixels from the left and 30 from the top, sized
     * in initLayout.
     */
    int textLeft;
    int textTop;
    int textWidth;
    int textHeight;
    /**
     * Layout limits from initLayout: lines that fit on one text page and characters per line.
     */
    int linesPerPage;
    int charsPerLine;
    int lineGap;
    int helpPageCount;
    int helpPage;
    String[] helpText;
    /**
     * Screen lines that initLayout cuts from helpText, with helpPageCount pages; the purchase and
     * authentication texts below work the same way.
     */
    Vector helpLines;
    int purchasePageCount;
    int purchasePage;
    String[] purchaseHelp;
    Vector purchaseLines;
    int authPageCount;
    int authPage;
    String[] authHelp;
    Vector authLines;
    String purchaseIntro;
    String inputPrompt;
    String authWaitText;
    /**
     * Number of digits the entered code must have before it can be submitted.
     */
    int codeLength;
    String inputCode;
    String messageText;
    /**
     * Receives the appId from spInfo.txt and the entered code before the verification thread
     * starts.
     */
    HandInfo registry;
    String spName;
    /**
     * First character of the logo section in spInfo.txt; 'Y' loads the logo image and starts at
     * the logo screen.
     */
    char logoFlag;
    String appId;
    String wapAddress;
    /**
     * Record store holding one byte that is 1 when the full game is unlocked. maskEnabled unlocks
     * all seven missions and switches the start menu to the short form without the registration
     * item.
     */
    RecordStore maskStore;
    boolean maskEnabled;

    /**
     * Builds all constant tables, adapts the layout and keys to the screen height, reads the
     * spInfo and gameInfo files and the unlock record, loads the common images and sounds, and
     * starts the frame thread last.
     */
    public GameView(final MojieMIDlet midlet) {
        // Passing false keeps keyPressed and keyReleased events flowing; the held-key flags depend
        // on those callbacks.
        super(false);
        // showSelect enters 4, the in-game menu; showSubmenu enters 5, the paged help; showOptions
        // enters 6, the purchase and code menu.
        this.SCREEN_LOGO = 0;
        this.SCREEN_HANDY = 1;
        this.SCREEN_TITLE = 2;
        this.SCREEN_MENU = 3;
        this.SCREEN_PAUSE = 4;
        this.SCREEN_HELP = 5;
        this.SCREEN_REGISTER = 6;
        this.SCREEN_PURCHASE = 60;
        this.SCREEN_INPUT_CODE = 61;
        this.SCREEN_VERIFYING = 610;
        this.SCREEN_MESSAGE = 611;
        this.SCREEN_PURCHASE_HELP = 62;
        this.SCREEN_AUTH_HELP = 63;
        this.SCREEN_CREDITS = 7;
        this.SCREEN_SPEED = 8;
        this.SCREEN_GAME = 9;
        this.SCREEN_LEVEL_SELECT = 10;
        this.SCREEN_LOADING = 11;
        this.SCREEN_MISSION_LOADING = 12;
        this.SCREEN_FINISH = 13;
        this.SCREEN_FAIL = 14;
        this.SCREEN_OUT_OF_MEMORY = 15;
        // The registration menu has five entries, so its cursor stops at 4.
        this.purchaseCursorMax = 4;
        this.lastMission = 6;
        // Mission 3 is 2100 wide, matching its stage table of three 700-wide stages; the other
        // missions are 2400 wide, and every stage is 260 high.
        this.stageSizes = new int[][] { { 2400, 260, 1 }, { 2400, 260, 1 }, { 2400, 260, 1 }, { 2100, 260, 1 }, { 2400, 260, 1 }, { 2400, 260, 1 }, { 2400, 260, 1 } };
        this.lineChars = new char[200];
        this.lineBytes = new byte[500];
        this.basePath = "/syririx/";
        this.weaponPath = "/syririx/weapon/";
        this.otherPath = "/syririx/other/";
        this.personPath = "/syririx/official/person/";
        this.scenePath = "/syririx/official/scene/";
        this.soundPath = "/syririx/sound/";
        this.effectPath = "/syririx/effect/";
        this.mapPath = "";
        this.SCROLL_FOLLOW = 0;
        this.SCROLL_AUTO = 1;
        this.SCROLL_DONE = 2;
        this.scrollPhase = this.SCROLL_FOLLOW;
        this.PHASE_FIGHT = 0;
        this.PHASE_ADVANCE = 1;
        this.missionPhase = this.PHASE_FIGHT;
        this.currentStage = -1;
        this.stageCleared = false;
        this.missionTable = new Vector();
        this.pathTable = new Vector();
        this.running = true;
        this.visible = true;
        // The default of 60 ms per frame doubles as the starting position of the speed slider.
        this.frameDelay = 60;
        this.speedValue = this.frameDelay;
        this.mission4Timer = 0;
        this.mission5Timer = 0;
        this.SPEED_STEP = 20;
        // Face system, plain style, small size.
        this.font = Font.getFont(0, 0, 8);
        // Width of one wide sample character. All text layout treats every character as this wide.
        this.charWidth = this.font.stringWidth("\u952e");
        this.charHeight = this.font.getHeight();
        this.digitWidth = this.font.stringWidth("0");
        this.lineHeight = this.charHeight;
        // Default direction and soft-key codes; the 182-high branch below replaces them.
        this.KEY_UP = -1;
        this.KEY_DOWN = -2;
        this.KEY_LEFT = -3;
        this.KEY_RIGHT = -4;
        this.KEY_SOFT_LEFT = -5;
        this.KEY_FIRE = -6;
        this.KEY_SOFT_RIGHT = -7;
        this.KEY_1 = 49;
        this.KEY_2 = 50;
        this.KEY_3 = 51;
        this.KEY_4 = 52;
        this.KEY_5 = 53;
        this.KEY_6 = 54;
        this.KEY_7 = 55;
        this.KEY_8 = 56;
        this.KEY_9 = 57;
        this.KEY_POUND = 35;
        this.KEY_0 = 48;
        this.KEY_STAR = 42;
        this.playerNames = new String[] { "king" };
        this.personNames = new String[] { "king", "arrow", "eval", "gunner", "oxman", "soldier", "twoax", "werewolf", "whiper", "witch" };
        this.weaponNames = new String[] { "sword", "arrow", "whip", "stick", "ax" };
        this.rectsMission0 = new int[][] { { 300, 124, 32, 50 }, { 144, 204, 252, 67 }, { 296, 0, 74, 124 }, { 396, 204, 39, 59 },
                { 231, 174, 157, 30 }, { 231, 0, 65, 161 }, { 0, 0, 0, 0 }, { 89, 204, 55, 79 }, { 0, 0, 0, 0 },
                { 184, 0, 47, 180 }, { 0, 204, 89, 84 }, { 0, 0, 184, 204 }, { 400, 120, 54, 59 }, { 370, 0, 94, 119 } };
        this.rectsMission1 = new int[][] { { 130, 237, 144, 50 }, { 0, 160, 172, 77 }, { 140, 291, 71, 33 }, { 266, 0, 60, 113 },
                { 172, 160, 80, 67 }, { 137, 0, 55, 129 }, { 137, 129, 129, 30 }, { 0, 237, 130, 54 }, { 47, 291, 93, 42 },
                { 252, 160, 70, 65 }, { 51, 0, 86, 131 }, { 0, 0, 51, 160 }, { 0, 291, 47, 48 }, { 192, 0, 74, 123 },
                { 51, 131, 62, 28 }, { 274, 237, 88, 49 } };
        this.rectsMission2 = new int[][] { { 131, 296, 180, 54 }, { 102, 141, 139, 85 }, { 130, 0, 83, 120 }, { 0, 296, 131, 58 },
                { 241, 141, 170, 69 }, { 0, 141, 102, 86 }, { 243, 227, 79, 65 }, { 0, 0, 79, 141 }, { 0, 227, 243, 69 },
                { 311, 296, 54, 37 }, { 79, 0, 50, 120 }, { 254, 0, 157, 77 } };
        this.rectsMission3 = new int[][] { { 98, 191, 158, 137 }, { 256, 304, 30, 18 }, { 286, 304, 27, 28 }, { 424, 191, 119, 71 },
                { 313, 304, 128, 32 }, { 415, 0, 158, 184 }, { 371, 191, 53, 97 }, { 441, 262, 56, 29 }, { 0, 191, 98, 148 },
                { 0, 0, 255, 191 }, { 255, 0, 160, 190 }, { 256, 191, 115, 113 }, { 441, 291, 45, 38 } };
        this.rectsMission4 = new int[][] { { 257, 240, 36, 73 }, { 293, 240, 80, 73 }, { 0, 323, 49, 56 }, { 197, 240, 60, 74 },
                { 185, 323, 60, 44 }, { 165, 0, 73, 116 }, { 238, 0, 73, 116 }, { 311, 0, 73, 116 }, { 384, 0, 73, 116 },
                { 0, 0, 92, 140 }, { 28, 140, 120, 93 }, { 148, 140, 120, 93 }, { 268, 140, 120, 93 }, { 0, 140, 28, 100 },
                { 373, 240, 120, 62 }, { 92, 0, 73, 120 }, { 49, 323, 136, 52 }, { 0, 240, 86, 83 }, { 86, 240, 111, 83 },
                { 388, 140, 84, 85 } };
        this.rectsMission5 = new int[][] { { 246, 0, 49, 161 }, { 212, 200, 176, 94 }, { 0, 0, 67, 200 }, { 99, 331, 84, 75 }, { 246, 161, 37, 35 },
                { 0, 331, 99, 87 }, { 295, 136, 91, 59 }, { 67, 0, 51, 191 }, { 183, 331, 146, 71 }, { 118, 0, 128, 187 },
                { 388, 200, 126, 88 }, { 386, 136, 81, 54 }, { 329, 331, 81, 54 }, { 410, 331, 81, 54 }, { 295, 0, 97, 136 },
                { 0, 200, 66, 131 }, { 151, 200, 61, 117 }, { 66, 200, 85, 120 }, { 392, 0, 93, 135 } };
        this.rectsMission6 = new int[][] { { 0, 183, 60, 102 }, { 167, 0, 104, 130 }, { 271, 0, 104, 130 }, { 167, 130, 30, 17 },
                { 375, 0, 49, 129 }, { 209, 130, 56, 44 }, { 69, 0, 98, 168 }, { 200, 180, 79, 78 }, { 265, 130, 87, 38 },
                { 354, 183, 59, 80 }, { 0, 285, 59, 80 }, { 59, 285, 59, 80 }, { 118, 285, 59, 80 }, { 177, 285, 59, 80 },
                { 236, 285, 59, 80 }, { 295, 285, 59, 80 }, { 354, 285, 59, 80 }, { 0, 0, 69, 183 }, { 167, 147, 42, 16 },
                { 60, 183, 124, 93 }, { 308, 183, 46, 92 } };
        this.personImages = new Image[10];
        this.personImagesSmall = new Image[10];
        this.weaponImages = new Image[this.weaponNames.length];
        this.connects = new Vector();
        this.wallsPositive = new Vector();
        this.wallsNegative = new Vector();
        this.ladders = new Vector();
        this.unreachedAreas = new Vector();
        this.actors = new Vector();
        // 40 rows of {index, kind}; this caps how many visible scenes and actors one frame can
        // order.
        this.spriteOrder = new int[40][2];
        this.poseFrames = new Vector();
        this.hitBoxes = new Vector();
        this.stateTable = new Vector();
        this.stateTransitions = new Vector();
        this.attackTable = new Vector();
        this.weaponLocations = new Vector();
        this.attackBoxes = new Vector();
        this.characterBoxes = new Vector();
        // Ten icon corners, one per person id, used by the HUD with the fighter's type as index.
        this.iconRects = new short[][] { { 18, 0 }, { 98, 15 }, { 32, 34 }, { 54, 20 }, { 50, 5 }, { 26, 30 }, { 86, 28 }, { 22, 10 }, { 122, 18 },
                { 44, 50 } };
        this.lockedFighter = null;
        this.enemyFighter = null;
        // Six fighters are shared by the player and all enemies of a stage.
        this.fighterPool = new Fighter[6];
        this.activeIds = new byte[3];
        // Ten rows in person-id order; the first value of each row equals its index.
        this.personStats = new short[][] { { 0, 0, 0, 100, 80, 35, 63, 2, 70, 0 }, { 1, 1, 1, 120, 80, 19, 51, 50, 50, 50 },
                { 2, 2, -1, 140, 105, 53, 97, -10, 60, 50 }, { 3, 3, -1, 120, 100, 29, 69, 22, 60, 60 },
                { 4, 4, -1, 140, 100, 47, 83, 10, 50, 60 }, { 5, 5, -1, 130, 100, 41, 77, 12, 40, 70 },
                { 6, 6, 4, 130, 90, 39, 71, 20, 60, 80 }, { 7, 7, 3, 130, 90, 35, 59, 36, 60, 90 },
                { 8, 8, 2, 160, 120, 41, 77, 42, 70, 100 }, { 9, 9, -1, 160, 120, 43, 79, 38, 100, 120 } };
        this.missionPersons = new byte[][] { { 1, 3, 4, 5 }, { 1, 3, 6, 7 }, { 2, 4, 5, 6, 8 }, { 1, 2, 3, 7 }, { 3, 4, 5, 6, 7 }, { 2, 3, 5, 7, 8 },
                { 3, 4, 7, 8, 9 } };
        this.gameMode = "";
        this.random = new Random();
        this.smallScreen = false;
        this.soundOn = true;
        this.linesPerPage = 0;
        this.charsPerLine = 0;
        this.lineGap = 4;
        this.helpPageCount = 0;
        this.helpPage = 0;
        this.helpText = new String[] { "\u672c\u6e38\u620f\u8bb2\u8ff0\u7684\u662f\u5730\u72f1\u4e4b\u738b\u5229\u7528\u7528\u90aa\u6076\u7684\u9b54\u6212\u653b\u51fb\u4eba\u7c7b\uff0c\u4e07\u7269\u751f\u7075\u60e8\u906d\u6d82\u70ad\u3002\u52c7\u58eb\u963f\u57fa\u91cc\u65af\u80a9\u8d1f\u7740\u89e3\u6551\u4eba\u7c7b\u7684\u4f7f\u547d\uff0c\u501f\u52a9\u795e\u5251\u7684\u5a01\u529b\uff0c\u4e0e\u51f6\u6b8b\u7684\u9b54\u517d\u5c55\u5f00\u6b8a\u6b7b\u7684\u640f\u6597\u3002\u5411\u9b54\u5bab\u8fdb\u519b\uff0c\u6bc1\u706d\u9b54\u6212\u7684\u6545\u4e8b\u3002",
                "\u4e0a/1 \u4e0a\u79fb", "\u5de6/4 \u5de6\u79fb", "\u53f3/5 \u53f3\u79fb", "\u4e0b/7 \u4e0b\u79fb",
                "3\u30019 \u653b\u51fb/\u5c04\u51fb", "6 \u8df3\u8dc3", "6+3 \u8df3\u780d",
                "* \u58f0\u97f3\u5173\u95ed/\u5f00\u542f",
                "\u53f3\u8f6f\u952e\u663e\u793a\u4e0a\u4e00\u5c42\u83dc\u5355\uff0c\u5de6\u8f6f\u952e\u786e\u8ba4",
                "\u6e38\u620f\u5206\u4e3a\u4e03\u5c40\uff0c\u8bd5\u73a9\u7248\u4e2d\u53ea\u6709\u7b2c\u4e00\u5c40",
                "[\u6ce8\u610f\u4e8b\u9879]\uff1a",
                "1.\u6e38\u620f\u542f\u52a8\u524d\u8bf7\u5173\u95ed\u5899\u7eb8\u548c\u4e0d\u5fc5\u8981\u7684\u5e94\u7528\u7a0b\u5e8f\uff0c\u4ee5\u8282\u7ea6\u5185\u5b58\uff1b",
                "2.\u67d0\u4e9b\u624b\u673a\u7531\u4e8e\u5806\u5185\u5b58\u6709\u9650\u6216\u56fe\u7247\u91ca\u653e\u540e\u5f62\u6210\u7684\u5185\u5b58\u788e\u7247\u65e0\u6cd5\u6e05\u7406\uff0c\u5728\u88c5\u8f7d\u56fe\u7247\u65f6\u53ef\u80fd\u4f1a\u51fa\u73b0\u5185\u5b58\u4e0d\u8db3\u9519\u8bef\uff0c\u6216\u8fd0\u884c\u975e\u5e38\u7f13\u6162\uff0c\u6b64\u65f6\u9700\u8981\u91cd\u542f\u6e38\u620f\u6216\u91cd\u542f\u624b\u673a\uff1b",
                "3.\u5728\u67d0\u4e9b\u673a\u578b\u4e0a\u542f\u52a8\u65f6\u97f3\u91cf\u6bd4\u8f83\u5c0f\uff0c\u9700\u8981\u624b\u52a8\u8c03\u6574\u97f3\u91cf\uff1b",
                "4.\u67d0\u4e9b\u624b\u673a\u7531\u4e8e\u58f0\u97f3\u64ad\u653e\u6709\u95ee\u9898\uff0c\u6e38\u620f\u65f6\u53ef\u80fd\u6ca1\u6709\u58f0\u97f3\uff1b",
                "5.\u76ee\u524dJ2ME\u4e0d\u652f\u6301\u540c\u65f6\u64ad\u653e\u4e24\u4e2a\u58f0\u97f3\u6216\u4e50\u66f2\uff0c\u7531\u4e8e\u786c\u4ef6\u6761\u4ef6\u7684\u9650\u5236\u7ed9\u60a8\u7684\u4f7f\u7528\u9020\u6210\u4e86\u4e0d\u4fbf\uff0c\u656c\u8bf7\u8c05\u89e3\uff1b" };
        this.helpLines = new Vector();
        this.purchasePageCount = 0;
        this.purchasePage = 0;
        this.purchaseHelp = new String[] { "1\u3001\u8d2d\u4e70\u9a8c\u8bc1\u7801\u9700\u8981\u542f\u52a8WAP\u6d4f\u89c8\u5668\uff0c\u63d0\u793a\u8bbf\u95eeWeb\u7ad9\u70b9\uff0c\u8bf7\u6309\u2018\u662f\u2019\u786e\u5b9a\uff1b",
                "2\u3001\u8d2d\u4e70\u9a8c\u8bc1\u7801\u540c\u65f6\u4f1a\u5f00\u901a\u624b\u673a\u94b1\u5305\uff0c\u5f00\u901a\u624b\u673a\u94b1\u5305\u662f\u514d\u8d39\u7684\u3002\u6240\u4ee5\u60a8\u53ef\u80fd\u4f1a\u6536\u5230\u77ed\u4fe1\u544a\u77e5\u60a8\u7684\u94b1\u5305\u5bc6\u7801\u3002\u8fd9\u6761\u77ed\u4fe1\u4e5f\u662f\u514d\u8d39\u7684\uff1b",
                "3\u3001\u9a8c\u8bc1\u7801\u4f1a\u901a\u8fc7\u77ed\u4fe1\u901a\u77e5\u60a8\uff0c\u4e3a12\u4f4d\u3002\u60a8\u6536\u5230\u540e\u8bf7\u7528\u7b14\u6284\u4e0b\u6765\uff0c\u7136\u540e\u5230\u6e38\u620f\u9a8c\u8bc1\u4e2d\u8f93\u5165\uff1b",
                "4\u3001\u5982\u679c\u60a8\u8d2d\u4e70\u9a8c\u8bc1\u7801\u540e\u6ca1\u6709\u6536\u5230\u4efb\u4f55\u77ed\u4fe1\u56de\u590d\u3002\u53ef\u80fd\u662f\u56e0\u4e3a\u60a8\u6240\u5c5e\u5730\u533a\u7684\u77ed\u4fe1\u670d\u52a1\u51fa\u73b0\u6545\u969c\uff0c\u8bf7\u7528\u624b\u673a\u767b\u5f55http://wap.game-store.example\uff0c\u627e\u5230\u672c\u6e38\u620f\u4e13\u533a\u7684\u652f\u4ed8\u7cfb\u7edf\u91cc\u8d2d\u4e70\uff1b" };
        this.purchaseLines = new Vector();
        this.authPageCount = 0;
        this.authPage = 0;
        this.authHelp = new String[] { "1\u3001\u8f93\u5165\u6e38\u620f\u9a8c\u8bc1\u7801\u540e\uff0c\u5982\u679c\u624b\u673a\u63d0\u793a\u60a8\u8054\u7f51\uff0c\u8bf7\u70b9\u51fb\u786e\u5b9a\uff1b",
                "2\u3001\u8054\u7f51\u8ba4\u8bc1\u8fc7\u7a0b\u4e2d\uff0c\u624b\u673a\u952e\u76d8\u662f\u65e0\u6cd5\u8fdb\u884c\u64cd\u4f5c\u7684\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff1b",
                "3\u3001\u5982\u679c\u9a8c\u8bc1\u5931\u8d25\u8bf7\u68c0\u67e5\u9a8c\u8bc1\u7801\u7684\u8f93\u5165\u662f\u5426\u6709\u8bef\uff1b",
                "4\u3001\u4e00\u4e2a\u9a8c\u8bc1\u7801\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21\uff0c\u591a\u6b21\u4f7f\u7528\u5c06\u65e0\u6548\uff1b" };
        this.authLines = new Vector();
        this.purchaseIntro = "\u672c\u6e38\u620f\u8d44\u8d394\u5143\uff0c\u7ec8\u8eab\u7545\u73a9\uff0c\u70b9\u51fb\u786e\u5b9a\u76f4\u63a5\u8d2d\u4e70\u9a8c\u8bc1\u7801";
        this.inputPrompt = "\u6309\u6570\u5b57\u952e\u8f93\u5165\u9a8c\u8bc1\u7801\uff0c\u6309\u786e\u8ba4\u952e\u4e0a\u4f20\u81f3\u670d\u52a1\u5668\u8fdb\u884c\u9a8c\u8bc1\uff0c\u6309*\u952e\u91cd\u65b0\u8f93\u5165\uff0c\u8054\u7f51\u91c7\u7528WAP\u65b9\u5f0f\uff0c\u8bf7\u8f93\u5165\uff1a";
        this.authWaitText = "\u6b63\u5728\u9a8c\u8bc1\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff0c\u5207\u52ff\u80e1\u4e71\u6309\u952e\u6216\u9000\u51fa\u7a0b\u5e8f\uff0c\u4ee5\u514d\u9020\u6210\u4e0d\u5fc5\u8981\u7684\u635f\u5931";
        this.codeLength = 12;
        this.inputCode = "";
        this.messageText = "";
        this.registry = new HandInfo();
        this.spName = "";
        this.logoFlag = '*';
        this.appId = "";
        this.wapAddress = "";
        this.maskEnabled = false;
        // Full-screen mode is set before getWidth and getHeight, so the sizes read below are the
        // full-screen ones.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        // Three device heights get special handling. 96 is laid out as 160 with a 20 ms frame
        // delay. 144 is laid out as 208 with small-screen assets and no sound. 182 is laid out as
        // 204 with a different key code set. The play area below is placed within this logical
        // height.
        if (this.screenHeight == 96) {
            this.screenHeight = 160;
            this.frameDelay = 20;
        }
        else if (this.screenHeight == 144) {
            this.screenHeight = 208;
            this.smallScreen = true;
        }
        else if (this.screenHeight == 182) {
            this.screenHeight = 204;
            this.KEY_UP = -1;
            this.KEY_DOWN = -6;
            this.KEY_LEFT = -2;
            this.KEY_RIGHT = -5;
            this.KEY_SOFT_LEFT = -20;
            this.KEY_FIRE = -21;
            this.KEY_SOFT_RIGHT = -22;
        }
        // On 320-high screens the play area is rows 30 to 290, which is 260 rows, the height of
        // every stage in stageSizes. Other heights use the whole screen.
        this.leftMargin = 0;
        this.rightEdge = this.screenWidth;
        this.visibleWidth = this.rightEdge - this.leftMargin;
        this.topMargin = ((this.screenHeight == 320) ? 30 : 0);
        this.bottomEdge = ((this.screenHeight == 320) ? 290 : this.screenHeight);
        this.visibleHeight = this.bottomEdge - this.topMargin;
        // Wider screens keep the player further from the edges. Widths below 128 leave
        // cameraMargin at 0.
        if (this.screenWidth >= 240) {
            this.cameraMargin = 100;
        }
        else if (this.screenWidth >= 176) {
            this.cameraMargin = 70;
        }
        else if (this.screenWidth >= 128) {
            this.cameraMargin = 50;
        }
        this.xStep = 6;
        // At least 160 rows get a 30-pixel vertical margin; smaller screens get 10.
        if (this.screenHeight >= 160) {
            this.verticalMargin = 30;
        }
        else {
            this.verticalMargin = 10;
        }
        this.yStep = 4;
        // Order matters. initLayout needs charWidth and the final screen height. loadSpInfo must
        // run before loadImages because logoFlag decides whether logo.png is loaded, and
        // loadGameInfo must too because gameMode picks the menu and finish images.
        this.initLayout();
        this.loadSpInfo();
        this.loadGameInfo();
        this.loadMaskRecord();
        this.loadImages("common");
        this.loadSounds();
        // 'Y' starts at the logo screen, which run shows for two seconds before the title.
        if (this.logoFlag == 'Y') {
            this.showIntro();
        }
        else {
            this.showTitle();
        }
        // The frame thread starts only after every field above is ready, because its first repaint
        // reads them.
        new Thread(this).start();
    }

    /**
     * Opens or creates the "mask" record store and reads the unlock byte from record 1. A new
     * store gets a zero record, which as the first record added receives id 1, the id read here
     * and written by enableMask. Byte values other than 0 and 1 leave maskEnabled as it was. The
     * store stays open until an exit path closes it.
     */
    public void loadMaskRecord() {
        try {
            this.maskStore = RecordStore.openRecordStore("mask", true);
            // An empty store means first start: write the locked state and keep the game locked.
            if (this.maskStore.getNumRecords() == 0) {
                this.createMaskRecord();
                this.maskEnabled = false;
            }
            else {
                final byte[] record = this.maskStore.getRecord(1);
                if (record[0] == 0) {
                    this.maskEnabled = false;
                }
                else if (record[0] == 1) {
                    this.maskEnabled = true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a single zero byte, the locked state, as the store's first record; a new byte array is
     * zero-filled.
     */
    public void createMaskRecord() {
        final byte[] record = new byte[1];
        try {
            this.maskStore.addRecord(record, 0, 1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites record 1 with 1 and unlocks the full game at once. maskEnabled changes only if
     * the write does not throw, so memory and store stay in step.
     */
    public void enableMask() {
        final byte[] record = new byte[1];
        record[0] = 1;
        try {
            this.maskStore.setRecord(1, record, 0, 1);
            this.maskEnabled = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Splits the help, purchase and authentication texts into screen lines and pages. */
    public void initLayout() {
        // Text is split by character count, not measured width. Each line holds charsPerLine
        // characters, and drawTextLine places every character in a fixed charWidth cell. On a
        // 176-wide screen with a 12-pixel charWidth, the box is 160 wide and holds 13 characters
        // per line.
        this.textLeft = 8;
        this.textTop = 30;
        this.textWidth = this.screenWidth - 16;
        this.textHeight = this.screenHeight - 50;
        this.charsPerLine = this.textWidth / this.charWidth;
        // A line takes charHeight plus the 4-pixel gap. A 208-high screen leaves 158 rows; with
        // 12-pixel characters that is 158 / 16 = 9 lines per page.
        this.linesPerPage = this.textHeight / (this.charHeight + this.lineGap);
        final int helpCount = this.helpText.length;
        for (int i = 0; i < helpCount; ++i) {
            // Each string yields its full lines, then a shorter tail if its length is not a
            // multiple of the line width: 30 characters at 13 per line give lines of 13, 13 and 4.
            // Every source string starts on a new line.
            final int fullLines = this.helpText[i].length() / this.charsPerLine;
            for (int j = 0; j < fullLines; ++j) {
                this.helpLines.addElement(this.helpText[i].substring(j * this.charsPerLine, (j + 1) * this.charsPerLine));
            }
            if (this.helpText[i].length() % this.charsPerLine != 0) {
                this.helpLines.addElement(this.helpText[i].substring(fullLines * this.charsPerLine, this.helpText[i].length()));
            }
        }
        // The page count is the line count rounded up; 20 lines at 9 per page make 3 pages.
        if (this.helpLines.size() % this.linesPerPage == 0) {
            this.helpPageCount = this.helpLines.size() / this.linesPerPage;
        }
        else {
            this.helpPageCount = this.helpLines.size() / this.linesPerPage + 1;
        }
        // The purchase and authentication texts are cut the same way into their own line vectors
        // and page counts, so each help screen pages independently.
        final int purchaseCount = this.purchaseHelp.length;
        for (int i = 0; i < purchaseCount; ++i) {
            final int fullLines = this.purchaseHelp[i].length() / this.charsPerLine;
            for (int j = 0; j < fullLines; ++j) {
                this.purchaseLines.addElement(this.purchaseHelp[i].substring(j * this.charsPerLine, (j + 1) * this.charsPerLine));
            }
            if (this.purchaseHelp[i].length() % this.charsPerLine != 0) {
                this.purchaseLines.addElement(this.purchaseHelp[i].substring(fullLines * this.charsPerLine, this.purchaseHelp[i].length()));
            }
        }
        if (this.purchaseLines.size() % this.linesPerPage == 0) {
            this.purchasePageCount = this.purchaseLines.size() / this.linesPerPage;
        }
        else {
            this.purchasePageCount = this.purchaseLines.size() / this.linesPerPage + 1;
        }
        final int authCount = this.authHelp.length;
        for (int i = 0; i < authCount; ++i) {
            final int fullLines = this.authHelp[i].length() / this.charsPerLine;
            for (int j = 0; j < fullLines; ++j) {
                this.authLines.addElement(this.authHelp[i].substring(j * this.charsPerLine, (j + 1) * this.charsPerLine));
            }
            if (this.authHelp[i].length() % this.charsPerLine != 0) {
                this.authLines.addElement(this.authHelp[i].substring(fullLines * this.charsPerLine, this.authHelp[i].length()));
            }
        }
        if (this.authLines.size() % this.linesPerPage == 0) {
            this.authPageCount = this.authLines.size() / this.linesPerPage;
        }
        else {
            this.authPageCount = this.authLines.size() / this.linesPerPage + 1;
        }
    }

    /**
     * Appends five tables of {x, y, width, height} rows in a fixed order; a table's position in
     * poseFrames is its index. stepLoad calls it once, and each further call would append a second
     * copy.
     */
    public void loadPoseFrames() {
        final byte[][] array = { { 0, 0, 67, 37 }, { 1, 38, 67, 9 }, { 0, 49, 57, 31 }, { 67, 0, 14, 59 }, { 58, 60, 30, 16 } };
        final byte[][] array2 = { { 0, 0, 59, 21 }, { 0, 21, 43, 21 }, { 43, 22, 24, 5 } };
        final byte[][] array3 = { { 0, 0, 58, 32 }, { 0, 32, 63, 51 }, { 0, 84, 57, 31 }, { 64, 0, 41, 66 } };
        final byte[][] array4 = { { 0, 0, 107, 30 }, { 0, 30, 32, 21 }, { 32, 30, 44, 28 }, { 0, 58, 39, 33 }, { 40, 58, 47, 32 } };
        final byte[][] array5 = { { 0, 0, 29, 25 } };
        this.poseFrames.addElement(array);
        this.poseFrames.addElement(array2);
        this.poseFrames.addElement(array3);
        this.poseFrames.addElement(array4);
        this.poseFrames.addElement(array5);
    }

    /**
     * Appends seven tables of {x, y, width, height} rows. They are short because x values go past
     * the byte range, up to 251 plus width.
     */
    public void loadHitBoxes() {
        final short[][] array = { { 0, 0, 114, 116 }, { 114, 0, 86, 116 }, { 201, 0, 50, 116 }, { 251, 0, 63, 116 } };
        final short[][] array2 = { { 0, 0, 50, 17 }, { 0, 17, 54, 49 }, { 54, 0, 37, 69 }, { 91, 0, 69, 55 } };
        final short[][] array3 = { { 0, 0, 42, 32 }, { 0, 32, 43, 10 }, { 43, 0, 56, 42 } };
        final short[][] array4 = { { 0, 0, 94, 78 }, { 94, 0, 94, 78 }, { 0, 78, 168, 100 }, { 188, 0, 59, 134 } };
        final short[][] array5 = { { 0, 0, 16, 48 }, { 16, 0, 94, 78 } };
        final short[][] array6 = { { 0, 0, 94, 78 } };
        final short[][] array7 = { { 0, 0, 61, 34 }, { 61, 0, 34, 58 }, { 95, 0, 44, 28 }, { 0, 34, 61, 46 }, { 95, 28, 97, 71 } };
        this.hitBoxes.addElement(array);
        this.hitBoxes.addElement(array2);
        this.hitBoxes.addElement(array3);
        this.hitBoxes.addElement(array4);
        this.hitBoxes.addElement(array5);
        this.hitBoxes.addElement(array6);
        this.hitBoxes.addElement(array7);
    }

    /**
     * Appends ten tables of {x, y, width, height} image regions, one for each of the ten person
     * names in count. Values reach 523, so short is needed.
     */
    public void loadAttackBoxes() {
        final short[][] array = { { 273, 151, 39, 34 }, { 154, 151, 65, 38 }, { 219, 151, 54, 35 }, { 65, 79, 51, 69 }, { 0, 0, 43, 79 },
                { 116, 79, 51, 67 }, { 0, 79, 65, 72 }, { 244, 79, 81, 65 }, { 325, 79, 63, 59 }, { 167, 79, 77, 66 },
                { 102, 0, 40, 78 }, { 142, 0, 50, 78 }, { 192, 0, 42, 78 }, { 234, 0, 39, 78 }, { 43, 0, 59, 79 },
                { 273, 0, 78, 73 }, { 56, 151, 98, 48 }, { 312, 151, 92, 29 }, { 0, 151, 56, 50 } };
        final short[][] array2 = { { 67, 80, 49, 54 }, { 0, 80, 67, 57 }, { 248, 80, 82, 42 }, { 194, 80, 54, 47 }, { 253, 137, 41, 34 },
                { 118, 137, 41, 38 }, { 88, 137, 30, 40 }, { 159, 137, 30, 38 }, { 224, 137, 29, 37 }, { 189, 137, 35, 38 },
                { 330, 80, 42, 41 }, { 210, 0, 55, 75 }, { 265, 0, 62, 75 }, { 61, 0, 81, 77 }, { 142, 0, 68, 77 },
                { 0, 0, 61, 80 }, { 116, 80, 78, 50 }, { 0, 137, 88, 41 }, { 327, 0, 55, 61 } };
        final short[][] array3 = { { 167, 105, 86, 85 }, { 126, 263, 42, 26 }, { 168, 263, 27, 24 }, { 76, 263, 50, 27 },
                { 35, 263, 41, 30 }, { 195, 263, 34, 21 }, { 0, 263, 35, 32 }, { 227, 195, 108, 61 }, { 136, 195, 91, 63 },
                { 0, 195, 136, 68 }, { 218, 0, 109, 102 }, { 88, 105, 79, 88 }, { 78, 0, 140, 104 }, { 253, 105, 70, 70 },
                { 0, 0, 78, 105 }, { 0, 105, 88, 90 } };
        final short[][] array4 = { { 171, 175, 83, 46 }, { 254, 175, 58, 44 }, { 0, 251, 33, 44 }, { 33, 251, 45, 44 },
                { 154, 251, 63, 43 }, { 78, 251, 31, 44 }, { 109, 251, 45, 44 }, { 0, 95, 83, 80 }, { 217, 251, 83, 39 },
                { 82, 175, 89, 57 }, { 158, 95, 56, 78 }, { 88, 0, 81, 83 }, { 83, 95, 75, 79 }, { 0, 0, 88, 95 },
                { 214, 95, 93, 78 }, { 169, 0, 79, 82 }, { 248, 0, 79, 82 }, { 0, 175, 82, 76 } };
        final short[][] array5 = { { 0, 72, 97, 67 }, { 240, 72, 37, 23 }, { 240, 95, 36, 21 }, { 240, 116, 29, 19 }, { 276, 95, 32, 22 },
                { 276, 117, 25, 20 }, { 163, 72, 77, 58 }, { 97, 72, 66, 59 }, { 0, 0, 83, 72 }, { 83, 0, 81, 72 },
                { 164, 0, 79, 72 }, { 243, 0, 59, 71 }, { 277, 72, 39, 19 } };
        final short[][] array6 = { { 52, 0, 52, 92 }, { 104, 0, 52, 92 }, { 156, 0, 52, 92 }, { 208, 0, 61, 92 }, { 0, 0, 52, 94 },
                { 87, 94, 74, 72 }, { 330, 94, 81, 59 }, { 144, 178, 101, 49 }, { 245, 178, 94, 33 }, { 79, 178, 65, 53 },
                { 161, 94, 67, 71 }, { 0, 94, 87, 84 }, { 228, 94, 102, 61 }, { 0, 178, 79, 57 }, { 321, 0, 52, 91 },
                { 269, 0, 52, 92 } };
        final short[][] array7 = { { 0, 90, 80, 50 }, { 0, 0, 53, 90 }, { 253, 90, 80, 45 }, { 53, 0, 63, 87 }, { 174, 90, 79, 47 },
                { 191, 0, 57, 75 }, { 309, 57, 30, 25 }, { 422, 90, 29, 35 }, { 339, 57, 48, 25 }, { 333, 90, 55, 38 },
                { 387, 56, 28, 25 }, { 415, 56, 40, 25 }, { 451, 90, 43, 35 }, { 455, 56, 61, 33 }, { 494, 90, 29, 35 },
                { 516, 56, 29, 33 }, { 388, 90, 34, 36 }, { 248, 0, 61, 75 }, { 80, 90, 94, 48 }, { 309, 0, 61, 57 },
                { 116, 0, 75, 87 }, { 370, 0, 73, 56 }, { 443, 0, 91, 56 } };
        final short[][] array8 = { { 230, 82, 71, 46 }, { 0, 82, 45, 50 }, { 346, 82, 94, 39 }, { 176, 0, 74, 79 }, { 0, 132, 46, 33 },
                { 440, 82, 49, 35 }, { 328, 132, 45, 29 }, { 301, 82, 45, 41 }, { 265, 132, 29, 31 }, { 152, 132, 26, 32 },
                { 294, 132, 34, 31 }, { 178, 132, 36, 32 }, { 214, 132, 51, 32 }, { 373, 132, 32, 19 }, { 45, 82, 80, 49 },
                { 370, 0, 60, 72 }, { 56, 0, 61, 81 }, { 250, 0, 53, 78 }, { 0, 0, 56, 82 }, { 117, 0, 59, 81 }, { 430, 0, 71, 64 },
                { 125, 82, 105, 47 }, { 46, 132, 106, 33 }, { 303, 0, 67, 76 } };
        final short[][] array9 = { { 82, 0, 66, 93 }, { 217, 170, 71, 39 }, { 288, 170, 96, 39 }, { 384, 170, 73, 31 },
                { 133, 170, 52, 43 }, { 283, 99, 33, 44 }, { 185, 170, 32, 43 }, { 316, 99, 39, 44 }, { 355, 99, 46, 44 },
                { 401, 99, 64, 44 }, { 0, 170, 32, 44 }, { 309, 0, 84, 91 }, { 148, 0, 80, 93 }, { 393, 0, 74, 90 },
                { 228, 0, 81, 93 }, { 102, 99, 75, 68 }, { 0, 0, 82, 99 }, { 0, 99, 102, 71 }, { 177, 99, 106, 58 },
                { 32, 170, 101, 44 } };
        final short[][] array10 = { { 0, 313, 79, 67 }, { 169, 0, 80, 114 }, { 187, 120, 62, 104 }, { 249, 120, 63, 104 },
                { 169, 313, 84, 50 }, { 253, 313, 80, 50 }, { 0, 380, 68, 50 }, { 68, 380, 85, 50 }, { 153, 380, 88, 50 },
                { 241, 380, 91, 50 }, { 0, 430, 56, 22 }, { 79, 313, 45, 62 }, { 124, 313, 45, 60 }, { 0, 120, 84, 110 },
                { 84, 120, 103, 109 }, { 85, 0, 84, 116 }, { 0, 230, 116, 83 }, { 116, 230, 116, 83 }, { 232, 230, 123, 75 },
                { 0, 0, 85, 120 }, { 249, 0, 79, 111 } };
        this.attackBoxes.addElement(array);
        this.attackBoxes.addElement(array2);
        this.attackBoxes.addElement(array3);
        this.attackBoxes.addElement(array4);
        this.attackBoxes.addElement(array5);
        this.attackBoxes.addElement(array6);
        this.attackBoxes.addElement(array7);
        this.attackBoxes.addElement(array8);
        this.attackBoxes.addElement(array9);
        this.attackBoxes.addElement(array10);
    }

    /**
     * Appends ten tables in which each element is one frame of one or two {index, offset x, offset
     * y} triples; an empty frame holds none. In every table the first value of a triple stays
     * below the row count of the attackBoxes table at the same position: table 0 uses 0 to 18, and
     * attackBoxes table 0 has 19 rows.
     */
    public void loadCharacterBoxes() {
        final byte[][][] array = { { { 3, 20, 11 } }, { { 4, 20, 0 } }, { { 12, 20, 2 } }, { { 13, 23, 2 } }, { { 14, 14, 1 } }, { { 15, 22, 7 } },
                { { 16, 0, 13 } }, { { 16, 1, 32 } }, { { 17, 1, 51 } }, { { 18, 26, 30 } }, { { 5, 13, 0 } }, { { 2, 13, 45 }, { 0, 13, 15 } },
                { { 2, 13, 45 }, { 1, 22, 12 } }, { { 6, 12, 8 } }, { { 7, 0, 15 } }, { { 8, 13, 21 } }, { { 9, 17, 0 } }, { { 10, 23, 2 } },
                { { 11, 16, 2 } } };
        final byte[][][] array2 = { { { 11, 13, 5 } }, { { 4, 22, 46 }, { 0, 16, 5 } }, { { 8, 21, 43 }, { 0, 16, 4 } },
                { { 9, 19, 42 }, { 0, 16, 4 } }, { { 10, 18, 39 }, { 0, 16, 5 } }, { { 15, 7, 0 } }, { { 16, 22, 12 } }, { { 16, 24, 30 } },
                { { 17, 20, 39 } }, { { 18, 10, 19 } }, { { 12, 20, 5 } }, { { 13, 0, 3 } }, { { 5, 21, 42 }, { 1, 20, 3 } },
                { { 5, 21, 42 }, { 2, 1, 3 } }, { { 14, 6, 3 } }, { { 5, 21, 42 }, { 3, 18, 0 } }, { { 6, 22, 40 }, { 0, 16, 4 } },
                { { 7, 19, 41 }, { 0, 16, 4 } } };
        final byte[][][] array3 = { { { 7, 12, 41 } }, { { 8, 17, 48 } }, { { 13, 44, 35 } }, { { 15, 15, 5 } }, { { 14, 26, 0 } },
                { { 3, 47, 78 }, { 0, 26, 8 } }, { { 4, 42, 75 }, { 0, 26, 9 } }, { { 5, 51, 84 }, { 0, 26, 10 } },
                { { 6, 43, 73 }, { 0, 26, 9 } }, { { 15, 25, 15 } }, { { 9, 0, 37 } }, { { 10, 16, 3 } }, { { 11, 22, 17 } },
                { { 1, 49, 79 }, { 0, 26, 8 } }, { { 2, 48, 81 }, { 0, 25, 9 } }, { { 12, 0, 1 } } };
        final byte[][][] array4 = { { { 7, 13, 20 } }, { { 1, 19, 56 }, { 0, 21, 22 } }, { { 2, 33, 56 }, { 0, 21, 22 } },
                { { 3, 30, 56 }, { 0, 21, 22 } }, { { 4, 18, 57 }, { 0, 21, 23 } }, { { 5, 32, 56 }, { 0, 21, 22 } },
                { { 6, 26, 56 }, { 0, 21, 22 } }, { { 15, 17, 19 } }, { { 16, 15, 5 } }, { { 17, 13, 24 } }, { { 8, 15, 63 } }, { { 9, 11, 43 } },
                { { 10, 23, 21 } }, { { 11, 3, 17 } }, { { 12, 24, 21 } }, { { 13, 0, 5 } }, { { 14, 30, 22 } } };
        final byte[][][] array5 = { { { 1, 51, 77 }, { 0, 32, 23 } }, { { 2, 48, 79 }, { 0, 31, 23 } }, { { 3, 51, 81 }, { 0, 31, 23 } },
                { { 4, 52, 78 }, { 0, 31, 23 } }, { { 12, 48, 81 }, { 0, 31, 23 } }, { { 4, 52, 78 }, { 0, 31, 23 } },
                { { 5, 51, 80 }, { 0, 31, 23 } }, { { 11, 36, 29 } }, { { 11, 28, 23 } }, { { 11, 26, 41 } }, { { 6, 26, 42 } },
                { { 7, 26, 41 } }, { { 11, 35, 29 } }, { { 11, 25, 41 } }, { { 11, 25, 29 } }, { { 8, 0, 28 } }, { { 9, 41, 28 } },
                { { 10, 41, 28 } }, { { 11, 40, 41 } } };
        final byte[][][] array6 = { { { 0, 35, 8 } }, { { 1, 35, 8 } }, { { 2, 35, 8 } }, { { 3, 27, 8 } }, { { 4, 37, 6 } }, { { 5, 28, 28 } },
                { { 6, 28, 20 } }, { { 7, 11, 51 } }, { { 8, 13, 67 } }, { { 9, 34, 47 } }, { { 10, 7, 29 } }, { { 11, 0, 16 } },
                { { 12, 28, 39 } }, { { 13, 35, 43 } }, { { 14, 35, 9 } }, { { 15, 35, 8 } } };
        final byte[][][] array7 = { { { 17, 23, 15 } }, { { 0, 34, 5 }, { 7, 45, 55 } }, { { 0, 34, 5 }, { 12, 38, 55 } },
                { { 0, 34, 7 }, { 13, 28, 57 } }, { { 0, 34, 5 }, { 14, 42, 55 } }, { { 0, 34, 7 }, { 15, 45, 57 } },
                { { 0, 34, 4 }, { 16, 39, 54 } }, { { 20, 4, 1 } }, { { 21, 19, 9 } }, { { 22, 10, 34 } }, { { 1, 29, 0 }, { 8, 80, 40 } },
                { { 2, 40, 7 }, { 9, 40, 52 } }, { { 3, 31, 3 }, { 10, 94, 44 } }, { { 4, 39, 18 }, { 11, 40, 65 } },
                { { 5, 30, 15 }, { 6, 0, 52 } }, { { 18, 16, 42 } }, { { 19, 23, 33 } } };
        final byte[][][] array8 = { { { 0, 27, 9 }, { 5, 17, 55 } }, { { 1, 26, 11 }, { 6, 23, 61 } }, { { 1, 26, 8 }, { 9, 35, 57 } },
                { { 1, 26, 9 }, { 11, 33, 58 } }, { { 1, 26, 10 }, { 12, 28, 58 } }, { { 3, 11, 12 }, { 13, 85, 28 } },
                { { 4, 16, 2 }, { 14, 37, 15 } }, { { 21, 12, 44 } }, { { 22, 16, 57 } }, { { 23, 7, 14 } }, { { 16, 22, 9 } },
                { { 17, 23, 12 } }, { { 2, 28, 10 }, { 7, 31, 49 } }, { { 18, 35, 8 } }, { { 19, 33, 9 } }, { { 15, 35, 18 } }, new byte[0][],
                new byte[0][], { { 1, 26, 9 }, { 8, 32, 58 } }, { { 1, 26, 11 }, { 10, 33, 58 } }, { { 20, 20, 26 } } };
        final byte[][][] array9 = { { { 0, 26, 24 }, { 4, 35, 77 } }, { { 0, 24, 18 }, { 5, 44, 75 } }, { { 0, 24, 19 }, { 8, 38, 76 } },
                { { 0, 24, 19 }, { 9, 30, 76 } }, { { 0, 24, 19 }, { 10, 43, 76 } }, { { 15, 17, 52 } }, { { 16, 39, 21 } }, { { 17, 33, 40 } },
                { { 18, 28, 62 } }, { { 19, 41, 76 } }, { { 11, 17, 29 } }, { { 12, 34, 27 } }, { { 12, 34, 27 } }, { { 13, 24, 30 } },
                { { 1, 25, 9 }, { 11, 19, 29 } }, { { 2, 20, 9 }, { 11, 19, 29 } }, { { 14, 36, 27 } }, { { 0, 24, 20 }, { 6, 44, 77 } },
                { { 0, 24, 19 }, { 7, 38, 76 } }, { { 3, 2, 9 }, { 11, 19, 29 } } };
        final byte[][][] array10 = { { { 13, 16, 10 } }, { { 0, 11, 5 }, { 4, 16, 70 } }, { { 0, 11, 3 }, { 7, 15, 70 } },
                { { 0, 11, 4 }, { 8, 16, 70 } }, { { 0, 11, 5 }, { 9, 16, 70 } }, { { 19, 14, 0 } }, { { 1, 19, 6 }, { 10, 99, 65 } },
                { { 11, 23, 16 }, { 15, 83, 6 } }, { { 20, 5, 9 } }, { { 12, 23, 16 }, { 15, 84, 6 } }, { { 14, 2, 11 } }, { { 15, 7, 4 } },
                { { 16, 18, 6 } }, { { 17, 30, 37 } }, { { 18, 28, 45 } }, { { 0, 11, 4 }, { 5, 16, 70 } }, { { 0, 11, 4 }, { 6, 16, 70 } } };
        this.characterBoxes.addElement(array);
        this.characterBoxes.addElement(array2);
        this.characterBoxes.addElement(array3);
        this.characterBoxes.addElement(array4);
        this.characterBoxes.addElement(array5);
        this.characterBoxes.addElement(array6);
        this.characterBoxes.addElement(array7);
        this.characterBoxes.addElement(array8);
        this.characterBoxes.addElement(array9);
        this.characterBoxes.addElement(array10);
    }

    /**
     * Appends the 21 spawn lists. Stage i of mission m points to list 3m + i. The boss lists, 2,
     * 5, 8, 11, 14, 17 and 20, have three rows, and their row-0 boss id does not appear in their
     * later rows.
     */
    public void loadPathData() {
        final int[][] array = { { 1, 0 }, { 4, 0 }, { 5, 0 }, { 1, 0 } };
        final int[][] array2 = { { 3, 0 }, { 1, 0 }, { 4, 0 }, { 3, 0 } };
        final int[][] array3 = { { 4, 0 }, { 1, 0 }, { 3, 0 } };
        final int[][] array4 = { { 7, 0 }, { 6, 0 }, { 1, 0 }, { 7, 0 } };
        final int[][] array5 = { { 3, 0 }, { 6, 0 }, { 3, 0 }, { 1, 0 } };
        final int[][] array6 = { { 3, 0 }, { 1, 0 }, { 6, 0 } };
        final int[][] array7 = { { 2, 0 }, { 4, 0 }, { 6, 0 }, { 2, 0 } };
        final int[][] array8 = { { 8, 0 }, { 5, 0 }, { 8, 0 }, { 5, 0 } };
        final int[][] array9 = { { 6, 0 }, { 5, 0 }, { 8, 0 } };
        final int[][] array10 = { { 2, 0 }, { 1, 0 }, { 3, 0 }, { 1, 0 } };
        final int[][] array11 = { { 3, 0 }, { 7, 0 }, { 3, 0 }, { 2, 0 } };
        final int[][] array12 = { { 2, 0 }, { 1, 0 }, { 7, 0 } };
        final int[][] array13 = { { 6, 0 }, { 3, 0 }, { 4, 0 }, { 6, 0 } };
        final int[][] array14 = { { 7, 0 }, { 3, 0 }, { 7, 0 }, { 5, 0 } };
        final int[][] array15 = { { 7, 0 }, { 3, 0 }, { 5, 0 } };
        final int[][] array16 = { { 3, 0 }, { 2, 0 }, { 5, 0 }, { 2, 0 } };
        final int[][] array17 = { { 7, 0 }, { 8, 0 }, { 7, 0 }, { 3, 0 } };
        final int[][] array18 = { { 8, 0 }, { 3, 0 }, { 7, 0 } };
        final int[][] array19 = { { 8, 0 }, { 4, 0 }, { 7, 0 }, { 4, 0 }, { 8, 0 } };
        final int[][] array20 = { { 3, 0 }, { 8, 0 }, { 7, 0 }, { 3, 0 }, { 7, 0 } };
        final int[][] array21 = { { 9, 0 }, { 7, 0 }, { 8, 0 } };
        this.pathTable.addElement(array);
        this.pathTable.addElement(array2);
        this.pathTable.addElement(array3);
        this.pathTable.addElement(array4);
        this.pathTable.addElement(array5);
        this.pathTable.addElement(array6);
        this.pathTable.addElement(array7);
        this.pathTable.addElement(array8);
        this.pathTable.addElement(array9);
        this.pathTable.addElement(array10);
        this.pathTable.addElement(array11);
        this.pathTable.addElement(array12);
        this.pathTable.addElement(array13);
        this.pathTable.addElement(array14);
        this.pathTable.addElement(array15);
        this.pathTable.addElement(array16);
        this.pathTable.addElement(array17);
        this.pathTable.addElement(array18);
        this.pathTable.addElement(array19);
        this.pathTable.addElement(array20);
        this.pathTable.addElement(array21);
    }

    /**
     * Appends one three-stage table per mission: {start x, end x, pathTable index}. The stages
     * tile the stage width without gaps: 0-800, 800-1600 and 1600-2400 for a 2400-wide mission,
     * and 700-wide stages for mission 3.
     */
    public void loadMissionTable() {
        final int[][] array = { { 0, 800, 0 }, { 800, 1600, 1 }, { 1600, 2400, 2 } };
        final int[][] array2 = { { 0, 800, 3 }, { 800, 1600, 4 }, { 1600, 2400, 5 } };
        final int[][] array3 = { { 0, 800, 6 }, { 800, 1600, 7 }, { 1600, 2400, 8 } };
        final int[][] array4 = { { 0, 700, 9 }, { 700, 1400, 10 }, { 1400, 2100, 11 } };
        final int[][] array5 = { { 0, 800, 12 }, { 800, 1600, 13 }, { 1600, 2400, 14 } };
        final int[][] array6 = { { 0, 800, 15 }, { 800, 1600, 16 }, { 1600, 2400, 17 } };
        final int[][] array7 = { { 0, 800, 18 }, { 800, 1600, 19 }, { 1600, 2400, 20 } };
        this.missionTable.addElement(array);
        this.missionTable.addElement(array2);
        this.missionTable.addElement(array3);
        this.missionTable.addElement(array4);
        this.missionTable.addElement(array5);
        this.missionTable.addElement(array6);
        this.missionTable.addElement(array7);
    }

    /**
     * Last step of mission loading. It sizes the stage, sets scroll limits for the whole stage
     * (nextStage narrows them later), spawns the mission's hand sprite and initialises the player,
     * person 0, facing 'E', the letter the right key produces.
     */
    public void startMission() {
        this.stageWidth = this.stageSizes[this.missionIndex][0];
        this.stageHeight = this.stageSizes[this.missionIndex][1];
        this.stageOffset = 0;
        this.initScrollRange();
        this.loadSceneBackground();
        this.playerFighter.init((byte)0, this.personImages[0], 0, 20, 30, 0, 'E', 0);
    }

    /**
     * Spawns handSprite with mission-specific arguments. Mission 4 passes 1100 as the second
     * argument where the others pass 1000, and missions 0 and 2 use 66 and 58 as the third where
     * the others pass 2. An index outside 0 to 6 spawns nothing.
     */
    public void loadSceneBackground() {
        if (this.missionIndex == 0) {
            this.handSprite.spawn(0, 1000, 66, 0);
        }
        else if (this.missionIndex == 1) {
            this.handSprite.spawn(0, 1000, 2, 0);
        }
        else if (this.missionIndex == 2) {
            this.handSprite.spawn(0, 1000, 58, 0);
        }
        else if (this.missionIndex == 3) {
            this.handSprite.spawn(0, 1000, 2, 0);
        }
        else if (this.missionIndex == 4) {
            this.handSprite.spawn(0, 1100, 2, 0);
        }
        else if (this.missionIndex == 5) {
            this.handSprite.spawn(0, 1000, 2, 0);
        }
        else if (this.missionIndex == 6) {
            this.handSprite.spawn(0, 1000, 2, 0);
        }
    }

    /** Adds an actor in front of the first actor of kind 4, or at the end. */
    public void addActor(final Hand element) {
        // Scanning from the end while overwriting on every match leaves the lowest index of a
        // kind-4 actor.
        int position = -1;
        final int size = this.actors.size();
        // With no kind-4 actor, or an empty vector, the new actor is appended. Otherwise it is
        // inserted at the first kind-4 slot, so kind-4 actors always stay together at the tail.
        if (size != 0) {
            for (int i = size - 1; i >= 0; --i) {
                final Hand other = (Hand)this.actors.elementAt(i);
                if (other != null && other.kind == 4) {
                    position = i;
                }
            }
            if (position != -1) {
                this.actors.insertElementAt(element, position);
            }
            else {
                this.actors.addElement(element);
            }
        }
        else {
            this.actors.addElement(element);
        }
    }

    /**
     * Creates and realizes three WAV players up front, so a later start only has to play. Small
     * screens skip sound entirely. All three share one try, so a failure stops the remaining
     * creations and prints the exception.
     */
    public void loadSounds() {
        try {
            if (!this.smallScreen) {
                this.arrowStream = this.getClass().getResourceAsStream(this.soundPath + "strike.wav");
                this.arrowSound = Manager.createPlayer(this.arrowStream, "audio/x-wav");
                this.arrowSound.realize();
                this.chopStream = this.getClass().getResourceAsStream(this.soundPath + "chop.wav");
                this.chopSound = Manager.createPlayer(this.chopStream, "audio/x-wav");
                this.chopSound.realize();
                this.thrustStream = this.getClass().getResourceAsStream(this.soundPath + "thrust.wav");
                this.thrustSound = Manager.createPlayer(this.thrustStream, "audio/x-wav");
                this.thrustSound.realize();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the three players and drops every stream and player reference. Only the exit paths of
     * the two menus call it.
     */
    public void releaseSounds() {
        if (!this.smallScreen) {
            this.arrowSound.close();
            this.chopSound.close();
            this.thrustSound.close();
            this.arrowSound = null;
            this.chopSound = null;
            this.thrustSound = null;
            this.arrowStream = null;
            this.chopStream = null;
            this.thrustStream = null;
        }
    }

    /**
     * Index 0 starts the strike.wav player, 1 chop.wav and 2 thrust.wav; other values and small
     * screens play nothing. Exceptions from start are printed and swallowed, so a failed sound
     * never interrupts the frame.
     */
    public void playSound(final int sound) {
        try {
            if (!this.smallScreen) {
                if (sound == 0) {
                    this.arrowSound.start();
                }
                else if (sound == 1) {
                    this.chopSound.start();
                }
                else if (sound == 2) {
                    this.thrustSound.start();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one named image group: "common", "weapon", "person", "scene", "effect" or "finish".
     * All loads of a group share one try, so the first missing file stops the rest of that group
     * and leaves those fields unchanged. Unknown names load nothing.
     */
    public void loadImages(final String group) {
        try {
            if (group.equals("common")) {
                // The menu, finish and authentication images come in two variants chosen by
                // gameMode. If gameMode is neither "simple" nor "complex", these three stay null.
                if (this.gameMode.equals("simple")) {
                    this.finishImage = Image.createImage(this.otherPath + "finishAndFail_simple.png");
                    this.menuImage = Image.createImage(this.otherPath + "menu_simple.png");
                    this.authImage = Image.createImage(this.otherPath + "authenticate.png");
                }
                else if (this.gameMode.equals("complex")) {
                    this.finishImage = Image.createImage(this.otherPath + "finishAndFail_complex.png");
                    this.menuImage = Image.createImage(this.otherPath + "menu_complex.png");
                    this.authImage = Image.createImage(this.otherPath + "authenticate.png");
                }
                this.personImages[0] = Image.createImage(this.personPath + "king.png");
                if (this.smallScreen) {
                    this.personImagesSmall[0] = Image.createImage(this.personPath + "king_1.png");
                }
                // The logo image is loaded only when the logo screen will be shown.
                if (this.logoFlag == 'Y') {
                    this.logoImage = Image.createImage(this.otherPath + "logo.png");
                }
                this.titleImage = Image.createImage(this.otherPath + "title.png");
                this.kingImage = Image.createImage(this.otherPath + "king.png");
                this.goImage = Image.createImage(this.otherPath + "go.png");
                this.numberImage = Image.createImage(this.otherPath + "number.png");
                this.bigNumberImage = Image.createImage(this.otherPath + "number_big.png");
                this.leftArrowImage = Image.createImage(this.otherPath + "lArrow.png");
                this.rightArrowImage = Image.createImage(this.otherPath + "rArrow.png");
                this.weaponArrowImage = Image.createImage(this.otherPath + "weaponArrow.png");
                this.weaponGunImage = Image.createImage(this.otherPath + "weaponGun.png");
                this.weaponEvalImage = Image.createImage(this.otherPath + "weaponEval.png");
                this.stoneCaseImage = Image.createImage(this.otherPath + "stoneCase.png");
                this.bloodCaseImage = Image.createImage(this.otherPath + "bloodCase.png");
            }
            else if (group.equals("weapon")) {
                final int length = this.weaponImages.length;
                for (int i = 0; i < length; ++i) {
                    this.weaponImages[i] = Image.createImage(this.weaponPath + this.weaponNames[i] + ".png");
                }
            }
            else if (group.equals("person")) {
                // Loads the full image and, on small screens, the _1 variant for each person of
                // the current mission. File names come from getPersonName, so missionIndex must
                // already point at the mission.
                final int length = this.missionPersons[this.missionIndex].length;
                for (int i = 0; i < length; ++i) {
                    this.personImages[this.missionPersons[this.missionIndex][i]] = Image.createImage(this.personPath + this.getPersonName(this.missionPersons[this.missionIndex][i]) + ".png");
                    if (this.smallScreen) {
                        this.personImagesSmall[this.missionPersons[this.missionIndex][i]] = Image.createImage(this.personPath + this.getPersonName(this.missionPersons[this.missionIndex][i]) + "_1.png");
                    }
                }
            }
            else if (group.equals("scene")) {
                // The scene sheet is named after the mission number, for example 0.png for mission
                // 0.
                this.sceneImage = Image.createImage(this.scenePath + this.missionIndex + ".png");
            }
            else if (group.equals("effect")) {
                this.effectWhiperImage = Image.createImage(this.effectPath + "effect_whiper.png");
                this.effectGunnerImage = Image.createImage(this.effectPath + "effect_gunner.png");
                this.effectOxmanImage = Image.createImage(this.effectPath + "effect_oxman.png");
                this.effectWitchImage = Image.createImage(this.effectPath + "effect_witch.png");
                this.effectArrowImage = Image.createImage(this.effectPath + "effect_arrow.png");
                this.effectTwoaxImage = Image.createImage(this.effectPath + "effect_twoax.png");
                this.effectEvalImage = Image.createImage(this.effectPath + "effect_eval.png");
                this.effectImage = Image.createImage(this.effectPath + "effect.png");
            }
            else if (group.equals("finish")) {
                this.finish0Image = Image.createImage(this.otherPath + "finish0.png");
                this.finish1Image = Image.createImage(this.otherPath + "finish1.png");
                this.finish2Image = Image.createImage(this.otherPath + "finish2.png");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops references group by group so the garbage collector can reclaim the images. "person"
     * reads missionIndex to find its entries, so it must run before missionIndex changes. "common"
     * clears only part of the common images, and "weapon" drops the array itself as well.
     */
    public void releaseImages(final String group) {
        try {
            if (group.equals("common")) {
                this.menuImage = null;
                this.numberImage = null;
                this.rightArrowImage = null;
                this.goImage = null;
                this.finishImage = null;
                this.personImages[0] = null;
            }
            else if (group.equals("weapon")) {
                final int length = this.weaponImages.length;
                for (int i = 0; i < length; ++i) {
                    this.weaponImages[i] = null;
                }
                this.weaponImages = null;
            }
            else if (group.equals("scene")) {
                this.sceneImage = null;
            }
            else if (group.equals("person")) {
                final int length = this.missionPersons[this.missionIndex].length;
                for (int i = 0; i < length; ++i) {
                    this.personImages[this.missionPersons[this.missionIndex][i]] = null;
                    if (this.smallScreen) {
                        this.personImagesSmall[this.missionPersons[this.missionIndex][i]] = null;
                    }
                }
            }
            else if (group.equals("finish")) {
                this.finish2Image = null;
                this.finish1Image = null;
                this.finish0Image = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps person ids 1 to 9 to the same base names personNames holds at those positions. Id 0 and
     * any other value give an empty string; the player's images are loaded by name in the common
     * group instead.
     */
    public String getPersonName(final byte person) {
        String name = "";
        if (person == 1) {
            name = "arrow";
        }
        else if (person == 2) {
            name = "eval";
        }
        else if (person == 3) {
            name = "gunner";
        }
        else if (person == 4) {
            name = "oxman";
        }
        else if (person == 5) {
            name = "soldier";
        }
        else if (person == 6) {
            name = "twoax";
        }
        else if (person == 7) {
            name = "werewolf";
        }
        else if (person == 8) {
            name = "whiper";
        }
        else if (person == 9) {
            name = "witch";
        }
        return name;
    }

    /** Performs one step of the initial game loading, one step per frame. */
    public void stepLoad() {
        // Called from paint while screenState is SCREEN_LOADING. Each call does one step, so
        // building the large tables is spread over ten frames with the ribbon showing progress.
        if (this.loadIndex == 0) {
            // Six pooled fighters serve the player and every enemy; the player always takes slot
            // 0.
            for (int i = 0; i < 6; ++i) {
                this.fighterPool[i] = new Fighter(this);
            }
            this.playerFighter = this.fighterPool[0];
        }
        else if (this.loadIndex == 1) {
            this.fallingA = new FallingPiece(this);
            this.fallingB = new FallingPiece(this);
            this.fallingC = new FallingPiece(this);
            this.handSprite = new HandSprite(this);
            this.missionIndex = 0;
            this.missionSelect = 0;
        }
        else if (this.loadIndex == 2) {
            this.loadPoseFrames();
        }
        else if (this.loadIndex == 3) {
            this.loadPathData();
        }
        else if (this.loadIndex == 4) {
            this.loadMissionTable();
        }
        else if (this.loadIndex == 5) {
            this.loadAttackBoxes();
        }
        else if (this.loadIndex == 6) {
            // Reads every person file in personNames order, appending to stateTable,
            // stateTransitions, attackTable and weaponLocations. Nothing clears these vectors, so
            // this runs once; the start menu skips loading once isLoad is true.
            for (int i = 0; i < this.personNames.length; ++i) {
                this.loadPersonFile(this.personNames[i]);
            }
        }
        else if (this.loadIndex == 7) {
            this.loadCharacterBoxes();
        }
        else if (this.loadIndex == 9) {
            // Step 8 has no work of its own; step 9 loads the weapon and effect images.
            this.loadImages("weapon");
            this.loadImages("effect");
        }
        ++this.loadIndex;
        // After the tenth step the shared stream references are dropped, and level selection opens
        // as if reached from the start menu ('S').
        if (this.loadIndex == 10) {
            this.isLoad = true;
            this.data = null;
            this.is = null;
            this.showLevelSelect('S');
        }
    }

    public void releaseCommonImages() {
        this.releaseImages("common");
    }

    /** Performs one step of loading the current mission, one step per frame. */
    public void loadMissionData() {
        try {
            // Step 0 sets the time limit, picks the mission's rect table and opens its map file.
            // The stream stays open because steps 4 to 8 read its sections in order: fixedScene,
            // platform, ceiling, ladder, connect, wall and unreachedArea. Each loadSectionFile
            // call stops at a blank line, so the file must hold the sections in that order,
            // separated by blank lines.
            if (this.loadIndex == 0) {
                if (this.missionIndex == 0) {
                    // Limits grow from 2000 to 9000 across the missions. Once the boss falls, the
                    // bonus runs for timeLimit / 100 frames.
                    this.timeLimit = 2000;
                    this.timeLeft = 2000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission0;
                    this.mapPath = this.basePath + "mission0.txt";
                }
                else if (this.missionIndex == 1) {
                    this.timeLimit = 2000;
                    this.timeLeft = 2000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission1;
                    this.mapPath = this.basePath + "mission1.txt";
                }
                else if (this.missionIndex == 2) {
                    this.timeLimit = 3000;
                    this.timeLeft = 3000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission2;
                    this.mapPath = this.basePath + "mission2.txt";
                }
                else if (this.missionIndex == 3) {
                    this.timeLimit = 4000;
                    this.timeLeft = 4000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission3;
                    this.mapPath = this.basePath + "mission3.txt";
                }
                else if (this.missionIndex == 4) {
                    this.timeLimit = 6000;
                    this.timeLeft = 6000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission4;
                    this.mapPath = this.basePath + "mission4.txt";
                }
                else if (this.missionIndex == 5) {
                    this.timeLimit = 8000;
                    this.timeLeft = 8000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission5;
                    this.mapPath = this.basePath + "mission5.txt";
                }
                else if (this.missionIndex == 6) {
                    this.timeLimit = 9000;
                    this.timeLeft = 9000;
                    this.killBonusCount = 0;
                    this.spriteRects = this.rectsMission6;
                    this.mapPath = this.basePath + "mission6.txt";
                }
                this.is = this.getClass().getResourceAsStream(this.mapPath);
                this.data = new DataInputStream(this.is);
                this.skipHeader();
            }
            else if (this.loadIndex == 1) {
                this.loadImages("scene");
            }
            else if (this.loadIndex == 2) {
                this.loadImages("person");
            }
            else if (this.loadIndex != 3) {
                // Step 3 does no work; the counter still advances.
                if (this.loadIndex == 4) {
                    this.loadSectionFile("fixedScene");
                }
                else if (this.loadIndex == 5) {
                    this.loadSectionFile("platform");
                }
                else if (this.loadIndex == 6) {
                    this.loadSectionFile("ceiling");
                }
                else if (this.loadIndex == 7) {
                    this.loadSectionFile("ladder");
                    this.loadSectionFile("connect");
                }
                else if (this.loadIndex == 8) {
                    this.loadSectionFile("wall");
                    this.loadSectionFile("unreachedArea");
                }
                else if (this.loadIndex == 9) {
                    this.startMission();
                }
            }
            ++this.loadIndex;
            // After step 9 the map file is closed and the mission starts in ADVANCE with
            // currentStage -1. viewLeft is 0 at this point, so the first game frame's updateStage
            // finds stageTable[0][0] = 0 <= viewLeft and calls nextStage for stage 0.
            if (this.loadIndex == 10) {
                this.data.close();
                this.data = null;
                this.is = null;
                this.currentStage = -1;
                this.missionPhase = this.PHASE_ADVANCE;
                this.stageCleared = false;
                this.stageTable = (int[][])this.missionTable.elementAt(this.missionIndex);
                this.resumeGame();
            }
        }
        catch (Exception ex) {
            // loadIndex is incremented only after a step succeeds, so a failing step leaves the
            // counter unchanged and the next frame runs the same step again.
            ex.printStackTrace();
            this.errorMessage = "initialMission error";
        }
    }

    /**
     * Frees everything tied to the running mission: person and scene images, map arrays,
     * per-platform vectors and actors; it also resets scroll, stage and view. The per-platform
     * vectors must be emptied because loadPlatform appends to them and the readers look them up by
     * platform index. Every caller runs it before missionIndex changes.
     */
    public void clearMission() {
        this.releaseImages("person");
        this.releaseImages("scene");
        this.sceneImage = null;
        this.enemyFighter = null;
        this.fixedScenes = null;
        this.platforms = null;
        this.ceilings = null;
        this.wallsPositive.removeAllElements();
        this.wallsNegative.removeAllElements();
        this.connects.removeAllElements();
        this.ladders.removeAllElements();
        this.unreachedAreas.removeAllElements();
        // Walks backwards so removeElementAt never shifts an entry that has not been visited yet;
        // each actor is reset before removal so its fighter can be reused.
        for (int i = this.actors.size() - 1; i >= 0; --i) {
            final Hand actor = (Hand)this.actors.elementAt(i);
            if (actor != null) {
                actor.reset();
                this.actors.removeElementAt(i);
            }
        }
        this.scrollX = 0;
        this.scrollY = 0;
        this.currentStage = -1;
        this.viewBottom = 0;
        this.viewTop = 0;
        this.viewRight = 0;
        this.viewLeft = 0;
        // Asks for garbage collection now, before the next mission loads its large images.
        System.gc();
    }

    /**
     * Logo screen; run paints it once, waits two seconds and calls showTitle.
     */
    public void showIntro() {
        this.screenState = this.SCREEN_LOGO;
    }

    public void showLogo() {
        this.screenState = this.SCREEN_HANDY;
    }

    public void showTitle() {
        this.screenState = this.SCREEN_TITLE;
        this.titleCursor = 0;
    }

    /**
     * Returns to the start menu and refills livesLeft from initialLives; menuCursor keeps its last
     * value.
     */
    public void showMenu() {
        this.screenState = this.SCREEN_MENU;
        this.livesLeft = this.initialLives;
    }

    /**
     * Switches to the in-game menu without resetting submenuCursor.
     */
    public void showSelect() {
        this.screenState = this.SCREEN_PAUSE;
    }

    /**
     * Opens the paged game help at its first page and remembers where to return.
     */
    public void showSubmenu(final char menuKey) {
        this.screenState = this.SCREEN_HELP;
        this.menuKey = menuKey;
        this.helpPage = 0;
    }

    public void showOptions() {
        this.screenState = this.SCREEN_REGISTER;
    }

    public void showPurchase() {
        this.screenState = this.SCREEN_PURCHASE;
    }

    /**
     * Starts code entry with an empty code.
     */
    public void showInputCode() {
        this.screenState = this.SCREEN_INPUT_CODE;
        this.inputCode = "";
    }

    public void showMessage(final String text) {
        this.screenState = this.SCREEN_MESSAGE;
        this.messageText = text;
    }

    /**
     * Shows the waiting screen, hands the entered code to registry and starts the verification
     * thread. The waiting screen ignores every key, so it stays until another show method is
     * called.
     */
    public void submitCode() {
        this.screenState = this.SCREEN_VERIFYING;
        this.registry.setVersion(this.inputCode);
        new AuthThread(this);
    }

    /**
     * Purchase help always opens at its first page.
     */
    public void showPurchaseHelp() {
        this.screenState = this.SCREEN_PURCHASE_HELP;
        this.purchasePage = 0;
    }

    public void showAuthHelp() {
        this.screenState = this.SCREEN_AUTH_HELP;
        this.authPage = 0;
    }

    public void showCredits(final char menuKey) {
        this.screenState = this.SCREEN_CREDITS;
        this.menuKey = menuKey;
    }

    /**
     * Starts the slider at the current frameDelay, so cancelling leaves the speed unchanged.
     */
    public void showSpeed(final char menuKey) {
        this.screenState = this.SCREEN_SPEED;
        this.menuKey = menuKey;
        this.speedValue = this.frameDelay;
    }

    public void showLevelSelect(final char menuKey) {
        this.screenState = this.SCREEN_LEVEL_SELECT;
        this.menuKey = menuKey;
    }

    /**
     * Begins the one-time load; paint calls stepLoad once per frame from here on.
     */
    public void startGame() {
        this.screenState = this.SCREEN_LOADING;
        this.loadIndex = 0;
    }

    /**
     * Begins loading the mission at missionIndex; paint calls loadMissionData once per frame from
     * here on.
     */
    public void startStage() {
        this.screenState = this.SCREEN_MISSION_LOADING;
        this.loadIndex = 0;
    }

    public void resumeGame() {
        this.screenState = this.SCREEN_GAME;
    }

    /**
     * The three finish frames are loaded only for this screen and released when a key leaves it.
     */
    public void showFinish() {
        this.screenState = this.SCREEN_FINISH;
        this.finishFrame = 0;
        this.loadImages("finish");
    }

    public void showFail() {
        this.screenState = this.SCREEN_FAIL;
    }

    public void showOutOfMemory() {
        this.screenState = this.SCREEN_OUT_OF_MEMORY;
    }

    /** Reuses the first inactive fighter of the pool; returns null when none is free. */
    public Fighter allocateFighter(final byte person, final int x, final int y, final int z, final int extra, final char facing, final int mode) {
        // Takes the first pool slot in index order, so fighters are reused in a stable order.
        final int length = this.fighterPool.length;
        int free = -1;
        for (int i = 0; i < length; ++i) {
            // Phase 1 marks a fighter the pool may reuse; processDeaths treats the same phase as
            // finished. init also receives personImages[person], so that person's images must be
            // loaded for the mission.
            if (this.fighterPool[i].phase == 1) {
                free = i;
                break;
            }
        }
        if (free != -1) {
            this.fighterPool[free].init(person, this.personImages[person], x, y, z, extra, facing, mode);
            return this.fighterPool[free];
        }
        return null;
    }

    /**
     * Compares count characters of lineChars from start with the beginning of text, so text must
     * be at least count long. Section headers pass start 1 to skip the '['; for "[life]" with
     * count 4 the check covers indexes 1 to 4.
     */
    public boolean matchAt(final int start, final int count, final String text) {
        for (int i = 0; i < count; ++i) {
            if (this.lineChars[start + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads spInfo.txt as UTF-8 lines. A "[name]" line selects a section, and the next value line
     * sets spName, logoFlag, appId (also passed to registry) or wapAddress. Blank lines are
     * skipped, and a line starting with '$' closes the stream and ends the read.
     */
    public void loadSpInfo() {
        String section = "";
        this.is = this.getClass().getResourceAsStream(this.basePath + "spInfo.txt");
        this.data = new DataInputStream(this.is);
        this.skipHeader();
        try {
            while (true) {
                this.readLineBytes();
                if (this.lineLength == 0) {
                    continue;
                }
                // 36 is '$' and 91 is '['. Raw bytes are compared here because this reader keeps
                // bytes for UTF-8 decoding.
                if (this.lineBytes[0] == 36) {
                    this.data.close();
                    return;
                }
                if (this.lineBytes[0] == 91) {
                    final int open = this.indexOfByteChar('[', 0);
                    final int close = this.indexOfByteChar(']', 0);
                    // With '[' at index 0, the name length is close - 1: for "[logo]" the ']' is
                    // at 5, so 4 bytes from index 1 give "logo".
                    section = new String(this.lineBytes, 1, close - 1 - open, "UTF-8");
                    continue;
                }
                // The whole line becomes the value; lineEnd excludes the CR LF that readLineBytes
                // consumed.
                final String value = new String(this.lineBytes, 0, this.lineEnd, "UTF-8");
                if (section.equals("spName")) {
                    this.spName = value;
                    continue;
                }
                if (section.equals("logo")) {
                    // Only the first character counts; 'Y' enables the logo.
                    this.logoFlag = value.charAt(0);
                    continue;
                }
                if (section.equals("appId")) {
                    this.appId = value;
                    this.registry.setName(this.appId);
                    continue;
                }
                if (section.equals("wapAddress")) {
                    this.wapAddress = value;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads gameInfo.txt. Each "[life]", "[blood]" or "[simple]" header is followed by one value
     * line, which is read right here and parsed from column 0. life sets initialLives, blood sets
     * initialHp, and simple picks the image variant: 0 means "complex", any other number "simple".
     */
    public void loadGameInfo() {
        this.is = this.getClass().getResourceAsStream(this.basePath + "gameInfo.txt");
        this.data = new DataInputStream(this.is);
        this.skipHeader();
        try {
            while (true) {
                this.readLineChars();
                if (this.lineLength == 0) {
                    continue;
                }
                if (this.lineChars[0] == '$') {
                    this.data.close();
                    return;
                }
                if (this.lineChars[0] == '[') {
                    if (this.matchAt(1, 4, "life")) {
                        this.readLineChars();
                        // lineLength turns from the line length into the parse cursor at column 0
                        // of the value line.
                        this.lineLength = 0;
                        this.initialLives = this.readIntField();
                        continue;
                    }
                    if (this.matchAt(1, 5, "blood")) {
                        this.readLineChars();
                        this.lineLength = 0;
                        this.initialHp = this.readIntField();
                        continue;
                    }
                    if (this.matchAt(1, 6, "simple")) {
                        this.readLineChars();
                        this.lineLength = 0;
                        this.gameMode = ((this.readIntField() == 0) ? "complex" : "simple");
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerPersonFile error";
        }
    }

    /**
     * Reads one person file and appends its tables to the shared vectors. The sections are
     * "[state]{N}", "[attack]{N}" and "[weaponLocation]{N}", each followed by N data lines; N is
     * parsed from the braces of the header line itself. Other lines are skipped until a '$' line
     * closes the stream.
     */
    public void loadPersonFile(final String name) {
        this.is = this.getClass().getResourceAsStream(this.personPath + name + ".txt");
        this.data = new DataInputStream(this.is);
        this.skipHeader();
        try {
            while (true) {
                this.readLineChars();
                if (this.lineLength == 0) {
                    continue;
                }
                if (this.lineChars[0] == '$') {
                    this.data.close();
                    return;
                }
                if (this.lineChars[0] == '[') {
                    if (this.matchAt(1, 5, "state")) {
                        this.lineLength = 0;
                        // Each state line has the form "S, <M> f1, ..., fM": the state byte, the
                        // frame count between angle brackets, then M bytes starting two characters
                        // after '>'. States go to stateTable and their frame lists to
                        // stateTransitions at the same vector position.
                        final int stateCount = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
                        final byte[] states = new byte[stateCount];
                        final Vector transitions = new Vector();
                        for (int i = 0; i < stateCount; ++i) {
                            this.readLineChars();
                            this.lineLength = 0;
                            states[i] = this.readByteField();
                            final int frameCount = this.parseNumber(this.indexOfLineChar('<', this.lineLength) + 1, this.indexOfLineChar('>', this.lineLength) - 1);
                            final byte[] frames = new byte[frameCount];
                            this.lineLength = this.indexOfLineChar('>', this.lineLength) + 2;
                            for (int j = 0; j < frameCount; ++j) {
                                frames[j] = this.readByteField();
                            }
                            transitions.addElement(frames);
                        }
                        this.stateTable.addElement(states);
                        this.stateTransitions.addElement(transitions);
                        continue;
                    }
                    if (this.matchAt(1, 6, "attack")) {
                        this.lineLength = 0;
                        final int attackCount = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
                        // Each attack line holds exactly three comma-separated byte values.
                        final byte[][] attacks = new byte[attackCount][3];
                        for (int i = 0; i < attackCount; ++i) {
                            this.readLineChars();
                            this.lineLength = 0;
                            attacks[i][0] = this.readByteField();
                            attacks[i][1] = this.readByteField();
                            attacks[i][2] = this.readByteField();
                        }
                        this.attackTable.addElement(attacks);
                        continue;
                    }
                    if (this.matchAt(1, 14, "weaponLocation")) {
                        this.lineLength = 0;
                        final int locationCount = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
                        // Rows start filled with -1, so rows missing from the file read as -1.
                        // Each line's first number picks its row, so lines may come in any order,
                        // but the row must be below N.
                        final byte[][] locations = new byte[locationCount][12];
                        for (int i = 0; i < locationCount; ++i) {
                            for (int j = 0; j < 12; ++j) {
                                locations[i][j] = -1;
                            }
                        }
                        for (int i = 0; i < locationCount; ++i) {
                            this.readLineChars();
                            this.lineLength = 0;
                            final int row = this.readIntField();
                            for (int j = 0; j < 12; ++j) {
                                locations[row][j] = this.readByteField();
                            }
                        }
                        this.weaponLocations.addElement(locations);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerPersonFile error";
        }
    }

    /** Reads one section of the open mission file until an empty line or the end marker. */
    public void loadSectionFile(final String section) {
        // Data lines are handed to the reader named by section, not by the header text, so ladder,
        // connect, wall and unreachedArea need no header line.
        try {
            while (true) {
                this.readLineChars();
                // A blank line ends the section and leaves the stream at the start of the next
                // one, which is how loadMissionData reads several sections from one open file. A
                // '$' line closes the stream instead.
                if (this.lineLength == 0) {
                    return;
                }
                if (this.lineChars[0] == '$') {
                    this.data.close();
                    return;
                }
                // A header allocates the array it names, sized by the number in braces: 22 columns
                // per fixed scene and 12 per platform or ceiling. Any other header is only
                // skipped.
                if (this.lineChars[0] == '[') {
                    if (this.matchAt(1, 10, "fixedScene")) {
                        this.fixedScenes = new int[this.parseNumber(this.indexOfLineChar('{', 0) + 1, this.indexOfLineChar('}', 0) - 1)][22];
                        continue;
                    }
                    if (this.matchAt(1, 8, "platform")) {
                        this.platforms = new int[this.parseNumber(this.indexOfLineChar('{', 0) + 1, this.indexOfLineChar('}', 0) - 1)][12];
                        continue;
                    }
                    if (this.matchAt(1, 7, "ceiling")) {
                        this.ceilings = new int[this.parseNumber(this.indexOfLineChar('{', 0) + 1, this.indexOfLineChar('}', 0) - 1)][12];
                    }
                    continue;
                }
                if (section.equals("fixedScene")) {
                    this.loadFixedScene();
                    continue;
                }
                if (section.equals("platform")) {
                    this.loadPlatform();
                    continue;
                }
                if (section.equals("ceiling")) {
                    this.loadCeiling();
                    continue;
                }
                if (section.equals("ladder")) {
                    this.loadLadder();
                    continue;
                }
                if (section.equals("connect")) {
                    this.loadConnect();
                    continue;
                }
                if (section.equals("wall")) {
                    this.loadWall();
                    continue;
                }
                if (section.equals("unreachedArea")) {
                    this.loadUnreachedArea();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerSection error";
        }
    }

    /**
     * Parses "index, c0, ..., c19, {rect} [layer]" into row index: columns 0 to 19 in order, the
     * rect between braces into 20 and the bracketed value into 21. Other methods read columns 0-8
     * as position, size and slant, 9-10 as draw margins, 11 as copy count, 12-14 as per-copy
     * steps, 15 as mirror flag and 16-19 as precomputed bounds or -1.
     */
    public void loadFixedScene() {
        try {
            this.lineLength = 0;
            final int index = this.readIntField();
            for (int i = 0; i < 20; ++i) {
                this.fixedScenes[index][i] = this.readIntField();
            }
            // Both bracket searches start at the cursor left after column 19, so they find the
            // trailing groups rather than anything earlier on the line.
            final int rectIndex = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
            this.fixedScenes[index][20] = rectIndex;
            final int layer = this.parseNumber(this.indexOfLineChar('[', this.lineLength) + 1, this.indexOfLineChar(']', this.lineLength) - 1);
            this.fixedScenes[index][21] = layer;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerFixedSceneInfo error";
        }
    }

    /**
     * Parses "index, 11 numbers, five counts, {rect}": columns 0 to 10, then the counts of
     * connects, positive walls, negative walls, ladders and unreached areas, and the rect into
     * column 11. Each count allocates that platform's array and appends it, so platform lines must
     * come in index order for vector position i to be platform i.
     */
    public void loadPlatform() {
        try {
            this.lineLength = 0;
            final int index = this.readIntField();
            for (int i = 0; i < 11; ++i) {
                this.platforms[index][i] = this.readIntField();
            }
            final int connectCount = this.readIntField();
            this.connects.addElement(new int[connectCount][6]);
            final int positiveWallCount = this.readIntField();
            // Zero walls or areas append null, while zero connects or ladders append an empty
            // array; either way the vector positions stay aligned with platform indexes.
            this.wallsPositive.addElement((positiveWallCount == 0) ? null : new int[positiveWallCount][6]);
            final int negativeWallCount = this.readIntField();
            this.wallsNegative.addElement((negativeWallCount == 0) ? null : new int[negativeWallCount][6]);
            final int ladderCount = this.readIntField();
            this.ladders.addElement(new int[ladderCount][7]);
            final int areaCount = this.readIntField();
            this.unreachedAreas.addElement((areaCount == 0) ? null : new int[areaCount][9]);
            final int rectIndex = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
            this.platforms[index][11] = rectIndex;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerPlatformInfo error";
        }
    }

    /**
     * Line "index, 11 numbers"; unlike a platform, a ceiling has no rect and no sub-lists.
     */
    public void loadCeiling() {
        this.lineLength = 0;
        final int index = this.readIntField();
        for (int i = 0; i < 11; ++i) {
            this.ceilings[index][i] = this.readIntField();
        }
    }

    /**
     * Line "platform, index, 7 numbers", filling the array loadPlatform sized for that platform.
     * The platform section must be read first, and index must be below that platform's ladder
     * count.
     */
    public void loadLadder() {
        this.lineLength = 0;
        final int platform = this.readIntField();
        final int[][] array = (int[][])this.ladders.elementAt(platform);
        final int index = this.readIntField();
        for (int i = 0; i < 7; ++i) {
            array[index][i] = this.readIntField();
        }
    }

    /**
     * Line "platform, index, 6 numbers", filling the connect array loadPlatform sized for that
     * platform; index must be below its connect count.
     */
    public void loadConnect() {
        this.lineLength = 0;
        final int platform = this.readIntField();
        final int[][] array = (int[][])this.connects.elementAt(platform);
        final int index = this.readIntField();
        for (int i = 0; i < 6; ++i) {
            array[index][i] = this.readIntField();
        }
    }

    /** Wall lines start with '+' or '-' followed by a blank, so parsing begins at column 2. */
    public void loadWall() {
        try {
            // The line reads "platform, index, 5 numbers {n}"; the sign picks wallsPositive or
            // wallsNegative, and the braces value goes to column 5. A platform whose line gave 0
            // walls of that sign holds null there.
            this.lineLength = 2;
            final int platform = this.readIntField();
            if (this.lineChars[0] == '+') {
                final int[][] array = (int[][])this.wallsPositive.elementAt(platform);
                final int index = this.readIntField();
                for (int i = 0; i < 5; ++i) {
                    array[index][i] = this.readIntField();
                }
                array[index][5] = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
            }
            else if (this.lineChars[0] == '-') {
                final int[][] array = (int[][])this.wallsNegative.elementAt(platform);
                final int index = this.readIntField();
                for (int i = 0; i < 5; ++i) {
                    array[index][i] = this.readIntField();
                }
                array[index][5] = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerWallInfo error";
        }
    }

    /**
     * Line "platform, index, 8 numbers {n}"; the braces value goes to column 8 of that platform's
     * area row.
     */
    public void loadUnreachedArea() {
        try {
            this.lineLength = 0;
            final int platform = this.readIntField();
            final int[][] array = (int[][])this.unreachedAreas.elementAt(platform);
            final int index = this.readIntField();
            for (int i = 0; i < 8; ++i) {
                array[index][i] = this.readIntField();
            }
            array[index][8] = this.parseNumber(this.indexOfLineChar('{', this.lineLength) + 1, this.indexOfLineChar('}', this.lineLength) - 1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "managerUnreachedAreaInfo error";
        }
    }

    /**
     * Reads the number from the cursor up to the next comma, then moves the cursor two places past
     * it to skip ", ". With no comma left it reads to the end of the line. For "12, -3" from 0,
     * the first call returns 12 and leaves the cursor at 4; the second returns -3. The cast keeps
     * the low 8 bits, so values must lie in -128 to 127.
     */
    public byte readByteField() {
        byte value = 0;
        try {
            final int comma = this.indexOfLineChar(',', this.lineLength);
            if (comma == -1) {
                value = (byte)this.parseNumber(this.lineLength, this.lineEnd - 1);
            }
            else {
                value = (byte)this.parseNumber(this.lineLength, comma - 1);
                this.lineLength = comma + 2;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "getNextByte error";
        }
        return value;
    }

    /**
     * Same steps as readByteField but keeps the full int. The comma search runs over the cleared
     * tail of the buffer, so finding no comma means this is the last field.
     */
    public int readIntField() {
        int value = 0;
        try {
            final int comma = this.indexOfLineChar(',', this.lineLength);
            if (comma == -1) {
                value = this.parseNumber(this.lineLength, this.lineEnd - 1);
            }
            else {
                value = this.parseNumber(this.lineLength, comma - 1);
                this.lineLength = comma + 2;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "getNextInteger error";
        }
        return value;
    }

    /**
     * Returns the first index at or after from that holds c in the 500-byte buffer, or -1.
     */
    public int indexOfByteChar(final char c, final int from) {
        for (int i = from; i < 500; ++i) {
            if (this.lineBytes[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first index at or after from that holds c in the 200-char line buffer, or -1;
     * the cleared tail contains only '\0'.
     */
    public int indexOfLineChar(final char c, final int from) {
        for (int i = from; i < 200; ++i) {
            if (this.lineChars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /** Parses the decimal number in lineChars[start..end], with an optional leading '-'. */
    public int parseNumber(final int start, final int end) {
        int value = 0;
        // Each digit is scaled by ten to the power of its distance from end, and the results are
        // summed. For "-305", digits 3, 0 and 5 give 300 + 0 + 5, and the sign makes -305.
        // Characters are not checked, so callers must pass bounds that enclose only digits and an
        // optional sign.
        if (this.lineChars[start] == '-') {
            for (int i = start + 1; i <= end; ++i) {
                value += this.powerOfTen(this.lineChars[i] - '0', end - i);
            }
            value = -value;
        }
        else {
            for (int i = start; i <= end; ++i) {
                value += this.powerOfTen(this.lineChars[i] - '0', end - i);
            }
        }
        return value;
    }

    /**
     * Returns digit times ten to the power exponent by repeated multiplication; 7 and 2 give 700.
     */
    public int powerOfTen(final int digit, final int exponent) {
        int value = digit;
        for (int i = 0; i < exponent; ++i) {
            value *= 10;
        }
        return value;
    }

    /**
     * Discards everything up to and including the first '#', then two more bytes, the same CR LF
     * pair readLineChars consumes at each line end. Every loader calls it right after opening a
     * file, so data starts on the line after the '#'.
     */
    public void skipHeader() {
        try {
            while ((char)this.data.read() != '#') {}
            this.data.read();
            this.data.read();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "readHeader error";
        }
    }

    /**
     * Reads one line into lineBytes. It stops at CR and consumes the following byte, so lines must
     * end in CR LF. A '$' is stored and ends the line at once, marking the end of data. The buffer
     * is zeroed first so later scans find no bytes of an earlier line.
     */
    public void readLineBytes() {
        try {
            this.lineLength = 0;
            for (int i = 0; i < 500; ++i) {
                this.lineBytes[i] = 0;
            }
            while (true) {
                final int read = this.data.read();
                if ((char)read == '$') {
                    this.lineBytes[this.lineLength] = (byte)read;
                    this.lineLength++;
                    break;
                }
                if ((char)read == '\r') {
                    this.data.read();
                    break;
                }
                this.lineBytes[this.lineLength] = (byte)read;
                this.lineLength++;
            }
            this.lineEnd = this.lineLength;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same loop as readLineBytes, but each byte becomes one char, so it suits files of single-byte
     * characters with at most 200 per line.
     */
    public void readLineChars() {
        try {
            this.lineLength = 0;
            for (int i = 0; i < 200; ++i) {
                this.lineChars[i] = '\0';
            }
            while (true) {
                final int read = this.data.read();
                if ((char)read == '$') {
                    this.lineChars[this.lineLength] = (char)read;
                    this.lineLength++;
                    break;
                }
                if ((char)read == '\r') {
                    this.data.read();
                    break;
                }
                this.lineChars[this.lineLength] = (char)read;
                this.lineLength++;
            }
            this.lineEnd = this.lineLength;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "readLine error";
        }
    }

    /**
     * Letters U (position 2), F (position 1) and L (position 0) form one group, and isFlagR checks
     * D, B and R. sortSprites moves an actor ahead of an entry only when the flags hold a letter
     * of this group and none of the other.
     */
    public boolean isFlagL(final char[] flags) {
        boolean result = false;
        if (flags[2] == 'U' || flags[1] == 'F' || flags[0] == 'L') {
            result = true;
        }
        return result;
    }

    /**
     * Checks the opposite letters D, B and R at the same three positions.
     */
    public boolean isFlagR(final char[] flags) {
        boolean result = false;
        if (flags[2] == 'D' || flags[1] == 'B' || flags[0] == 'R') {
            result = true;
        }
        return result;
    }

    /** Computes the bounds of a fixed scene (unless precomputed) and tests them against the view. */
    public boolean updateSceneInScreen(final int index) {
        this.sceneLeft = this.fixedScenes[index][16];
        this.sceneRight = this.fixedScenes[index][17];
        // Stored top and bottom are shifted by bottomEdge - 220: with bottomEdge 290 they move
        // down 70 pixels, with 208 up 12. Left and right are used exactly as stored.
        this.sceneTop = this.fixedScenes[index][18] + (this.bottomEdge - 220);
        this.sceneBottom = this.fixedScenes[index][19] + (this.bottomEdge - 220);
        // -1 in both horizontal columns means no precomputed bounds, so the box is computed from
        // the geometry columns instead. Either way the result lands in the shared scene fields
        // that rectsOverlap reads.
        if (this.sceneLeft == -1 && this.sceneRight == -1) {
            try {
                final int x = this.fixedScenes[index][0];
                final int y = this.fixedScenes[index][1];
                final int z = this.fixedScenes[index][2];
                final int width = this.fixedScenes[index][3];
                final int height = this.fixedScenes[index][4];
                final int depth = this.fixedScenes[index][5];
                final int slantX = this.fixedScenes[index][6];
                final int slantY = this.fixedScenes[index][7];
                final int slantZ = this.fixedScenes[index][8];
                final int count = this.fixedScenes[index][11];
                if (count == 1) {
                    this.computeSingleSceneBounds(x, y, z, width, height, depth, slantX, slantY, slantZ);
                }
                else if (count > 1) {
                    this.computeSceneArrayBounds(count, x, y, z, width, height, depth, slantX, slantY, slantZ, this.fixedScenes[index][12], this.fixedScenes[index][13], this.fixedScenes[index][14]);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                this.errorMessage = "isSceneInScreenArea error";
            }
        }
        return this.rectsOverlap(this.sceneLeft, this.sceneRight, this.sceneTop, this.sceneBottom);
    }

    /**
     * The actor's box spans its back and front offsets in x. Its depth and posY both lift it on
     * screen, and bodyHeight sits on top. For example, bottomEdge 208, stageOffset 0, depth 30,
     * posY 0 and bodyHeight 60 give rows 118 to 178.
     */
    public boolean isActorOnScreen(final Hand hand) {
        this.sceneLeft = hand.getBackOffsetX();
        this.sceneRight = hand.getFrontOffsetX();
        this.sceneTop = this.stageOffset + this.bottomEdge - hand.depth - hand.posY - hand.bodyHeight;
        this.sceneBottom = this.stageOffset + this.bottomEdge - hand.depth - hand.posY;
        return this.rectsOverlap(this.sceneLeft, this.sceneRight, this.sceneTop, this.sceneBottom);
    }

    /**
     * The box must start above the view's bottom, end below its top and reach into its x range.
     * Touching at viewBottom == top or viewLeft == right counts as visible; touching at viewTop ==
     * bottom or viewRight == left does not.
     */
    public boolean rectsOverlap(final int left, final int right, final int top, final int bottom) {
        if (this.viewTop < bottom && this.viewBottom >= top && this.viewRight > left && this.viewLeft <= right) {
            return true;
        }
        return false;
    }

    /**
     * Projects one slanted box to screen space. x maps straight across. Height above ground (y)
     * and depth (z) both reduce the screen y measured from stageOffset + bottomEdge, and each
     * slant extends the box on the side of its sign. With bottomEdge 208, stageOffset 0, y 10, z
     * 20, height 50, depth 0 and no slant, top is 128 and bottom 178.
     */
    public void computeSingleSceneBounds(final int x, final int y, final int z, final int width, final int height, final int depth, final int slantX, final int slantY, final int slantZ) {
        try {
            if (slantX >= 0) {
                this.sceneLeft = x;
                this.sceneRight = x + width + slantX;
            }
            else {
                this.sceneLeft = x + slantX;
                this.sceneRight = x + width;
            }
            if (slantY >= 0 && slantZ >= 0) {
                this.sceneTop = this.stageOffset + this.bottomEdge - (y + height + slantY) - (z + depth + slantZ);
                this.sceneBottom = this.stageOffset + this.bottomEdge - y - z;
            }
            else if (slantY < 0 && slantZ < 0) {
                this.sceneTop = this.stageOffset + this.bottomEdge - (y + height) - (z + depth);
                this.sceneBottom = this.stageOffset + this.bottomEdge - (y + slantY) - (z + slantZ);
            }
            else {
                // Mixed slant signs: each edge takes the extreme of the plain corner and the
                // slanted corner.
                this.sceneTop = Math.min(this.stageOffset + this.bottomEdge - (y + height) - (z + depth), this.stageOffset + this.bottomEdge - (y + height + slantY) - (z + depth + slantZ));
                this.sceneBottom = Math.max(this.stageOffset + this.bottomEdge - y - z, this.stageOffset + this.bottomEdge - (y + slantY) - (z + slantZ));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "computer_xLeft_xRight_yTop_yBottom_OfSingleScene error";
        }
    }

    /**
     * Bounds of count copies, each copy offset by (stepX, stepY, stepZ) from the previous one;
     * every edge is the extreme of the first and last copy. With x 100, width 40, no slant, count
     * 4 and stepX 30, left is 100 and right 230.
     */
    public void computeSceneArrayBounds(final int count, final int x, final int y, final int z, final int width, final int height, final int depth, final int slantX, final int slantY, final int slantZ, final int stepX, final int stepY, final int stepZ) {
        try {
            if (slantX >= 0) {
                this.sceneLeft = Math.min(x, x + (count - 1) * stepX);
                this.sceneRight = Math.max(x + width + slantX, x + width + slantX + (count - 1) * stepX);
            }
            else {
                this.sceneLeft = Math.min(x + slantX, x + slantX + (count - 1) * stepX);
                this.sceneRight = Math.max(x + width, x + width + (count - 1) * stepX);
            }
            if (slantY >= 0 && slantZ >= 0) {
                this.sceneTop = Math.min(this.stageOffset + this.bottomEdge - (y + height + slantY) - (z + depth + slantZ),
                        this.stageOffset + this.bottomEdge - (y + height + slantY + (count - 1) * stepY) - (z + depth + slantZ + (count - 1) * stepZ));
                this.sceneBottom = Math.max(this.stageOffset + this.bottomEdge - y - z, this.stageOffset + this.bottomEdge - (y + (count - 1) * stepY) - (z + (count - 1) * stepZ));
            }
            else if (slantY < 0 && slantZ < 0) {
                this.sceneTop = Math.min(this.stageOffset + this.bottomEdge - (y + height) - (z + depth), this.stageOffset + this.bottomEdge - (y + height) - (z + depth));
                this.sceneBottom = Math.max(this.stageOffset + this.bottomEdge - (y + slantY) - (z + slantZ),
                        this.stageOffset + this.bottomEdge - (y + slantY + (count - 1) * stepY) - (z + slantZ + (count - 1) * stepZ));
            }
            else {
                this.sceneTop = Math.min(Math.min(this.stageOffset + this.bottomEdge - (y + height + slantY) - (z + depth + slantZ),
                        this.stageOffset + this.bottomEdge - (y + height + slantY + (count - 1) * stepY) - (z + depth + slantZ + (count - 1) * stepZ)),
                        Math.min(this.stageOffset + this.bottomEdge - (y + height) - (z + depth), this.stageOffset + this.bottomEdge - (y + height) - (z + depth)));
                this.sceneBottom = Math.max(Math.max(this.stageOffset + this.bottomEdge - y - z, this.stageOffset + this.bottomEdge - (y + (count - 1) * stepY) - (z + (count - 1) * stepZ)),
                        Math.max(this.stageOffset + this.bottomEdge - (y + slantY) - (z + slantZ),
                        this.stageOffset + this.bottomEdge - (y + slantY + (count - 1) * stepY) - (z + slantZ + (count - 1) * stepZ)));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "computer_xLeft_xRight_yTop_yBottom_OfSceneArray error";
        }
    }

    /** Builds the back-to-front drawing order of visible scenes and actors in spriteOrder. */
    public void sortSprites() {
        try {
            // drawSprites paints index 0 last, so entries nearer the start end up on top. Every
            // row is reset to -1 before filling.
            this.visibleSpriteCount = 0;
            final int length = this.spriteOrder.length;
            for (int i = 0; i < length; ++i) {
                this.spriteOrder[i][1] = -1;
                this.spriteOrder[i][0] = -1;
            }
            int sceneCount = 0;
            if (this.fixedScenes != null) {
                sceneCount = this.fixedScenes.length;
            }
            // Visible fixed scenes go in first, in map order.
            for (int i = 0; i < sceneCount; ++i) {
                if (this.updateSceneInScreen(i)) {
                    this.spriteOrder[this.visibleSpriteCount][0] = i;
                    this.spriteOrder[this.visibleSpriteCount][1] = SORT_SCENE;
                    ++this.visibleSpriteCount;
                }
            }
            final int size = this.actors.size();
            for (int i = 0; i < size; ++i) {
                final Hand hand = (Hand)this.actors.elementAt(i);
                // Each visible actor starts at the end, the back, and moves forward past the
                // entries it must cover. For a scene, findInsertIndex gives the new position and
                // the scan continues below it; for another actor, that actor's slot becomes the
                // insert point. An actor that covers nothing stays at the end.
                if (this.isActorOnScreen(hand)) {
                    int insertIndex = this.visibleSpriteCount;
                    for (int j = this.visibleSpriteCount - 1; j >= 0; --j) {
                        if (this.spriteOrder[j][1] == SORT_SCENE) {
                            final int scene = this.spriteOrder[j][0];
                            final char[] flags = this.buildSceneFlags(hand, scene);
                            if (this.isFlagL(flags) && !this.isFlagR(flags)) {
                                insertIndex = this.findInsertIndex(j, this.fixedScenes[scene][21]);
                                // Setting j to the insert point makes the loop continue with the
                                // entries before it, so a later match can move the actor further
                                // forward.
                                j = insertIndex;
                            }
                        }
                        else if (this.spriteOrder[j][1] == SORT_ACTOR) {
                            final char[] flags = this.buildActorFlags(hand, this.spriteOrder[j][0]);
                            if (this.isFlagL(flags) && !this.isFlagR(flags)) {
                                insertIndex = j;
                            }
                        }
                    }
                    // Shifts the tail one place right to open the slot; spriteOrder's 40 rows
                    // bound the number of scenes and actors on screen together.
                    for (int j = this.visibleSpriteCount - 1; j >= insertIndex; --j) {
                        this.spriteOrder[j + 1][0] = this.spriteOrder[j][0];
                        this.spriteOrder[j + 1][1] = this.spriteOrder[j][1];
                    }
                    this.spriteOrder[insertIndex][0] = i;
                    this.spriteOrder[insertIndex][1] = SORT_ACTOR;
                    ++this.visibleSpriteCount;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "sort error";
        }
    }

    /**
     * Walks back from index over scene entries whose stored scene number is at least layer, and
     * returns the slot just after the first smaller one, or 0 at the start. An actor entry stops
     * the walk at the current slot. For the order [scene 2, scene 5, scene 7] with index 2 and
     * layer 4, scene 5 passes and scene 2 stops the walk, giving 1, ahead of scenes 5 and 7.
     */
    public int findInsertIndex(int index, final int layer) {
        int result = index;
        try {
            --index;
            if (index >= 0) {
                if (this.spriteOrder[index][1] == SORT_SCENE) {
                    if (this.spriteOrder[index][0] >= layer) {
                        result = this.findInsertIndex(index, layer);
                    }
                    else if (this.spriteOrder[index][0] < layer) {
                        result = index + 1;
                    }
                }
            }
            else if (index < 0) {
                result = 0;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.errorMessage = "findInsertLocation error";
        }
        return result;
    }

    /**
     * Returns 'L' if the actor lies beyond the left edge, otherwise 'R' if beyond the right edge,
     * otherwise '*'. Each edge is given as two (x, depth) points for isBeyondSide.
     */
    public char classifyHorizontal(final Hand hand, final int leftX1, final int leftDepth1, final int leftX2, final int leftDepth2, final int rightX1, final int rightDepth1, final int rightX2, final int rightDepth2) {
        char c = '*';
        if (this.isBeyondSide('L', hand, leftX1, leftDepth1, leftX2, leftDepth2)) {
            c = 'L';
        }
        else if (this.isBeyondSide('R', hand, rightX1, rightDepth1, rightX2, rightDepth2)) {
            c = 'R';
        }
        return c;
    }

    /**
     * Returns 'B' when the actor's depth is beyond both back values, 'F' when it is short of both
     * front values, otherwise '*'.
     */
    public char classifyBackFront(final Hand hand, final int back1, final int back2, final int front1, final int front2) {
        char c = '*';
        if (this.isBeyondBackOrFront('B', hand, back1, back2)) {
            c = 'B';
        }
        else if (this.isBeyondBackOrFront('F', hand, front1, front2)) {
            c = 'F';
        }
        return c;
    }

    /**
     * Returns 'D' when the actor's top is at or under the lower edge line, 'U' when its feet are
     * at or over the upper edge line, otherwise '*'. Each edge is a pair of points over x.
     */
    public char classifyVerticalDir(final Hand hand, final int downX1, final int downY1, final int downX2, final int downY2, final int upX1, final int upY1, final int upX2, final int upY2) {
        char c = '*';
        if (this.isAboveOrBelow('D', hand, downX1, downY1, downX2, downY2)) {
            c = 'D';
        }
        else if (this.isAboveOrBelow('U', hand, upX1, upY1, upX2, upY2)) {
            c = 'U';
        }
        return c;
    }

    /**
     * Chooses, from the signs of stepX, stepY and slantX, which corners of the first and last copy
     * form the left and right outline edges, then classifies the actor against them. The scene's y
     * values act as the depth coordinate of those edges and are compared with the actor's depth.
     * With count 1 the step terms vanish and only the slant matters.
     */
    public char classifySceneX(final Hand hand, final int count, final int x, final int y, final int width, final int height, final int slantX, final int slantY, final int stepX, final int stepY) {
        char c = '*';
        if (stepX >= 0) {
            if (stepY > 0) {
                if (slantX >= 0) {
                    c = this.classifyHorizontal(hand, x, y, x + slantX + (count - 1) * stepX, y + height + (count - 1) * stepY, x + width, y + slantY,
                            x + width + slantX + (count - 1) * stepX, y + height + slantY + (count - 1) * stepY);
                }
                else if (slantX < 0) {
                    c = this.classifyHorizontal(hand, x + slantX, y + height, x + slantX + (count - 1) * stepX, y + height + (count - 1) * stepY, x + width, y + slantY,
                            x + width + slantX + (count - 1) * stepX, y + height + slantY + (count - 1) * stepY);
                }
            }
            else if (stepY == 0) {
                c = this.classifyHorizontal(hand, x, y, x + slantX, y + height, x + width + (count - 1) * stepX, y + slantY + (count - 1) * stepY,
                        x + width + slantX + (count - 1) * stepX, y + height + slantY + (count - 1) * stepY);
            }
            else if (stepY < 0) {
                if (slantX >= 0) {
                    c = this.classifyHorizontal(hand, x + (count - 1) * stepX, y + (count - 1) * stepY, x, y, x + width + slantX + (count - 1) * stepX,
                            y + height + slantY + (count - 1) * stepY, x + width + slantX, y + height + slantY);
                }
                else if (slantX < 0) {
                    c = this.classifyHorizontal(hand, x + (count - 1) * stepX, y + (count - 1) * stepY, x + slantX, y + height, x + width + (count - 1) * stepX,
                            y + slantY + (count - 1) * stepY, x + width + slantX, y + height + slantY);
                }
            }
        }
        else if (stepX < 0) {
            if (stepY > 0) {
                if (slantX >= 0) {
                    c = this.classifyHorizontal(hand, x, y, x + (count - 1) * stepX, y + (count - 1) * stepY, x + width + slantX, y + height + slantY,
                            x + width + slantX + (count - 1) * stepX, y + height + slantY + (count - 1) * stepY);
                }
                else if (slantX < 0) {
                    c = this.classifyHorizontal(hand, x, y, x + slantX + (count - 1) * stepX, y + height + (count - 1) * stepY, x + width, y + slantY,
                            x + width + slantX + (count - 1) * stepX, y + height + slantY + (count - 1) * stepY);
                }
            }
            else if (stepY == 0) {
                c = this.classifyHorizontal(hand, x + (count - 1) * stepX, y + (count - 1) * stepY, x + slantX + (count - 1) * stepX, y + height + (count - 1) * stepY,
                        x + width, y + slantY, x + width + slantX, y + height + slantY);
            }
            else if (stepY < 0) {
                if (slantX >= 0) {
                    c = this.classifyHorizontal(hand, x + slantX, y + height, x + (count - 1) * stepX, y + (count - 1) * stepY, x + width + slantX, y + height + slantY,
                            x + width + (count - 1) * stepX, y + slantY + (count - 1) * stepY);
                }
                else if (slantX < 0) {
                    c = this.classifyHorizontal(hand, x + slantX + (count - 1) * stepX, y + height + (count - 1) * stepY, x + slantX, y + height,
                            x + width + (count - 1) * stepX, y + slantY + (count - 1) * stepY, x + width, y + slantY);
                }
            }
        }
        return c;
    }

    /**
     * Back/front test on the scene's y range. The back pair comes from y + height and the front
     * pair from y, each extended by the slant and by the last copy's step; the sign of stepX
     * decides which end of the run each pair uses.
     */
    public char classifyPlatformY(final Hand hand, final int count, final int y, final int height, final int slantY, final int stepX, final int stepY) {
        char c = '*';
        if (stepX >= 0) {
            c = this.classifyBackFront(hand, y + height, y + height + slantY + (count - 1) * stepY, y, y + slantY + (count - 1) * stepY);
        }
        else if (stepX < 0) {
            c = this.classifyBackFront(hand, y + height + (count - 1) * stepY, y + height + slantY, y + (count - 1) * stepY, y + slantY);
        }
        return c;
    }

    /**
     * Up/down test. The lower edge runs along z and the upper along z + depth, across the x extent
     * of all copies. These z values are compared with the actor's posY in isAboveOrBelow.
     */
    public char classifyPlatformX(final Hand hand, final int count, final int x, final int z, final int width, final int depth, final int slantX, final int slantZ, final int stepX, final int stepZ) {
        char c = '*';
        if (stepX >= 0) {
            c = this.classifyVerticalDir(hand, x, z, x + width + (count - 1) * stepX, z + slantZ + (count - 1) * stepZ, x, z + depth, x + width + (count - 1) * stepX,
                    z + depth + slantZ + (count - 1) * stepZ);
        }
        else if (stepX < 0) {
            c = this.classifyVerticalDir(hand, x + (count - 1) * stepX, z + (count - 1) * stepZ, x + width, z + slantZ, x + (count - 1) * stepX,
                    z + depth + (count - 1) * stepZ, x + width, z + depth + slantZ);
        }
        return c;
    }

    /** Returns the position flags (horizontal, front/back, up/down) of an actor relative to a fixed scene. */
    public char[] buildSceneFlags(final Hand hand, final int index) {
        // Column 0 holds the horizontal letter, column 1 back or front, and column 2 up or down;
        // '*' means neither side.
        final char[] flags = { '*', '*', '*' };
        final int x = this.fixedScenes[index][0];
        final int y = this.fixedScenes[index][1];
        final int z = this.fixedScenes[index][2];
        final int width = this.fixedScenes[index][3];
        final int height = this.fixedScenes[index][4];
        final int depth = this.fixedScenes[index][5];
        final int slantX = this.fixedScenes[index][6];
        final int slantY = this.fixedScenes[index][7];
        final int slantZ = this.fixedScenes[index][8];
        final int count = this.fixedScenes[index][11];
        final int stepX = this.fixedScenes[index][12];
        final int stepY = this.fixedScenes[index][13];
        final int stepZ = this.fixedScenes[index][14];
        flags[0] = this.classifySceneX(hand, count, x, y, width, height, slantX, slantY, stepX, stepY);
        flags[1] = this.classifyPlatformY(hand, count, y, height, slantY, stepX, stepY);
        flags[2] = this.classifyPlatformX(hand, count, x, z, width, depth, slantX, slantZ, stepX, stepZ);
        return flags;
    }

    public boolean isBeyondSide(final char side, final Hand hand, final int x1, final int depth1, final int x2, final int depth2) {
        if (side == 'L') {
            // 'L' compares the actor's far x with the edge and 'R' its near x. An edge of constant
            // depth is compared by its extreme x. Below depth1 the edge uses x1, above depth2 it
            // uses x2, and between them the edge x is interpolated at the actor's depth and
            // compared with the actor's center. For an edge from (100, 0) to (160, 30) at depth 15
            // the edge x is 130, so a center of 120 lies left of it.
            final int farX = hand.getFarX();
            if (depth1 == depth2) {
                if (farX < Math.min(x1, x2)) {
                    return true;
                }
            }
            else if (hand.depth < depth1) {
                if (farX < x1) {
                    return true;
                }
            }
            else if (hand.depth > depth2) {
                if (farX < x2) {
                    return true;
                }
            }
            else if (hand.getCenterX() < x1 + (x2 - x1) * (hand.depth - depth1) / (depth2 - depth1)) {
                return true;
            }
        }
        else if (side == 'R') {
            final int nearX = hand.getNearX();
            if (depth1 == depth2) {
                if (nearX > Math.max(x1, x2)) {
                    return true;
                }
            }
            else if (hand.depth < depth1) {
                if (nearX > x1) {
                    return true;
                }
            }
            else if (hand.depth > depth2) {
                if (nearX > x2) {
                    return true;
                }
            }
            else if (hand.getCenterX() > x1 + (x2 - x1) * (hand.depth - depth1) / (depth2 - depth1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the actor's depth with the larger back value or the smaller front value; a depth
     * equal to that bound is neither.
     */
    public boolean isBeyondBackOrFront(final char side, final Hand hand, final int depth1, final int depth2) {
        if (side == 'B') {
            if (hand.depth > Math.max(depth1, depth2)) {
                return true;
            }
        }
        else if (side == 'F' && hand.depth < Math.min(depth1, depth2)) {
            return true;
        }
        return false;
    }

    /**
     * The edge is a line over x: left of x1 it takes y1, right of x2 it takes y2, and in between
     * it is interpolated at the actor's center x. 'U' holds when posY is at or above the line, 'D'
     * when posY + bodyHeight is at or below it. For the line from (0, 10) to (100, 30), a center
     * of 50 gives 20.
     */
    public boolean isAboveOrBelow(final char side, final Hand hand, final int x1, final int y1, final int x2, final int y2) {
        final int centerX = hand.getCenterX();
        if (side == 'U') {
            if (centerX < x1) {
                if (hand.posY >= y1) {
                    return true;
                }
            }
            else if (centerX > x2) {
                if (hand.posY >= y2) {
                    return true;
                }
            }
            else if (hand.posY >= y1 + (y2 - y1) * (centerX - x1) / (x2 - x1)) {
                return true;
            }
        }
        else if (side == 'D') {
            if (centerX < x1) {
                if (hand.posY + hand.bodyHeight <= y1) {
                    return true;
                }
            }
            else if (centerX > x2) {
                if (hand.posY + hand.bodyHeight <= y2) {
                    return true;
                }
            }
            else if (hand.posY + hand.bodyHeight <= y1 + (y2 - y1) * (centerX - x1) / (x2 - x1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Actor against actor: column 0 stays '*'. 'B' when this actor is deeper than the other's
     * depth plus rearReach, 'F' when its own depth plus rearReach falls short of the other's
     * depth; 'U' when its feet are at or above the other's top, 'D' when its top is below the
     * other's feet.
     */
    public char[] buildActorFlags(final Hand hand, final int index) {
        final char[] flags = { '*', '*', '*' };
        final Hand other = (Hand)this.actors.elementAt(index);
        if (hand.depth > other.depth + other.rearReach) {
            flags[1] = 'B';
        }
        else if (hand.depth + hand.rearReach < other.depth) {
            flags[1] = 'F';
        }
        if (hand.posY >= other.posY + other.bodyHeight) {
            flags[2] = 'U';
        }
        else if (hand.posY + hand.bodyHeight < other.posY) {
            flags[2] = 'D';
        }
        return flags;
    }

    /**
     * Progress ribbon: a white outline one pixel outside a band of five filled rows, filled
     * "filled" pixels long with colours darkening from top to bottom. While loading, loadIndex 5
     * gives 5 * 80 / 10 = 40 of 80 pixels.
     */
    public void drawRibbon(final Graphics graphics, final int x, final int y, final int width, final int filled) {
        graphics.setColor(16777215);
        graphics.drawLine(x, y, x + width, y);
        graphics.drawLine(x, y + 6, x + width, y + 6);
        graphics.drawLine(x - 1, y + 1, x - 1, y + 5);
        graphics.drawLine(x + width + 1, y + 1, x + width + 1, y + 5);
        graphics.setColor(16316416);
        graphics.drawLine(x, y + 1, x + filled, y + 1);
        graphics.setColor(15247360);
        graphics.drawLine(x, y + 2, x + filled, y + 2);
        graphics.drawLine(x, y + 3, x + filled, y + 3);
        graphics.drawLine(x, y + 4, x + filled, y + 4);
        graphics.setColor(13129984);
        graphics.drawLine(x, y + 5, x + filled, y + 5);
    }

    /**
     * Takes the smaller of value and limit, then clamps into 0 to count - 1; 6 and 7 with count 4
     * give 3.
     */
    public int clampMax(final int value, final int limit, final int count) {
        int result = value;
        if (result > limit) {
            result = limit;
        }
        if (result < 0) {
            result = 0;
        }
        else if (result > count - 1) {
            result = count - 1;
        }
        return result;
    }

    /**
     * Takes the larger of value and limit, then clamps into 0 to count - 1.
     */
    public int clampIndex(final int limit, final int value, final int count) {
        int result = value;
        if (result < limit) {
            result = limit;
        }
        if (result < 0) {
            result = 0;
        }
        else if (result > count - 1) {
            result = count - 1;
        }
        return result;
    }

    /**
     * Finds which copies of a scene array can show horizontally. first takes the smaller of the
     * index with and without the margin, last the larger. A positive step counts copies rightward
     * from left, a negative one leftward from right. With left 100, step 30 and margin 20,
     * viewLeft 300 gives first 6; viewRight 476 gives 356 / 30 = 11 and 376 / 30 = 12, so last is
     * 12 before clamping.
     */
    public void updateCopyRangeX(final int step, final int left, final int right, final int count, final int margin) {
        if (step > 0) {
            this.firstCopyX = this.clampMax((this.viewLeft - left - margin) / step, (this.viewLeft - left) / step, count);
            this.lastCopyX = this.clampIndex((this.viewRight - left - margin) / step, (this.viewRight - left) / step, count);
        }
        else if (step < 0) {
            this.firstCopyX = this.clampMax((right - this.viewRight - margin) / -step, (right - this.viewRight) / -step, count);
            this.lastCopyX = this.clampIndex((right - this.viewLeft - margin) / -step, (right - this.viewLeft) / -step, count);
        }
        else if (step == 0) {
            // A zero step yields 99999 and -1, so this axis does not affect the min and max that
            // drawSceneArray takes.
            this.firstCopyX = 99999;
            this.lastCopyX = -1;
        }
    }

    public void updateCopyRangeY(final int step, final int top, final int bottom, final int count, final int margin) {
        // Same as updateCopyRangeX for stepY, counted in screen rows. A positive step raises each
        // copy, so indexes are counted up from the bottom of the row's box.
        if (step > 0) {
            this.firstCopyY = this.clampMax((bottom - this.viewBottom - margin) / step, (bottom - this.viewBottom) / step, count);
            this.lastCopyY = this.clampIndex((bottom - this.viewTop - margin) / step, (bottom - this.viewTop) / step, count);
        }
        else if (step < 0) {
            this.firstCopyY = this.clampMax((this.viewTop - top - margin) / -step, (this.viewTop - top) / -step, count);
            this.lastCopyY = this.clampIndex((this.viewBottom - top - margin) / -step, (this.viewBottom - top) / -step, count);
        }
        else if (step == 0) {
            this.firstCopyY = 99999;
            this.lastCopyY = -1;
        }
    }

    /**
     * Same as updateCopyRangeY, applied to stepZ against the same vertical bounds.
     */
    public void updateCopyRangeZ(final int step, final int top, final int bottom, final int count, final int margin) {
        if (step > 0) {
            this.firstCopyZ = this.clampMax((bottom - this.viewBottom - margin) / step, (bottom - this.viewBottom) / step, count);
            this.lastCopyZ = this.clampIndex((bottom - this.viewTop - margin) / step, (bottom - this.viewTop) / step, count);
        }
        else if (step < 0) {
            this.firstCopyZ = this.clampMax((this.viewTop - top - margin) / -step, (this.viewTop - top) / -step, count);
            this.lastCopyZ = this.clampIndex((this.viewBottom - top - margin) / -step, (this.viewBottom - top) / -step, count);
        }
        else if (step == 0) {
            this.firstCopyZ = 99999;
            this.lastCopyZ = -1;
        }
    }

    /**
     * Draws a one-copy scene: its rect from spriteRects (column 20), placed at the box's left and
     * at its bottom minus the column-10 margin, then shifted by the camera. Column 15 equal to 0
     * draws the region as is; any other value mirrors it.
     */
    public void drawSingleSceneImage(final Graphics graphics, final int[][] scenes, final int index) {
        final int marginY = scenes[index][10];
        this.computeSingleSceneBounds(scenes[index][0], scenes[index][1], scenes[index][2], scenes[index][3], scenes[index][4], scenes[index][5], scenes[index][6], scenes[index][7], scenes[index][8]);
        final int rect = scenes[index][20];
        if (scenes[index][15] == 0) {
            this.drawImageRegion(graphics, this.sceneImage, this.spriteRects[rect][0], this.spriteRects[rect][1], this.spriteRects[rect][2], this.spriteRects[rect][3], this.sceneLeft - this.cameraX, this.sceneBottom - marginY + this.cameraY, 'A');
        }
        else {
            this.drawImageRegion(graphics, this.sceneImage, this.spriteRects[rect][0], this.spriteRects[rect][1], this.spriteRects[rect][2], this.spriteRects[rect][3], this.sceneLeft - this.cameraX, this.sceneBottom - marginY + this.cameraY, 'B');
        }
    }

    /** Draws only the visible copies of a repeated scene element. */
    public void drawSceneArray(final Graphics graphics, final int[][] scenes, final int index) {
        final int count = scenes[index][11];
        final int x = scenes[index][0];
        final int y = scenes[index][1];
        final int z = scenes[index][2];
        final int width = scenes[index][3];
        final int height = scenes[index][4];
        final int depth = scenes[index][5];
        final int slantX = scenes[index][6];
        final int slantY = scenes[index][7];
        final int slantZ = scenes[index][8];
        final int marginX = scenes[index][9];
        final int marginY = scenes[index][10];
        final int stepX = scenes[index][12];
        final int stepY = scenes[index][13];
        final int stepZ = scenes[index][14];
        try {
            this.computeSceneArrayBounds(count, x, y, z, width, height, depth, slantX, slantY, slantZ, stepX, stepY, stepZ);
            this.updateCopyRangeX(stepX, this.sceneLeft, this.sceneRight, count, marginX);
            this.updateCopyRangeY(stepY, this.sceneTop, this.sceneBottom, count, marginY);
            this.updateCopyRangeZ(stepZ, this.sceneTop, this.sceneBottom, count, marginY);
            // The union of the three axis ranges: a copy is drawn if any axis finds it visible.
            final int first = Math.min(Math.min(this.firstCopyX, this.firstCopyY), this.firstCopyZ);
            final int last = Math.max(Math.max(this.lastCopyX, this.lastCopyY), this.lastCopyZ);
            // Bounds of the first copy alone. Copy i is drawn i steps further, and both the y and
            // z steps move it up the screen.
            this.computeSingleSceneBounds(x, y, z, width, height, depth, slantX, slantY, slantZ);
            final int rect = scenes[index][20];
            for (int i = first; i <= last; ++i) {
                if (scenes[index][15] == 0) {
                    this.drawImageRegion(graphics, this.sceneImage, this.spriteRects[rect][0], this.spriteRects[rect][1], this.spriteRects[rect][2], this.spriteRects[rect][3], this.sceneLeft + i * stepX - this.cameraX,
                            this.sceneBottom - marginY - i * stepY - i * stepZ + this.cameraY, 'A');
                }
                else {
                    this.drawImageRegion(graphics, this.sceneImage, this.spriteRects[rect][0], this.spriteRects[rect][1], this.spriteRects[rect][2], this.spriteRects[rect][3], this.sceneLeft + i * stepX - this.cameraX,
                            this.sceneBottom - marginY - i * stepY - i * stepZ + this.cameraY, 'B');
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("drawSceneArray:" + index);
        }
    }

    /** Draws an image region; the letter selects the transform (A none, B mirror, C-H rotations). */
    public void drawImageRegion(final Graphics graphics, final Image image, final int x_src, final int y_src, final int width, final int height, final int x_dest, final int y_dest, final char c) {
        try {
            // The letters map to Sprite transform constants: C is mirror rotated 180, D rotate
            // 180, E rotate 270, F mirror rotated 90, G rotate 90, H mirror rotated 270. Anchor 20
            // is TOP | LEFT. Any other letter draws nothing.
            if (c == 'A') {
                graphics.drawRegion(image, x_src, y_src, width, height, 0, x_dest, y_dest, 20);
            }
            else if (c == 'B') {
                graphics.drawRegion(image, x_src, y_src, width, height, 2, x_dest, y_dest, 20);
            }
            else if (c == 'C') {
                graphics.drawRegion(image, x_src, y_src, width, height, 1, x_dest, y_dest, 20);
            }
            else if (c == 'D') {
                graphics.drawRegion(image, x_src, y_src, width, height, 3, x_dest, y_dest, 20);
            }
            else if (c == 'E') {
                graphics.drawRegion(image, x_src, y_src, width, height, 6, x_dest, y_dest, 20);
            }
            else if (c == 'F') {
                graphics.drawRegion(image, x_src, y_src, width, height, 7, x_dest, y_dest, 20);
            }
            else if (c == 'G') {
                graphics.drawRegion(image, x_src, y_src, width, height, 5, x_dest, y_dest, 20);
            }
            else if (c == 'H') {
                graphics.drawRegion(image, x_src, y_src, width, height, 4, x_dest, y_dest, 20);
            }
        }
        catch (Exception ex) {
            this.errorMessage = "showImageArea error!";
            System.out.println("showImageArea error! x0:" + x_dest + " y0:" + y_dest + " x:" + x_src + " y:" + y_src + " w:" + width + " h:" + height);
            ex.printStackTrace();
        }
    }

    /**
     * Draws digits right-aligned from numberImage, in 8x8 cells where digit d sits at x = 8d. 305
     * with right at 100 is drawn at 76, 84 and 92.
     */
    public void drawNumber(final Graphics graphics, final int number, final int right, final int y) {
        final String value = String.valueOf(number);
        final int length = value.length();
        for (int i = 0; i < length; ++i) {
            final int digit = Integer.parseInt(value.substring(i, i + 1));
            this.drawImageRegion(graphics, this.numberImage, digit * 8, 0, 8, 8, right - length * 8 + i * 8, y, 'A');
        }
    }

    /**
     * Same as drawNumber with 24x24 cells from bigNumberImage.
     */
    public void drawBigNumber(final Graphics graphics, final int number, final int right, final int y) {
        final String value = String.valueOf(number);
        final int length = value.length();
        for (int i = 0; i < length; ++i) {
            final int digit = Integer.parseInt(value.substring(i, i + 1));
            this.drawImageRegion(graphics, this.bigNumberImage, digit * 24, 0, 24, 24, right - length * 24 + i * 24, y, 'A');
        }
    }

    /**
     * Menu labels are 12-pixel rows of menuImage, 47 wide; item n is row n.
     */
    public void drawMenuItem(final Graphics graphics, final int item, final int x, final int y) {
        this.drawImageRegion(graphics, this.menuImage, 0, item * 12, 47, 12, x, y, 'A');
    }

    /**
     * Draws spriteOrder from its last valid entry down to index 0, so earlier entries paint over
     * later ones. Scenes with more than one copy go through drawSceneArray.
     */
    public void drawSprites(final Graphics graphics) {
        for (int i = this.visibleSpriteCount - 1; i >= 0; --i) {
            if (this.spriteOrder[i][1] == SORT_SCENE) {
                final int scene = this.spriteOrder[i][0];
                if (this.fixedScenes[scene][11] > 1) {
                    this.drawSceneArray(graphics, this.fixedScenes, scene);
                }
                else {
                    this.drawSingleSceneImage(graphics, this.fixedScenes, scene);
                }
            }
            else if (this.spriteOrder[i][1] == SORT_ACTOR) {
                final Hand hand = (Hand)this.actors.elementAt(this.spriteOrder[i][0]);
                // Kinds 0 and 1 are fighters (the player and the enemies); of the other kinds
                // only 2 and 4 are drawn.
                if (hand.kind != 0 && hand.kind != 1) {
                    if (hand.kind == 2 || hand.kind == 4) {
                        hand.render(graphics);
                    }
                }
                else {
                    final Fighter fighter = (Fighter)hand;
                    // enterIndex mod 4 equal to 2 or 3 draws, so the fighter shows on two frames
                    // out of four.
                    if (fighter.state == Fighter.STATE_ENTER) {
                        // blinking while entering the stage
                        if (fighter.enterIndex % 4 == 2 || fighter.enterIndex % 4 == 3) {
                            fighter.render(graphics);
                        }
                    }
                    else {
                        fighter.render(graphics);
                    }
                }
            }
        }
    }

    /**
     * Drawn only while the player fighter's type is 0: a framed 15x15 icon from iconRects, the
     * 6-pixel cell at x 80 of numberImage, one lives digit at 8 * livesLeft (so 0 to 9 can
     * display), the score right-aligned at x 100, and the hp bar, maxHp pixels long.
     */
    public void drawPlayerHud(final Graphics graphics) {
        if (this.playerFighter.type == 0) {
            graphics.setColor(255, 255, 255);
            graphics.drawRect(10, this.screenHeight - 23, 16, 16);
            this.drawImageRegion(graphics, this.playerFighter.currentImage, this.iconRects[this.playerFighter.type][0], this.iconRects[this.playerFighter.type][1], 15, 15, 11, this.screenHeight - 22, 'A');
            this.drawImageRegion(graphics, this.numberImage, 80, 0, 6, 8, 30, this.screenHeight - 23, 'A');
            this.drawImageRegion(graphics, this.numberImage, 8 * this.livesLeft, 0, 8, 8, 38, this.screenHeight - 23, 'A');
            this.drawNumber(graphics, this.score, 100, this.screenHeight - 23);
            this.drawBar(graphics, 26, this.screenHeight - 15, this.playerFighter.hp, 'L', this.playerFighter.maxHp);
        }
    }

    /**
     * Mirror of the player HUD in the top-right corner for enemyFighter. The icon is flipped, and
     * the bar fills from the right so it ends near the icon.
     */
    public void drawEnemyHud(final Graphics graphics) {
        if (this.enemyFighter != null && this.enemyFighter.type > 0) {
            graphics.setColor(255, 255, 255);
            graphics.drawRect(this.screenWidth - 26, 7, 16, 16);
            this.drawImageRegion(graphics, this.enemyFighter.currentImage, this.iconRects[this.enemyFighter.type][0], this.iconRects[this.enemyFighter.type][1], 15, 15, this.screenWidth - 25, 8, 'B');
            this.drawBar(graphics, this.screenWidth - 28 - this.enemyFighter.maxHp, 15, this.enemyFighter.hp, 'R', this.enemyFighter.maxHp);
        }
    }

    /**
     * A frame max + 2 wide with a two-tone red background, then the value as a two-tone fill. 'L'
     * fills from the left. Otherwise the fill ends at the right inner edge: max 100 and value 40
     * start at x + 61. The fill width is capped at max.
     */
    public void drawBar(final Graphics graphics, final int x, final int y, final int value, final char align, final int max) {
        graphics.setColor(255, 255, 255);
        graphics.drawRect(x, y, max + 1, 8);
        graphics.setColor(180, 0, 0);
        graphics.fillRect(x + 1, y + 1, max, 7);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(x + 1, y + 2, max, 5);
        graphics.setColor(255, 200, 0);
        graphics.fillRect((align == 'L') ? (x + 1) : (x + (max + 1) - value), y + 1, (value > max) ? max : value, 7);
        graphics.setColor(255, 255, 0);
        graphics.fillRect((align == 'L') ? (x + 1) : (x + (max + 1) - value), y + 2, (value > max) ? max : value, 5);
    }

    public void paint(final Graphics graphics) {
        try {
            // Every frame starts cleared to black. Loading and game states also advance their
            // logic here, so everything runs at the rate run sets and stops whenever repaint is
            // skipped.
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(16711680);
            graphics.setFont(this.font);
            if (this.screenState == this.SCREEN_LOGO) {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.drawImage(this.logoImage, this.screenWidth / 2 - this.logoImage.getWidth() / 2, this.screenHeight / 2 - this.logoImage.getHeight() / 2, 20);
                return;
            }
            if (this.screenState == this.SCREEN_TITLE) {
                // 128-wide screens use a tighter title layout near the top.
                if (this.screenWidth == 128) {
                    graphics.drawImage(this.kingImage, 40, this.topMargin, 20);
                    graphics.drawImage(this.titleImage, 0, this.topMargin + 10, 20);
                    return;
                }
                graphics.drawImage(this.kingImage, this.screenWidth - 100, this.topMargin + 40, 20);
                graphics.drawImage(this.titleImage, 20, this.topMargin + 40, 20);
                return;
            }
            if (this.screenState == this.SCREEN_MENU) {
                // running is false once exit was chosen; the menu then draws nothing while the
                // MIDlet shuts down.
                if (this.running) {
                    int gap = 0;
                    if (this.screenHeight <= 170) {
                        gap = 17;
                    }
                    else if (this.screenHeight <= 220) {
                        gap = 20;
                    }
                    else if (this.screenHeight <= 320) {
                        gap = 23;
                    }
                    // Unlocked: five items with the arrow at menuCursor. Locked: six, with menu
                    // row 8 inserted third, the entry keyPressed sends to the registration screen.
                    // Items are spaced gap pixels apart around the middle of the play area.
                    if (this.maskEnabled) {
                        this.drawMenuItem(graphics, 0, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - gap * 2);
                        this.drawMenuItem(graphics, 1, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - gap);
                        this.drawMenuItem(graphics, 2, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2);
                        this.drawMenuItem(graphics, 3, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 + gap);
                        this.drawMenuItem(graphics, 4, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 + gap * 2);
                        graphics.drawImage(this.rightArrowImage, this.visibleWidth / 2 - 44, this.topMargin + this.visibleHeight / 2 - gap * 2 + this.menuCursor * gap + 4, 20);
                        return;
                    }
                    this.drawMenuItem(graphics, 0, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - gap * 2);
                    this.drawMenuItem(graphics, 1, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - gap);
                    this.drawMenuItem(graphics, 8, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2);
                    this.drawMenuItem(graphics, 2, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 + gap);
                    this.drawMenuItem(graphics, 3, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 + gap * 2);
                    this.drawMenuItem(graphics, 4, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 + gap * 3);
                    graphics.drawImage(this.rightArrowImage, this.visibleWidth / 2 - 44, this.topMargin + this.visibleHeight / 2 - gap * 2 + this.menuCursor * gap + 4, 20);
                }
                return;
            }
            if (this.screenState == this.SCREEN_PAUSE) {
                if (this.running) {
                    int gap = 0;
                    if (this.screenHeight <= 170) {
                        gap = 15;
                    }
                    else if (this.screenHeight <= 220) {
                        gap = 20;
                    }
                    else if (this.screenHeight <= 320) {
                        gap = 25;
                    }
                    // Six rows, 5, 1, 6, 2, 3 and 4 of menuImage, in submenuCursor order 0 to 5.
                    this.drawMenuItem(graphics, 5, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - 10 - gap * 2);
                    this.drawMenuItem(graphics, 1, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - 10 - gap);
                    this.drawMenuItem(graphics, 6, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - 10);
                    this.drawMenuItem(graphics, 2, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - 10 + gap);
                    this.drawMenuItem(graphics, 3, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - 10 + gap * 2);
                    this.drawMenuItem(graphics, 4, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 - 10 + gap * 3);
                    graphics.drawImage(this.rightArrowImage, this.visibleWidth / 2 - 44, this.topMargin + this.visibleHeight / 2 - 10 - gap * 2 + this.submenuCursor * gap + 4, 20);
                }
                return;
            }
            if (this.screenState == this.SCREEN_HELP) {
                this.drawHelpPage(graphics);
                return;
            }
            if (this.screenState == this.SCREEN_REGISTER) {
                int gap = 0;
                if (this.screenHeight <= 170) {
                    gap = 20;
                }
                else if (this.screenHeight <= 220) {
                    gap = 25;
                }
                else if (this.screenHeight <= 320) {
                    gap = 30;
                }
                // Five 12-pixel rows of authImage centred on the middle of the play area, row 2
                // exactly there; the arrow follows purchaseCursor.
                for (int i = 0; i < 5; ++i) {
                    this.drawImageRegion(graphics, this.authImage, 0, i * 12, 60, 12, this.visibleWidth / 2 - 24, this.topMargin + this.visibleHeight / 2 + (i - 2) * gap, 'A');
                }
                graphics.drawImage(this.rightArrowImage, this.visibleWidth / 2 - 44, this.topMargin + this.visibleHeight / 2 + gap * (this.purchaseCursor - 2) + 4, 20);
                return;
            }
            if (this.screenState == this.SCREEN_PURCHASE) {
                this.drawWrappedText(graphics, this.purchaseIntro);
                // Soft-key labels sit 5 pixels from the bottom corners; the right one is placed
                // two character cells in from the edge.
                graphics.drawString("确定", 5, this.screenHeight - 5 - this.charHeight, 20);
                graphics.drawString("取消", this.screenWidth - 5 - 2 * this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
                return;
            }
            if (this.screenState == this.SCREEN_INPUT_CODE) {
                // The prompt's line count places the entered code on the next text line, with an
                // underline codeLength digits wide.
                final int lines = this.drawWrappedText(graphics, this.inputPrompt);
                graphics.drawString(this.inputCode, this.textLeft, this.textTop + lines * (this.charHeight + this.lineGap), 20);
                graphics.drawLine(this.textLeft, this.textTop + (lines + 1) * (this.charHeight + this.lineGap) - 2, this.textLeft + this.codeLength * this.digitWidth, this.textTop + (lines + 1) * (this.charHeight + this.lineGap) - 2);
                graphics.drawString("确定", 5, this.screenHeight - 5 - this.charHeight, 20);
                graphics.drawString("取消", this.screenWidth - 5 - 2 * this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
                return;
            }
            if (this.screenState == this.SCREEN_VERIFYING) {
                this.drawWrappedText(graphics, this.authWaitText);
                return;
            }
            if (this.screenState == this.SCREEN_MESSAGE) {
                this.drawWrappedText(graphics, this.messageText);
                graphics.drawString("返回", this.screenWidth - 5 - 2 * this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
                return;
            }
            if (this.screenState == this.SCREEN_PURCHASE_HELP) {
                this.drawPurchasePage(graphics);
                return;
            }
            if (this.screenState == this.SCREEN_AUTH_HELP) {
                this.drawAuthPage(graphics);
                return;
            }
            if (this.screenState == this.SCREEN_CREDITS) {
                graphics.drawString("制作：", this.screenWidth / 2 - 4 * this.charWidth, this.screenHeight / 2 - 5 - this.charHeight, 20);
                graphics.drawString("示例游戏制作组", this.screenWidth / 2 - 4 * this.charWidth, this.screenHeight / 2 + 5, 20);
                return;
            }
            if (this.screenState == this.SCREEN_SPEED) {
                // Speed slider on a 100-pixel line. The knob sits (speedValue - 20) / 2 pixels in:
                // 0 at 20 ms and 90 at 200 ms, so 60 ms puts it 20 pixels in.
                graphics.drawLine(this.screenWidth / 2 - 50, this.screenHeight / 3, this.screenWidth / 2 + 49, this.screenHeight / 3);
                graphics.fillRect(this.screenWidth / 2 - 50 + (this.speedValue - 20) / 2, this.screenHeight / 3 - 5, 10, 10);
                graphics.drawString("游戏速度", this.screenWidth / 2 - 2 * this.charWidth, this.screenHeight / 3 + 10, 20);
                if (this.screenWidth == 128) {
                    graphics.drawString("快", this.screenWidth / 2 - 40 - 14, this.screenHeight / 3 - 20, 20);
                    graphics.drawString("慢", this.screenWidth / 2 + 40, this.screenHeight / 3 - 20, 20);
                }
                else {
                    graphics.drawString("快", this.screenWidth / 2 - 56 - 14, this.screenHeight / 3 - 8, 20);
                    graphics.drawString("慢", this.screenWidth / 2 + 56, this.screenHeight / 3 - 8, 20);
                }
                graphics.drawString("确定", 5, this.screenHeight - 5 - this.charHeight, 20);
                graphics.drawString("取消", this.screenWidth - 5 - 2 * this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
                return;
            }
            if (this.screenState == this.SCREEN_LEVEL_SELECT) {
                int gap = 0;
                if (this.screenHeight <= 170) {
                    gap = 15;
                }
                else if (this.screenHeight <= 220) {
                    gap = 18;
                }
                else if (this.screenHeight <= 320) {
                    gap = 21;
                }
                graphics.setColor(16777215);
                // Unlocked shows all seven missions with the arrow at missionSelect; locked shows
                // only the first with a fixed arrow.
                if (this.maskEnabled) {
                    for (int i = 0; i <= 6; ++i) {
                        graphics.drawString("第 " + (i + 1) + " 局", this.screenWidth / 2 - 2 * this.charWidth, this.screenHeight / 2 + (i - 3) * gap, 20);
                    }
                    graphics.drawImage(this.rightArrowImage, this.screenWidth / 2 - 2 * this.charWidth - 10, this.screenHeight / 2 + gap * (this.missionSelect - 3) + 4, 20);
                    return;
                }
                graphics.drawString("第 1 局", this.screenWidth / 2 - 2 * this.charWidth, this.screenHeight / 2 - 3 * gap, 20);
                graphics.drawImage(this.rightArrowImage, this.screenWidth / 2 - 2 * this.charWidth - 10, this.screenHeight / 2 + gap * -3 + 4, 20);
                return;
            }
            if (this.screenState == this.SCREEN_LOADING) {
                // Draws the ribbon first, then runs one load step, so the ribbon reflects progress
                // as of the previous frame.
                this.drawRibbon(graphics, this.visibleWidth / 2 - 40, this.bottomEdge - 30, 80, this.loadIndex * 80 / 10);
                this.stepLoad();
                return;
            }
            if (this.screenState == this.SCREEN_MISSION_LOADING) {
                this.drawRibbon(graphics, this.visibleWidth / 2 - 40, this.bottomEdge - 30, 80, this.loadIndex * 80 / 10);
                this.loadMissionData();
                return;
            }
            if (this.screenState == this.SCREEN_GAME) {
                // updateStage runs first because it may leave the game screen; the rest of the
                // frame runs only if the screen is still the game.
                this.updateStage();
                if (this.screenState != this.SCREEN_MISSION_LOADING && this.screenState != this.SCREEN_FINISH) {
                    // After the boss falls, the frame only counts the bonus. Otherwise input,
                    // actors, animated scenes, deaths, camera, view and spawning run in that
                    // order; the view updates before spawning because spawn positions use viewLeft
                    // and viewRight.
                    if (this.isBossStage() && this.bossMoveDone) {
                        this.advanceScroll();
                    }
                    else {
                        this.handlePlayerInput();
                        this.updateActors();
                        this.updateBoss();
                        // processDeaths returns 1 after switching to the fail screen and clearing
                        // the map, so nothing more is drawn this frame.
                        if (this.processDeaths() == 1) {
                            return;
                        }
                        this.updateCamera();
                        this.updateViewBounds();
                        this.updateEnemyAi();
                    }
                    this.sortSprites();
                    this.drawSprites(graphics);
                    graphics.setColor(0);
                    // Black bands cover the screen outside the play rows, hiding scene parts drawn
                    // beyond them.
                    graphics.fillRect(0, 0, this.visibleWidth, this.topMargin);
                    graphics.fillRect(0, this.bottomEdge, this.visibleWidth, this.screenHeight - this.bottomEdge);
                    if (this.isBossStage() && this.bossMoveDone) {
                        this.drawBigNumber(graphics, this.timeLeft, this.screenWidth / 2 + 48, this.topMargin + this.visibleHeight / 2 - 20);
                    }
                    this.drawPlayerHud(graphics);
                    this.drawEnemyHud(graphics);
                    // The go image blinks while a cleared stage waits for the player to move on;
                    // it never shows on the last stage.
                    if (this.stageCleared && this.currentStage >= 0 && this.currentStage != this.stageTable.length - 1) {
                        this.blinkFrame++;
                        if (this.blinkFrame == 4) {
                            this.blinkFrame = 0;
                        }
                        if (this.blinkFrame <= 1) {
                            graphics.drawImage(this.goImage, this.visibleWidth - 40, (this.screenHeight <= 160) ? 20 : 80, 20);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            if (this.screenState == this.SCREEN_FINISH) {
                // Finish frames 0-1 show finish0, 2-3 finish1 and 4-5 finish2; finishFrame wraps
                // at 6, so each image holds for two frames.
                if (this.finishFrame != 0 && this.finishFrame != 1) {
                    if (this.finishFrame != 2 && this.finishFrame != 3) {
                        if (this.finishFrame == 4 || this.finishFrame == 5) {
                            graphics.drawImage(this.finish2Image, this.screenWidth / 2 - 120, this.screenHeight / 2 - 130, 20);
                        }
                    }
                    else {
                        graphics.drawImage(this.finish1Image, this.screenWidth / 2 - 120, this.screenHeight / 2 - 130, 20);
                    }
                }
                else {
                    graphics.drawImage(this.finish0Image, this.screenWidth / 2 - 120, this.screenHeight / 2 - 130, 20);
                }
                this.finishFrame++;
                if (this.finishFrame == 6) {
                    this.finishFrame = 0;
                }
                this.drawImageRegion(graphics, this.finishImage, 0, 19, 80, 19, this.visibleWidth / 2 - 40, this.bottomEdge - 30, 'A');
                return;
            }
            if (this.screenState == this.SCREEN_FAIL) {
                // The fail screen combines a region of the player's sheet with the first 19-pixel
                // row of finishImage.
                this.drawImageRegion(graphics, this.personImages[0], 312, 150, 92, 30, this.visibleWidth / 2 - 50, this.bottomEdge - 90, 'A');
                this.drawImageRegion(graphics, this.finishImage, 0, 0, 80, 19, this.visibleWidth / 2 - 40, this.bottomEdge - 50, 'A');
                return;
            }
            if (this.screenState == this.SCREEN_OUT_OF_MEMORY) {
                graphics.drawString("堆内存不足，请退出", this.screenWidth / 2 - 5 * this.charWidth, this.topMargin + this.visibleHeight / 2 - 20, 20);
                graphics.drawString("游戏再重新启动游戏", this.screenWidth / 2 - 5 * this.charWidth, this.topMargin + this.visibleHeight / 2, 20);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Handles finished actors; returns 1 when the player has run out of lives. */
    public int processDeaths() {
        // Walks backwards so removals do not skip entries; phase 1 marks an actor that has
        // finished.
        for (int i = this.actors.size() - 1; i >= 0; --i) {
            final Hand hand = (Hand)this.actors.elementAt(i);
            if (hand.phase == 1) {
                // The player is never removed: a life is spent, the phase returns to 0 and hp is
                // restored from personStats column 8, which is 70 for person 0.
                if (hand.kind == 0) {
                    --this.livesLeft;
                    if (this.livesLeft < 1) {
                        this.clearMission();
                        this.showFail();
                        return 1;
                    }
                    this.playerFighter.phase = 0;
                    this.playerFighter.hp = this.personStats[this.playerFighter.type][8];
                    if (this.playerFighter.type == 0) {
                        this.playerFighter.resetState(true);
                    }
                }
                else {
                    if (hand.kind == 1) {
                        // On the boss stage, the fighter whose type equals row 0's id ends the
                        // fight; any other fighter lowers bossAttackCount so updateEnemyAi spawns
                        // a replacement. The boss lists never repeat their boss id in later rows,
                        // so a helper cannot be taken for the boss.
                        if (this.isBossStage()) {
                            if (((Fighter)hand).type == (byte)this.currentMoves[0][0]) {
                                this.bossMoveDone = true;
                            }
                            else {
                                --this.bossAttackCount;
                            }
                        }
                        else {
                            // Outside the boss stage, each removal counts toward clearing and
                            // frees a slot for the next wave.
                            ++this.defeatedCount;
                            --this.moveSlots;
                        }
                        if (this.enemyFighter == hand) {
                            this.enemyFighter = null;
                        }
                        if (hand.state == Fighter.STATE_ENTER) {
                            // Score is granted only when the removed enemy is in the enter state, 11:
                            // column 9 times 10, e.g. 600 for person 3.
                            this.score += this.personStats[hand.type][9] * 10;
                        }
                    }
                    hand.reset();
                    this.actors.removeElementAt(i);
                }
            }
        }
        return 0;
    }

    /**
     * Updates every actor except the player, whose actions handlePlayerInput drives; it walks the
     * vector backwards.
     */
    public void updateActors() {
        for (int i = this.actors.size() - 1; i >= 0; --i) {
            final Hand hand = (Hand)this.actors.elementAt(i);
            if (hand.kind != 0) {
                hand.update();
            }
        }
    }

    /** Cycles the animated scene frames of missions 4 and 5. */
    public void updateBoss() {
        // Every third frame, mission 4 cycles fixed scenes 7 and 8 through rects 5 to 8 and scene
        // 12 through 10 to 12, while mission 5 cycles scenes 14, 15 and 16 through 11 to 13. The
        // map must contain those scene rows.
        if (this.missionIndex == 4) {
            this.mission4Timer++;
            if (this.mission4Timer == 3) {
                this.mission4Timer = 0;
                if (this.fixedScenes != null) {
                    this.fixedScenes[7][20]++;
                    this.fixedScenes[8][20]++;
                    this.fixedScenes[12][20]++;
                    if (this.fixedScenes[7][20] == 9) {
                        this.fixedScenes[7][20] = 5;
                    }
                    if (this.fixedScenes[8][20] == 9) {
                        this.fixedScenes[8][20] = 5;
                    }
                    if (this.fixedScenes[12][20] == 13) {
                        this.fixedScenes[12][20] = 10;
                    }
                }
            }
        }
        else if (this.missionIndex == 5) {
            this.mission5Timer++;
            if (this.mission5Timer == 3) {
                this.mission5Timer = 0;
                if (this.fixedScenes != null) {
                    this.fixedScenes[14][20]++;
                    this.fixedScenes[15][20]++;
                    this.fixedScenes[16][20]++;
                    if (this.fixedScenes[14][20] == 14) {
                        this.fixedScenes[14][20] = 11;
                    }
                    if (this.fixedScenes[15][20] == 14) {
                        this.fixedScenes[15][20] = 11;
                    }
                    if (this.fixedScenes[16][20] == 14) {
                        this.fixedScenes[16][20] = 11;
                    }
                }
            }
        }
    }

    /** Converts the remaining time into score after the boss is beaten. */
    public void advanceScroll() {
        // Each frame moves 100 from timeLeft into score, and killBonusCount counts the frames.
        // updateStage ends the mission at timeLimit / 100 frames, which empties timeLeft when it
        // started at timeLimit.
        this.timeLeft -= 100;
        this.score += 100;
        ++this.killBonusCount;
    }

    /**
     * Locked, only mission 0 can be played, and it ends at the finish screen. Unlocked, mission 6
     * ends after two seconds and the others start the next mission after three. The sleeps run
     * inside paint and hold the last frame on screen. clearMission runs before missionIndex
     * changes so the right person images are released.
     */
    public void finishStage() {
        if (!this.maskEnabled) {
            if (this.missionIndex == 0) {
                this.clearMission();
                this.showFinish();
            }
        }
        else if (this.missionIndex == 6) {
            this.clearMission();
            this.sleepMillis(2000);
            this.showFinish();
        }
        else {
            this.clearMission();
            this.sleepMillis(3000);
            ++this.missionIndex;
            this.startStage();
        }
    }

    /**
     * Drives stage progress at the start of every game frame.
     */
    public void updateStage() {
        // FIGHT: the boss stage clears when the boss has fallen; other stages clear when every
        // spawn row has been defeated.
        if (this.missionPhase == this.PHASE_FIGHT) {
            if (this.isBossStage()) {
                if (this.bossMoveDone) {
                    this.stageCleared = true;
                }
            }
            else if (this.defeatedCount == this.currentMoves.length) {
                this.stageCleared = true;
            }
            if (this.stageCleared) {
                // On the last stage, the first cleared frame sleeps two seconds before
                // advanceScroll starts counting, and finishing waits until the bonus is fully
                // counted: a timeLimit of 2000 finishes when killBonusCount reaches 20.
                if (this.stageTable.length - 1 == this.currentStage) {
                    if (this.isBossStage()) {
                        if (this.killBonusCount == 0) {
                            this.sleepMillis(2000);
                        }
                        else if (this.killBonusCount == this.timeLimit / 100) {
                            this.stopStage();
                            this.finishStage();
                        }
                    }
                    else {
                        this.finishStage();
                    }
                }
                else {
                    // Earlier stages switch to ADVANCE and extend maxScrollX to the next stage's
                    // end so the camera can follow. checkScrollStart runs only on this frame,
                    // because the phase changes.
                    this.stopStage();
                    this.maxScrollX = (this.stageTable[this.currentStage + 1][1] - this.visibleWidth) / this.xStep;
                    this.checkScrollStart();
                }
            }
        }
        else if (this.missionPhase == this.PHASE_ADVANCE && this.stageTable[this.currentStage + 1][0] <= this.viewLeft) {
            // ADVANCE: the next stage starts once the view's left edge reaches its start x; for
            // mission 0 stage 1 that is 800, reached at scrollX 134 with 6-pixel steps.
            this.nextStage();
        }
    }

    /**
     * Starts the auto scroll when the player's far edge plus cameraMargin already passes the
     * cleared stage's end. scrollLimit is the scroll position that puts that point at the view's
     * right edge.
     */
    public void checkScrollStart() {
        if (this.scrollPhase == this.SCROLL_FOLLOW && this.playerFighter.getFarX() + this.cameraMargin > this.stageTable[this.currentStage][1]) {
            this.scrollPhase = this.SCROLL_AUTO;
            this.scrollLimit = (this.playerFighter.getFarX() + this.cameraMargin - this.visibleWidth) / this.xStep;
        }
    }

    /**
     * Moves to the next stage. It resets the counters, zeroes the spawned flags of its list (the
     * pathTable arrays are reused across plays) and limits scrolling to the stage's x range. For
     * mission 0 stage 1 on a 176-wide view, minScrollX is 800 / 6 = 133 and maxScrollX (1600 -
     * 176) / 6 = 237.
     */
    public void nextStage() {
        ++this.currentStage;
        this.missionPhase = this.PHASE_FIGHT;
        this.stageCleared = false;
        if (this.isBossStage()) {
            this.bossMoveDone = false;
            this.bossAttackCount = 0;
        }
        else {
            this.bossMoveDone = false;
            this.defeatedCount = 0;
            // moveSlots -1 makes updateEnemyAi send the first wave on the next frame.
            this.moveSlots = -1;
            this.nextPick = -1;
        }
        this.scrollPhase = this.SCROLL_FOLLOW;
        this.currentMoves = (int[][])this.pathTable.elementAt(this.stageTable[this.currentStage][2]);
        for (int i = 0; i < this.currentMoves.length; ++i) {
            this.currentMoves[i][1] = 0;
        }
        this.stageStartX = this.stageTable[this.currentStage][0];
        this.stageEndX = this.stageTable[this.currentStage][1];
        this.maxScrollX = (this.stageTable[this.currentStage][1] - this.visibleWidth) / this.xStep;
        this.minScrollX = this.stageTable[this.currentStage][0] / this.xStep;
    }

    /**
     * Ends the fighting for this stage: stageEndX 10000 lifts the right limit from
     * spawnNearPlayer's side choice, blinkFrame restarts the go blink, and the phase becomes
     * ADVANCE.
     */
    public void stopStage() {
        this.stageEndX = 10000;
        this.blinkFrame = 0;
        this.missionPhase = this.PHASE_ADVANCE;
    }

    /**
     * The third stage, index 2, of every mission is the boss stage.
     */
    public boolean isBossStage() {
        if (this.currentStage == 2) {
            return true;
        }
        return false;
    }

    /**
     * Spawns enemies after the camera and view have been updated for this frame.
     */
    public void updateEnemyAi() {
        if (this.isBossStage()) {
            // Boss stage: the boss of row 0 is spawned once, 50 pixels beyond the right view edge;
            // after that, helpers from the other rows are topped up to two.
            if (this.currentMoves[0][1] == 0) {
                this.spawnActor((byte)this.currentMoves[0][0], this.viewRight + 50, 'E');
                this.currentMoves[0][1] = 1;
            }
            if (this.bossAttackCount < 2) {
                this.pickRandomFighters(2 - this.bossAttackCount);
            }
        }
        else if (this.moveSlots == -1) {
            // First wave: asks for at least two fighters. nextPick becomes a random value from 1
            // to moveSlots - 1, or 1 when that range is empty.
            int steps = this.pickSteps();
            if (steps < 2) {
                steps = 2;
            }
            this.moveSlots = this.assignActors(steps);
            this.nextPick = Math.abs(this.random.nextInt() % this.moveSlots);
            if (this.nextPick < 1) {
                this.nextPick = 1;
            }
        }
        else if (this.moveSlots <= this.nextPick) {
            // Later waves start when the count on stage falls to nextPick, and the new total is
            // capped at three. With moveSlots 2, nextPick 2 and one step drawn, one more spawns
            // and the total becomes 3.
            int steps = this.pickSteps();
            if (steps > 0) {
                if (steps + this.moveSlots > 3) {
                    steps = 3 - this.moveSlots;
                }
                this.moveSlots += this.assignActors(steps);
                this.nextPick = Math.abs(this.random.nextInt() % this.moveSlots);
                if (this.nextPick < 1) {
                    this.nextPick = 1;
                }
            }
        }
    }

    /** Collects the distinct person ids of the enemies currently on stage. */
    public void collectActiveWeapons() {
        this.activeCount = 0;
        for (int i = 0; i < 3; ++i) {
            this.activeIds[i] = -1;
        }
        final int size = this.actors.size();
        for (int i = 0; i < size; ++i) {
            final Hand hand = (Hand)this.actors.elementAt(i);
            // Enemies are kind 1. assignActors and pickRandomFighters add a new id only while
            // activeCount is below 3, which keeps at most three distinct enemy types on stage.
            if (hand.kind == 1 && !this.isWeaponUsed(((Fighter)hand).type)) {
                this.activeIds[this.activeCount++] = ((Fighter)hand).type;
            }
        }
    }

    /**
     * True when id is in one of the three slots. Unused slots hold -1, which is never a person id.
     */
    public boolean isWeaponUsed(final byte id) {
        for (int i = 0; i < 3; ++i) {
            if (this.activeIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of rows to spawn next: a random count below a limit that shrinks with the fighters
     * already on stage (4 with none, 3 with one, 2 with two) and with the free rows. A limit of 1
     * always gives 1, and three or more on stage give 0. With 3 free rows and moveSlots 1 the
     * limit is 3, giving 0 to 2.
     */
    public int pickSteps() {
        final int freeSlots = this.countFreeSlots();
        int steps = 0;
        if (freeSlots > 0) {
            if (this.moveSlots <= 0) {
                final int limit = (freeSlots >= 4) ? 4 : freeSlots;
                steps = ((limit == 1) ? 1 : Math.abs(this.random.nextInt() % limit));
            }
            else if (this.moveSlots == 1) {
                final int limit = (freeSlots >= 3) ? 3 : freeSlots;
                steps = ((limit == 1) ? 1 : Math.abs(this.random.nextInt() % limit));
            }
            else if (this.moveSlots == 2) {
                final int limit = (freeSlots >= 2) ? 2 : freeSlots;
                steps = ((limit == 1) ? 1 : Math.abs(this.random.nextInt() % limit));
            }
        }
        return steps;
    }

    /**
     * Rows from the first unspawned row to the end: flags {1, 1, 0, 0} give 2. Rows after that
     * point that were already spawned are still counted.
     */
    public int countFreeSlots() {
        final int length = this.currentMoves.length;
        int index;
        for (index = 0; index < length && this.currentMoves[index][1] != 0; ++index) {}
        return length - index;
    }

    /**
     * Spawns up to wanted unspawned rows in list order and returns how many it spawned. A row is
     * skipped while its type would become a fourth distinct type on stage, and it stays unspawned
     * for a later wave.
     */
    public int assignActors(final int wanted) {
        this.collectActiveWeapons();
        int spawned = 0;
        final int length = this.currentMoves.length;
        for (int i = 0; i < length; ++i) {
            if (this.currentMoves[i][1] == 0) {
                final byte id = (byte)this.currentMoves[i][0];
                if (this.isWeaponUsed(id)) {
                    this.spawnNearPlayer(id);
                    this.currentMoves[i][1] = 1;
                    if (++spawned == wanted) {
                        return spawned;
                    }
                }
                else if (this.activeCount < 3) {
                    this.spawnNearPlayer(id);
                    this.activeIds[this.activeCount++] = id;
                    this.currentMoves[i][1] = 1;
                    if (++spawned == wanted) {
                        return spawned;
                    }
                }
            }
        }
        return spawned;
    }

    /** Spawns a fighter at the given x on a random lane of the first platform. */
    public void spawnActor(final byte id, final int x, final char facing) {
        final int platformTop = this.platforms[0][1];
        // Lanes are 4 pixels apart across platform 0's range from column 1 to column 5: values 120
        // and 160 give 10 lanes at 121, 125, up to 157. When all six pool fighters are busy,
        // nothing is spawned.
        final int lanes = (this.platforms[0][5] - platformTop) / 4;
        this.allocateFighter(id, 0, x, platformTop + 1 + Math.abs(this.random.nextInt() % lanes) * 4, 0, facing, 0);
    }

    /**
     * Spawns count helpers from random rows 1 onward, never row 0. Rows are not marked spawned, so
     * the same row can be used again. A pick that would add a fourth distinct type is dropped
     * without retrying.
     */
    public void pickRandomFighters(final int count) {
        this.collectActiveWeapons();
        final int length = this.currentMoves.length;
        for (int i = 0; i < count; ++i) {
            final int index = 1 + Math.abs(this.random.nextInt() % (length - 1));
            final byte id = (byte)this.currentMoves[index][0];
            if (this.isWeaponUsed(id)) {
                this.spawnNearPlayer(id);
                ++this.bossAttackCount;
            }
            else if (this.activeCount < 3) {
                this.spawnNearPlayer(id);
                this.activeIds[this.activeCount++] = id;
                ++this.bossAttackCount;
            }
        }
    }

    /**
     * Spawns 50 pixels outside the view: on the right within 200 pixels of the stage start, on the
     * left within 200 of its end, otherwise on a side chosen by whether a random int is even. Only
     * the random left-side case faces 'W'.
     */
    public void spawnNearPlayer(final byte id) {
        final int centerX = this.playerFighter.getCenterX();
        if (centerX < this.stageStartX + 200) {
            this.spawnActor(id, this.viewRight + 50, 'E');
        }
        else if (centerX > this.stageEndX - 200) {
            this.spawnActor(id, this.viewLeft - 50, 'E');
        }
        else if (this.random.nextInt() % 2 == 0) {
            this.spawnActor(id, this.viewRight + 50, 'E');
        }
        else {
            this.spawnActor(id, this.viewLeft - 50, 'W');
        }
    }

    /**
     * Scroll limits for the whole stage, in step units. Width 2400 with visibleWidth 176 gives
     * maxScrollX (2400 - 176) / 6 = 370. Height 260 with visibleHeight 208 gives maxScrollY 13,
     * and a 260-high play area gives 0.
     */
    public void initScrollRange() {
        this.maxScrollX = (this.stageWidth - this.visibleWidth) / this.xStep;
        this.minScrollX = 0;
        this.maxScrollY = (this.stageHeight - this.visibleHeight) / this.yStep;
        this.minScrollY = 0 / this.yStep;
    }

    /**
     * Converts step counts into camera pixels: 6 per x step and 4 per y step.
     */
    public void updateScrollOffset() {
        this.cameraX = this.scrollX * this.xStep;
        this.cameraY = this.scrollY * this.yStep;
    }

    /**
     * View rectangle in stage-screen coordinates. A larger cameraY moves it up, which is why
     * drawing adds cameraY.
     */
    public void updateViewBounds() {
        this.viewLeft = this.leftMargin + this.cameraX;
        this.viewRight = this.rightEdge + this.cameraX;
        this.viewBottom = this.bottomEdge - this.cameraY;
        this.viewTop = this.topMargin - this.cameraY;
    }

    /** Scrolls the view to keep the player inside the camera margins. */
    public void updateCamera() {
        try {
            // The auto scroll advances one step per frame and ends once past scrollLimit; the
            // player is not tracked until then.
            if (this.scrollPhase == this.SCROLL_AUTO) {
                ++this.scrollX;
                if (this.scrollX > this.scrollLimit) {
                    this.scrollPhase = this.SCROLL_DONE;
                    this.scrollLimit = 0;
                }
            }
            else if (this.playerFighter.facing == 'E') {
                // Facing 'E': the front edge is kept cameraMargin from the right border and the
                // back edge cameraMargin from the left. With width 176, margin 70, scrollX 0, posX
                // 120 and frontExtent 20, 210 > 176, so scrollX becomes (210 - 176) / 6 = 5.
                if (this.playerFighter.posX + this.playerFighter.frontExtent + this.cameraMargin > this.visibleWidth + this.scrollX * this.xStep) {
                    this.scrollX = Math.min((this.playerFighter.posX + this.playerFighter.frontExtent + this.cameraMargin - this.visibleWidth) / this.xStep, this.maxScrollX);
                }
                else if (this.playerFighter.posX + this.playerFighter.backExtent - this.cameraMargin < this.scrollX * this.xStep) {
                    this.scrollX = Math.max((this.playerFighter.posX + this.playerFighter.backExtent - this.cameraMargin) / this.xStep, this.minScrollX);
                }
            }
            else if (this.playerFighter.facing == 'W') {
                // Facing 'W' mirrors the checks, because the front edge then extends toward lower
                // x.
                if (this.playerFighter.posX - this.playerFighter.frontExtent - this.cameraMargin < this.scrollX * this.xStep) {
                    this.scrollX = Math.max((this.playerFighter.posX - this.playerFighter.frontExtent - this.cameraMargin) / this.xStep, this.minScrollX);
                }
                else if (this.playerFighter.posX - this.playerFighter.backExtent + this.cameraMargin > this.visibleWidth + this.scrollX * this.xStep) {
                    this.scrollX = Math.min((this.playerFighter.posX - this.playerFighter.backExtent + this.cameraMargin - this.visibleWidth) / this.xStep, this.maxScrollX);
                }
            }
            // Vertical: depth + posY is the player's height on screen. scrollY keeps
            // verticalMargin above its head and below its feet, clamped to minScrollY and
            // maxScrollY.
            if (this.playerFighter.depth + this.playerFighter.posY + this.playerFighter.bodyHeight + this.verticalMargin > this.stageOffset + this.visibleHeight + this.scrollY * this.yStep) {
                this.scrollY = Math.min((this.playerFighter.depth + this.playerFighter.posY + this.playerFighter.bodyHeight + this.verticalMargin - this.visibleHeight - this.stageOffset) / this.yStep, this.maxScrollY);
            }
            else if (this.playerFighter.depth + this.playerFighter.posY - this.verticalMargin < this.stageOffset + this.scrollY * this.yStep) {
                this.scrollY = Math.max((this.playerFighter.depth + this.playerFighter.posY - this.verticalMargin - this.stageOffset) / this.yStep, this.minScrollY);
            }
            this.updateScrollOffset();
        }
        catch (Exception ex) {
            this.errorMessage = "computerStep error!";
            System.out.println("computerStep error!");
            ex.printStackTrace();
        }
    }

    /**
     * Routes a key by screen. Confirm is the left soft key or fire, and the right soft key backs
     * out. Every path ends with repaint and serviceRepaints, so the screen updates right away.
     */
    public void keyPressed(final int key) {
        try {
            if (this.screenState == this.SCREEN_TITLE) {
                // Leaving the title drops its two images and asks for garbage collection; nothing
                // loads them again.
                if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                    this.titleImage = null;
                    this.kingImage = null;
                    System.gc();
                    this.showMenu();
                }
            }
            else if (this.screenState == this.SCREEN_MENU) {
                if (key == this.KEY_UP) {
                    if (this.menuCursor > 0) {
                        --this.menuCursor;
                    }
                }
                else if (key == this.KEY_DOWN) {
                    if (this.maskEnabled) {
                        if (this.menuCursor < 4) {
                            ++this.menuCursor;
                        }
                    }
                    else if (this.menuCursor < 5) {
                        ++this.menuCursor;
                    }
                }
                else if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                    // Item actions depend on maskEnabled because the locked menu has the extra
                    // registration item at 2.
                    if (this.maskEnabled) {
                        if (this.menuCursor == 0) {
                            // Start runs the one-time load first; afterwards it goes straight to
                            // level selection.
                            if (!this.isLoad) {
                                this.startGame();
                            }
                            else {
                                this.showLevelSelect('S');
                            }
                        }
                        else if (this.menuCursor == 1) {
                            this.showSubmenu('S');
                        }
                        else if (this.menuCursor == 2) {
                            this.showCredits('S');
                        }
                        else if (this.menuCursor == 3) {
                            this.showSpeed('S');
                        }
                        else if (this.menuCursor == 4) {
                            // Exit frees images and sounds, stops run, closes the record store and
                            // ends the MIDlet.
                            this.releaseImages("common");
                            this.releaseSounds();
                            this.running = false;
                            this.maskStore.closeRecordStore();
                            this.midlet.destroyApp(false);
                            this.midlet.notifyDestroyed();
                        }
                    }
                    else if (this.menuCursor == 0) {
                        if (!this.isLoad) {
                            this.startGame();
                        }
                        else {
                            this.showLevelSelect('S');
                        }
                    }
                    else if (this.menuCursor == 1) {
                        this.showSubmenu('S');
                    }
                    else if (this.menuCursor == 2) {
                        this.showOptions();
                    }
                    else if (this.menuCursor == 3) {
                        this.showCredits('S');
                    }
                    else if (this.menuCursor == 4) {
                        this.showSpeed('S');
                    }
                    else if (this.menuCursor == 5) {
                        this.releaseImages("common");
                        this.releaseSounds();
                        this.running = false;
                        this.maskStore.closeRecordStore();
                        this.midlet.destroyApp(false);
                        this.midlet.notifyDestroyed();
                    }
                }
            }
            else if (this.screenState == this.SCREEN_PAUSE) {
                if (key == this.KEY_UP) {
                    if (this.submenuCursor > 0) {
                        --this.submenuCursor;
                    }
                }
                else if (key == this.KEY_DOWN) {
                    if (this.submenuCursor < 5) {
                        ++this.submenuCursor;
                    }
                }
                else if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                    // The items match the rows paint draws: resume, help, level select, credits,
                    // speed and exit.
                    if (this.submenuCursor == 0) {
                        this.resumeGame();
                    }
                    else if (this.submenuCursor == 1) {
                        this.showSubmenu('P');
                    }
                    else if (this.submenuCursor == 2) {
                        this.showLevelSelect('P');
                    }
                    else if (this.submenuCursor == 3) {
                        this.showCredits('P');
                    }
                    else if (this.submenuCursor == 4) {
                        this.showSpeed('P');
                    }
                    else if (this.submenuCursor == 5) {
                        // Exiting from the in-game menu frees the mission first.
                        this.clearMission();
                        this.releaseCommonImages();
                        this.releaseSounds();
                        this.running = false;
                        this.midlet.destroyApp(false);
                        this.midlet.notifyDestroyed();
                    }
                }
            }
            else if (this.screenState == this.SCREEN_HELP) {
                // Any confirm or back key returns to the screen recorded in menuKey; left and
                // right turn pages within range.
                if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                    if (this.menuKey == 'S') {
                        this.showMenu();
                    }
                    else if (this.menuKey == 'P') {
                        this.showSelect();
                    }
                }
                else if (key == this.KEY_LEFT) {
                    if (this.helpPage > 0) {
                        --this.helpPage;
                        this.repaint();
                    }
                }
                else if (key == this.KEY_RIGHT && this.helpPage < this.helpPageCount - 1) {
                    ++this.helpPage;
                    this.repaint();
                }
            }
            else if (this.screenState == this.SCREEN_REGISTER) {
                if (key == this.KEY_UP) {
                    if (this.purchaseCursor > 0) {
                        --this.purchaseCursor;
                    }
                }
                else if (key == this.KEY_DOWN) {
                    if (this.purchaseCursor < this.purchaseCursorMax) {
                        ++this.purchaseCursor;
                    }
                }
                else if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                    // Entries: purchase, code entry, purchase help, authentication help and back
                    // to the menu.
                    if (this.purchaseCursor == 0) {
                        this.showPurchase();
                    }
                    else if (this.purchaseCursor == 1) {
                        this.showInputCode();
                    }
                    else if (this.purchaseCursor == 2) {
                        this.showPurchaseHelp();
                    }
                    else if (this.purchaseCursor == 3) {
                        this.showAuthHelp();
                    }
                    else if (this.purchaseCursor == 4) {
                        this.showMenu();
                    }
                }
                else if (key == this.KEY_SOFT_RIGHT) {
                    this.showMenu();
                }
            }
            else if (this.screenState == this.SCREEN_PURCHASE) {
                if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                    // Confirm asks the platform to open the purchase address read from spInfo.txt.
                    this.midlet.platformRequest(this.wapAddress);
                }
                else if (key == this.KEY_SOFT_RIGHT) {
                    this.showOptions();
                }
            }
            else if (this.screenState == this.SCREEN_INPUT_CODE) {
                if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                    // Submission needs exactly codeLength digits; a short code shows a message
                    // whose back key returns to code entry.
                    if (this.inputCode.length() == this.codeLength) {
                        this.submitCode();
                    }
                    else {
                        this.showMessage("您输入的认证码位数不够，请重新输入");
                    }
                }
                else if (key == this.KEY_SOFT_RIGHT) {
                    this.showOptions();
                }
                else if (key == this.KEY_STAR) {
                    this.inputCode = "";
                }
                else if (key >= this.KEY_0 && key <= this.KEY_9 && this.inputCode.length() < this.codeLength) {
                    // Digit keys have codes 48 to 57, so key - KEY_0 is the digit: key 55 appends
                    // 7.
                    this.inputCode = this.inputCode + (key - this.KEY_0);
                }
            }
            else if (this.screenState != this.SCREEN_VERIFYING) {
                // The waiting screen ignores every key.
                if (this.screenState == this.SCREEN_MESSAGE) {
                    if (key == this.KEY_SOFT_RIGHT) {
                        // After a message, an unlocked game returns to the menu and a locked one
                        // to code entry.
                        if (this.maskEnabled) {
                            this.showMenu();
                        }
                        else {
                            this.showInputCode();
                        }
                    }
                }
                else if (this.screenState == this.SCREEN_PURCHASE_HELP) {
                    if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                        this.showOptions();
                    }
                    else if (key == this.KEY_LEFT) {
                        if (this.purchasePage > 0) {
                            --this.purchasePage;
                            this.repaint();
                        }
                    }
                    else if (key == this.KEY_RIGHT && this.purchasePage < this.purchasePageCount - 1) {
                        ++this.purchasePage;
                        this.repaint();
                    }
                }
                else if (this.screenState == this.SCREEN_AUTH_HELP) {
                    if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                        this.showOptions();
                    }
                    else if (key == this.KEY_LEFT) {
                        if (this.authPage > 0) {
                            --this.authPage;
                            this.repaint();
                        }
                    }
                    else if (key == this.KEY_RIGHT && this.authPage < this.authPageCount - 1) {
                        ++this.authPage;
                        this.repaint();
                    }
                }
                else if (this.screenState == this.SCREEN_CREDITS) {
                    if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                        if (this.menuKey == 'S') {
                            this.showMenu();
                        }
                        else if (this.menuKey == 'P') {
                            this.showSelect();
                        }
                    }
                }
                else if (this.screenState == this.SCREEN_SPEED) {
                    if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                        // Confirm commits the slider value to frameDelay; the right soft key keeps
                        // the old value.
                        this.frameDelay = this.speedValue;
                        if (this.menuKey == 'S') {
                            this.showMenu();
                        }
                        else if (this.menuKey == 'P') {
                            this.showSelect();
                        }
                    }
                    else if (key == this.KEY_SOFT_RIGHT) {
                        if (this.menuKey == 'S') {
                            this.showMenu();
                        }
                        else if (this.menuKey == 'P') {
                            this.showSelect();
                        }
                    }
                    else if (key == this.KEY_LEFT) {
                        // Left lowers the delay, which makes the game faster; the value stays
                        // within 20 to 200.
                        if (this.speedValue > 20) {
                            this.speedValue -= this.SPEED_STEP;
                        }
                    }
                    else if (key == this.KEY_RIGHT && this.speedValue < 200) {
                        this.speedValue += this.SPEED_STEP;
                    }
                }
                else if (this.screenState == this.SCREEN_LEVEL_SELECT) {
                    if (key == this.KEY_UP) {
                        if (this.missionSelect > 0) {
                            --this.missionSelect;
                        }
                    }
                    else if (key == this.KEY_DOWN) {
                        // Missions after the first can be chosen only when the game is unlocked.
                        if (this.maskEnabled && this.missionSelect < 6) {
                            ++this.missionSelect;
                        }
                    }
                    else if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE) {
                        // Coming from the in-game menu, the running mission is cleared first. A
                        // new mission starts with full lives and a score of 0.
                        if (this.menuKey == 'P') {
                            this.clearMission();
                        }
                        this.missionIndex = this.missionSelect;
                        this.livesLeft = this.initialLives;
                        this.score = 0;
                        this.startStage();
                    }
                    else if (key == this.KEY_SOFT_RIGHT) {
                        if (this.menuKey == 'S') {
                            this.showMenu();
                        }
                        else if (this.menuKey == 'P') {
                            this.showSelect();
                        }
                    }
                }
                else if (this.screenState == this.SCREEN_GAME) {
                    // While the boss bonus is counted, all game keys are ignored.
                    if (!this.bossMoveDone) {
                        // Directions are exclusive: the first one pressed sets keyBusy, and others
                        // are ignored until a direction is released. Keys 4, 5, 1 and 7 act as
                        // left, right, up and down.
                        if (key == this.KEY_LEFT || key == this.KEY_4) {
                            if (!this.keyBusy) {
                                this.keyLeftHeld = true;
                                this.keyBusy = true;
                            }
                        }
                        else if (key == this.KEY_RIGHT || key == this.KEY_5) {
                            if (!this.keyBusy) {
                                this.keyRightHeld = true;
                                this.keyBusy = true;
                            }
                        }
                        else if (key == this.KEY_UP || key == this.KEY_1) {
                            if (!this.keyBusy) {
                                this.keyUpHeld = true;
                                this.keyBusy = true;
                            }
                        }
                        else if (key == this.KEY_DOWN || key == this.KEY_7) {
                            if (!this.keyBusy) {
                                this.keyDownHeld = true;
                                this.keyBusy = true;
                            }
                        }
                        else if (key == this.KEY_3) {
                            this.key3Held = true;
                        }
                        else if (key == this.KEY_6) {
                            this.key6Held = true;
                        }
                        else if (key == this.KEY_9) {
                            this.key9Held = true;
                        }
                        else if (key == this.KEY_SOFT_RIGHT) {
                            // Pauses by setting the screen directly, so submenuCursor keeps its
                            // last value.
                            this.screenState = this.SCREEN_PAUSE;
                        }
                        else if (key == this.KEY_STAR) {
                            // Star toggles soundOn in place.
                            this.soundOn = !this.soundOn;
                        }
                    }
                }
                else if (this.screenState == this.SCREEN_FINISH) {
                    if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                        // Leaving the finish screen frees its three animation frames.
                        this.releaseImages("finish");
                        this.showMenu();
                    }
                }
                else if (this.screenState == this.SCREEN_FAIL) {
                    if (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT) {
                        this.showMenu();
                    }
                }
                else if (this.screenState == this.SCREEN_OUT_OF_MEMORY && (key == this.KEY_SOFT_LEFT || key == this.KEY_FIRE || key == this.KEY_SOFT_RIGHT)) {
                    // Quits straight from the out-of-memory screen, freeing the mission and common
                    // images first.
                    this.clearMission();
                    this.releaseCommonImages();
                    this.running = false;
                    this.midlet.destroyApp(false);
                    this.midlet.notifyDestroyed();
                }
            }
        }
        catch (Exception ex) {
            this.errorMessage = "keyPressed error!";
            System.out.println("keyPressed error!");
            ex.printStackTrace();
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Releasing any direction, or 4, 5, 1 or 7, clears all four direction flags and keyBusy, so a
     * second direction still held is not picked up again until it is pressed anew. Other number
     * keys clear only their own flag.
     */
    public void keyReleased(final int key) {
        if (key == this.KEY_LEFT || key == this.KEY_4) {
            this.keyDownHeld = false;
            this.keyUpHeld = false;
            this.keyRightHeld = false;
            this.keyLeftHeld = false;
            this.keyBusy = false;
        }
        else if (key == this.KEY_RIGHT || key == this.KEY_5) {
            this.keyDownHeld = false;
            this.keyUpHeld = false;
            this.keyRightHeld = false;
            this.keyLeftHeld = false;
            this.keyBusy = false;
        }
        else if (key == this.KEY_UP || key == this.KEY_1) {
            this.keyDownHeld = false;
            this.keyUpHeld = false;
            this.keyRightHeld = false;
            this.keyLeftHeld = false;
            this.keyBusy = false;
        }
        else if (key == this.KEY_DOWN || key == this.KEY_7) {
            this.keyDownHeld = false;
            this.keyUpHeld = false;
            this.keyRightHeld = false;
            this.keyLeftHeld = false;
            this.keyBusy = false;
        }
        else if (key == this.KEY_3) {
            this.key3Held = false;
        }
        else if (key == this.KEY_4) {
            this.key4Held = false;
        }
        else if (key == this.KEY_5) {
            this.key5Held = false;
        }
        else if (key == this.KEY_6) {
            this.key6Held = false;
        }
        else if (key == this.KEY_7) {
            this.key7Held = false;
        }
        else if (key == this.KEY_8) {
            this.key8Held = false;
        }
        else if (key == this.KEY_9) {
            this.key9Held = false;
        }
    }

    /**
     * True while any of the four direction flags is set.
     */
    public boolean isAnyKeyHeld() {
        if (!this.keyUpHeld && !this.keyDownHeld && !this.keyLeftHeld && !this.keyRightHeld) {
            return false;
        }
        return true;
    }

    /**
     * Direction letter for the fighter: 'N' up, 'S' down, 'W' left, 'E' right, '*' none. keyBusy
     * lets only one of them be held at a time.
     */
    public char heldKeyCode() {
        char c = '*';
        if (this.keyUpHeld) {
            c = 'N';
        }
        else if (this.keyDownHeld) {
            c = 'S';
        }
        else if (this.keyLeftHeld) {
            c = 'W';
        }
        else if (this.keyRightHeld) {
            c = 'E';
        }
        return c;
    }

    /** Advances the player's current action from the held keys. */
    public void handlePlayerInput() {
        // Dispatches on the player's current action; states not listed do nothing this frame.
        switch (this.playerFighter.state) {
            // Standing: a held direction wins, then keys 3 to 9 in that order.
            case Fighter.STATE_STAND: {
                if (this.isAnyKeyHeld()) {
                    this.playerFighter.handleInput(this.heldKeyCode());
                    break;
                }
                if (this.key3Held) {
                    this.playerFighter.updateAttack();
                    break;
                }
                if (this.key4Held) {
                    this.playerFighter.updateSkill();
                    break;
                }
                if (this.key5Held) {
                    this.playerFighter.updateGuard();
                    break;
                }
                if (this.key6Held) {
                    this.playerFighter.updateHurt(false);
                    break;
                }
                if (this.key7Held) {
                    this.playerFighter.updateDie();
                    break;
                }
                if (this.key8Held) {
                    this.playerFighter.updateFall();
                    break;
                }
                if (this.key9Held) {
                    this.playerFighter.updateCombo();
                }
                break;
            }
            // Walking: action keys take priority. Key 6 with only left or right held calls
            // updateHurt(true); with up or down held it does nothing, and with no direction it
            // calls updateHurt(false). Walking stops when the key for the facing side is released
            // and neither up nor down is held.
            case Fighter.STATE_WALK: {
                if (this.key3Held) {
                    this.playerFighter.updateAttack();
                    break;
                }
                if (this.key4Held) {
                    this.playerFighter.updateSkill();
                    break;
                }
                if (this.key5Held) {
                    this.playerFighter.updateGuard();
                    break;
                }
                if (this.key6Held) {
                    if (this.isAnyKeyHeld()) {
                        if (!this.keyUpHeld && !this.keyDownHeld && (this.keyLeftHeld || this.keyRightHeld)) {
                            this.playerFighter.updateHurt(true);
                        }
                        break;
                    }
                    this.playerFighter.updateHurt(false);
                    break;
                }
                if (this.key7Held) {
                    this.playerFighter.updateDie();
                    break;
                }
                if (this.key8Held) {
                    this.playerFighter.updateFall();
                    break;
                }
                if (this.key9Held) {
                    this.playerFighter.updateCombo();
                    break;
                }
                if (this.playerFighter.facing == 'E' && !this.keyRightHeld && !this.keyUpHeld && !this.keyDownHeld) {
                    this.playerFighter.endAction();
                    break;
                }
                if (this.playerFighter.facing == 'W' && !this.keyLeftHeld && !this.keyUpHeld && !this.keyDownHeld) {
                    this.playerFighter.endAction();
                    break;
                }
                if (this.isAnyKeyHeld()) {
                    this.playerFighter.handleInput(this.heldKeyCode());
                }
                break;
            }
            // Ends once platformIndex is non-negative. Key 3 pressed meanwhile is consumed once
            // and sets knockedDown.
            case Fighter.STATE_HIT: {
                if (this.playerFighter.platformIndex >= 0) {
                    this.playerFighter.endAction();
                    break;
                }
                if (this.key3Held) {
                    this.key3Held = false;
                    this.playerFighter.knockedDown = true;
                }
                this.playerFighter.updateHurt(this.playerFighter.hurt);
                break;
            }
            // IDLE lasts until idleCount reaches 2.
            case Fighter.STATE_IDLE: {
                if (this.playerFighter.idleCount == 2) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.stepIdle();
                break;
            }
            // Animated actions end when their index reaches the length of their frame array; until
            // then each frame advances one step.
            case Fighter.STATE_ATTACK: {
                if (this.playerFighter.attackIndex == this.playerFighter.attackFrames.length) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateAttack();
                break;
            }
            case Fighter.STATE_COMBO: {
                if (this.playerFighter.comboIndex == this.playerFighter.comboFrames.length) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateCombo();
                break;
            }
            case Fighter.STATE_FALL: {
                if (this.playerFighter.platformIndex >= 0) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateFall();
                break;
            }
            case Fighter.STATE_RUN: {
                if (this.playerFighter.platformIndex >= 0) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateRun();
                break;
            }
            case Fighter.STATE_SKILL: {
                if (this.playerFighter.skillIndex == this.playerFighter.skillFrames.length) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateSkill();
                break;
            }
            case Fighter.STATE_GUARD: {
                if (this.playerFighter.guardIndex == this.playerFighter.guardFrames.length) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateGuard();
                break;
            }
            case Fighter.STATE_DIE: {
                if (this.playerFighter.dieIndex == this.playerFighter.dieFrames.length) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateDie();
                break;
            }
            // ENTER runs 20 steps, TALK 4 and EXIT 3 before endAction.
            case Fighter.STATE_ENTER: {
                if (this.playerFighter.enterIndex == 20) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateEnter();
                break;
            }
            case Fighter.STATE_TALK: {
                if (this.playerFighter.talkIndex == 4) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.reactTo("selfRun");
                break;
            }
            case Fighter.STATE_EXIT: {
                if (this.playerFighter.exitIndex == 3) {
                    this.playerFighter.endAction();
                    break;
                }
                this.playerFighter.updateExit();
                break;
            }
            default:
                break;
        }
    }

    public boolean isOrigin(final int x, final int y) {
        if (x == 0 && y == 0) {
            return true;
        }
        return false;
    }

    /**
     * Touching edges count as overlap: x1 0 with width1 10 against x2 10 passes the x test.
     */
    public boolean boxesOverlap(final int x1, final int y1, final int width1, final int height1, final int x2, final int y2, final int width2, final int height2) {
        if (x1 + width1 >= x2 && y1 + height1 >= y2 && x2 + width2 >= x1 && y2 + height2 >= y1) {
            return true;
        }
        return false;
    }

    /**
     * Draws the lines of helpPage: page p holds lines p * linesPerPage up to the next page or the
     * end. The footer prints the page count first, then the current page number.
     */
    public void drawHelpPage(final Graphics graphics) {
        graphics.drawString("游戏帮助", this.screenWidth / 2 - 2 * this.charWidth, 5, 20);
        for (int i = this.helpPage * this.linesPerPage; i < Math.min((this.helpPage + 1) * this.linesPerPage, this.helpLines.size()); ++i) {
            this.drawTextLine(graphics, (String)this.helpLines.elementAt(i), this.textLeft, this.textTop + (i - this.helpPage * this.linesPerPage) * (this.charHeight + this.lineGap));
        }
        graphics.drawString(this.helpPageCount + "  -  " + (this.helpPage + 1), this.screenWidth / 2 - this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
        graphics.drawImage(this.leftArrowImage, this.screenWidth / 2 - this.charWidth - 20, this.screenHeight - this.charHeight, 20);
        graphics.drawImage(this.rightArrowImage, this.screenWidth / 2 + this.charWidth + 15, this.screenHeight - this.charHeight, 20);
    }

    /**
     * Same layout as drawHelpPage for the purchase help lines.
     */
    public void drawPurchasePage(final Graphics graphics) {
        graphics.drawString("购买帮助", this.screenWidth / 2 - 2 * this.charWidth, 5, 20);
        for (int i = this.purchasePage * this.linesPerPage; i < Math.min((this.purchasePage + 1) * this.linesPerPage, this.purchaseLines.size()); ++i) {
            this.drawTextLine(graphics, (String)this.purchaseLines.elementAt(i), this.textLeft, this.textTop + (i - this.purchasePage * this.linesPerPage) * (this.charHeight + this.lineGap));
        }
        graphics.drawString(this.purchasePageCount + "  -  " + (this.purchasePage + 1), this.screenWidth / 2 - this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
        graphics.drawImage(this.leftArrowImage, this.screenWidth / 2 - this.charWidth - 20, this.screenHeight - this.charHeight, 20);
        graphics.drawImage(this.rightArrowImage, this.screenWidth / 2 + this.charWidth + 15, this.screenHeight - this.charHeight, 20);
    }

    /**
     * Same layout as drawHelpPage for the authentication help lines.
     */
    public void drawAuthPage(final Graphics graphics) {
        graphics.drawString("验证帮助", this.screenWidth / 2 - 2 * this.charWidth, 5, 20);
        for (int i = this.authPage * this.linesPerPage; i < Math.min((this.authPage + 1) * this.linesPerPage, this.authLines.size()); ++i) {
            this.drawTextLine(graphics, (String)this.authLines.elementAt(i), this.textLeft, this.textTop + (i - this.authPage * this.linesPerPage) * (this.charHeight + this.lineGap));
        }
        graphics.drawString(this.authPageCount + "  -  " + (this.authPage + 1), this.screenWidth / 2 - this.charWidth, this.screenHeight - 5 - this.charHeight, 20);
        graphics.drawImage(this.leftArrowImage, this.screenWidth / 2 - this.charWidth - 20, this.screenHeight - this.charHeight, 20);
        graphics.drawImage(this.rightArrowImage, this.screenWidth / 2 + this.charWidth + 15, this.screenHeight - this.charHeight, 20);
    }

    /**
     * Each character gets a fixed charWidth cell, the same unit initLayout used to split the
     * lines.
     */
    public void drawTextLine(final Graphics graphics, final String text, final int x, final int y) {
        final int length = text.length();
        for (int i = 0; i < length; ++i) {
            graphics.drawChar(text.charAt(i), x + i * this.charWidth, y, 20);
        }
    }

    /** Draws text wrapped at charsPerLine and returns the number of lines used. */
    public int drawWrappedText(final Graphics graphics, final String text) {
        // Same split as initLayout, drawn in one go. 50 characters at 13 per line give three full
        // lines and a tail, returning 4.
        final int fullLines = text.length() / this.charsPerLine;
        for (int i = 0; i < fullLines; ++i) {
            graphics.drawString(text.substring(i * this.charsPerLine, (i + 1) * this.charsPerLine), this.textLeft, this.textTop + i * (this.charHeight + this.lineGap), 20);
        }
        if (text.length() % this.charsPerLine != 0) {
            graphics.drawString(text.substring(fullLines * this.charsPerLine, text.length()), this.textLeft, this.textTop + fullLines * (this.charHeight + this.lineGap), 20);
            return fullLines + 1;
        }
        return fullLines;
    }

    /**
     * Frame loop. The logo is held for two seconds once; otherwise each pass repaints, waits for
     * paint to finish and sleeps the rest of frameDelay, so a 25 ms paint with a 60 ms delay
     * sleeps 35. While hidden nothing paints, but each pass still sleeps a full frame.
     */
    @Override
    public void run() {
        try {
            while (this.running) {
                if (this.screenState == this.SCREEN_LOGO) {
                    this.repaint();
                    this.serviceRepaints();
                    this.sleepMillis(2000);
                    this.showTitle();
                    continue;
                }
                this.frameStart = System.currentTimeMillis();
                if (this.visible) {
                    this.repaint();
                    this.serviceRepaints();
                }
                this.frameEnd = System.currentTimeMillis();
                this.frameTime = this.frameEnd - this.frameStart;
                if (this.frameTime < this.frameDelay) {
                    this.sleepMillis((int)(this.frameDelay - this.frameTime));
                }
            }
        }
        catch (Exception ex) {
            this.errorMessage = "run error!";
            System.out.println("run error!");
            ex.printStackTrace();
        }
    }

    /**
     * Interrupts are printed, and the sleep simply ends early.
     */
    public void sleepMillis(final int millis) {
        try {
            Thread.sleep(millis);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the canvas leaves the display; painting, and with it all game logic, pauses.
     */
    @Override
    protected void hideNotify() {
        this.visible = false;
    }

    /**
     * Called when the canvas is shown again; run resumes painting on its next pass.
     */
    @Override
    protected void showNotify() {
        this.visible = true;
    }
}
