/*
 * Runs one HAD sketch shared by all tests and drives it through small helpers. waitFor polls a
 * condition, and title() reads the window title through reflection. frame() runs exactly one draw,
 * press() sends a key, newGame() starts a game from the menu, and clear() and count() edit and
 * inspect had.grid. Because every test works on the same sketch, each test first resets the fields
 * and cells it later asserts on.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.event.KeyEvent;

// The jobs of ../shared/JOBS.md on one running HAD, started as main starts it. After the first menu
// frame the sketch is held with noLoop(): each test sets the board, then runs the game's own step,
// a key or a frame (redraw()).
class HADTest {
  /**
   * Shared by every test; no test makes a fresh sketch.
   */
  static HAD had;

  @BeforeAll
  static void start() throws Exception {
    had = new HAD();
    // runSketch returns while the sketch runs on its own threads, so the next line waits until the
    // first menu frame has set the title.
    PApplet.runSketch(new String[] {"HAD"}, had);
    assertTitle("MENU");
    had.noLoop();
    Thread.sleep(300);
  }

  /**
   * Polls every 5 ms for up to 20 s, then fails with "timed out"; an interrupt is rethrown
   * unchecked because lambdas here cannot throw checked exceptions.
   */
  static void waitFor(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  // The title is set on the window's own thread, in the order the calls were made.
  static void assertTitle(String expected) {
    waitFor(() -> expected.equals(title()));
  }

  static String title() {
    try {
      // getNative returns the window as a plain Object, so the public getTitle method is found by
      // reflection rather than through a cast.
      Object window = had.getSurface().getNative();
      return (String) window.getClass().getMethod("getTitle").invoke(window);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  static void frame() {
    // frameCount is read before redraw so a frame finishing in between is still counted, which
    // makes frame() return only after one whole draw.
    int before = had.frameCount;
    had.redraw();
    waitFor(() -> had.frameCount > before);
  }

  static void press(char key, int keyCode) {
    // Tests assert right after press, which relies on the event being handled within postEvent
    // while the sketch is held by noLoop.
    had.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, keyCode));
  }

  static void newGame() {
    // Clearing the title stops a later assertTitle from passing on the previous game's identical
    // score title.
    had.getSurface().setTitle("");
    // Forcing the menu makes the key act as the start key.
    had.menu = true;
    press('x', 'X');
  }

  static void clear() {
    for (int[] column : had.grid) {
      Arrays.fill(column, 0);
    }
  }

  static int count(IntPredicate cell) {
    // Flattens the x-major grid and counts the cells the predicate accepts.
    return (int) Arrays.stream(had.grid).flatMapToInt(Arrays::stream).filter(cell).count();
  }

  @Test
  void setupOpensWindowLoadsPicturesAndPresence() {
    assertEquals(800, had.width);
    assertEquals(600, had.height);
    assertEquals(PApplet.P3D, had.sketchRenderer());
    for (var picture : Arrays.asList(had.schema, had.jidlo, had.jidlo2, had.jidlo3,
        had.menuPozadi[0], had.menuPozadi[1], had.menuPozadi[3])) {
      assertTrue(picture.width > 0);
    }
    assertEquals("snake", had.presence.largeImageKey);
  }

  @Test
  void demoSnakeReachesCornerAndEatsNextMenuPicture() {
    had.menu = true;
    clear();
    had.grid[31][2] = 1;
    had.x = 31;
    had.y = 2;
    had.menuObrazek = 0;
    // After the demo switches to picture 1, this red pixel at (0,3) becomes the food value -4 in
    // grid[0][3]; the frame after that moves the head onto it, and the length grows from 2 to 3.
    had.menuPozadi[1].set(0, 3, had.color(200, 0, 0));
    for (int i = 0; i < 40 && had.menuObrazek == 0; i++) {
      frame();
    }
    assertEquals(1, had.menuObrazek);
    assertEquals(-4, had.grid[0][3]);
    assertEquals(0, had.grid[1][3]);
    frame();
    assertEquals(1, had.grid[0][3]);
    assertEquals(3, had.delka_meho_hada);
  }

  @Test
  void keyInMenuStartsGame() {
    // The loop runs twenty games, and every head must land inside x 5..26 and y 5..18.
    for (int game = 0; game < 20; game++) { // the head lands at random
      newGame();
      assertFalse(had.menu);
      assertTitle("SNAKE score: 2");
      assertEquals(2, had.delka_meho_hada);
      assertEquals(1, count(cell -> cell < 0));
      assertEquals(1, count(cell -> cell == 1));
      for (int x = 0; x < 32; x++) {
        for (int y = 0; y < 24; y++) {
          if (had.grid[x][y] == 1) {
            assertTrue(x >= 5 && x < 27 && y >= 5 && y < 19);
          }
        }
      }
    }
  }

  @Test
  void arrowsAndWasdSteer() {
    newGame();
    had.smer = 1;
    int[][] keys = {{PApplet.CODED, PApplet.RIGHT, 2}, {'s', 'S', 3}, {PApplet.CODED, PApplet.LEFT, 4},
        {'W', 'W', 1}};
    for (int[] key : keys) { // a step between keys, so none is straight back
      had.pricti_jedna();
      had.posun();
      press((char) key[0], key[1]);
      assertEquals(key[2], had.smer);
    }
  }

  @Test
  void turnStraightBackIsRefused() {
    newGame();
    clear();
    had.grid[10][10] = 1;
    had.smer = 2;
    had.pricti_jedna();
    had.posun();
    press('a', 'A');
    assertEquals(2, had.smer);
    press((char) PApplet.CODED, PApplet.UP);
    press((char) PApplet.CODED, PApplet.LEFT); // still back, as no step went up yet
    assertEquals(1, had.smer);
  }

  @Test
  void eatingGrowsAndPlacesNewFood() {
    newGame();
    clear();
    had.grid[10][10] = 1;
    had.grid[11][10] = -2;
    had.smer = 2;
    had.pricti_jedna();
    had.posun();
    assertEquals(1, had.grid[11][10]);
    assertEquals(3, had.delka_meho_hada);
    assertTitle("SNAKE score: 3");
    assertEquals(1, count(cell -> cell < 0));
  }

  @Test
  void stepsEveryNFramesMappedFromLength() {
    newGame();
    clear();
    had.grid[10][10] = 1;
    had.smer = 2;
    // With snimku at 3, the head moves on the second frame rather than the first; raising the
    // length to 50 makes the very next frame step.
    had.snimku = 3;
    frame();
    assertEquals(0, had.grid[11][10]);
    frame();
    assertEquals(1, had.grid[11][10]);
    had.delka_meho_hada = 50;
    frame();
    assertEquals(1, had.grid[12][10]);
  }

  @Test
  void wallOrBodyEndsGameWithGameOverPicture() {
    // Each row is {x, y, smer}: at (0,5) the head moves left into the wall, and at (10,10) it
    // moves right into the body cell at (11,10).
    int[][] heads = {{0, 5, 4}, {10, 10, 2}};
    for (int[] head : heads) {
      newGame();
      clear();
      had.grid[head[0]][head[1]] = 1;
      had.grid[11][10] = 2;
      had.smer = head[2];
      had.delka_meho_hada = 3;
      for (int i = 0; i < 2; i++) {
        had.pricti_jedna();
        had.posun();
      }
      assertTrue(had.menu);
      assertTitle("Game over, score: 3");
      frame();
      // The frame after a loss shows menu picture 3.
      assertEquals(3, had.menuObrazek);
    }
  }

  @Test
  void menuPicturesCycleBackToFirst() {
    had.menu = true;
    for (int picture : new int[] {1, 3}) {
      had.menuObrazek = picture;
      had.grid[0][0] = 1;
      frame();
      assertEquals(0, had.menuObrazek);
    }
  }

  @Test
  void presenceShowsMenuOrGameScore() {
    newGame();
    had.snimku = 10;
    frame();
    assertEquals("In game", had.presence.details);
    assertEquals("Score: 2", had.presence.state);
    had.menu = true;
    had.grid[0][0] = 1;
    frame();
    assertEquals("In menu", had.presence.details);
    assertEquals("", had.presence.state);
  }

  @Test
  void plusAndMinusChangeLength() {
    newGame();
    press('+', '+');
    assertEquals(3, had.delka_meho_hada);
    press('-', '-');
    assertEquals(2, had.delka_meho_hada);
  }

  @Test
  void escapeInGameIsReplaced() {
    newGame();
    press((char) PApplet.ESC, PApplet.ESC);
    // ESC in Processing closes the sketch by default, so the game is expected to swap the key for
    // '9' and stay in play.
    assertEquals('9', had.key);
    assertFalse(had.menu);
  }

  /**
   * Processing calls a registered draw method after the sketch's own draw, so pixels holds the
   * finished frame.
   */
  public static class Capture {
    int[] pixels;

    public void draw() {
      had.loadPixels();
      pixels = had.pixels.clone();
    }
  }

  @Test
  void drawsCellsInTheirColours() {
    newGame();
    clear();
    had.menuObrazek = 0;
    had.menuPozadi[0].set(3, 3, had.color(0, 0, 255));
    int[][] cells = {{10, 10, 1}, {20, 5, -1}, {21, 5, -2}, {22, 5, -3}, {3, 3, -4}};
    for (int[] cell : cells) {
      had.grid[cell[0]][cell[1]] = cell[2];
    }
    had.smer = 2;
    had.snimku = 10;
    Capture capture = new Capture();
    had.registerMethod("draw", capture);
    frame();
    had.unregisterMethod("draw", capture);
    // With smer 2 and snimku 10, the frame steps the head from (10,10) to (11,10), which draws
    // yellow; the empty cell (0,0) draws grey 30.
    int[][] expected = {{11, 10, 0xFFFFFF00}, {10, 10, had.schema.get(20, 10)},
        {20, 5, had.jidlo.get(12, 12)}, {21, 5, had.jidlo2.get(12, 12)},
        {22, 5, had.jidlo3.get(12, 12)}, {3, 3, 0xFF0000FF}, {0, 0, had.color(30)}};
    for (int[] cell : expected) {
      // Cells are 25 pixels wide, and the sample is each cell's centre; for (11,10) the index is
      // (10·25+12)·800 + 11·25+12 = 209887.
      assertEquals(cell[2], capture.pixels[(cell[1] * 25 + 12) * 800 + cell[0] * 25 + 12]);
    }
  }
}
