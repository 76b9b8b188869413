import static org.junit.Assert.*;

import org.junit.Test;

/** The start: the language and sound questions, the settings kept across starts. */
public class StartTest {
    @Test
    public void firstStartAsksLanguageAndSoundThenShowsMenuAndKeepsSettings() {
        Phone.start();
        assertNotNull(Game.splashImage);
        assertEquals(Game.stringTable.getText(71), Game.message);
        Phone.waitForScene(1);
        HudController questions = LanguageMenuScreen.getMenu((LanguageMenuScreen) Game.scenes[1]);
        assertEquals(0, questions.pageIndex);
        // the language buttons run Español, Italiano, Français, Deutsch, English: Deutsch is fourth
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(0, Game.language);
        assertEquals("Meisterschaft", Game.stringTable.getText(0));
        Phone.waitFor("the sound question", new Phone.Check() {
            public boolean ok() {
                return questions.pageIndex == 1;
            }
        });
        Phone.sleep(400);
        // music off is first, music on second
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertTrue(Game.musicOn);
        Phone.waitForScene(2);
        assertTrue(Game.languageChosen);

        // quit from the main menu: its first button opens the quit page, whose yes leads to the
        // exit page, whose right soft key ends the game
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        Phone.sleep(400);
        Phone.tap(Phone.SELECT);
        Game.language = 1;
        Game.musicOn = false;
        Game.stringTable.load(1);
        Phone.start();
        assertEquals(0, Game.language);
        assertTrue(Game.musicOn);
        assertEquals("Meisterschaft", Game.stringTable.getText(0));
        Phone.waitForScene(1);
        // the language is not asked again: the sound question comes first
        Phone.tap(Phone.FIRE);
        assertFalse(Game.musicOn);
        Phone.waitForScene(2);
    }
}
