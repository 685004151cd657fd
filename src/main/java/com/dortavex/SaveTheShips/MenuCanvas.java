/*
 * Full-screen menu canvas that shows a splash image with a column of menu item images, two text
 * screens in a ScrollPanel, a credits screen and a lock screen, with ads drawn by an AdManager. An
 * int state selects what paint draws and how keyPressed reacts. pointerPressed and pointerDragged
 * turn touches into the same key codes, so keys and touch share one path. Choosing the about,
 * controls or credits item first stores the target in pendingState and enters an ad state;
 * onPendingState then switches to the stored screen, called from paint when no ad is drawn or from
 * other code. The constructor sizes every image and position that paint and the hit tests later
 * share.
 */
package com.dortavex.SaveTheShips;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import unnamed.AdManager;
import unnamed.DisplayUtil;

/**
 * Implements CommandListener for the BACK command added when SaveTheShips.isNokiaAsha501() is
 * true, and passes itself twice to AdManager.create.
 */
public final class MenuCanvas extends Canvas implements CommandListener, AdListener {

    private SaveTheShips gameApp;

    /**
     * Starts at 0, which is stateMenu; compared against the six state constants below, which hold
     * 0 to 5 and are never reassigned.
     */
    private int state;
    private int stateMenu = 0;
    private int stateOptionOne = 1;
    private int stateOptionTwo = 2;
    private int stateCredits = 3;
    private int stateText = 4;
    private int stateLock = 5;
    /**
     * Shared by both text screens; keyPressed replaces its text and origin each time one of them
     * is chosen.
     */
    private ScrollPanel textPanel;
    private Font font;
    private Image splashImage;
   
    private Image selectionImage;
    /**
     * Holds /res/menu/1.png up to menuCount.png; index i matches selectedIndex i in paint and in
     * the fire handling of keyPressed.
     */
    private Image menuImages[];

    /**
     * Vertical space in pixels between the two squares on the lock screen.
     */
    private int gap = 10;
    /**
     * Static, so each new MenuCanvas replaces the backdrop built by the previous one.
     */
    private static Image backdrop;
    private Image backButton;
    private Image logoImage;
    private Image privacyImageSelected;
    private Image privacyImage;
    private Command backCommand;

    // for lock screen;
    private int slideX = getWidth() * 120 / 100;
    /**
     * Field initializers call getWidth before the constructor has set full-screen mode, so these
     * sizes may differ from screenWidth. The heights are read in the constructor, as a canvas may
     * keep the first height it reads.
     */
    private int slideY;

    /**
     * Starts off-screen at 150% of the width; pointerPressed resets it there and paint moves it
     * left 5 px per frame.
     */
    private int lockX = getWidth() * 150 / 100;
    private int lockY;
    //for existing screen on menu
    private int menuX = getWidth() * 10 / 100;
    /**
     * Centre y of the first menu item; each later item lies one item height plus menuGap lower.
     */
    private int menuY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set again in the constructor to 5 or 6, after itemHeightPercent has read this initial 6.
     */
    private int menuCount = 6;
    /**
     * Zero until the constructor sets it on screens 160 px tall or less, and even there only after
     * menuY has been computed.
     */
    private int menuGap;
    /**
     * Its range depends on the state: -1 to menuCount + 1 on the menu, 1 to 3 on credits, 1 or 2
     * on the text screens; values outside 0 to menuCount - 1 highlight no menu item.
     */
    private int selectedIndex = 0;

    /**
     * Filled only on screens 160 px tall or less.
     */
    private String[] helpLines;
    /**
     * Ad bar heights read from adView; the text panel height leaves both out.
     */
    private int topBarHeight;
    private int bottomBarHeight;
    private AdManager adView;
    /**
     * Screen to show once the ad state ends; onPendingState sets it to -1 after using it.
     */
    private int pendingState;
    private Image squareOff;
    private Image squareOn;
    
    /**
     * y of the last press; pointerDragged compares every drag point with it, not with the previous
     * drag point.
     */
    private int pointerY = 0;
    private int dragCount = 0;
    /**
     * Menu fire sets 1 to 5 and a tap on the left lock square sets 20; paint tests 1 only for a
     * log line and 20 to run the lock-screen slide.
     */
    private int actionCode = 0;
    
