/*
 * Runs one on-stage character, the player (type 0) or an enemy, as a numbered state machine held
 * in the inherited state field. init pulls frame tables, attack patterns and stats out of the
 * GameView world and adds the fighter to world.actors. Each tick, update() dispatches on state.
 * Each update* method either enters a state through a start* method, which sets state and plays
 * the first frame, or advances it through a play* method, which computes stepX, stepD and stepY,
 * calls moveWithData with a frame id and bumps that state's counter. When a counter reaches its
 * frame array length, or a landing makes platformIndex non-negative, endAction chooses the next
 * state. Hits are box overlaps between this fighter's hitBox and another actor's attackBox,
 * answered by reactTo on the victim; enemies walk toward target points that planAttack picks
 * around world.playerFighter.
 */
package syririx;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/*
 * 场景角色：负责状态切换、移动、攻击判定与绘制
 */
public class Fighter extends Hand {
    /**
     * Current hit points. reactTo subtracts 5 per hit without a lower bound, the exit pickup adds
     * 30 capped at maxHp, and endAction checks hp <= 0 only when a run ends.
     */
    int hp;
    /**
     * Upper bound for the heal in endAction. init sets it from personStats[type][8], and
     * setHpBonus may raise it.
     */
    int maxHp;
    public static final int attackRange = 5;
    public static final int moveRange = 5;
    public static final int guardRange = 5;
    /**
     * Lane index found by resolveSegmentMove in checkMoveKind or checkAttackKind. moveAlong copies
     * it into platformIndex only when the move result is 2, so it is valid only right after one of
     * those checks.
     */
    int pathIndex;
    int timer;
    /**
     * Source rectangles as x, y, width and height in currentImage, indexed by the first byte of
     * each frameParts entry.
     */
    short frameRects[][];
    /**
     * For each frame id, the list of parts to draw. Each part is a rectangle index into frameRects
     * followed by x and y offsets from the fighter's anchor.
     */
    byte frameParts[][][];
    /**
     * Holds the 0, 1 or 2 result of checkMoveKind and passes it to startMove or playWalk as the
     * move kind.
     */
    byte actionResult;
    public static final byte RESULT_NONE = 0x0;
    public static final byte RESULT_ATTACK = 0x1;
    public static final byte RESULT_SKILL = 0x2;
    public static final byte RESULT_GUARD = 0x3;
    public static final byte RESULT_ESCAPE = 0x4;
    /**
     * checkAttackKind's result, kept between combo frames and handed to playCombo.
     */
    byte moveResult;
    public static final byte DIR_NONE = 0x0;
    public static final byte DIR_LEFT = 0x1;
    public static final byte DIR_RIGHT = 0x2;
    /**
     * State numbers for the inherited state field. runPattern uses the same numbers as attack
     * pattern codes, so 4, 5, 8, 9 and 10 double as pattern ids.
     */
    public static final int STATE_STAND = 0x0;
    public static final int STATE_WALK = 0x1;
    public static final int STATE_HIT = 0x2;
    public static final int STATE_IDLE = 0x3;
    public static final int STATE_ATTACK = 0x4;
    public static final int STATE_COMBO = 0x5;
    public static final int STATE_FALL = 0x6;
    public static final int STATE_RUN = 0x7;
    public static final int STATE_SKILL = 0x8;
    public static final int STATE_GUARD = 0x9;
    public static final int STATE_DIE = 0xa;
    public static final int STATE_ENTER = 0xb;
    public static final int STATE_TALK = 0xc;
    public static final int STATE_EXIT = 0xd;
    public static final byte PART_FACE = 0x0;
    public static final byte PART_STAY = 0x1;
    public static final byte PART_WALK = 0x2;
    public static final byte PART_HIT = 0x3;
    public static final byte PART_ATTACK = 0x4;
    public static final byte PART_COMBO = 0x5;
    public static final byte PART_RUN = 0x6;
    public static final byte PART_FALL = 0x7;
    public static final byte PART_GUARD = 0x8;
    public static final byte PART_DIE = 0x9;
    /**
     * Single frame id shown by showFace and playRetreat. loadParts takes it from the first byte of
     * its row.
     */
    byte faceFrame;
    /**
     * Frame id held by playIdle, by playExit, and by the player's grounded hurt frames.
     */
    byte stayFrame;
    /**
     * Frame-id sequences filled by loadParts. Each state's counter indexes its own array, and
     * update ends attack, combo, guard, die and skill when the counter equals the array length.
     */
    byte walkFrames[];
    byte hitFrames[];
    byte attackFrames[];
    byte skillFrames[];
    /**
     * Shared by fall (entries 0 to 2), run (2 and 3), enter (3) and talk (0), so it needs at least
     * four entries.
     */
    byte runFrames[];
    byte guardFrames[];
    byte dieFrames[];
    byte comboFrames[];
    /**
     * Frames spent in the hit state. It picks enemy hit frames, and runOffset turns it into the
     * knockback arc.
     */
    int hitCount;
    /**
     * Counts idle frames. update ends idle when it reaches 2.
     */
    int idleCount;
    int attackIndex;
    int comboIndex;
    int fallIndex;
    int runIndex;
    int skillIndex;
    int guardIndex;
    int dieIndex;
    int enterIndex;
    int talkIndex;
    int exitIndex;
    /**
     * Copied from startHurt's flag. When true, frontOffset pushes the fighter 10 per frame after
     * the first hit frame.
     */
    boolean hurt;
    /**
     * Chooses hitFrames[2] over hitFrames[1] for the player while airborne. In the code shown it
     * is only ever cleared.
     */
    boolean knockedDown;
    /**
     * Scratch list for pickRandomPattern. It holds five slots, so at most five attackPatterns rows
     * may match any one distance.
     */
    byte candidates[];
    /**
     * Rows of pattern code, minimum distance and maximum distance, tested inclusively against the
     * horizontal gap to the player.
     */
    byte attackPatterns[][];
    /**
     * One row per frame id, read by render and loadExtraRect.
     */
    byte stateData[][];
    /**
     * Rows of x, y, width and height inside extraImage, selected by stateData column 0.
     */
    byte extraFrames[][];
    Image extraImage;
    /**
     * Current extra-image rectangle and offsets, copied from the tables by loadExtraRect each time
     * a frame with an extra is rendered.
     */
    int extraX;
    int extraY;
    int extraW;
    int extraH;
    int extraOffX;
    int extraOffY;
    boolean extraBehind;
    /**
     * Drives every random choice: attack variants, plan timing, target offsets and axis order.
     */
    Random rng;
    public static final int EFFECT_HIT = 0x0;
    public static final int EFFECT_SMOKE = 0x1;
    /**
     * 1 while a planned target is active. update walks toward it only in that case, and reactTo
     * drops the plan whenever this is non-zero.
     */
    int moveReady;
    /**
     * Lane index of the planned target, or -1 when there is none.
     */
    int targetLong;
    int moveCount;
    /**
     * Counts successful plans from 0 to 3. When it is 3 the next plan is limited to directions 2
     * and 3, and the count then wraps to 0.
     */
    int attackCycle;
    /**
     * Final destination of the current plan, or -999 on both axes when there is none.
     */
    int targetX;
    int targetY;
    /**
     * Current waypoint toward targetX and targetY, set by setTarget. faceTarget steers toward this
     * point, not the final target.
     */
    int playerX;
    int playerY;
    int historyX[];
    int historyY[];
    static final int MODE_ATTACK = 0x0;
    static final int MODE_FOLLOW = 0x1;
    static final int MODE_WAIT = 0x2;

    /**
     * Sets the planning fields to their no-target values and phase to 1. init must run before
     * update or render, because the frame and box tables start out null.
     */
    public Fighter(GameView world) {
        candidates = new byte[5];
        rng = new Random();
        moveReady = 0;
        targetLong = -1;
        moveCount = 0;
        attackCycle = 0;
        targetX = -999;
        targetY = -999;
        playerX = -999;
        playerY = -999;
        historyX = new int[12];
        historyY = new int[12];
        this.world = world;
        phase = 1;
        rng = new Random();
    }

    //角色初始化
    public void init(byte type, Image currentImage, int platformIndex, int posX, int depth, int posY, char facing, int phase) {
    	//随机数控制
        rng.setSeed((long)(type * 1000) + posX * 100 + depth * 1000);
        // The seed above depends only on type, posX and depth, so a fighter spawned at the
        // same place replays the same random choices. Type 2, posX 300 and depth 10 give 2000
        // + 30000 + 10000 = 42000.
        timer = 10;
        // Type 0 is the player. The kind set below is how findPlayer, hitOthers and
        // countNearby tell it from the enemies.
        this.type = type;
        if(type == 0)
            //玩家的kind为0
            kind = 0;
        else
            //非玩家的kind为1
            kind = 1;
        // Position and lane are set before the tables load, because resetState at the end of init
        // draws the face frame at this spot.
        this.platformIndex = platformIndex;
        this.posX = posX;
        this.depth = depth;
        this.posY = posY;
        this.facing = facing;
        this.phase = phase;
        //外界设置的图片
        this.currentImage = currentImage;
        // Mirrored sprite sheet. drawPart uses it, instead of currentImage, for west-facing parts
        // on small screens.
        idleImage = world.personImagesSmall[type];
        // personStats column 0 selects this type's state, attack and weapon tables; column 1
        // selects its box tables, and column 2 its extra image or -1.
        short pos = world.personStats[type][0];
        //加载角色
        loadParts((byte[])world.stateTable.elementAt(pos), (Vector)world.stateTransitions.elementAt(pos));
        //攻击方式
        attackPatterns = (byte[][])world.attackTable.elementAt(pos);
        //每帧附件的参数（附件索引、偏移、前后）
        stateData = (byte[][])world.weaponLocations.elementAt(pos);
        //额外的内容，例如武器
        short extraIndex = world.personStats[type][2];
        // With -1 the extra tables stay null, so every stateData row for this type must then hold
        // -1 in column 0, or loadExtraRect would fail.
        if(extraIndex != -1)
        {
            extraFrames = (byte[][])world.poseFrames.elementAt(extraIndex);
            extraImage = world.weaponImages[extraIndex];
        }
        //角色的一些属性
        frontWidth = world.personStats[type][3];
        //角色高度
        bodyHeight = world.personStats[type][4];
        //角色身后的长度
        backExtent = world.personStats[type][5];
        //角色前面的长度
        frontExtent = world.personStats[type][6];
        climbOffset = world.personStats[type][7];
        // Base hp comes from the stats table first, so setHpBonus can override both values for the
        // stage 2 missions.
        hp = maxHp = world.personStats[type][8];
        setHpBonus();
        frameRects = (short[][])world.attackBoxes.elementAt(world.personStats[type][1]);
        frameParts = (byte[][][])world.characterBoxes.elementAt(world.personStats[type][1]);
        //添加角色
        world.addActor(this);
        // Runs after the tables are loaded, because showFace passes stateData and faceFrame to
        // moveWithData.
        resetState(true);
    }

