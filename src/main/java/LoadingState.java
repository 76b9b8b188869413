/**
 * Button action, reported enabled only when Bluetooth is supported, that sets race mode 1 and
 * switches the director to scene 3.
 */
public final class LoadingState implements ButtonAction {
    public final void run() {
        Game.drawBackground();
        Game.raceMode = 1;
        ((RaceScreen)Game.scenes[5]).setMode(1);
        Game.director.setScene(Game.scenes[3]);
    }

    public final boolean isEnabled() {
        return Game.bluetoothSupported;
    }
}
