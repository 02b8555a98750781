/*
 * Runs the startup sequence on the shared canvas: a logo while resources load, a second logo while
 * categories are imported, then a blank screen and the main menu. The sleeps keep each logo
 * visible, and any interruption is ignored.
 */
package hangman;

public class SplashThread extends Thread {
    static HmMIDlet midlet;

	public SplashThread(HmMIDlet midlet) {
		SplashThread.midlet = midlet;
	}

	public void run() {
		HmMIDlet.canvas.fillScreen(255,255,255);
        HmMIDlet.canvas.repaint();
		HmMIDlet.canvas.drawCentered(HmMIDlet.canvas.loadImage("mb_logo.png"));
        HmMIDlet.canvas.repaint();
        // The resources load while the first logo stays on screen, before the one-second pause.
        HmMIDlet.canvas.loadResources();
        try{Thread.sleep(1000);} catch (Exception e) {};
        HmMIDlet.canvas.fillScreen(255, 255, 255);
        HmMIDlet.canvas.drawCentered(HmMIDlet.canvas.loadImage("hm_logo.png"));
        HmMIDlet.canvas.repaint();
        RecordStoreUtil.importCategories(HmMIDlet.canvas);
        try{Thread.sleep(500);} catch (Exception e) {};
        HmMIDlet.canvas.fillScreen(255, 255, 255);
        HmMIDlet.canvas.repaint();
        HmMIDlet.display.setCurrent(new MainMenu(midlet));
	}
}