    /**
     * Only on stage 2, where each mission 0 to 6 raises one type to 90 or 100. Everywhere
     * else the personInfo value stands. hp and maxHp are set together, so the fighter starts full.
     */
    public void setHpBonus() {
        if(world.missionIndex == 0 && world.currentStage == 2 && type == 4) {
            maxHp = hp = 90;
            return;
        }
        if(world.missionIndex == 1 && world.currentStage == 2 && type == 3) {
            maxHp = hp = 90;
            return;
        }
        if(world.missionIndex == 2 && world.currentStage == 2 && type == 6) {
            maxHp = hp = 100;
            return;
        }
        if(world.missionIndex == 3 && world.currentStage == 2 && type == 2) {
            maxHp = hp = 100;
            return;
        }
        if(world.missionIndex == 4 && world.currentStage == 2 && type == 7) {
            maxHp = hp = 100;
            return;
        }
        if(world.missionIndex == 5 && world.currentStage == 2 && type == 8) {
            maxHp = hp = 100;
            return;
        }
        if(world.missionIndex == 6 && world.currentStage == 2 && type == 9)
            maxHp = hp = 100;
    }

    /**
     * Tags in partType pair up by index with the rows of partData, so partType must be at least as
     * long as partData. The tag numbers here differ from the PART_ constants.
     */
    public void loadParts(byte partType[], Vector partData) {
        int count = partData.size();
        for(int i = 0; i < count; i++)
        {
            byte partRectData[] = (byte[])partData.elementAt(i);
            // Tags 0 and 3 keep only the row's first byte as a single frame. Tag 7 and any
            // unlisted tag fall into default and load nothing.
            switch(partType[i])
            {
            default:
                break;

            case 0:
                faceFrame = partRectData[0];
                break;

            case 3:
                stayFrame = partRectData[0];
                break;

            case 1:
                walkFrames = partRectData;
                break;

            case 2:
                hitFrames = partRectData;
                break;

            case 4:
                attackFrames = partRectData;
                break;

            case 5:
                comboFrames = partRectData;
                break;

            case 6:
                runFrames = partRectData;
                break;

            case 8:
                skillFrames = partRectData;
                break;

            case 9:
                guardFrames = partRectData;
                break;

            case 10:
                dieFrames = partRectData;
                break;
            }
        }

    }

    /**
     * With flag false only the state changes and the current frame stays on screen.
     */
    public void resetState(boolean flag) {
        state = STATE_STAND;
        if(flag)
            showFace();
    }

    /**
     * Each start method sets state before calling its play method, so the first frame and the next
     * update dispatch both see the new state.
     */
    public boolean startMove(char direction, byte moveKind) {
        state = STATE_WALK;
        return playWalk(direction, moveKind);
    }

    public void startSkill() {
        state = STATE_SKILL;
        playSkill();
    }

    public void startGuard() {
        state = STATE_GUARD;
        playGuard();
    }

    public void startTalk(String s) {
        state = STATE_TALK;
        playTalk(s);
    }

    public void startDie() {
        state = STATE_DIE;
        playDie();
    }

    /**
     * The flag survives in hurt for the whole hit state, because updateHurt passes it back on each
     * airborne frame.
     */
    public void startHurt(boolean flag) {
        state = STATE_HIT;
        hurt = flag;
        playHurt();
    }

    public void startIdle() {
        state = STATE_IDLE;
        playIdle();
    }

    public void startAttack() {
        state = STATE_ATTACK;
        playAttack();
    }

    public void startCombo(byte moveKind) {
        state = STATE_COMBO;
        playCombo(moveKind);
    }

    public void startFall() {
        state = STATE_FALL;
        playFall();
    }

    public void startRun() {
        state = STATE_RUN;
        playRun();
    }

    public void startExit() {
        state = STATE_EXIT;
        playExit();
    }

    public void startEnter() {
        state = STATE_ENTER;
        playEnter();
    }

    /**
     * Only states 0 and 1 react to input; every other state ignores it and reports true. false
     * means the walk produced no sideways or depth movement.
     */
    public boolean handleInput(char input) {
        boolean effective = true;
        
        //待机状态下
        if(state == STATE_STAND)
        {	
            // Enemies walk in any direction without turning. The player pressing away from its
            // facing retreats and stays in state 0.
            if(isForward(input) || type != 0)
            {
                actionResult = checkMoveKind(input);
                if(actionResult != RESULT_GUARD)
                    effective = startMove(input, actionResult);
            } else
            {	//玩家朝身后方向输入时后退
                playRetreat();
            }
        } else
        //移动状态下，移动中
        if(state == STATE_WALK)
        {	
            // While already walking there is no retreat check, so a backward press walks at -6
            // through moveAlong.
            actionResult = checkMoveKind(input);
            if(actionResult != RESULT_GUARD)
                effective = playWalk(input, actionResult);
        }
        return effective;
    }

    //角色受到伤害时的状态处理
    public void updateHurt(boolean flag) {
        //站立状态 转移到 受击状态
        if(state == STATE_STAND) {
            // Only states 0, 1 and 2 take the hit reaction here. Every other state ignores the
            // call.
            startHurt(flag);
            return;
        }
        //行走状态 转移到 受击状态
        if(state == STATE_WALK) {
            startHurt(flag);
            return;
        }
        //受击状态 保持受击状态
        if(state == STATE_HIT) {
            playHurt();
            return;
        } 
    }

    //角色待机状态
    public void stepIdle() {
        // Plays the same held frame again. The growing idleCount is what ends the state.
        playIdle();
    }

    //角色攻击状态
    public void updateAttack() {
    	//站立状态 攻击状态
        if(state == STATE_STAND)
        {	
            // The player standing at a pickup enters the exit state, and its endAction grants the
            // heal, instead of attacking.
            if(type == 0 && isNearPlayer())
                startExit();
            else
                startAttack();
            return;
        }
        //移动状态 攻击状态
        if(state == STATE_WALK)
        {
            if(type == 0 && isNearPlayer())
                startExit();
            else
                startAttack();
            return;
        }
        //攻击状态 攻击进行状态
        if(state == STATE_ATTACK)
        {
            // Continues the attack only. update ends it once attackIndex reaches
            // attackFrames.length.
            playAttack();
            return;
        } else
        {
            return;
        }
    }

    public boolean isNearPlayer() {
        // Needs the pickup in phase 0 and state 2 at the same depth, and this fighter's centre
        // within 10 beyond its back and front offsets. A back of 100 and a front of 140 accept
        // centres from 90 to 150.
        if(world.handSprite.phase == 0 && world.handSprite.state == 2 && depth == world.handSprite.depth && getCenterX() <= world.handSprite.getFrontOffsetX() + 10 && getCenterX() >= world.handSprite.getBackOffsetX() - 10)
            return true;
        else
            return false;
    }