      public MenuCanvas(SaveTheShips gameApp) {
        menuX = getWidth() * 10 / 100;
        // Must come before screenWidth and screenHeight are read so they cover the whole display;
        // menuX above is still taken before the switch.
        setFullScreenMode(true);
        slideY = getHeight() * 15 / 100;
        lockY = getHeight() * 10 / 100;
       
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Computed while menuCount is still 6, so it is 100 / 12 = 8 even when menuCount later
        // becomes 5; used only for the small-screen item height.
        int itemHeightPercent=100/(2*menuCount);
        
        this.gameApp = gameApp;
        this.adView = AdManager.create(this.gameApp, screenWidth, screenHeight, this, this, SaveTheShips.isRFWP);
        this.textPanel = new ScrollPanel();
        
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        // Any IOException skips every load after the failing one and is only printed.
        try {
            splashImage = Image.createImage("/res/splash/Splash.png");
            logoImage = Image.createImage("/res/menu/7.png");
            // Stretched to the full screen so that drawing it centred covers the display.
            splashImage = DisplayUtil.scaleImage(splashImage, screenWidth, screenHeight);
            backdrop = createBackdrop();
            backButton = Image.createImage("/res/menu/back.png");
            squareOff = Image.createImage("/res/menu/square0.png");
            squareOn = Image.createImage("/res/menu/square1.png");
            backButton = DisplayUtil.scaleImage(backButton, screenWidth * 20 / 100, screenHeight * 12 / 100);
            privacyImageSelected=Image.createImage("/res/menu/privacyPolicy1.png");
            // Both privacy images get the same size, 65% of the width by 8% of the height, so
            // paint and pointerPressed can use privacyImageSelected's size for either.
            privacyImageSelected=DisplayUtil.scaleImage(privacyImageSelected, screenWidth*65/100, 8*screenHeight/100);
            privacyImage=Image.createImage("/res/menu/privacyPolicy.png");
            privacyImage=DisplayUtil.scaleImage(privacyImage, screenWidth*65/100, 8*screenHeight/100);
            // Other devices get an on-screen back button instead; here a BACK command is added and
            // routed to commandAction.
            if (SaveTheShips.isNokiaAsha501()) {
                backCommand = new Command("BACK", Command.BACK, 1);
                addCommand(backCommand);
                setCommandListener(this);
            }
            if(SaveTheShips.isNokiaAsha501()){
                menuCount=5;
            }else{
            menuCount=6;
            }
            
            menuImages = new Image[menuCount];
            for (int i = 0; i < menuCount; i++) {
                // File names are numbered from 1, so menuImages[0] is 1.png.
                menuImages[i] = Image.createImage("/res/menu/" + ((i + 1))
                        + ".png");
            }
            selectionImage = Image.createImage("/res/menu/selection.png");
            topBarHeight = adView.getTopAdHeight();
            bottomBarHeight = adView.getBottomAdHeight();
            // Screen height minus both ad bars; e.g. 320 - (40 + 40) = 240 leaves a 230 px tall
            // panel.
            int workableHeight = screenHeight
                    - (topBarHeight + bottomBarHeight);
            this.textPanel.setViewSize(DisplayUtil.percentOf(screenWidth, 86),
                    workableHeight - 10);
            // Temporary origin; keyPressed re-centres the panel vertically once it sets the text.
            this.textPanel.setOrigin(DisplayUtil.percentOf(screenWidth, 2), screenHeight / 2);
            selectionImage = DisplayUtil.scaleImage(selectionImage, screenWidth * 5 / 100, screenHeight * 5 / 100);

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
      
        // Centres the column: on a 320 px screen with six 30 px items and menuGap still 0, (320 -
        // 180) / 2 = 70; adding half an item gives 85, the centre of the first item, since items
        // are drawn and hit-tested by their centre (anchor 3 is HCENTER | VCENTER).
        menuY = (screenHeight - (menuImages[0].getHeight() * menuCount
                + (menuGap) * (menuCount - 1))) / 2;
        menuY = menuY + menuImages[0].getHeight() / 2;
        // Small-screen layout: items shrink to 18% of the width and itemHeightPercent of the
        // height, and menuY is recomputed from the new size.
        if (getHeight() <= 160) {
            for (int i = 0; i < menuCount; i++) {

                menuImages[i] = DisplayUtil.scaleImage(menuImages[i], screenWidth * 18 / 100, itemHeightPercent * screenHeight / 100);
                squareOff = DisplayUtil.scaleImage(squareOff, screenWidth * 40 / 100, screenHeight * 40 / 100);
                squareOn = DisplayUtil.scaleImage(squareOn, screenWidth * 40 / 100, screenHeight * 40 / 100);
            }
            // With 12 px items on a 160 px screen: (160 - 72) / 2 + 6 = 50.
            menuY = (screenHeight - (menuImages[0].getHeight() * menuCount
                    + (menuGap) * (menuCount - 1))) / 2;
            menuY = menuY + menuImages[0].getHeight() / 2;
            this.helpLines = DisplayUtil.wrapText(AppStrings.controlsText, font, screenWidth);

            logoImage = DisplayUtil.scaleImage(logoImage, screenWidth * 10 / 100, screenHeight * 5 / 100);
            // Two percent of the height, 3 px at 160; it changes the item spacing used by paint
            // and the hit tests but not the menuY just computed.
            menuGap = (screenHeight << 1) / 100;
            // Repaints every 100 ms from now on, only on these small screens.
            new Timer().schedule(new RepaintTimerTask(this), 0, 100);
        }
    }

      protected void paint(Graphics graphics) {
        adView.setCanvas(this);
        System.out.println("value of ycorddddddddddddddd" + menuY);
        System.out.println("value of xcordddddddddddd" + menuX);
        
        // Reset to 1 on every frame; onPendingState ignores calls while this flag is 2.
        SaveTheShips.midlet.fulladSkipAction = 1;
        // Splash and translucent backdrop form the base of every screen.
        graphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        if (backdrop != null) {
            graphics.drawImage(backdrop, screenWidth / 2, screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
        // Running centre y, advanced by one item height plus menuGap per item just as
        // pointerPressed does, so drawn items and hit boxes line up.
        int ml = menuY;
        if (state == stateMenu) {
            adView.setBackgroundColor(0x0ff2fafd);
                     
            // Drawn again after the backdrop, so on the menu the splash lies above the tint.
            graphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            for (int i = 0; i < menuCount; i++) {
                graphics.drawImage(menuImages[i], menuX, ml, 3);

                if (selectedIndex == i) {
                    // Each marker sits 5 px outside the item edge: the left centre is menuX minus
                    // half the item width, minus 5, minus half the marker width; the right one
                    // mirrors it.
                    graphics.drawImage(selectionImage, menuX - (menuImages[i].getWidth() / 2 + 5) - selectionImage.getWidth() / 2, ml, 3);
                    graphics.drawImage(selectionImage, menuX + (menuImages[i].getWidth() / 2 + selectionImage.getWidth() / 2 + 5), ml, 3);
                    if(actionCode==1){System.out.println("i am in newaddbutton");
                        
                    }
           
                }
                ml = ml + menuGap + menuImages[i].getHeight();
                // Banners are drawn inside the loop, once per item, so they lie above the items
                // drawn so far.
                adView.setFullScreenAd(false);
                adView.drawBanners( graphics, 0, 0 );
            }
        } else if (state == stateOptionOne) {
            // ScrollPanel.draw paints its lines in the current colour.
            graphics.setColor(0xffffff);          
            textPanel.draw(graphics);
            // ScrollPanel.draw leaves the clip at its own view rectangle, so the clip is widened
            // again before the banners and back button are drawn.
            graphics.setClip(0, 0, screenWidth, screenHeight );
            adView.setFullScreenAd(false);
            adView.drawBanners( graphics, 0, 0 );
            // Left off when isNokiaAsha501() is true, where the BACK command does this job.
            if (!SaveTheShips.isNokiaAsha501()) {
                graphics.drawImage(backButton, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (state == stateOptionTwo) {
            
                graphics.setColor(0xffffff);
            textPanel.draw(graphics);
            graphics.setClip(0, 0, screenWidth, screenHeight );
            adView.setFullScreenAd(false);
            adView.drawBanners( graphics, 0, 0 );
               
                if (!SaveTheShips.isNokiaAsha501()) {
                    graphics.drawImage(backButton, screenWidth, screenHeight,
                            Graphics.BOTTOM | Graphics.RIGHT);
                }

        } else if (state == stateCredits) {
            int jj = 0;
            graphics.setColor(0xffffff);
            // First of four text rows, two font heights above the middle; each row is one font
            // height plus 5 px below the last, and pointerPressed repeats this arithmetic for the
            // privacy button.
            jj = screenHeight / 2 - (font.getHeight() << 1);
            graphics.drawString(AppInfo.title, screenWidth / 2, jj, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(AppInfo.subtitle, screenWidth / 2, jj + font.getHeight() + 5,
                    Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Developed By", screenWidth / 2, jj + 2 * (font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(AppInfo.developer, screenWidth / 2, jj + 3 * (font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            // The privacy button fills the fifth row with its top at the row, as its centre lies
            // half its height lower; the selected image shows when selectedIndex is 2.
            if(selectedIndex==2){
                graphics.drawImage(privacyImageSelected, screenWidth/2, jj+4*(font.getHeight()+5)+privacyImageSelected.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
            }else
                graphics.drawImage(privacyImage, screenWidth/2, jj+4*(font.getHeight()+5)+privacyImageSelected.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
            adView.setFullScreenAd(false);
            adView.drawBanners( graphics, 0, 0 );
            if (!SaveTheShips.isNokiaAsha501()) {
                graphics.drawImage(backButton, screenWidth, screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (state == stateText) {
            adView.setBackgroundColor(0xff009df4);
            adView.setFullScreenAd(true);
             // If no full-screen ad is drawn, onPendingState runs at once, so the chosen screen
             // appears without waiting.
             boolean adShown = adView.drawFullScreenAd( graphics );
            if (!adShown) {
                onPendingState(AdManager.FULL_AD_NOT_SHOWN);
            }
            
        } else if (state == stateLock) {
            // Anchor 0 is treated as TOP | LEFT, so the squares hang from their top-left corners,
            // stacked gap px apart.
            graphics.drawImage(squareOff, 0, getHeight() * 10 / 100, 0);
            graphics.drawImage(squareOn, 0, getHeight() * 10 / 100 + squareOff.getHeight() + gap, 0);
            graphics.drawImage(backButton, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
             adView.setFullScreenAd(false);
            adView.drawBanners( graphics, 0, 0 );
            // After a tap sets actionCode to 20, each frame moves the square left 5 px until it
            // passes the middle: on a 240 px screen lockX goes from 360 to 115 in 49 frames.
            if (state == stateLock&&actionCode==20) {
                graphics.drawImage(squareOff, lockX, lockY, 0);
                if (slideX >= getWidth() / 2) {
                    slideX -= 5;
                    slideY -= 5;
                }
                if (lockX >= getWidth() / 2) {
                    System.out.println("paint callllllllllllllllllseeeeeeeeeeeddddddddddddddddddddd");
                    lockX -= 5;
                }
                repaint();
            }
            // Requests the next frame on every lock-screen paint, so this state keeps repainting.
            repaint();
        }
    }

    
    protected void pointerPressed(int x, int y) {
        // Stores the press point for drag direction and restarts the drag count.
        pointerY=y;
        dragCount=0;
        // This hit box must match where paint draws the privacy image.
        if (state == stateCredits) {
            // Same row arithmetic as paint, giving the centre y of the privacy button.
            int jj = screenHeight / 2 - (font.getHeight() << 1);
            jj = jj + (4 * (font.getHeight() + 5) + privacyImageSelected.getHeight() / 2);
            if (x > (screenWidth / 2 - privacyImageSelected.getWidth() / 2) && x < (screenWidth / 2 + privacyImageSelected.getWidth() / 2)) {
                if (y > jj - (privacyImageSelected.getHeight() / 2) && y < jj + (privacyImageSelected.getHeight() / 2)) {
                    SaveTheShips.midlet.iOpenUrl(AppStrings.privacyUrl);
                }
            }
        }
        if (state == stateMenu) {
            int ml = menuY;
            for (int i = 0; i < menuCount; i++) {
                if (x > (menuX - menuImages[i].getWidth() / 2) && x < ((menuX + menuImages[0].getWidth() / 2)) && y > ml - (menuImages[i].getHeight() / 2) && y < ml + menuImages[i].getHeight() / 2) {
                    selectedIndex = i;
                    // Selects the tapped item and reuses the fire handling of keyPressed.
                    keyPressed(-5);
                }
                ml = ml + menuGap + menuImages[i].getHeight();
            }
        }
        // A second area, from the middle of the screen to one item width right of it and from 35%
        // of the height down one item height, starts the game from the menu.
        if (state == stateMenu && x >= (getWidth() / 2) && x <= ((getWidth() / 2) + menuImages[0].getWidth()) && y >= (35 * getHeight()) / 100 && y <= ((35 * getHeight()) / 100) + menuImages[0].getHeight()) {
            SaveTheShips.midlet.callGameCanvas();
        }
        if (state == stateLock) {
            // Tap on the left square: restarts the slide by setting actionCode to 20 and putting
            // lockX back at 150% of the width.
            if (x >= 0 && x <= squareOff.getHeight() && y >= (getHeight() * 5) / 100 && y <= ((getHeight() * 5) / 100) + squareOff.getHeight()) {
                System.out.println("pointerpressssssssssssseddddddddddddddddddd in lockunlock screeeeeeen");
                actionCode=20;
                lockX=getWidth()*150/100;
            }
            // Tap at the top of the right half starts the game.
            if (x >= getWidth() / 2 && x <= (getWidth() / 2) + squareOff.getWidth() && y >= 0 && y <= squareOff.getHeight()) {
                System.out.println("helooooooooooooooooooo");
                SaveTheShips.midlet.callGameCanvas();
            }
        }
        if (!SaveTheShips.isNokiaAsha501()) {
            // Back button rectangle; the return keeps this tap away from adView, and keyPressed
            // has already requested the repaint.
            if (y > (screenHeight - backButton.getHeight()) && y < screenHeight && x > (screenWidth - backButton.getWidth()) && x < screenWidth) {
                keyPressed(-7);
                adView.setSelection(false, false);
                return;
            }
        }
        repaint();
        // Every other tap reaches the ad manager after the repaint request.
        adView.pointerPressed( x, y );
    }

      protected void pointerDragged(int x, int y){
        dragCount++;
        // Only every fourth drag event sends a key; a press at y 100 dragged to 92 by the fourth
        // event sends -1, as the finger is above the press point.
        if(dragCount%4==0)
        {
            if(pointerY>y){
                keyPressed(-1);
            }
            else
                keyPressed(-2);
        }
      }
      protected void keyPressed(int keyCode) {
          System.out.println("value of kyecoddddddddddddddddd"+keyCode);
        // -1 moves up, -2 down, -5 acts on the selection and -7 goes back; each state handles its
        // own subset, then -7 is handled for all states and the key goes to adView.
        if (state == stateMenu) {
            if (keyCode == -1) {
                // Up walks down to -1, then wraps to 5; -1 sets the ad selection (true, false) and
                // 5 sets (false, true).
                if (selectedIndex <= -1) {
                    selectedIndex = 5;
                } else {
                    selectedIndex--;
                }
                if (selectedIndex == -1) {
                    adView.setSelection( true, false);
                } else if (selectedIndex == 5) {
                    adView.setSelection( false, true);
                } else {
                    adView.setSelection( false, false);
                }
            } else if (keyCode == -2) {
                // Down wraps only after passing menuCount + 1: with six items it steps 0, 1, ...,
                // 6, 7 and then 0; 5 sets the ad selection (false, true) and 6 sets (true, false).
                if (selectedIndex >= menuCount + 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                if (selectedIndex == 5) {
                    adView.setSelection( false, true);
                } else if (selectedIndex == 6) {

                    adView.setSelection(true, false);
                } else {
                    adView.setSelection(false, false);

                }
            } else if (keyCode == -5) {
                // Fire acts on selectedIndex: 0 starts the game, 1 to 3 reach the about, controls
                // or credits screen by way of the ad state, 4 opens a fixed web page and 5 stops
                // the app.
                if (selectedIndex == 0) {
                    actionCode=1;
                    SaveTheShips.midlet.callGameCanvas();
                } else if (selectedIndex == 1) {
                    actionCode=2;
                    pendingState = stateOptionOne;
                    state = stateText;
                    textPanel.setText(AppStrings.aboutText);
                    // Centres the text block: with a 320 px screen and 60 px of text, origin y is
                    // 160 - 60 / 2 = 130.
                    textPanel.setOrigin(DisplayUtil.percentOf(screenWidth, 2), screenHeight / 2
                            - textPanel.computeTextHeight() / 2);
                } else if (selectedIndex == 2) {
                    pendingState = stateOptionTwo;
                    actionCode=3;
                    state = stateText;
                    textPanel.setText(AppStrings.controlsText);
                    textPanel.setOrigin(DisplayUtil.percentOf(screenWidth,
                            2), screenHeight / 2 - textPanel
                            .computeTextHeight() / 2);

                } else if (selectedIndex == 3) {
                    // Credits need no text panel; paint draws them directly.
                    pendingState = stateCredits;
                    actionCode=4;
                    state = stateText;
                } else if (selectedIndex == 5) {
                    actionCode=5;
                    gameApp.midpStop();
                } else if (selectedIndex == 4) {
                    SaveTheShips.midlet.iOpenUrl("https://www.facebook.com/");
                }
            }
        } else if (state == stateOptionOne || state == stateOptionTwo) {
            if (keyCode == -1) {
                // Scrolls 25 px, then selectedIndex 1 here, or 2 on the down key, picks the ad
                // selection (true, false) or (false, true).
                textPanel.scrollUp();
                selectedIndex = 1;
                if (selectedIndex == 1) {
                    adView.setSelection( true, false);
                } else {
                    adView.setSelection( false, false);
                }
            } else if (keyCode == -2) {
                textPanel.scrollDown();
                selectedIndex = 2;
                if (selectedIndex == 2) {
                    adView.setSelection( false, true);
                } else {
                    adView.setSelection(false, false);
                }
            } else if (keyCode == -5) {
                // the text screens have no action on fire
            }
        } else if (state == stateCredits) {
            if (keyCode == -1) {
                // Credits keep selectedIndex between 1 and 3, where 2 is the privacy button and 1
                // and 3 set an ad selection; entering from menu item 3 leaves it at 3, so one up
                // press highlights the privacy button.
                if (selectedIndex <= 1) {
                    selectedIndex = 3;
                } else {
                    selectedIndex--;
                }
                if (selectedIndex == 1) {
                    adView.setSelection( true, false);
                } else if (selectedIndex == 3) {
                    adView.setSelection( false, true);
                } else {
                    adView.setSelection( false, false);
                }
            } else if (keyCode == -2) {
                if (selectedIndex >= 3) {
                    selectedIndex = 1;
                } else {
                    selectedIndex++;
                }
                if (selectedIndex == 1) {
                    adView.setSelection( true, false);
                } else if (selectedIndex == 3) {
                    adView.setSelection( false, true);
                } else {
                    adView.setSelection( false, false);
                }
            } else if (keyCode == -5) {
                // Fire opens the privacy page only while the privacy button is highlighted.
                if (selectedIndex == 2) {
                    SaveTheShips.midlet.iOpenUrl(AppStrings.privacyUrl);
                }
            }
        }
        // Back from any state, the menu included, sets the menu state and calls
        // gameApp.callMainCanvas; selectedIndex keeps its value.
        if (keyCode == -7) {
            state = stateMenu;
            gameApp.callMainCanvas();
        }
        repaint();
        // Every key, handled above or not, also reaches the ad manager.
        adView.keyPressed(keyCode);
    }

    // translucent overlay drawn over the splash image
    private Image createBackdrop() {
        // Needs screenWidth * screenHeight ints, e.g. 76,800 for 240 x 320, so it must run after
        // the screen size is set.
        int[] color = new int[screenWidth * screenHeight];
        // ARGB blue with alpha 0x55, about one third opaque; createRGBImage keeps the alpha
        // because its last argument is true.
        int tint = 0x550000ff;
        int i = color.length;
        while (i-- != 0) {
            color[i] = tint;
        }
        return Image.createRGBImage(color, screenWidth, screenHeight, true);
    }

    public final void onPendingState(int reason) {
        // Returns without any change while the midlet's fulladSkipAction is 2; the reason argument
        // does not affect the result.
        if (SaveTheShips.midlet.fulladSkipAction == 2) {
            return;
        }
        if (pendingState == stateOptionOne) {
            state = stateOptionOne;
        } else if (pendingState == stateOptionTwo) {
            state = stateOptionTwo;
        } else if (pendingState == stateCredits) {
            state = stateCredits;
        }

        // With pendingState at -1, a later call leaves state as it is and only repaints.
        pendingState = -1;
        repaint();
    }

    public final void refresh() {
        repaint();
    }

   public void commandAction(Command c, Displayable d) {
        // On the menu the BACK command stops the midlet; elsewhere it acts as the -7 key.
        if (c == backCommand) {
        if (state != stateMenu) {
         keyPressed(-7);
      }else
          {
          SaveTheShips.midlet.midpStop();
          }
    }
     }
}
