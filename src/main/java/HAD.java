/*
 * Runs a Snake game on a 32 by 24 cell grid in a Processing window, with a self-playing menu and a
 * Discord Rich Presence status. Each grid cell holds one int: 0 is empty, -1 to -3 are food, -4 is
 * a menu picture pixel, and positive numbers are snake segments that count up with age. On each
 * step, draw calls pricti_jedna to age the body and check for a head, then calls posun to move the
 * head in direction smer. In the menu, AI picks smer first. keyPressed starts a game from the menu
 * and turns the snake, and the fields x and y carry the head position between posun, prodlouzeni
 * and AI.
 */
import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

import processing.core.PApplet;
import processing.core.PImage;

public class HAD extends PApplet {
int sirka = 32;
int vyska = 24;


/**
 * Indexed as grid[x][y]. A new head is 1 and becomes 2 after aging, and cells that reach
 * delka_meho_hada + 1 are cleared, so the body spans values 1 to delka_meho_hada when drawn.
 */
int[][] grid = new int[sirka][vyska];
/**
 * Snake length and shown score; food and the '+' key raise it, and draw derives the step speed
 * from it.
 */
int delka_meho_hada = 2;
int smer;
int posledniSmer;//smer posledniho kroku hada
PImage schema,jidlo,jidlo2,jidlo3;
/**
 * Loop counters in posun that stay on the new head cell after a move; prodlouzeni and AI read
 * them.
 */
int x, y;
boolean hra = true;
boolean hrat = true;
boolean menu = true;

int cas = 0;
int hx, hy;//ukladaci promene pro hlavu hada
int jx, jy;//ukladaci promene pro jidlo

int obrazku = 2;
int menuObrazek = -1;
PImage[] menuPozadi = new PImage[obrazku + 2];
PImage menuGameOver;

/**
 * Frames since the last game step; draw resets it when the snake moves.
 */
int snimku;
/**
 * Set once a game has run, so the menu stops replacing the game over title.
 */
boolean odehranaHra=false;


DiscordRPC lib = DiscordRPC.INSTANCE;
DiscordEventHandlers handlers;
DiscordRichPresence presence;

public void setup() {
  schema = loadImage("schema2.jpg");

  jidlo = loadImage("jidlo.png");
  jidlo2 = loadImage("jidlo2.png");
  jidlo3 = loadImage("jidlo3.png");

  menuPozadi[0] = loadImage("menu3.png");
  menuPozadi[1] = loadImage("menu4.png");
  // Index 2 stays empty because draw wraps menuObrazek from 2 to 0; a game over sets it to 2 so
  // the next increment lands on 3.
  menuPozadi[3] = loadImage("gameover.png");
  frameRate(60);
  x = 0;
  y = 1;
  smer = 3;
  // A 1 in the top-left corner makes the first draw load a menu picture.
  grid[0][0] = 1;
  hra = true;

  //DiscordRPC
  String applicationId = "YOUR_DISCORD_APPLICATION_ID";
  String steamId = "";
  handlers = new DiscordEventHandlers();
  // Discord must be initialized before the presence updates that draw sends.
  lib.Discord_Initialize(applicationId, handlers, true, steamId);
  presence = new DiscordRichPresence();
  presence.largeImageKey="snake";
  presence.details="In menu";
  lib.Discord_UpdatePresence(presence);
}


//------------------------------------------------draw--------------------------------------------------------//
public void draw() {
  snimku++;
  if (hra && hrat) {
    if (menu) {
      AI();
      // The menu snake ends each lap by stepping into the top-left corner, so a 1 there means the
      // lap is done.
      if (grid[0][0] == 1) {
        println("novej obrazek");
        presence.details="In menu";
        presence.state="";
        lib.Discord_UpdatePresence(presence);

        menuObrazek++;

        if (odehranaHra==false) {
          surface.setTitle("MENU");
        }

        if (menuObrazek==obrazku) {
          menuObrazek=0;
        }
        if (menuObrazek>=obrazku + 2) {
          menuObrazek=0;
        }
        delka_meho_hada = 2;
        // Each pixel of the 32 by 24 top-left area of the picture becomes one cell: black pixels
        // are free, and other colors become -4, painted in that pixel's color. Eating -4 cells
        // through prodlouzeni makes the menu snake grow.
        for (int y=0; y<vyska; y++) {
          for (int x=0; x<sirka; x++) {
            if (menuPozadi[menuObrazek].get(x, y)==color(0)) {
              grid[x][y]=0;
            } else {
              grid[x][y] = -4;
            }
          }
        }
        grid[0][1] = 1;
      }
    } else {
      odehranaHra=true;
      // Frames to wait per step: 5 at length 2, 3 at length 26, 1 at length 50, and longer snakes
      // map below 1 and move every frame. At length 14, 5 - 4*12/48 = 4.
      if (snimku<PApplet.parseInt(map(delka_meho_hada, 2, 50, 5, 1))) {
        return;
      }
      presence.details="In game";
      presence.state="Score: " + delka_meho_hada;
      lib.Discord_UpdatePresence(presence);
      snimku=0;
    }


    background(30);
    pricti_jedna();
    posun();
    noStroke();
    for (int x=0; x<sirka; x++) {
      for (int y=0; y<vyska; y++) {
        switch(grid[x][y]) {
        case -3:
          image(jidlo3, x*width/sirka, y*height/vyska, width/sirka, width/sirka);
          break;

        case -2:
          image(jidlo2, x*width/sirka, y*height/vyska, width/sirka, width/sirka);
          break;

        case -1:
          image(jidlo, x*width/sirka, y*height/vyska, width/sirka, width/sirka);
          break;

        case 0:
          break;

        case 1:
          fill(255, 255, 0);
          rect(x*width/sirka, y*height/vyska, width/sirka, height/vyska);
          break;

        case -4:

          fill(menuPozadi[menuObrazek].get(x, y));
          rect(x*width/sirka, y*height/vyska, width/sirka, height/vyska);
          break;

        default:

          // The body color is sampled from row 10 of schema, 10 pixels per age step and wrapping
          // every 140 steps, so segments shade by age.
          fill(schema.get(grid[x][y]%140*10, 10));
          rect(x*width/sirka, y*height/vyska, width/sirka, height/vyska);
        }
      }
    }
  } else if (!hra) {
    menu = true;
    if (hrat) {
      for (int x=0; x<sirka; x++) {
        for (int y=0; y<vyska; y++) {
          grid[x][y] = 0;
        }
      }



      grid[PApplet.parseInt(random(sirka-4)+2)][PApplet.parseInt(random(vyska-4)+2)] = 1;
      delka_meho_hada = 2;
      jidlo();
      hra = true;
    }
  }
}

//------------------------------------------Update--------------------------------------------------------------

public void pricti_jedna() {
  boolean hlavaNalezena = false;
  for (int x=0; x<sirka; x++) {
    for (int y=0; y<vyska; y++) { //projde celou plochu a zestarne kazdy dil hada o jedna
      if (grid[x][y] > 0) {
        grid[x][y]++;
      }
      // Only the cell placed by the last posun holds 2 after aging. If posun could not move, no 1
      // was placed, the old head becomes 3 and no 2 is found.
      if (grid[x][y] == 2) {//hra je true, dokud najde hlavu hada (hodnota 2 po zestarnuti)
        hlavaNalezena = true;
      }
      if (grid[x][y] >= delka_meho_hada + 1) {
        grid[x][y] = 0;
      }
    }
  }

  hra = hlavaNalezena;

  if (!hra) {
    menu = true;
    // Resets direction and sets the corner and menuObrazek so the next menu frame shows the game
    // over picture.
    surface.setTitle("Game over, score: " + delka_meho_hada);
    smer = 3;
    grid[0][0] = 1;
    menuObrazek = 2;
  }
  // In the menu hra is kept true, so draw keeps stepping.
  if (menu) {
    hra = true;
  }
}

public void posun() {
  // Lets keyPressed refuse reverse turns against the direction actually taken.
  posledniSmer = smer;
  for (x=0; x<sirka; x++) {
    for (y=0; y<vyska; y++) {
      if (grid[x][y]==2) { //2 = hlava
        switch(smer) { //0=nikam, 1=nahoru, 2=doprava, 3=dolu, 4=doleva
        case 1:
          // The head may enter only cells below 1 (empty, food or menu pixel). Otherwise it stays,
          // and pricti_jedna then ends the game.
          if (y>0 && grid[x][y-1]<1) { //existence hada v te vrstve (prevence navratu na vlastni chvost a pripleteni)
            y--;//ulozi si hlavu hada o jednu nahoru
            // Runs after x or y points to the new cell and before it is set to 1, so its food
            // value is still readable.
            prodlouzeni();
            grid[x][y] = 1;//ulozi si kam ma dat dalsi znaceni kde se nachazi hlava hada
            hx = x;
            hy = y;
            return;
          }
          break;

        case 2:
          if (x<sirka-1 && grid[x+1][y]<1) {
            x++;
            prodlouzeni();
            grid[x][y] = 1;
            hx = x;
            hy = y;
            return;
          }
          break;

        case 3:
          if (y<vyska-1 && grid[x][y+1]<1) {
            y++;
            prodlouzeni();
            grid[x][y] = 1;
            hx = x;
            hy = y;
            return;
          }
          break;

        case 4:
          if (x>0 && grid[x-1][y]<1) {
            x--;
            prodlouzeni();
            grid[x][y] = 1;
            hx = x;
            hy = y;
            return;
          }
          break;
        }
      }
    }
  }
}

public void prodlouzeni() {
  //jidlo je na plose zaporne cislo; kdyz na nej hlava vleze, had se prodlouzi a vygeneruje se nove jidlo
  if (grid[x][y]<0) {
    if (!menu) {
      surface.setTitle("SNAKE score: " + (delka_meho_hada+1));
    }
    delka_meho_hada++;
    jidlo();
  }
}
//------------------------------------------------------------------------------------------------------------------

public void oziveni() {
  println("Oziveni");
  int bx = PApplet.parseInt(random(5, sirka-5));
  int by = PApplet.parseInt(random(5, vyska-5));
  // The grid was just cleared, so this makes a cell 1, the new head, at least 5 cells from each
  // edge.
  grid[bx][by]++;
  if (menu) {
    grid[0][1] = 1;
  }
}

public void jidlo() {//polozi jidlo na nahodne volne misto, jinak to zkousi znovu
  if (!menu) {
    jx = PApplet.parseInt(random(sirka));
    jy = PApplet.parseInt(random(vyska));
    if (grid[jx][jy] == 0) {
      // Truncates to 1, 2 or 3, so each food kind comes with equal chance.
      int druhJidla = PApplet.parseInt(random(1, 4));
      if (druhJidla==2) {
        grid[jx][jy] = -1;
      } else if (druhJidla==3) {
        grid[jx][jy] = -2;
      } else {
        grid[jx][jy] = -3;
      }
    } else {
      // Once length reaches all 768 cells, it is reset to 2 before retrying.
      if (delka_meho_hada<sirka*vyska) {
        jidlo();
      } else {
        delka_meho_hada = 2;
        jidlo();
      }
    }
  }
}

//----------------------------------------------------Vstupy---------------------------------------------------------------------------------

public void keyPressed() {
  // Processing closes the sketch on ESC; replacing key keeps a game open, while ESC still quits
  // from the menu.
  if (key==ESC && menu==false) { //Prevence zavreni pomoci ESC
    key='9';
  }

  int oldsmer = smer;
  // Any key starts a game here without setting a direction, so the snake keeps the last smer
  // chosen by AI.
  if (menu) {
    delka_meho_hada = 2;
    surface.setTitle("SNAKE score: " + delka_meho_hada);
    menu = false;
    hra = true;
    hrat = true;
    for (int y=0; y<vyska; y++) {
      for (int x=0; x<sirka; x++) {
        grid[x][y] = 0;
      }
    }


    oziveni();
    jidlo();
  } else {//bude dal hrat
    if (key==CODED) {
      if (keyCode==UP) {
        smer=1;
      } else if (keyCode==RIGHT) {
        smer=2;
      } else if (keyCode==DOWN) {
        smer=3;
      } else if (keyCode==LEFT) {
        smer=4;
      }
    }
    if (key=='W' || key=='w') {
      smer=1;
    } else if (key=='D' || key=='d') {
      smer=2;
    } else if (key=='S' || key=='s') {
      smer=3;
    } else if (key=='A' || key=='a') {
      smer=4;
    }

    // A difference of 2 means the opposite direction (1 and 3, or 2 and 4), which would turn the
    // head back into the body. It is checked against the last step, as the keys pressed since then
    // have not moved the snake yet.
    if (abs(smer - posledniSmer) == 2) {
      smer = oldsmer;
    }
  }
  if (key=='+') {
    delka_meho_hada++;
  }
  if (key=='-') {
    delka_meho_hada--;
  }
}

@Override
public void exit() {
  println("konec");
  // Closes the Discord connection before the sketch itself exits.
  lib.Discord_Shutdown();
  super.exit();
}


/**
 * Sets smer from the head cell so the menu snake follows a fixed loop that ends in the top-left
 * corner. Later checks overwrite earlier ones: at (sirka-3, vyska-1) the check below sets 2, but
 * the one further down sets 1, which wins.
 */
public void AI() {
  //automaticke rizeni hada v menu podle pozice hlavy

  if (x==0 && y<vyska-1) {
    smer = 3;
  }
  if (x<sirka-2 && y==vyska-1) {
    smer = 2;
  }
  if (x==sirka-3 && y==vyska-1) {
    smer = 2;
  }
  if (x==sirka-3 && y==vyska-2) {
    smer = 4;
  }
  if (x==1 && y==vyska-2) {
    smer = 1;
  }
  if (x==1 && y==1) {
    smer = 2;
  }
  if (y==1 && x%2==1 &&  x<sirka-2  && x>0) {
    smer = 2;
  }
  if (y==1 && x%2==0 &&  x<sirka-1  && x>0) {
    smer = 3;
  }
  if (y==vyska-3 && x%2==1 &&  x<sirka-2  && x>1) {
    smer = 1;
  }
  if (y==vyska-3 && x%2==0 &&  x<sirka-2  && x>1) {
    smer = 2;
  }

  if (x==sirka-3 && y==vyska-1) {
    smer = 1;
  }
  if (x==sirka-2 && y==vyska-1) {
    smer = 2;
  }
  if (x==sirka-1 && y>0) {
    smer = 1;
  }
  if (x>0 && y==0) {
    smer = 4;
  }
  if (x==sirka-1 && y==0) {
    smer = 4;
  }
}

public void settings() {
  // With 32 by 24 cells, this size gives 25-pixel squares.
  size(800, 600, P3D);
}

static public void main(String[] passedArgs) {
  // Processing launches the sketch by class name, with command-line arguments appended.
  String[] appletArgs = new String[] { "HAD" };
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
