public final class LoadingState implements ButtonAction {
    public final void enter() {
        Game.reset();
        Game.optionChanged = 1;
        ((RaceScreen)Game.screens[5]).setMode(1);
        // The new scene's enter runs on the next SceneManager tick, not here.
        Game.sceneManager.setScene(Game.screens[3]);
    }

    public final boolean isFinished() {
        return Game.loadingDone;
    }
}