    public void updateCombo() {
        if(state == STATE_STAND)
        {
            // The forward probe is rerun on every combo frame, because the fighter's lane can
            // change between frames.
            moveResult = checkAttackKind();
            startCombo(moveResult);
            return;
        }
        if(state == STATE_WALK)
        {
            moveResult = checkAttackKind();
            startCombo(moveResult);
            return;
        }
        if(state == STATE_COMBO)
        {
            moveResult = checkAttackKind();
            playCombo(moveResult);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Each branch clears the interrupted state's counter, so that animation restarts from its
     * first frame next time.
     */
    public void updateFall() {
        if(state == STATE_STAND)
        {
            startFall();
            return;
        }
        if(state == STATE_WALK)
        {
            startFall();
            return;
        }
        if(state == STATE_IDLE)
        {
            idleCount = 0;
            startFall();
            return;
        }
        if(state == STATE_ATTACK)
        {
            attackIndex = 0;
            startFall();
            return;
        }
        if(state == STATE_COMBO)
        {
            comboIndex = 0;
            startFall();
            return;
        }
        if(state == STATE_FALL)
        {
            playFall();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Run is entered only from endAction after a fall, so only state 7 continues here.
     */
    public void updateRun() {
        if(state == STATE_RUN)
            playRun();
    }

    
    //技能释放状态
    public void updateSkill() {
    	//站立状态 技能释放状态
        if(state == STATE_STAND)
        {
            // Standing or walking enemies switch straight into the skill state, and later calls
            // advance it until update sees skillIndex at the array length.
            startSkill();
            return;
        }
        //移动状态 技能释放状态
        if(state == STATE_WALK)
        {
            startSkill();
            return;
        }
        //技能释放状态 技能执行状态
        if(state == STATE_SKILL)
        {
            playSkill();
            return;
        } else
        {
            return;
        }
    }

    public void updateGuard() {
        if(state == STATE_STAND)
        {
            startGuard();
            return;
        }
        if(state == STATE_WALK)
        {
            startGuard();
            return;
        }
        if(state == STATE_GUARD)
        {
            playGuard();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Die can start from stand or walk. In state 10 each call plays one more death frame, and
     * frames keep sweeping the player.
     */
    public void updateDie() {
        if(state == STATE_STAND)
        {
            startDie();
            return;
        }
        if(state == STATE_WALK)
        {
            startDie();
        } else
        if(state == STATE_DIE)
        {
            playDie();
            return;
        }
    }

    /**
     * Enter is reached only when a run ends with hp at or below 0.
     */
    public void updateEnter() {
        if(state == STATE_ENTER)
            playEnter();
    }

    /**
     * Exit is entered from stand or walk; once in state 13 each call holds stayFrame and counts
     * the frame.
     */
    public void updateExit() {
        if(state == STATE_STAND)
        {
            startExit();
            return;
        }
        if(state == STATE_WALK)
        {
            startExit();
            return;
        }
        if(state == STATE_EXIT)
            playExit();
    }

    /**
     * Decides the follow-up of the finished state. Walk, idle, attack, combo, skill, guard, die,
     * talk and exit return to stand with their counter cleared; hit goes to idle; fall goes to
     * run; run goes to enter or idle; enter keeps its state. State 0 has no branch and is left
     * unchanged.
     */
    public void endAction() {
    	//移动状态结束后变成站立状态
        if(state == STATE_WALK)
        {
            resetState(true);
            return;
        }
        //受击状态结束后
        if(state == STATE_HIT)
        {
            // Clearing hitCount means the next hit starts again at the first hit frame, with no
            // vertical offset from runOffset.
            hitCount = 0;
            hurt = false;
            knockedDown = false;
            startIdle();
            return;
        }
        //待机状态结束后
        if(state == STATE_IDLE)
        {
            idleCount = 0;
            resetState(true);
            return;
        }
        //攻击状态结束后
        if(state == STATE_ATTACK)
        {
            attackIndex = 0;
            resetState(true);
            return;
        }
        //连击状态结束后
        if(state == STATE_COMBO)
        {
            comboIndex = 0;
            resetState(true);
            return;
        }
        //滑动状态结束后
        if(state == STATE_FALL)
        {
            // A fall always chains into a run, which lifts the fighter again before the final
            // landing.
            fallIndex = 0;
            startRun();
            return;
        }
        //奔跑状态结束后，hp耗尽则进入结束状态，否则停顿1.5秒后起身
        if(state == STATE_RUN)
        {
            // The death check happens only here, after the fall and run chain has landed, not at
            // the moment hp drops.
            if(hp <= 0)
            {
                runIndex = 0;
                startEnter();
                return;
            }
            // Needs repeated calls. The first one while lying records startTime; a later one at
            // least 1500 ms on moves to state 3. update() calls this every frame once platformIndex
            // is non-negative.
            if(startTime == 0L)
                startTime = System.currentTimeMillis();
            else
            if(System.currentTimeMillis() - startTime >= 1500L)
            {
                startTime = 0L;
                runIndex = 0;
                startIdle();
            }
            return;
        }
        //技能释放
        if(state == STATE_SKILL)
        {
            skillIndex = 0;
            resetState(true);
            return;
        }
        //守卫状态结束后
        if(state == STATE_GUARD)
        {
            guardIndex = 0;
            resetState(true);
            return;
        }
        //死亡状态结束后
        if(state == STATE_DIE)
        {
            dieIndex = 0;
            resetState(true);
            return;
        }
        if(state == STATE_TALK)
        {
            talkIndex = 0;
            resetState(true);
            return;
        }
        if(state == STATE_ENTER)
        {
            enterIndex = 0;
            // The state stays 11; only phase changes, to 1.
            phase = 1;
            return;
        }
        //拾取结束后恢复30点hp并移除场景物件
        if(state == STATE_EXIT)
        {
            // The heal applies only if the pickup is still in state 2. An hp of 80 with maxHp 100
            // becomes 110 and is capped at 100.
            exitIndex = 0;
            if(world.handSprite.state == 2)
            {
                world.handSprite.phase = 1;
                hp += 30;
                if(hp > maxHp)
                    hp = maxHp;
                world.actors.removeElement(world.handSprite);
            }
            resetState(true);
        }
    }

    public void reactTo(String s) {
        // Any planned walk is abandoned, so the enemy replans after the reaction.
        if(moveReady != 0)    
            resetTarget();
        //当前状态为待机/移动/攻击/连击时
        if(state == STATE_STAND || state == STATE_WALK || state == STATE_ATTACK || state == STATE_COMBO)
        {
            // Clears the current counter first. Walk, attack and combo return to state 0; state 0
            // itself has no endAction branch and stays put.
            endAction();
            if(s.equals("hit"))
            {
                // A hit costs 5 and starts the talk sequence, so 20 hp becomes 15. There is no
                // floor, so hp can go below zero.
                hp -= 5;
                startTalk("start");
            }
            else if(s.equals("fall")) {
            	//角色hp扣减5，并且进入下坠状态
                hp -= 5;
                startFall();
            }
        }
        //受击状态
        else if(state == STATE_HIT)
        		//进入动作滑动状态
                startFall();
        //对话状态
        else 
        if(state == STATE_TALK) {
            // While talking, a hit only pushes back 8 with no damage and does not advance
            // talkIndex. A fall resets talk and costs nothing. Any other string is ignored.
            if(s.equals("hit"))
                playTalk("backOff");
            else if(s.equals("fall")) {
                talkIndex = 0;
                startFall();
            } else if(s.equals("selfRun"))
                playTalk(s);
        }
    }

    /**
     * Every talk step shows runFrames[0]. Only the selfRun steps advance talkIndex toward the 4
     * that update waits for.
     */
    public void playTalk(String s) {
        computeTalkStep(s);
        moveWithData(runFrames[0], stepX, stepD, stepY, false, stateData);
        if(s.equals("selfRun"))
            talkIndex++;
    }

    /**
     * Shows faceFrame with zero movement, so resetState(true) leaves the fighter in place.
     */
    public void showFace() {
        moveWithData(faceFrame, 0, 0, 0, false, stateData);
    }

    /**
     * Keeps faceFrame and steps back by frontWidth minus climbOffset; for example 30 and 10 give
     * -20.
     */
    public void playRetreat() {
        moveWithData(faceFrame, -(frontWidth - climbOffset), 0, 0, true, stateData);
    }

    public boolean playWalk(char direction, byte moveKind) {
        // moveAlong must run first, because the frame calls below pass the stepX, stepD and
        // stepY it computes. Frames cycle 0 to 5 and back, and a frame outside the cycle
        // restarts at walkFrames[0], so walkFrames needs six entries.
        moveAlong(direction, moveKind);
        //按行走帧序列循环切换
        if(frame == walkFrames[0])
            moveWithData(walkFrames[1], stepX, stepD, stepY, false, stateData);
        else if(frame == walkFrames[1])
            moveWithData(walkFrames[2], stepX, stepD, stepY, false, stateData);
        else if(frame == walkFrames[2])
            moveWithData(walkFrames[3], stepX, stepD, stepY, false, stateData);
        else if(frame == walkFrames[3])
            moveWithData(walkFrames[4], stepX, stepD, stepY, false, stateData);
        else if(frame == walkFrames[4])
            moveWithData(walkFrames[5], stepX, stepD, stepY, false, stateData);
        else if(frame == walkFrames[5])
            moveWithData(walkFrames[0], stepX, stepD, stepY, false, stateData);
        else
            moveWithData(walkFrames[0], stepX, stepD, stepY, false, stateData);
        //有位移时返回true
        return stepX != 0 || stepD != 0;
    }

    /**
     * The step is computed from hitCount before it is incremented. For the player the frame is
     * hitFrames[0] on the first call, stayFrame once on a lane, and otherwise the airborne frame.
     */
    public void playHurt() {
        computeMoveStep();
        if(type == 0)
        {	
            if(hitCount == 0)
                moveWithData(hitFrames[0], stepX, stepD, stepY, false, stateData);
            
            else if(platformIndex >= 0)
                //待机状态
                moveWithData(stayFrame, stepX, stepD, stepY, false, stateData);
            
            else
            if(knockedDown)
                moveWithData(hitFrames[2], stepX, stepD, stepY, false, stateData);
            else
                moveWithData(hitFrames[1], stepX, stepD, stepY, false, stateData);
        } 
        else
            moveWithData(hitFrames[hitCount], stepX, stepD, stepY, false, stateData);
        hitCount++;
        // The player's own hurt frames also knock over any enemy they overlap.
        if(type == 0)
            hitOthers("fall", 1);
    }

    /**
     * Zero movement and a held frame. idleCount is the only thing that changes.
     */
    public void playIdle() {
        moveWithData(stayFrame, 0, 0, 0, false, stateData);
        idleCount++;
    }

    /**
     * attackIndex indexes attackFrames and is incremented after the frame is shown, which is the
     * count update compares with the array length.
     */
    public void playAttack() {
    	//连续攻击
        moveWithData(attackFrames[attackIndex], 0, 0, 0, false, stateData);
        attackIndex++;
        // Math.abs of nextInt() % 2 yields 0 or 1, so each frame is an even split between hit and
        // fall. The player sweeps all enemies; enemies only test the player.
        if(type == 0)
        {
        	//Math.abs(value)绝对值，value:数值
            if(Math.abs(rng.nextInt() % 2) == 0)
                hitOthers("hit", 1);
            else
                hitOthers("fall", 1);
        } 
        else if(Math.abs(rng.nextInt() % 2) == 0)
            attackNearest("hit");
        else
            attackNearest("fall");
    }

    public void playCombo(byte moveKind) {
        // Combo frames never move the fighter, because every step is zeroed whatever the probe
        // result was.
        resetOffsets(moveKind);
        if(comboIndex <= 2) {
            moveWithData(comboFrames[comboIndex], stepX, stepD, stepY, false, stateData);
        } else {
            moveWithData(comboFrames[comboIndex], stepX, stepD, stepY, false, stateData);
        }
        comboIndex++;
        if(type == 0)
        {
        	//角色采用连击方式攻击时
            if(Math.abs(rng.nextInt() % 2) == 0)
                hitOthers("hit", 1);
            else
                hitOthers("fall", 1);
            
        } 
        //在面朝方向前方发射飞行物
        else if(type == 3)
        {
            // comboIndex is already incremented, so this fires on the seventh combo frame;
            // type 2 fires on the fourth. Both spawn 70 ahead of posX at depth - 1, and
            // neither does melee.
            if(comboIndex == 7)
                world.fallingB.init((byte)21, world.weaponGunImage, facing == 'E' ? posX + 70 : posX - 70, depth - 1, 50, facing, 0);
        } 
        else if(type == 2)
        {
            if(comboIndex == 4)
                world.fallingC.init((byte)22, world.weaponEvalImage, facing == 'E' ? posX + 70 : posX - 70, depth - 1, -13, facing, 0);
        } 
        else if(Math.abs(rng.nextInt() % 2) == 0)
            attackNearest("hit");
        else
            attackNearest("fall");
    }

    /**
     * Shows runFrames[0] for the first two frames, then runFrames[2] once on a lane and
     * runFrames[1] while still airborne.
     */
    public void playFall() {
        computeFallStep();
        if(fallIndex <= 1)
            moveWithData(runFrames[0], stepX, stepD, stepY, false, stateData);
        else
        if(platformIndex >= 0)
            moveWithData(runFrames[2], stepX, stepD, stepY, false, stateData);
        else
            moveWithData(runFrames[1], stepX, stepD, stepY, false, stateData);
        fallIndex++;
    }

    /**
     * The first two frames and every airborne frame show runFrames[2]; a landed frame shows
     * runFrames[3].
     */
    public void playRun() {
        computeRunStep();
        if(runIndex <= 1)
            moveWithData(runFrames[2], stepX, stepD, stepY, false, stateData);
        else
        if(platformIndex >= 0)
            moveWithData(runFrames[3], stepX, stepD, stepY, false, stateData);
        else
            moveWithData(runFrames[2], stepX, stepD, stepY, false, stateData);
        runIndex++;
    }

    /**
     * Type 1 releases an arrow through world.fallingA when skillIndex reaches 4, 66 ahead of posX
     * in the facing direction.
     */
    public void playSkill() {
        moveWithData(skillFrames[skillIndex], 0, 0, 0, false, stateData);
        skillIndex++;
        if(type == 1 && skillIndex == 4)
            world.fallingA.init((byte)20, world.weaponArrowImage, facing == 'E' ? posX + 66 : posX - 66, depth - 1, 37, facing, 0);
    }

    /**
     * Every guard frame also sweeps the player with a fall effect.
     */
    public void playGuard() {
        computeGuardStep();
        moveWithData(guardFrames[guardIndex], stepX, stepD, stepY, false, stateData);
        guardIndex++;
        attackNearest("fall");
    }

    /**
     * Each death frame, like each guard frame, can still knock the player over.
     */
    public void playDie() {
        moveWithData(dieFrames[dieIndex], 0, 0, 0, false, stateData);
        dieIndex++;
        attackNearest("fall");
    }

    /**
     * Holds runFrames[3]. update ends the state when enterIndex reaches 20.
     */
    public void playEnter() {
        moveWithData(runFrames[3], 0, 0, 0, false, stateData);
        enterIndex++;
    }

    /**
     * Holds stayFrame. endAction, called once exitIndex reaches its end in update, performs the
     * pickup.
     */
    public void playExit() {
        moveWithData(stayFrame, 0, 0, 0, false, stateData);
        exitIndex++;
    }

    /**
     * Depth steps are 4 (north adds) and sideways steps 6, negative when moving against facing.
     * Result 1 means blocked; 2 switches to the lane in pathIndex, which must come from a
     * checkMoveKind call for the same direction. stepY is recomputed so the feet follow the
     * lane height at the new point.
     */
    public void moveAlong(char direction, byte result) {
    	//北方向
        if(direction == 'N')
        {	//被阻挡
            if(result == 1)
                stepD = 0;
            else
            //换到新线路
            if(result == 2) {
                stepD = 4;
                platformIndex = pathIndex;
            } 
            //角色移动
            else
            if(result == 0)
                stepD = 4;
            stepX = 0;
            // The height difference keeps the feet on the lane. A lane height of 40 at the new
            // depth with posY 36 gives stepY 4.
            stepY = getPlatformHeight(platformIndex, getCenterReachX(), depth + stepD) - posY;
            return;
        }
        //南方向
        if(direction == 'S') {
            if(result == 1)
                stepD = 0;
            else
            if(result == 2) {
                stepD = -4;
                platformIndex = pathIndex;
            } else
            if(result == 0)
                stepD = -4;
            stepX = 0;
            stepY = getPlatformHeight(platformIndex, getCenterReachX(), depth + stepD) - posY;
            return;
        }
        //东/西方向
        if(result == 1)
            stepX = 0;
        else
        if(result == 2) {
            // Walking toward the facing moves +6; walking away from it moves -6 without turning.
            stepX = facing != direction ? -6 : 6;
            platformIndex = pathIndex;
        } else
   		//获取行走方向
        if(result == 0) {
            stepX = facing != direction ? -6 : 6;
        }

        stepD = 0;
        stepY = getPlatformHeight(platformIndex, getCenterReachX(), depth + stepD) - posY;
    }

    /**
     * Knockback step. frontOffset gives a stepX of 10 after the first frame when hurt, and
     * runOffset gives the vertical arc. Rising lifts straight up and leaves the lane; falling
     * looks for a landing.
     */
    public void computeMoveStep() {
        int nfo = frontOffset();
        int ngo = zeroOffset();
        int xgo = runOffset();
        int li = findNearestPlatformBelow(getFrontX(), depth, 999);
        // When the lane blocks the push at the front, the fighter rises or drops in place.
        if(isBlockedBySegment(li, facing, nfo, 0))
            stepX = 0;
        else
            stepX = nfo;
        stepD = ngo;
        if(xgo >= 0) {
        	//上升时上方有阻挡则转入下落
            if(findNearestCeilingAbove(getFrontReachX(), depth + stepD, xgo) >= 0) {
                // Forcing hitCount to 4 makes runOffset negative (-22), so the recursive call
                // takes the falling branch and recurses no further.
                hitCount = 4;
                computeMoveStep();
            } else {
                stepY = xgo;
                platformIndex = -1;
            }
        } else {
            walkTowardX(xgo, false);
        }
    }

    /**
     * The byte argument is not read; all three steps are always zeroed.
     */
    public void resetOffsets(byte type) {
        stepY = 0;
        stepD = 0;
        stepX = 0;
    }

    public void computeFallStep() {
        int nfo = -16;
        int ngo = 0;
        // The arc is +12 for the first two frames, then -14, -16 and -18, falling 2 faster each
        // frame. The same formula drives computeRunStep.
        int ygo = fallIndex <= 1 ? 12 : -12 - (fallIndex - 1) * 2;
        int ri = findNearestPlatformBelow(getRearX(), depth, 999);
        // The back is tested with the facing reversed, because stepX is -16 and the fighter slides
        // backward.
        if(isBlockedBySegment(ri, facing != 'E' ? 'E' : 'W', -16, 0))
            stepX = 0;
        else
            stepX = nfo;
        stepD = ngo;
        if(ygo >= 0) {
            stepY = ygo;
            platformIndex = -1;
        } else {
            walkTowardX(ygo, true);
        }
    }

    /**
     * start and selfRun keep the fighter still; backOff steps 8 back unless blocked. Any other
     * string leaves the steps from the previous frame.
     */
    public void computeTalkStep(String s) {
        if(s.equals("start") || s.equals("selfRun")) {
            stepY = 0;
            stepD = 0;
            stepX = 0;
        } else
        if(s.equals("backOff")) {
            int ri = findNearestPlatformBelow(getRearX(), depth, 999);
            if(isBlockedBySegment(ri, facing != 'E' ? 'E' : 'W', -8, 0))
                stepX = 0;
            else
                stepX = -8;
            stepY = 0;
            stepD = 0;
        }
    }

    public void computeGuardStep() {
        stepY = 0;
        stepD = 0;
        // Guard slides forward 16 per frame for guardIndex 0 to 5 and then holds.
        if(guardIndex <= 5)
            if(isBlockedBySegment(platformIndex, facing, 16, 0))
                stepX = 0;
            else
                stepX = 16;
        else
            stepX = 0;
    }

    public void computeRunStep() {
        int nfo = -16;
        int ngo = 0;
        int ygo = runIndex <= 1 ? 12 : -12 - (runIndex - 1) * 2;
        int wi = findNearestPlatformBelow(getRearX(), depth, 999);
        if(isBlockedBySegment(wi, facing != 'E' ? 'E' : 'W', -16, 0))
            stepX = 0;
        else
            stepX = nfo;
        stepD = ngo;
        if(ygo >= 0) {
            stepY = ygo;
            platformIndex = -1;
        } else {
            walkTowardX(ygo, true);
        }
    }

    /**
     * With flag true the exits are tested with the opposite facing. Fall and run pass true because
     * their stepX is -16.
     */
    public void walkTowardX(int dy, boolean flag) {
        // Finds the lane under the centre at the new depth and that lane's exit x toward the
        // facing, tested against the front and centre reach points.
        int center_li = findNearestPlatformBelow(getCenterX(), depth + stepD, 999);
        int goalX = getPlatformExitX(center_li, facing, getCenterX(), depth + stepD);
        int centerOfsX = getCenterReachX();
        int centerOfsX2 = getFrontReachX();
        // Once the front reach is past the exit, the fighter is leaving this lane, so the generic
        // landing search in stepBy decides.
        if(isPastTarget(oppositeFacing(flag), centerOfsX2, goalX)) {
            stepBy(dy);
            return;
        }
        if(isPastTarget(oppositeFacing(flag), centerOfsX, goalX)) {
            int lane = findLaneTarget(center_li, centerOfsX, false);
            int ph = getPlatformHeight(lane, centerOfsX, depth + stepD);
            // Keeps the drop from passing the lane height. posY 50, dy -14 and height 40 give 36 <
            // 40, so stepY becomes -10 and the fighter lands exactly on it.
            if(posY + dy < ph)
            {
                stepY = ph - posY;
                platformIndex = lane;
                return;
            } else
            {
                stepBy(dy);
                return;
            }
        } else
        {
            stepBy(dy);
            return;
        }
    }

    /**
     * Tries a landing at the centre, then at the padded centre when the front is blocked
     * vertically. If that fails too, stepX is cleared so the fighter stops sideways, and a plain
     * drop follows.
     */
    public void stepBy(int fy) {
        int li = findNearestPlatformBelow(getFrontReachX(), depth + stepD, fy);
        if(li >= 0)
        {
            int centerOfsX = getCenterReachX();
            int centerOfsX2 = getCenterReachXPadded();
            if(isInsidePlatform(li, centerOfsX, depth + stepD))
            {
                stepY = getPlatformHeight(li, centerOfsX, depth + stepD) - posY;
                platformIndex = li;
            } else
            if(isBlockedVertically(li, getFrontReachX(), facing))
            {
                if(isInsidePlatform(li, centerOfsX2, depth + stepD))
                {
                    stepY = getPlatformHeight(li, centerOfsX2, depth + stepD) - posY;
                    platformIndex = li;
                } else
                {
                    stepX = 0;
                    fallbackMove(getCenterReachX(), depth + stepD, fy);
                }
            } else
            {
                fallbackMove(getCenterReachX(), depth + stepD, fy);
            }
        } else
        {
            fallbackMove(getCenterReachX(), depth + stepD, fy);
        }
    }

    /**
     * Columns 0 and 2 of world.platforms act as the lane's west and east x limits. A point still
     * inside returns li; a point past the edge asks resolveSegmentMove for the neighbouring lane.
     * flag true mirrors the tests for a fighter moving backward.
     */
    public int findLaneTarget(int li, int ox, boolean flag) {
        int i = -1;
        if(!flag)
        {
            if(facing == 'E')
                if(ox > world.platforms[li][2])
                    i = resolveSegmentMove(li, 'E', getCenterX(), getRearX(), depth, stepX, stepD);
                else
                    i = li;
            else
            if(facing == 'W')
                if(ox < world.platforms[li][0])
                    i = resolveSegmentMove(li, 'W', getCenterX(), getRearX(), depth, stepX, stepD);
                else
                    i = li;
        } else
        if(facing == 'W')
        {
            if(ox > world.platforms[li][2])
                i = resolveSegmentMove(li, 'E', getCenterX(), getRearX(), depth, stepX, stepD);
            else
                i = li;
        } else
        if(facing == 'E')
            if(ox < world.platforms[li][0])
                i = resolveSegmentMove(li, 'W', getCenterX(), getRearX(), depth, stepX, stepD);
            else
                i = li;
        // Stays -1 when facing is neither 'E' nor 'W'.
        return i;
    }

    /**
     * -1 for type 0 or outside 1 to 9. Type 4 uses 0 only in state 9.
     */
    public int selectStance() {
        int stance = -1;
        if(type >= 1 && type <= 3)
            stance = 0;
        else
        if(type == 4)
        {
            if(state == STATE_GUARD)
                stance = 0;
            else
                stance = 1;
        } else
        if(type == 5 || type == 6)
            stance = 1;
        else
        if(type >= 7 && type <= 9)
            stance = 0;
        return stance;
    }

    /**
     * Tests only the player returned by findPlayer, and only at the same depth. Both boxes must be
     * non-empty and overlap; true means the player reacted.
     */
    public boolean attackNearest(String effectType) {
        boolean result = false;
        Fighter oldTarget = findPlayer();
        if(oldTarget != null && depth == oldTarget.depth)
            if(!isHitBoxClear(0) && !oldTarget.isHitBoxClear(1))
            {
                if(world.boxesOverlap(
                hitBox[0], hitBox[1], hitBox[2], hitBox[3],
                oldTarget.attackBox[0], oldTarget.attackBox[1], oldTarget.attackBox[2], oldTarget.attackBox[3]))
                {
                    oldTarget.reactTo(effectType);
                    // selectStance() gives -1 for type 0 or above 9, and switchSound ignores
                    // -1.
                    switchSound(selectStance());
                    result = true;
                }
            }
        return result;
    }

    /**
     * Called only from the player's frames. Every overlapping enemy at the same depth reacts, and
     * soundType is played once per hit.
     */
    public void hitOthers(String effectType, int soundType) {
        int size = world.actors.size();
        boolean flag = false;
        for(int i = 0; i < size; i++)
        {
            Hand actor = (Hand)world.actors.elementAt(i);
            // Actors with kind 1 are the non-player fighters set up by init and are cast
            // to Fighter. Any other class given that index would throw ClassCastException.
            if(actor.kind == 1)
            {
                if(depth == actor.depth
 
                && !world.isOrigin(hitBox[2], hitBox[3])
                && !world.isOrigin(actor.attackBox[2], actor.attackBox[3]) && world.boxesOverlap(
                    hitBox[0], hitBox[1], hitBox[2], hitBox[3], 
                    actor.attackBox[0], actor.attackBox[1], actor.attackBox[2], actor.attackBox[3]))
                {
                    ((Fighter)actor).reactTo(effectType);
                    switchSound(soundType);
                    // Only the first fighter hit in a sweep is stored in world.enemyFighter. Every
                    // overlapping one still reacts, and each plays the sound.
                    if(!flag)
                    {
                        world.enemyFighter = (Fighter)actor;
                        flag = true;
                    }
                }
                continue;
            }
            // Actors with kind 4 respond only while their state is 0, and get
            // advance() instead of a hit reaction.
            if(actor.kind != 4 || actor.state != 0 || depth != actor.depth
            || world.isOrigin(hitBox[2], hitBox[3])
            || world.isOrigin(actor.attackBox[2], actor.attackBox[3]) || !world.boxesOverlap(
                hitBox[0], hitBox[1], hitBox[2], hitBox[3], 
                actor.attackBox[0], actor.attackBox[1], actor.attackBox[2], actor.attackBox[3]))
                continue;
            ((HandSprite)actor).advance();
        }

    }

    public void switchSound(int i) {
        // Nothing plays with smallScreen set or sound off. Each index waits on its own pair of the
        // three players and frees any prefetched one of that pair before playing. While either is
        // started the new sound is dropped, not queued. Indexes other than 0 to 2 do nothing.
        if(!world.smallScreen && world.soundOn)
            if(i == 0)
            {
                if(world.chopSound.getState() != Player.STARTED && world.thrustSound.getState() != Player.STARTED)
                {
                    if(world.chopSound.getState() == Player.PREFETCHED)
                        world.chopSound.deallocate();
                    if(world.thrustSound.getState() == Player.PREFETCHED)
                        world.thrustSound.deallocate();
                    world.playSound(0);
                }
            } else
            if(i == 1)
            {
                if(world.arrowSound.getState() != Player.STARTED && world.thrustSound.getState() != Player.STARTED)
                {
                    if(world.arrowSound.getState() == Player.PREFETCHED)
                        world.arrowSound.deallocate();
                    if(world.thrustSound.getState() == Player.PREFETCHED)
                        world.thrustSound.deallocate();
                    world.playSound(1);
                }
            } else
            if(i == 2 && world.arrowSound.getState() != Player.STARTED && world.chopSound.getState() != Player.STARTED)
            {
                if(world.arrowSound.getState() == Player.PREFETCHED)
                    world.arrowSound.deallocate();
                if(world.chopSound.getState() == Player.PREFETCHED)
                    world.chopSound.deallocate();
                world.playSound(2);
            }
    }

    /**
     * Keeps the last actor with kind 0; null when there is none.
     */
    public Fighter findPlayer() {
        Fighter player = null;
        int size = world.actors.size();
        for(int i = 0; i < size; i++)
        {
            Hand actor = (Hand)world.actors.elementAt(i);
            if(actor.kind == 0)
                player = (Fighter)actor;
        }

        return player;
    }

    /**
     * Lands on the lane found within dy below the point, otherwise drops by dy and leaves the
     * lane. A negative result other than -1 leaves the steps unchanged.
     */
    public void fallbackMove(int ox, int oy, int dy) {
        int li = findNearestPlatformBelow(ox, oy, dy);
        if(li >= 0) {
            stepY = getPlatformHeight(li, ox, oy) - posY;
            platformIndex = li;
        } else
        if(li == -1) {
            stepY = dy;
            platformIndex = -1;
        }
    }

    public char oppositeFacing(boolean isSuper) {
        // 69 and 87 are the char codes of 'E' and 'W'. With isSuper set and any other facing the
        // result is 'E'.
        char oppFacing = 69;
        if(!isSuper)
            oppFacing = facing;
        else
        if(facing == 'E')
            oppFacing = 87;
        else
        if(facing == 'W')
            oppFacing = 69;
        return oppFacing;
    }

    /**
     * The push is 10 only while hurt and after the first hit frame; otherwise it is 0.
     */
    public int frontOffset() {
        int nfo = 0;
        if(hurt) {
            if(hitCount == 0)
                nfo = 0;
            else
                nfo = 10;
        } else {
            nfo = 0;
        }
        return nfo;
    }

    /**
     * Knockback never changes depth.
     */
    public int zeroOffset() {
        return 0;
    }

    /**
     * The hit arc is 0 on the first frame, +20 for frames 1 to 3, then -22, -24 and so on, falling
     * 2 faster each frame.
     */
    public int runOffset() {
        int offset = 0;
        if(hitCount == 0)
            offset = 0;
        else
        if(hitCount <= 3)
            offset = 20;
        else
            offset = -20 - (hitCount - 3) * 2;
        return offset;
    }

    /**
     * North and south always count as forward, so only an east or west press against the facing is
     * backward.
     */
    public boolean isForward(char c) {
        boolean isForward = true;
        if(c != 'N' && c != 'S')
        {	//东/西方向需与当前朝向一致
            if(facing != c)
                isForward = false;
            else
                isForward = true;
        } else
        {
            isForward = true;
        }
        return isForward;
    }

    /**
     * The ±6 matches the sideways walk step in moveAlong.
     */
    public int xAtFacing(char facing) {
        int x = 0;
        if(facing == 'W')
            x = getCenterX() - 6;
        else
        if(facing == 'E')
            x = getCenterX() + 6;
        else
            x = getCenterX();
        return x;
    }

    /**
     * The ±4 matches the depth walk step, with north increasing depth.
     */
    public int yAtFacing(char facing) {
        int y = 0;
        if(facing == 'N')
            y = depth + 4;
        else
        if(facing == 'S')
            y = depth - 4;
        else
            y = depth;
        return y;
    }

    //检查方向移动：1为被阻挡，2为需要换到新线路，0为正常移动
    public byte checkMoveKind(char direction) {
    	//向北(上)方移动
        if(direction == 'N') 
        {
            // Depth moves only check for blocking and never report a lane change.
            if(isBlockedBySegment(platformIndex, direction, 0, 4))
                return 1;
        } 
        //向南(下)方移动
        else if(direction == 'S')
        {
            if(isBlockedBySegment(platformIndex, direction, 0, -4))
                return 1;
        } 
        else
        {	//向东/西移动
            // The probe distance is signed like the walk step, so a backward move probes 6 behind.
            if(isBlockedBySegment(platformIndex, direction, facing != direction ? -6 : 6, 0))
                return 1;
            //pathIndex=获取新的线路id
            pathIndex = resolveSegmentMove(platformIndex, direction, getCenterX(), getRearX(), depth, facing != direction ? -6 : 6, 0);
            if(pathIndex >= 0)
                return 2;
        }
            return 0;
    }

    //检查攻击动作的位移：1为被阻挡，2为需要换到新线路，0为正常
    public byte checkAttackKind() {
    	
        // Probes 12 ahead in the facing direction, for combo movement.
        if(isBlockedBySegment(platformIndex, facing, 12, 0))
            return 1;
        pathIndex = resolveSegmentMove(platformIndex, facing, getCenterX(), getRearX(), depth, 12, 0);
        if(pathIndex >= 0)
            return 2;
        else
            return 0;
    }

    /**
     * Offsets are keyed to type and to frame counters that were already incremented.
     * effectImage is a strip of 30-wide frames selected by talkIndex 0 to 3: x 0, 30, 60, 90.
     */
    public void drawEffects(Graphics gc) {
        if(type == 1) {
        	//攻击状态
            if(state == STATE_ATTACK) {
                if(attackIndex == 5 || attackIndex == 6)
                    drawPart(gc, world.effectArrowImage, 16, 0, 94, 75, 23, 12, 'A');
            } 
            //技能使用状态
            else if(state == STATE_SKILL) {
                if(skillIndex <= 2)
                    drawPart(gc, world.effectArrowImage, 0, 0, 16, 48, 87, 14, 'A');
            } 
            //对话状态
            else if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 22, 18, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 22, 18, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 22, 18, 'A');
            }
            return;
        }
        if(type == 2) {
        	//攻击状态
            if(state == STATE_ATTACK) {
                if(attackIndex == 1)
                    drawPart(gc, world.effectEvalImage, 0, 0, 61, 34, 52, 5, 'A');
                else if(attackIndex == 2)
                    drawPart(gc, world.effectEvalImage, 61, 0, 34, 58, 100, 10, 'A');
                else if(attackIndex == 3)
                    drawPart(gc, world.effectEvalImage, 95, 0, 44, 28, 92, 75, 'A');
                else if(attackIndex == 4 || attackIndex == 5)
                    drawPart(gc, world.effectEvalImage, 0, 34, 61, 46, 92, 60, 'A');
            } 
            //连击状态
            else if(state == STATE_COMBO) {
                if(comboIndex == 3)
                    drawPart(gc, world.effectEvalImage, 95, 28, 97, 71, 15, 48, 'A');
            } 
            //对话状态
            else if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 60, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 60, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 60, 40, 'A');
            }
            return;
        } 
        else if(type == 3) {
        	//攻击状态
            if(state == STATE_ATTACK) {
                if(attackIndex == 3 || attackIndex == 4 || attackIndex == 5)
                    drawPart(gc, world.effectGunnerImage, 91, 0, 69, 55, 58, 23, 'A');
            } 
            //连击状态
            else if(state == STATE_COMBO) {
                if(comboIndex == 2 || comboIndex == 4)
                    drawPart(gc, world.effectGunnerImage, 0, 0, 50, 17, -18, 12, 'A');
                else if(comboIndex == 5)
                    drawPart(gc, world.effectGunnerImage, 0, 17, 54, 49, 65, 23, 'A');
                else if(comboIndex == 6 || comboIndex == 7)
                    drawPart(gc, world.effectGunnerImage, 54, 0, 37, 66, 65, 10, 'A');
            } 
            //对话状态
            else if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 35, 20, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 35, 20, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 35, 20, 'A');
            }
            return;
        } 
        else if(type == 4) {
            if(state == STATE_ATTACK) {
                if(attackIndex == 3)
                    drawPart(gc, world.effectOxmanImage, 43, 0, 56, 42, 70, 58, 'A');
                else if(attackIndex == 4)
                    drawPart(gc, world.effectOxmanImage, 43, 0, 56, 42, 76, 58, 'A');
                else if(attackIndex == 5)
                    drawPart(gc, world.effectOxmanImage, 43, 0, 56, 42, 82, 58, 'A');
                else if(attackIndex == 6)
                    drawPart(gc, world.effectOxmanImage, 43, 0, 56, 42, 88, 58, 'A');
            } else if(state == STATE_COMBO) {
                if(comboIndex == 3)
                    drawPart(gc, world.effectOxmanImage, 0, 0, 42, 32, 79, 66, 'A');
                else if(comboIndex == 4 || comboIndex == 5)
                    drawPart(gc, world.effectOxmanImage, 0, 32, 43, 10, 10, 90, 'A');
            } else if(state == STATE_GUARD) {
                if(guardIndex == 5)
                    drawPart(gc, world.effectOxmanImage, 0, 0, 42, 32, 79, 66, 'A');
                else if(guardIndex == 6 || guardIndex == 7)
                    drawPart(gc, world.effectOxmanImage, 0, 32, 43, 10, 10, 90, 'A');
            } else if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 45, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 45, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 45, 40, 'A');
            }
            return;
        }
        // Type 5 only draws the talk strip. Type 7 and the player have no branch and draw no
        // overlay.
        if(type == 5)
        {
            if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 40, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 40, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 40, 40, 'A');
            }
            return;
        }
        if(type == 6) {
            if(state == STATE_ATTACK) {
                if(attackIndex == 6 || attackIndex == 7)
                    drawPart(gc, world.effectTwoaxImage, 0, 0, 94, 78, 17, 17, 'A');
            } else if(state != STATE_COMBO && state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 30, 25, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 30, 25, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 30, 25, 'A');
            }
            return;
        }
        if(type == 8) {
            if(state == STATE_ATTACK) {
                if(attackIndex == 2 || attackIndex == 3)
                    drawPart(gc, world.effectWhiperImage, 0, 0, 114, 116, 102, 0, 'A');
                else if(attackIndex == 4 || attackIndex == 5)
                    drawPart(gc, world.effectWhiperImage, 114, 0, 86, 116, 110, 16, 'A');
                else if(attackIndex == 6)
                    drawPart(gc, world.effectWhiperImage, 201, 0, 50, 116, 20, 20, 'A');
            } else if(state == STATE_COMBO) {
                if(comboIndex == 8 || comboIndex == 7 || comboIndex == 9)
                    drawPart(gc, world.effectWhiperImage, 201, 0, 50, 116, 150, 0, 'A');
            } else if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 70, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 70, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 70, 40, 'A');
            }
            return;
        }
        if(type == 9) {
            if(state == STATE_ATTACK) {
                if(attackIndex == 1 || attackIndex == 2)
                    drawPart(gc, world.effectWitchImage, 0, 0, 94, 78, 19, 38, 'A');
                else if(attackIndex == 3 || attackIndex == 4)
                    drawPart(gc, world.effectWitchImage, 94, 0, 94, 78, 32, 38, 'A');
            } else if(state == STATE_COMBO) {
                if(comboIndex == 1 || comboIndex == 2)
                    drawPart(gc, world.effectWitchImage, 0, 78, 168, 100, -16, 3, 'A');
                else if(comboIndex == 6 || comboIndex == 7)
                    drawPart(gc, world.effectWitchImage, 188, 0, 59, 134, 60, -30, 'A');
            } else if(state == STATE_TALK) {
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 40, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 40, 40, 'A');
                drawPart(gc, world.effectImage, 30 * talkIndex, 0, 30, 30, 40, 40, 'A');
            }
        }
    }

    public void render(Graphics gc) {
        // stateData row layout: [0] extra frame index or -1, [1] and [2] offset, [3] non-zero to
        // draw behind. loadExtraRect runs every frame because frame changes.
        if(stateData[frame][0] == -1)
            drawFrames(gc);
        else
        {
            loadExtraRect();
            drawWithExtra(gc);
        }
        drawEffects(gc);
    }

    //按当前帧的各个部件画出角色
    public void drawFrames(Graphics gc) {
        // Draws parts in list order, so later parts in a frame's list paint over earlier ones.
        int numParts = frameParts[frame].length;
        for(int i = 0; i < numParts; i++) {
            byte frameIndex = frameParts[frame][i][0];
            // These type and frame pairs pass their own last argument to drawPart and never
            // take the lowMemory path.
            if(type == 2 && frame == 3)
                drawPart(gc, currentImage, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], frameParts[frame][i][1], frameParts[frame][i][2], 'E');
            else
            if(type == 4 && (frame == 8 || frame == 9 || frame == 13))
                drawPart(gc, currentImage, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], frameParts[frame][i][1], frameParts[frame][i][2], 'E');
            else
            if(type == 4 && frame == 14)
                drawPart(gc, currentImage, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], frameParts[frame][i][1], frameParts[frame][i][2], 'D');
            else
            if(type == 4 && frame == 18)
                drawPart(gc, currentImage, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], frameParts[frame][i][1], frameParts[frame][i][2], 'G');
            else
            if(world.smallScreen)
                drawPart(gc, frameIndex, i);
            else
                drawPart(gc, currentImage, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], frameParts[frame][i][1], frameParts[frame][i][2], 'A');
        }
    }

    /**
     * East-facing parts come straight from currentImage. West-facing parts take the mirrored
     * rectangle from idleImage at sheet width minus (x + w); a 200-wide sheet and rect x 30, w 40
     * give source x 130. Any other facing draws nothing.
     */
    public void drawPart(Graphics gc, int frameIndex, int i) {
        if(facing == 'E')
            world.drawImageRegion(gc, currentImage, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], posX + frameParts[frame][i][1] - world.cameraX, world.stageOffset + world.bottomEdge - (depth + posY + bodyHeight - world.cameraY) + frameParts[frame][i][2], 'A');
        else if(facing == 'W')
        {
            //朝西时从镜像图中取对应区域
            int frameW = idleImage.getWidth();
            // The x offset and width are subtracted from posX, so the part mirrors around the
            // anchor. Larger depth, posY or bodyHeight move the part up the screen.
            world.drawImageRegion(gc, idleImage, frameW - (frameRects[frameIndex][0] + frameRects[frameIndex][2]), frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], posX - (frameParts[frame][i][1] + frameRects[frameIndex][2]) - world.cameraX, world.stageOffset + world.bottomEdge - (depth + posY + bodyHeight - world.cameraY) + frameParts[frame][i][2], 'A');
        }
    }

    //画出角色身上的附件（例如武器）
    public void drawWithExtra(Graphics gc) {
    	//若“附件”在后，则优先绘制附件，反之亦然
        if(extraBehind)
        {
            drawPart(gc, extraImage, extraX, extraY, extraW, extraH, extraOffX, extraOffY, 'A');
            drawFrames(gc);
        } else
        {
            drawFrames(gc);
            drawPart(gc, extraImage, extraX, extraY, extraW, extraH, extraOffX, extraOffY, 'A');
        }
    }

    /**
     * Reads the current frame's stateData row, so stateData[frame][0] must be a valid row index
     * into extraFrames whenever it is not -1.
     */
    public void loadExtraRect() {
        extraX = extraFrames[stateData[frame][0]][0];
        extraY = extraFrames[stateData[frame][0]][1];
        extraW = extraFrames[stateData[frame][0]][2];
        extraH = extraFrames[stateData[frame][0]][3];
        extraOffX = stateData[frame][1];
        extraOffY = stateData[frame][2];
        extraBehind = stateData[frame][3] != 0;
    }

    /**
     * The order is fixed: stop the stage, move posX to 2000, refresh the camera for that position,
     * then set stage 2 and advance.
     */
    public void resetStage() {
        world.stopStage();
        posX = 2000;
        world.updateCamera();
        world.currentStage = 2;
        world.nextStage();
    }

    /**
     * Counts kind 1 actors within 16 in depth and under 60 horizontally of world.playerFighter,
     * which includes this fighter when it is that close.
     */
    public int countNearby() {
        int num = 0;
        int size = world.actors.size();
        for(int i = 0; i < size; i++) {
            Hand actor = (Hand)world.actors.elementAt(i);
            if(actor.kind == 1 && Math.abs(actor.depth - world.playerFighter.depth) <= 16 && Math.abs(actor.getCenterX() - world.playerFighter.getCenterX()) < 60)
                num++;
        }

        return num;
    }

    /**
     * Java's % keeps the dividend's sign, so offset lies from -5 to 5. With a centre of 101 and x
     * 98, offset is 3: '>' returns 101 and '<' returns 95. An even centre gives only even offsets,
     * so the result is 0.
     */
    public int nextTileStep(int x, char direction) {
        int result = 0;
        int offset = 0;
        if(x % 2 == 0)
            offset = (getCenterX() - x) % 6;
        else
            offset = (getCenterX() - x + 1) % 6;
        if(direction == '>') {
            switch(offset) {
            case -5: 
                result = x + 1;
                break;

            case -3: 
                result = x + 3;
                break;

            case -1: 
                result = x + 5;
                break;

            case 1: 
                result = x + 1;
                break;

            case 3: 
                result = x + 3;
                break;

            case 5: 
                result = x + 5;
                break;

            case -4: // '\uFFFC'
            case -2: // '\uFFFE'
            case 0:
            case 2:
            case 4:
            default:
                break;
            }
            return result;
        }
        if(direction == '<') {
            switch(offset) {
            case -5: 
                result = x - 5;
                break;

            case -3: 
                result = x - 3;
                break;

            case -1: 
                result = x - 1;
                break;

            case 1: 
                result = x - 5;
                break;

            case 3: 
                result = x - 3;
                break;

            case 5: 
                result = x - 1;
                break;

            case -4: // '\uFFFC'
            case -2: // '\uFFFE'
            case 0:
            case 2:
            case 4:
            default:
                break;
            }
            return result;
        } else
        {
            return result;
        }
    }

    /*
     * 按方位(0~7)在玩家周围选取一个目标点，可站立时记录为目标并返回1，否则返回-1
     */
    public int chooseAttackMove(int type) {
        // The parameter type is a direction number from 0 to 7 chosen by planAttack and hides the
        // fighter's own type field in this method.
        int result = -1;
        int tempX = 0;
        int findY = 0;
        int friendNum = countNearby();
        int findX;
        //横向距离：周围敌人较多时拉开距离
        if(type != 0 && type != 1)
            findX = friendNum > 2 ? 72 + Math.abs(rng.nextInt() % 3) * 30 : Math.abs(rng.nextInt() % 4) * 20;
        else
            findX = 0;
        
        //纵向距离
        if(type == 0 || type == 4 || type == 5)
            findY = friendNum > 2 ? 16 + Math.abs(rng.nextInt() % 3) * 4 : Math.abs(rng.nextInt() % 4) * 4;
        else
        if(type == 1 || type == 6 || type == 7)
            findY = friendNum > 2 ? -16 + Math.abs(rng.nextInt() % 3) * -4 : Math.abs(rng.nextInt() % 4) * -4;
        else
        if(type == 2 || type == 3)
            findY = 0;
        
        //nextTileStep->根据当前x坐标的奇偶数，给出移动位置
        if(type == 0 || type == 1)
            tempX = nextTileStep(world.playerFighter.getCenterX() + findX - 1, '>');
        else
        if(type == 2 || type == 4 || type == 6)
            tempX = nextTileStep(world.playerFighter.getCenterX() - findX - 1, '>');
        else
        if(type == 3 || type == 5 || type == 7)
            tempX = nextTileStep(world.playerFighter.getCenterX() + findX - 1, '>');
        int tempY = world.playerFighter.depth + findY;
        // The target must differ from where the fighter already stands and must fit on the
        // player's lane within the stage.
        if((getCenterX() != tempX || depth != tempY) && canStandAt(world.playerFighter.platformIndex, tempX, tempY))
        {
            targetX = tempX;
            targetY = tempY;
            targetLong = world.playerFighter.platformIndex;
            result = 1;
        }
        return result;
    }

    //目标点是否在线路上且角色整体处于场景范围内
    public boolean canStandAt(int li, int ox, int oy) {
        // Besides the lane test, the centre and half the front-back difference either side must be
        // inside the stage. frontExtent 40 and backExtent 20 test ox - 10, ox and ox + 10.
        if(isInsidePlatform(li, ox, oy) && inStageBounds(ox) && inStageBounds(ox + (frontExtent - backExtent) / 2) && inStageBounds(ox - (frontExtent - backExtent) / 2))
            return true;
        else
            return false;
    }

    //判断x坐标是否在范围内
    public boolean inStageBounds(int ox) {
        // Both bounds are exclusive.
        if(ox > world.stageStartX && ox < world.stageEndX)
            return true;
        else
            return false;
    }

    /**
     * Clears the old plan first, so a failed pick leaves the fighter with no target and moveReady
     * 0.
     */
    public void planAttack() {
        resetTarget();
        //玩家不在线路上
        if(world.playerFighter.platformIndex == -1)
            return;
        else
        {
            int num = -1;
            int type = -1;
            //attackCycle为3时只在2、3方位中选择
            if(attackCycle == 3)
                if(Math.abs(rng.nextInt() % 2) == 0)
                    num = 2;
                else
                    num = 3;
            else
            //随机选择一个值(位于0~7)
                num = Math.abs(rng.nextInt() % 8);
            //随机生成目标的x,y坐标
            type = chooseAttackMove(num);
            if(type != -1)
            {
                moveReady = 1;
                // attackCycle only advances when a point was accepted, so failed picks do not
                // count toward the restricted turn.
                attackCycle++;
                if(attackCycle == 4)
                {
                    attackCycle = 0;
                }
                //确定下一个途经点
                moveTowardTarget();
            }
        }
    }

    /**
     * Codes: 0 north and 1 south in line, 2 west, 3 east, 4 north-west, 5 north-east, 6
     * south-west, 7 south-east. Standing on the target returns -1.
     */
    public int relativeDirection() {
        int dir = -1;
        int px = getCenterX();
        if(targetX > px)
        {
            if(targetY > depth)
                dir = 5;
            else
            if(targetY == depth)
                dir = 3;
            else
            if(targetY < depth)
                dir = 7;
        } else
        if(targetX == px)
        {
            if(targetY > depth)
                dir = 0;
            else
            if(targetY < depth)
                dir = 1;
        } else
        if(targetX < px)
        {
            if(targetY > depth)
                dir = 4;
            else
            if(targetY == depth)
                dir = 2;
            else
            if(targetY < depth)
                dir = 6;
        }
        return dir;
    }

    /**
     * A diagonal target becomes a waypoint on one axis first; a straight target, or -1, is used as
     * the waypoint directly.
     */
    public void moveTowardTarget() {
        int px = getCenterX();
        int py = depth;
        int d = relativeDirection();
        //斜向时随机先走横向或纵向
        if(d == 4)
            chaseAlongAxes('W', 'N', px, py);
        else
        if(d == 5)
            chaseAlongAxes('E', 'N', px, py);
        else
        if(d == 6)
            chaseAlongAxes('W', 'S', px, py);
        else
        if(d == 7)
            chaseAlongAxes('E', 'S', px, py);
        else
            setTarget(targetX, targetY);
    }

    /**
     * An east or west leg keeps the current depth and moves to targetX; a north or south leg keeps
     * x and moves to targetY.
     */
    public int pickX(char facing, int px) {
        return facing != 'N' && facing != 'S' ? targetX : px;
    }

    public int pickY(char facing, int py) {
        return facing != 'N' && facing != 'S' ? py : targetY;
    }

    /**
     * One random draw decides which axis leg is walked first.
     */
    public void chaseAlongAxes(char d1, char d2, int px, int py) {
        int x1 = pickX(d1, px);
        int y1 = pickY(d1, py);
        int x2 = pickX(d2, px);
        int y2 = pickY(d2, py);
        if(Math.abs(rng.nextInt() % 2) == 0)
            setTarget(x1, y1);
        else
            setTarget(x2, y2);
    }

    public void setTarget(int ox, int oy) {
        playerX = ox;
        playerY = oy;
    }

    /**
     * Only returns a direction when the waypoint is in line on one axis; otherwise it returns '*'.
     */
    public char faceTarget() {
        char face = '*';
        int px = getCenterX();
        if(playerX == px)
        {
            if(playerY > depth)
                face = 'N';
            else
            if(playerY < depth)
                face = 'S';
        } else
        if(playerY == depth)
            if(playerX > px)
                face = 'E';
            else
            if(playerX < px)
                face = 'W';
        return face;
    }

    public void walkFacing() {
        handleInput(faceTarget());
    }

    /**
     * Clears the waypoint, target and lane back to their no-plan values and drops moveReady.
     */
    public void resetTarget() {
        targetLong = -1;
        targetY = -999;
        targetX = -999;
        playerY = -999;
        playerX = -999;
        moveCount = 0;
        moveReady = 0;
    }

    /**
     * Called once per tick. Ending conditions are checked before the matching update* call, so the
     * frame that hits the limit goes to endAction instead of playing further.
     */
    public void update() {
        int pr = -1;
        if(state == STATE_STAND)
        {	//玩家在身后时后退
            // The retreat here is a single step back with no plan change; the state stays 0.
            if(isPlayerAhead())
                playRetreat();   
            else
            {	//随机攻击方式
                // Math.abs of nextInt() % 9 is 0 in one case of nine, giving a random pattern. The
                // second draw gives a one in eight chance of planning a walk on the remaining
                // ticks.
                if(Math.abs(rng.nextInt() % 9) == 0)
                {
                    int mode = -1;
                    int ap = pickRandomPattern();
                    if(ap != -1)
                        runPattern(ap);
                } else
                //移动
                if(Math.abs(rng.nextInt() % 8) == 0)
                {
                    planAttack();
                    if(moveReady == 1)
                        walkFacing();
                }
            }
        } else
        if(state == STATE_WALK)
        {	
            // Without an active plan the fighter stays in the walk state and does nothing.
            if(moveReady == 1)
            {
                if(isPlayerAhead())
                {
                    playRetreat();
                } else
                {	//到达途经点后转向最终目标，到达目标后结束移动
                    int px = getCenterX();
                    int py = depth;
                    // At the waypoint, reaching the final target ends the plan and returns to
                    // stand; otherwise the second leg is chosen and walked.
                    if(px == playerX && py == playerY)
                    {
                        if(px == targetX && py == targetY)
                        {
                            resetTarget();
                            endAction();
                            return;
                        }
                        moveTowardTarget();
                        walkFacing();
                    } else
                    {
                        walkFacing();
                    }
                }
            }
        } else
        //受击状态  
        if(state == STATE_HIT)
        {
            // platformIndex is -1 while airborne and becomes a lane index on landing, so a
            // non-negative value ends the hit, fall and run states.
            if(platformIndex >= 0)
                endAction();
            else
                updateHurt(hurt);
        } else
        //待机状态
        if(state == STATE_IDLE)
        {
            // startIdle already plays one frame, so idle lasts two frames in total before
            // standing.
            if(idleCount == 2)
                endAction();
            else
                stepIdle();
        } else
        //攻击状态
        if(state == STATE_ATTACK)
        {
            if(attackIndex == attackFrames.length)
                endAction();
            else
                updateAttack();
        } else
        //连击状态
        if(state == STATE_COMBO)
        {
            if(comboIndex == comboFrames.length)
                endAction();
            else
                updateCombo();
        } else
        //滑动状态
        if(state == STATE_FALL)
        {
            if(platformIndex >= 0)
                endAction();
            else
                updateFall();
        } else
        //跑动状态
        if(state == STATE_RUN)
        {
            if(platformIndex >= 0)
                endAction();
            else
                updateRun();
        } else
        //守护状态
        if(state == STATE_GUARD)
        {
            if(guardIndex == guardFrames.length)
                endAction();
            else
                updateGuard();
        } else
        //死亡状态
        if(state == STATE_DIE)
        {
            if(dieIndex == dieFrames.length)
                endAction();
            else
                updateDie();
        } else
        if(state == STATE_ENTER)
        {
            // The enter state lasts 20 frames. endAction clears enterIndex but leaves
            // state at 11, so another 20 follow.
            if(enterIndex == 20)
                endAction();
            else
                updateEnter();
        } else
        //对话状态
        if(state == STATE_TALK)
        {
            // Four selfRun steps end the talk and return to stand.
            if(talkIndex == 4)
                endAction();
            else
                reactTo("selfRun");
        } else
        //释放技能状态
        if(state == STATE_SKILL)
            if(skillIndex == skillFrames.length)
                endAction();
            else
                updateSkill();
    }

    //玩家是否位于角色身后
    public boolean isPlayerAhead() {
        // Returns true when world.playerFighter is behind this fighter's facing. Equal centres
        // give false, as does a missing player or a facing other than 'E' and 'W'.
        if(world.playerFighter != null)
            if(facing == 'E')
            {
                if(getCenterX() > world.playerFighter.getCenterX())
                    return true;
            } else
            if(facing == 'W' && getCenterX() < world.playerFighter.getCenterX())
                return true;
        return false;
    }

    public int pickRandomPattern() {
        byte pattern = -1;
        //两个角色在同一线路且玩家不处于状态6、7、11时，按距离挑选攻击方式
        if(platformIndex == world.playerFighter.platformIndex && depth == world.playerFighter.depth)
            if(world.playerFighter.state != STATE_FALL && world.playerFighter.state != STATE_RUN && world.playerFighter.state != STATE_ENTER)
            {
                for(int i = 0; i < 5; i++)
                    candidates[i] = -1;

                int count = 0;
                // Rows match inclusively: a gap of 40 matches a row with range 0 to 50. With no
                // match the result stays -1.
                int dist = Math.abs(getCenterX() - world.playerFighter.getCenterX());
                int len = attackPatterns.length;
                for(int i = 0; i < len; i++)
                    if(dist >= attackPatterns[i][1] && dist <= attackPatterns[i][2])
                    {
                        candidates[count] = attackPatterns[i][0];
                        count++;
                    }
      
                if(count > 0)
                    pattern = candidates[Math.abs(rng.nextInt() % count)];
            }
        return pattern;
    }

    /**
     * Codes equal the state each update* method enters: 4 attack, 5 combo, 8 skill, 9
     * guard, 10 die. Any other code does nothing.
     */
    public void runPattern(int pattern) {
        switch(pattern)
        {
        //攻击状态
        case 4:
            updateAttack();
            return;

        //连击状态
        case 5:
            updateCombo();
            return;

        //释放技能状态
        case 8:
            updateSkill();
            return;

        //守护状态
        case 9:
            updateGuard();
            return;

        //死亡状态
        case 10:
            updateDie();
            return;

        case 0:
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        default:
            return;
        }
    }

    /**
     * Clears every counter, the plan, the timer and hp. The frame arrays become null, so init must
     * run again before this fighter plays any state.
     */
    public void reset() {
        super.reset();
        hp = 0;
        resetTarget();
        attackCycle = 0;
        startTime = 0L;
        enterIndex = 0;
        dieIndex = 0;
        skillIndex = 0;
        guardIndex = 0;
        talkIndex = 0;
        runIndex = 0;
        fallIndex = 0;
        comboIndex = 0;
        attackIndex = 0;
        idleCount = 0;
        hitCount = 0;
        stayFrame = -1;
        faceFrame = -1;
        walkFrames = hitFrames = attackFrames = comboFrames = runFrames = guardFrames = dieFrames = null;
        hurt = false;
        knockedDown = false;
    }

}
