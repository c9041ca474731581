// Stand-in for the game's script, served by the game server stand-in (stubs.GameStub) at /res/game.js.
window.GAME_SCRIPT = "game.js v1";
