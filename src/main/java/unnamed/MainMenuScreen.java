package unnamed;

import rpg.Assets;
import rpg.RPGHeroEx;
import rpg.Strings;
import rpg.UiMetrics;

/// The main menu, kept as a lazily created single instance.
public final class MainMenuScreen extends Widget implements UiMetrics {

	/// The lazily created single instance.
	private static MainMenuScreen instance = null;


	/// Lazily creates the instance on first use.
	public static MainMenuScreen getInstance() {
		if (instance == null) {
			instance = new MainMenuScreen();
		}
		return instance;
	}


	/// Drops the instance and the screen cache and asks for a garbage
	/// collection.
	public static void releaseInstance() {
		if (instance != null) {
			instance = null;
		}
		Feedback.screenCache = null;
		System.gc();
		Runtime.getRuntime().gc();
	}


	/// Creates the menu with the cursor on entry 1 when it is available,
	/// else on entry 0.
	public MainMenuScreen() {
		super(null, (byte) 10);
		// Entry 1 is skipped when newestSave is not positive, matching the navigation rule.
		selectedIndex = (Feedback.newestSave > 0) ? (byte) 1 : (byte) 0;
		layout();
	}


	/// Navigation skips the entries that are not available; select opens
	/// the screen of the chosen entry.
	final boolean handleKey(int gameAction, int gameKeyCode) {
		if (handleCommon(gameAction, gameKeyCode)) {
			return true;
		} else if (isNavigate(gameAction, gameKeyCode)) {
			// Steps past unavailable entries in the direction pressed: Right and Down (actions 5
			// and 6, keys 54 and 56) move forward, others back. No bounds check is made here.
			while ((selectedIndex == 1 && Feedback.newestSave <= 0) || (selectedIndex == 2 && Progress.locked)) {
				if (gameAction == 5 || gameAction == 6 || gameKeyCode == 54 || gameKeyCode == 56) {
					selectedIndex++;
				} else {
					selectedIndex--;
				}
			}
			layout();
			return true;
		} else if (isSelect(gameAction, gameKeyCode)) {
			switch (selectedIndex) {
				case 0:
				case 1:
					// Entries 0, 1 and 3 share SlotScreen, passing the entry index as its mode.
					currentScreen = new SlotScreen(this, (byte) selectedIndex);
					break;
				case 2:
					currentScreen = new LoadGameScreen(this);
					// Set after construction, so the constructor cannot see this flag.
					LoadGameScreen.fromMenu = true;
					break;
				case 3:
					currentScreen = new SlotScreen(this, (byte) selectedIndex);
					break;
				case 4:
					currentScreen = new NewGameScreen(this, false);
					break;
				case 5:
					currentScreen = new OptionsPanel(this, false);
					break;
				case 6:
					currentScreen = new PagedTextScreen(this);
					break;
				case 7: // Game Center
					RPGHeroEx.instance.openLink("GameCenterUrl");
					break;
				case 8:
					currentScreen = new CreditsScreen(this);
					break;
				case 9:
					currentScreen = new HelpScreen(this, Strings.optionData,
							(byte) 3, false, true);
					break;
			}
			return true;
		} else {
			return false;
		}
	}


	/// Refreshes the menu; answer 0 to question 3 on entry 9 quits the
	/// application.
	final void onExit(byte index, byte answer) {
		refresh();
		if (index == 3 && answer == 0) {
			// Only entry 9 quits; answer 0 elsewhere just refreshes.
			switch (selectedIndex) {
				case 9:
					RPGHeroEx.instance.destroyApp(true);
					break;
			}
		}
	}


	/// Draws the background, and the title once the menu is no longer
	/// active.
	protected final void paint(RenderContext g) {
		Display.reset();
		unnamed.Screen.drawBackdrop(g);

		if (!active) {
			paintTitle(g);
		}
	}


	/// Draws the logo and the selected entry's title below it, fading in
	/// from black over the first eight steps.
	protected final void paintTitle(RenderContext g) {
		int logoY = unnamed.Screen.centerY + (unnamed.Screen.centerY >> 1) - 3;
		if (fadeStep < 8) {
			// Brightness climbs 0, 30 ... 210 over steps 0 to 7, then full white.
			int brightness = fadeStep * 30;
			g.setColor(brightness, brightness, brightness);
		} else {
			g.setColor(0xffffff);
		}
		g.drawImage(Assets.logo, unnamed.Screen.centerX, logoY, 17);
		TextRenderer.drawText(g, unnamed.Screen.centerX, logoY + 3, Assets.titles.get(selectedIndex), 0, 1);
	}


	/// Turns off menu control once the fade completed, revealing the title.
	protected final void updateFade() {
		if (fadeStep > 8) {
			// Strictly greater than 8, so the fade holds one step at full white first.
			active = false;
		}
	}
}
